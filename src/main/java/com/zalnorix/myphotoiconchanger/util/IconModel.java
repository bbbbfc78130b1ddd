/*
 * Immutable pair of a set's preview bitmap and its name, fixed in the constructor and only read
 * through the getters.
 */
package com.zalnorix.myphotoiconchanger.util;

import android.graphics.Bitmap;

/**
 * One icon set of the set list: its first icon and its name, which is also the "listname" extra.
 */
public class IconModel {

    private final Bitmap bitmap;
    private final String name;

    public IconModel(Bitmap bitmap, String name) {
        this.bitmap = bitmap;
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getName() {
        return name;
    }
}
