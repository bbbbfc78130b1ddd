/*
 * Robolectric tests of the icon change screen. Before each test the screen is rebuilt with a
 * selected app labelled Camera, and the shared statics in COM_ZALNORIX_Utils and
 * COM_ZALNORIX_MyUtils are reset, because those carry the chosen image path and name between
 * screens. The tests cover pinning a shortcut with the typed name and going back to main, refusing
 * an empty name, picking from the gallery or the camera and moving on to crop, and an unreadable
 * pick. pinned reads the shortcuts back through ShortcutManager.
 */
package com.zalnorix.myphotoiconchanger;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ChangeIconActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_CropImageActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_MainActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_SelectionAppObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChangeIconTest {
    private static final int NEW_TASK_CLEAR_TOP = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP;
    private final Application app = RuntimeEnvironment.getApplication();
    private COM_ZALNORIX_ChangeIconActivity screen;
    private EditText title;

    @Before
    public void openScreen() {
        COM_ZALNORIX_SplashActivity.fullscreen_changeicon = "11";
        // These statics outlive each test's activity, so leftovers from an earlier test would
        // change what this screen reads and what the asserts see.
        COM_ZALNORIX_Utils.selIconImgPath = "";
        COM_ZALNORIX_Utils.IconName = "";
        COM_ZALNORIX_MyUtils.forwidget = false;
        COM_ZALNORIX_MyUtils.shotIntent = null;
        Bitmap icon = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        COM_ZALNORIX_Utils.selobj = new COM_ZALNORIX_SelectionAppObject("Camera", "com.example.camera",
                "com.example.camera.Main", new BitmapDrawable(app.getResources(), icon));
        // setup runs create, start and resume, so the title field is already filled from selobj's
        // label.
        screen = Robolectric.buildActivity(COM_ZALNORIX_ChangeIconActivity.class).setup().get();
        title = screen.findViewById(R.id.edtxt_title);
    }

    private List<ShortcutInfo> pinned() {
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    @Test
    public void doneWithNamePinsShortcutAndConfirmationReturnsToMain() {
        assertEquals("Camera", title.getText().toString());
        title.setText("My Cam");
        // The click pins the shortcut at once, but the move back to main is posted, so the screen
        // is still not finishing until the looper runs.
        screen.findViewById(R.id.done).performClick();

        assertEquals(1, pinned().size());
        assertEquals("My Cam", pinned().get(0).getShortLabel().toString());
        assertFalse(screen.isFinishing());
        AppTestSupport.idle();
        Intent main = shadowOf(screen).getNextStartedActivity();
        assertEquals(COM_ZALNORIX_MainActivity.class.getName(), main.getComponent().getClassName());
        // Both NEW_TASK and CLEAR_TOP have to be set; any other flags are masked off before
        // comparing.
        assertEquals(NEW_TASK_CLEAR_TOP, main.getFlags() & NEW_TASK_CLEAR_TOP);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyNamePinsNothingAndResetRestoresTheAppName() {
        title.setText("");
        screen.findViewById(R.id.done).performClick();
        AppTestSupport.idle();

        // An empty name neither pins nor finishes, and reset then puts back the selected app's
        // label.
        assertTrue(pinned().isEmpty());
        assertFalse(screen.isFinishing());
        screen.findViewById(R.id.btn_reset).performClick();
        assertEquals("Camera", title.getText().toString());
    }

    @Test
    public void galleryPickKeepsReadablePathAndTypedNameThenOpensCrop() throws IOException {
        byte[] image = {1, 2, 3, 4, 5};
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The picked URI's content is registered here, so the copy the screen makes can be
        // compared byte for byte.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(image));
        title.setText("Typed");
        screen.findViewById(R.id.btnChangeIcon).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // Request code 1 is the gallery pick; its result is delivered next with the URI as data.
        assertEquals(1, pick.requestCode);

        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));

        // selIconImgPath now names a local file holding the picked bytes, and the typed title was
        // saved to IconName before crop opened with request code 11.
        assertArrayEquals(image, Files.readAllBytes(new File(COM_ZALNORIX_Utils.selIconImgPath).toPath()));
        assertEquals("Typed", COM_ZALNORIX_Utils.IconName);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(COM_ZALNORIX_CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(11, crop.requestCode);
    }

    @Test
    public void cameraCapturesIntoSharedTempFileThenOpensCrop() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Capture";
        // Gives the capture intent an activity to resolve to.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.findViewById(R.id.btncamera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(10, capture.requestCode);
        Uri out = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output goes through a content URI with this provider authority.
        assertEquals("com.ladubaaa.myphotoiconchanger", out.getAuthority());

        // A camera result carries no data, so the screen works from the file it passed in
        // EXTRA_OUTPUT. IconName keeps the app's label because the title was not edited.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);

        assertEquals(out.getLastPathSegment(), new File(COM_ZALNORIX_Utils.selIconImgPath).getName());
        assertEquals("Camera", COM_ZALNORIX_Utils.IconName);
        ShadowActivity.IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(COM_ZALNORIX_CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(11, crop.requestCode);
    }

    @Test
    public void unreadablePickGivesNullPathAndOpensNoCrop() {
        Uri bad = Uri.parse("content://media/external/images/media/2");
        shadowOf(app.getContentResolver()).registerInputStream(bad, new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("gone");
            }
        });
        // A read failure makes getRealPath return null instead of throwing.
        assertNull(COM_ZALNORIX_MyUtils.getRealPath(app, bad));

        screen.findViewById(R.id.btnChangeIcon).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(bad));
        // With a null path, selIconImgPath keeps the value openScreen set and no crop is started.
        assertEquals("", COM_ZALNORIX_Utils.selIconImgPath);
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }
}
