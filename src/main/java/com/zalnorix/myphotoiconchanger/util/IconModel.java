package com.zalnorix.myphotoiconchanger.util;

import android.graphics.Bitmap;

/**
 * One icon set of the set list: its first icon and its name, which is also the "listname" extra.
 */
public class IconModel {

    private final Bitmap bitmap;
    private final String str;

    public IconModel(Bitmap bitmap, String str) {
        this.bitmap = bitmap;
        this.str = str;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getStr() {
        return str;
    }
}
