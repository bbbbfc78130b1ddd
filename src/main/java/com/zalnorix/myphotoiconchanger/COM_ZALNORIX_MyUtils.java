/*
 * Static helpers and flags for the change icon flow. setsize hands sizing to ResizeHelper;
 * getBitmapResize fits a bitmap inside a box. getTmpFile and getRealPath give the camera and
 * picker flows files they can use. The two static fields carry state from one screen to the next.
 */
package com.zalnorix.myphotoiconchanger;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Helpers of the change icon screen: sizing, resizing, the camera's temp file and the picked
 * image's path.
 */
public class COM_ZALNORIX_MyUtils {

    // When set, the change icon screen hands the install intent back as its result.
    public static boolean forwidget;
    // When set, the pinned shortcut reuses this intent as its launch intent.
    public static Intent shotIntent;

    /**
     * Sizes a square view from the 1080 design width on the view's own layout params. With
     * keepRatio false the height is scaled from the 1920 design height instead.
     */
    public static void setsize(Context context, View view, int size, boolean keepRatio) {
        // Called first on every use, ahead of setSize.
        ResizeHelper.getHeightAndWidth(context);
        ResizeHelper.setSize(view, size, size, keepRatio);
    }

    /**
     * Scales the bitmap up or down to the largest size that fits in w x h, keeping its aspect.
     */
    public static Bitmap getBitmapResize(Context context, Bitmap bitmap, int w, int h) {
        // Example: a 200x100 bitmap into 100x100 gives scale min(0.5, 1.0) = 0.5 and a 100x50
        // result; a 50x50 bitmap into the same box scales up by 2 to 100x100.
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }

    /**
     * A new empty image file in cache/camera/, the folder the FileProvider paths share with the
     * camera app. Null when it can't be created.
     */
    public static File getTmpFile(Context context) {
        File dir = new File(context.getCacheDir(), "camera");
        // The result of mkdirs is ignored; if the folder can't be made, createTempFile throws and
        // null is returned.
        dir.mkdirs();
        try {
            // createTempFile creates the file empty under a unique name, so each call gives a new
            // file.
            return File.createTempFile("IMG_", ".jpg", dir);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A path the decoder can read for a picked image: a file uri's own path, or for a content uri
     * a copy of its stream in the cache. Null when the image can't be read.
     */
    public static String getRealPath(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            // A file uri is used in place only when readable; no copy is made.
            return new File(uri.getPath()).canRead() ? uri.getPath() : null;
        }
        if ("content".equals(uri.getScheme())) {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                // Each call makes a new copy in the cache, and nothing here deletes it.
                File file = File.createTempFile("picked_", ".img", context.getCacheDir());
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    // Copies in 8 KB chunks until read returns -1, so the whole stream lands in
                    // the file.
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                return file.getAbsolutePath();
            } catch (IOException | SecurityException e) {
                return null;
            }
        }
        // Any other scheme, or none, gives null.
        return null;
    }
}
