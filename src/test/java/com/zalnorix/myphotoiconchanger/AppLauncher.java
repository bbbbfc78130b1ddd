/*
 * Keeps its own back stack of Screen entries. Each entry holds an activity controller, the intent
 * that started it, its request code, and the name of its picture file. start runs the main looper
 * in 100 ms slices and calls step after each slice. step either closes the topmost finishing
 * activity or opens the next activity the top one started, and any change resets the quiet timer.
 * open and close move activities through the lifecycle so that a covered screen is paused and
 * stopped, and is restarted and resumed when it is uncovered.
 */
package com.zalnorix.myphotoiconchanger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start of the app under Robolectric, its host here (README: "Start"). It does the host's part
 * only: starts the manifest's launcher activity, runs the main looper, starts each activity that
 * the app starts (for result, CLEAR_TOP and finish as Android would), prints each screen's name,
 * writes a picture of it to target/screens/, and stops when a screen waits for the user.
 * -Dconfig.url=http://127.0.0.1:PORT/ puts the splash's config URL into its prefs first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /** A screen that has started nothing for this long waits for the user. */
    private static final long QUIET_MS = 15000;

    /**
     * requestCode is -1 for a screen not started for result.
     */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Intent intent;
        int requestCode;
        String picture;
    }

    /**
     * Index 0 is the bottom and the last entry is the top; step and close treat the top as the
     * visible screen.
     */
    private final List<Screen> stack = new ArrayList<>();
    private final File screens = new File("target/screens");
    /**
     * Count of screens opened, used as the two-digit picture prefix so the files sort in opening
     * order.
     */
    private int shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String configUrl = System.getProperty("config.url");
        if (configUrl != null && !configUrl.isEmpty()) {
            // Written with commit before the launch, so the splash already finds it on its first
            // read.
            app.getSharedPreferences("bdcPref", Context.MODE_PRIVATE).edit().putString("config_url", configUrl).commit();
        }
        screens.mkdirs();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // -1 marks the launch as not started for result.
        open(launch, -1);

        long quietSince = System.currentTimeMillis();
        // The loop ends only after QUIET_MS with no step, and each step restarts the wait, so a
        // busy app keeps it running.
        while (System.currentTimeMillis() - quietSince < QUIET_MS) {
            // Advances the looper clock by 100 ms so delayed posts run, while the real sleep gives
            // background threads time.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(100);
            if (step()) {
                quietSince = System.currentTimeMillis();
            }
        }
        if (stack.isEmpty()) {
            System.out.println("The app has closed.");
        } else {
            Screen top = stack.get(stack.size() - 1);
            // A last picture taken after all the waiting shows the screen's final state.
            picture(top);
            System.out.println("Waits for the user on " + top.controller.get().getClass().getSimpleName());
        }
    }

    /** Handles one finished or started activity; false when nothing happened. */
    private boolean step() throws Exception {
        // Scans from the top and closes at most one activity per step, then returns so the looper
        // runs again before the next change.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).controller.get().isFinishing()) {
                close(i);
                return true;
            }
        }
        if (stack.isEmpty()) {
            return false;
        }
        ShadowActivity top = shadowOf(stack.get(stack.size() - 1).controller.get());
        // Plain starts come back here too, with request code -1, which the later checks of >= 0
        // treat as not for result.
        ShadowActivity.IntentForResult started = top.getNextStartedActivityForResult();
        if (started == null) {
            return false;
        }
        // Drops the same start from the application's queue so that both queues stay in step.
        shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        open(started.intent, started.requestCode);
        return true;
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, int requestCode) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Intents with no component, or with another package's component, are only printed;
        // nothing is pushed.
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("Leaves the app: " + intent);
            return;
        }
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // CLEAR_TOP finishes and destroys the newest instance of the class and every screen above
        // it, and a new instance is then built on top. If no instance exists, nothing is removed.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().getClass() == type) {
                    while (stack.size() > i) {
                        Screen gone = stack.remove(stack.size() - 1);
                        gone.controller.get().finish();
                        gone.controller.pause().stop().destroy();
                    }
                    break;
                }
            }
        }
        // The screen below is paused before the new one is created and stopped only after it is
        // set up, the order Android uses when one activity covers another.
        Screen below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (below != null) {
            below.controller.pause();
        }
        Screen screen = new Screen();
        screen.intent = intent;
        screen.requestCode = requestCode;
        // The third screen opened, for example, gets a name starting with 03- followed by its
        // class's simple name.
        screen.picture = String.format("%02d-%s.png", ++shown, type.getSimpleName());
        System.out.println("Screen " + shown + ": " + type.getSimpleName() + (requestCode >= 0 ? " (for result " + requestCode + ")" : ""));
        screen.controller = Robolectric.buildActivity(type, intent);
        // Pushed before setup, so it is already on the stack whatever setup finishes or starts.
        stack.add(screen);
        screen.controller.setup();
        // Runs what setup posted, so the picture shows the screen after it has settled.
        ShadowLooper.idleMainLooper();
        if (below != null) {
            below.controller.stop();
        }
        picture(screen);
    }

    /** Destroys a finished activity and hands its result to the one below, which comes back. */
    private void close(int index) {
        // Removed first, so index equal to the new size means the finished screen was the top.
        Screen gone = stack.remove(index);
        ShadowActivity shadow = shadowOf(gone.controller.get());
        gone.controller.pause().stop().destroy();
        System.out.println("Closed: " + gone.controller.get().getClass().getSimpleName());
        // Only a finished top with a screen below passes back a result and resumes that screen; a
        // finish deeper in the stack just drops the entry.
        if (index == stack.size() && index > 0) {
            Screen back = stack.get(index - 1);
            if (gone.requestCode >= 0) {
                // receiveResult finds the recorded start by its intent, which is why the finished
                // screen's own intent is passed along with the code and data it set.
                shadowOf(back.controller.get()).receiveResult(gone.intent, shadow.getResultCode(), shadow.getResultIntent());
            }
            // restart then resume, as Android does for a covered activity that comes back.
            back.controller.restart().resume();
            ShadowLooper.idleMainLooper();
            picture(back);
        }
    }

    private void picture(Screen screen) {
        View root = screen.controller.get().getWindow().getDecorView();
        // A view that has not been laid out has no size, and createBitmap rejects zero sizes, so
        // such a screen gets no picture.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, screen.picture))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            // A failed write is only printed, and the run goes on.
            System.out.println("No picture of " + screen.picture + ": " + e);
        }
    }
}
