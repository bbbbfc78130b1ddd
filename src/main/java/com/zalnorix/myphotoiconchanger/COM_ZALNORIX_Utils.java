/*
 * Holds static state shared by the icon screens for as long as the process lives: the selected
 * app, the chosen icon path and name, and nine bitmap lists for the packs. The helpers size views
 * to the screen and decode a photo at a reduced sample size. They also save a bitmap as a PNG in
 * private storage.
 */
package com.zalnorix.myphotoiconchanger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;

import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_SelectionAppObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;

/**
 * State shared between the icon screens, and the sizing and bitmap helpers they use.
 */
public class COM_ZALNORIX_Utils {

    // The app picked in the app list; the change icon screen works on it.
    public static COM_ZALNORIX_SelectionAppObject selobj;
    public static int identityPage;
    // "" means the app's own icon and name are used.
    public static String selIconImgPath = "", IconName = "";

    // The nine icon packs, filled from assets/ by the main screen.
    public static ArrayList<Bitmap> colorBlackList = new ArrayList<>();
    public static ArrayList<Bitmap> cowBoyList = new ArrayList<>();
    public static ArrayList<Bitmap> cuteList = new ArrayList<>();
    public static ArrayList<Bitmap> fantasyList = new ArrayList<>();
    public static ArrayList<Bitmap> lollipopList = new ArrayList<>();
    public static ArrayList<Bitmap> nemoList = new ArrayList<>();
    public static ArrayList<Bitmap> seasonsList = new ArrayList<>();
    public static ArrayList<Bitmap> starWarList = new ArrayList<>();
    public static ArrayList<Bitmap> summerSweetList = new ArrayList<>();

    /**
     * Sizes a view given in a 1080x1920 design to the real screen. The view must sit in a
     * LinearLayout, as new LinearLayout params replace its own.
     */
    public static void SetUILinear(Context context, View view, int w, int h, int top) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: w 540 on a 720x1280 screen gives 540*720/1080 = 360 pixels wide.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w * metrics.widthPixels / 1080, h * metrics.heightPixels / 1920);
        // Example: top 96 on a 1280-pixel-high screen gives 96*1280/1920 = 64 pixels.
        params.topMargin = top * metrics.heightPixels / 1920;
        view.setLayoutParams(params);
    }

    /**
     * Reads only the image's size first, then decodes it at the largest power-of-two sample size
     * that still keeps both sides at or above the request, so a large photo is never loaded whole.
     * Example: 1000x800 with 160x160 requested gives sample size 4 (250x200).
     */
    public static Bitmap decodeScaledBitmapFromSdCard(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels are
        // allocated.
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        // Doubles while the next halving still meets both requested sides. If the file can't be
        // read, the sizes are -1, the loop never runs and the second decode returns null.
        while (options.outWidth / (inSampleSize * 2) >= reqWidth
                && options.outHeight / (inSampleSize * 2) >= reqHeight) {
            inSampleSize *= 2;
        }

        options.inSampleSize = inSampleSize;
        // The second pass decodes the pixels at 1/inSampleSize of each side.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Writes the bitmap as a PNG, which keeps the transparent corners of an oval crop, into a new
     * file of the app's private files and returns that file.
     */
    public static File saveBitmapImage(Context context, Bitmap bitmap) {
        try {
            // createTempFile gives a unique name, so each save is a new file and earlier ones stay
            // on disk.
            File file = File.createTempFile("icon_", ".png", context.getFilesDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect on the result.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            // Wrapped so callers don't have to handle a checked exception; a failed save reaches
            // them as an unchecked one.
            throw new UncheckedIOException(e);
        }
    }
}
