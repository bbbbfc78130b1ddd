/*
 * Tests the crop and edit screens under Robolectric with native graphics, so real PNG files are
 * written to the cache directory and decoded back for pixel checks. openCrop writes a 300x200 blue
 * source, points COM_ZALNORIX_Utils.selIconImgPath at it and starts the crop screen. cropDone then
 * taps done and returns whatever file the path was switched to. The shared static path carries the
 * image from crop to edit to the change-icon screen, so each test sets it before building a
 * screen. The scaling test calls the decode helper directly on generated files.
 */
package com.zalnorix.myphotoiconchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ChangeIconActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_CropImageActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.Activity.EditImgActivity;
import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_SelectionAppObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropAndEditTest {
    /**
     * Tests mask a started intent's flags with this value and compare the result to it, so both
     * bits must be set and any extra flags are ignored.
     */
    private static final int NEW_TASK_CLEAR_TOP = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so a static changed by one test is put back before the next; the ad
     * test, for example, replaces fullscreen_cropimg.
     */
    @Before
    public void adsOff() {
        COM_ZALNORIX_SplashActivity.fullscreen_cropimg = "11";
        COM_ZALNORIX_SplashActivity.fullscreen_changeicon = "11";
        COM_ZALNORIX_Utils.IconName = "";
    }

    /**
     * Writes a solid-colour w by h PNG at quality 100 to a new temp file in the cache and returns
     * its path. PNG is lossless, so decoding it gives back the exact colour for pixel-equality
     * asserts.
     */
    private String png(int w, int h, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = File.createTempFile("src", ".png", app.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /**
     * setup runs create, start and resume, and idle then drains posted work, so the crop view has
     * loaded the source before any tap.
     */
    private COM_ZALNORIX_CropImageActivity openCrop() throws IOException {
        String source = png(300, 200, Color.BLUE);
        COM_ZALNORIX_Utils.selIconImgPath = source;
        COM_ZALNORIX_CropImageActivity crop = Robolectric.buildActivity(COM_ZALNORIX_CropImageActivity.class,
                new Intent(app, COM_ZALNORIX_CropImageActivity.class)).setup().get();
        AppTestSupport.idle();
        return crop;
    }

    /**
     * The path is saved before tapping done so the test can prove the crop wrote a new file
     * instead of reusing the source. It also checks that the edit screen was started and the crop
     * finished, then decodes the new file.
     */
    private Bitmap cropDone(Activity crop) {
        String source = COM_ZALNORIX_Utils.selIconImgPath;
        crop.findViewById(R.id.done).performClick();
        AppTestSupport.idle();
        assertNotEquals(source, COM_ZALNORIX_Utils.selIconImgPath);
        assertEquals(EditImgActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
        return BitmapFactory.decodeFile(COM_ZALNORIX_Utils.selIconImgPath);
    }

    @Test
    public void cropDoneSavesSquareCropAndOpensEditScreen() throws IOException {
        Bitmap saved = cropDone(openCrop());
        // With no shape button tapped, a 300x200 source still comes out square, and its corner
        // pixel is the opaque source blue.
        assertEquals(saved.getWidth(), saved.getHeight());
        assertEquals(Color.BLUE, saved.getPixel(0, 0));
    }

    @Test
    public void roundCropLeavesTransparentCornersAndOpaqueCentre() throws IOException {
        COM_ZALNORIX_CropImageActivity crop = openCrop();
        crop.findViewById(R.id.btnround).performClick();
        Bitmap saved = cropDone(crop);
        // n is the last pixel index, so the four pairs are the exact corners. If the side were
        // 200, n would be 199 and the centre checked would be (99, 99).
        int n = saved.getWidth() - 1;
        for (int[] corner : new int[][]{{0, 0}, {n, 0}, {0, n}, {n, n}}) {
            assertEquals(0, Color.alpha(saved.getPixel(corner[0], corner[1])));
        }
        assertEquals(Color.BLUE, saved.getPixel(n / 2, n / 2));
    }

    /**
     * Returns the resource id Robolectric recorded when the ImageView's drawable was created,
     * which lets tests tell pressed and unpressed button images apart.
     */
    private static int shown(Activity crop, int id) {
        return shadowOf(((ImageView) crop.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void squareAndRoundedSquareEachLightTheirOwnButton() throws IOException {
        COM_ZALNORIX_CropImageActivity crop = openCrop();
        // Tapping one shape lights its own button and resets the other; the check runs in both
        // directions.
        crop.findViewById(R.id.btnsquare).performClick();
        assertEquals(R.drawable.square_press_button, shown(crop, R.id.btnsquare));
        assertEquals(R.drawable.rounded_button, shown(crop, R.id.btnrsquare));
        crop.findViewById(R.id.btnrsquare).performClick();
        assertEquals(R.drawable.rounded_press_button, shown(crop, R.id.btnrsquare));
        assertEquals(R.drawable.square_button, shown(crop, R.id.btnsquare));
    }

    @Test
    public void onDemandAdKeepsCropOpenUnderItsDialogUntilTheAdAnswers() throws IOException {
        // Unlike the values set in adsOff, these settings and the earlier loadInterstitial call
        // send done through the ad path.
        COM_ZALNORIX_SplashActivity.fullscreen_cropimg = "crop-ad";
        COM_ZALNORIX_SplashActivity.ads_loading_flg = "1";
        ResizeHelper.loadInterstitial(app);
        COM_ZALNORIX_CropImageActivity crop = openCrop();
        crop.findViewById(R.id.done).performClick();
        // Runs main-looper tasks one at a time instead of idling, so the test stops as soon as the
        // dialog appears and can check that the crop is still open beneath it.
        while (ShadowDialog.getLatestDialog() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(crop.isFinishing());

        // Idling now lets the ad answer. Only then is the dialog dismissed, the edit screen
        // started and the crop finished.
        AppTestSupport.idle();
        assertFalse(dialog.isShowing());
        assertEquals(EditImgActivity.class.getName(),
                shadowOf(crop).getNextStartedActivity().getComponent().getClassName());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void cropBackClearsPathAndCancels() throws IOException {
        COM_ZALNORIX_CropImageActivity crop = openCrop();
        // Back empties the shared path and cancels, so no later screen picks up the abandoned
        // source.
        crop.findViewById(R.id.back).performClick();
        assertEquals("", COM_ZALNORIX_Utils.selIconImgPath);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertTrue(crop.isFinishing());
    }

    @Test
    public void editDoneBringsTheNewIconToChangeIconScreen() throws IOException {
        // A red app icon on selobj gives the change-icon screen an app to show. The green source
        // differs from it, so the final check proves that the edited image is displayed, not the
        // app's own icon.
        Bitmap appIcon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        appIcon.eraseColor(Color.RED);
        COM_ZALNORIX_Utils.selobj = new COM_ZALNORIX_SelectionAppObject("Camera", "com.example.camera",
                "com.example.camera.Main", new BitmapDrawable(app.getResources(), appIcon));
        COM_ZALNORIX_Utils.selIconImgPath = png(64, 64, Color.GREEN);
        EditImgActivity edit = Robolectric.buildActivity(EditImgActivity.class,
                new Intent(app, EditImgActivity.class)).setup().get();
        ImageView shown = edit.findViewById(R.id.imageview);
        // (32, 32) is the centre of the 64x64 source.
        assertEquals(Color.GREEN, ((BitmapDrawable) shown.getDrawable()).getBitmap().getPixel(32, 32));

        edit.findViewById(R.id.done).performClick();
        Intent next = shadowOf(edit).getNextStartedActivity();
        assertEquals(NEW_TASK_CLEAR_TOP, next.getFlags() & NEW_TASK_CLEAR_TOP);
        assertTrue(edit.isFinishing());
        // The change-icon screen is built from the exact intent that the edit screen started, so
        // the test sees what it renders after the hand-off.
        Activity change = Robolectric.buildActivity(COM_ZALNORIX_ChangeIconActivity.class, next).setup().get();
        ImageView icon = change.findViewById(R.id.ivIconImage);
        assertEquals(Color.GREEN, ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(32, 32));
    }

    @Test
    public void decodeScaledBitmapUsesLargestPowerOfTwoAtOrAboveRequest() throws IOException {
        // A 1000x800 file asked for at 160x160 decodes at 250x200, a sample size of 4, because
        // dividing by 8 would give 125x100, below the request on both sides. A 100x50 file,
        // already below the request, is returned at full size.
        Bitmap big = COM_ZALNORIX_Utils.decodeScaledBitmapFromSdCard(png(1000, 800, Color.BLACK), 160, 160);
        assertEquals(250, big.getWidth());
        assertEquals(200, big.getHeight());
        Bitmap small = COM_ZALNORIX_Utils.decodeScaledBitmapFromSdCard(png(100, 50, Color.BLACK), 160, 160);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
    }
}
