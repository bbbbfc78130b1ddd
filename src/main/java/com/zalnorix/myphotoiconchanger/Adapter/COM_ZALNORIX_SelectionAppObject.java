/*
 * Carries the chosen app's label, package name, launcher activity class name and icon, filled
 * field by field by the list adapter on a tap.
 */
package com.zalnorix.myphotoiconchanger.Adapter;

import android.graphics.drawable.Drawable;

public class COM_ZALNORIX_SelectionAppObject {
    public String appname;
    public String packname;
    public String classname;
    public Drawable appicon;

    public COM_ZALNORIX_SelectionAppObject() {
    }

    public COM_ZALNORIX_SelectionAppObject(String appname, String packname, String classname,Drawable appicon) {

        this.appicon = appicon;
        this.appname = appname;
        this.packname = packname;
        this.classname = classname;
    }
}
