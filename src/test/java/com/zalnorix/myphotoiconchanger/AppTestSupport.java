package com.zalnorix.myphotoiconchanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** What the tests share: running the main looper, waiting for background work, going offline. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Runs what is posted to the main looper now. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds; AsyncTasks, threads and OkHttp run for real. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            Thread.sleep(20);
        }
    }

    /** No active network, as the app's isNetworkAvailable checks see it. */
    public static void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** The nine icon packs, loaded from assets/ by the main screen as the app does. */
    public static void loadIconPacks() throws InterruptedException {
        // The last pack is filled last, so it tells when all nine are in.
        COM_ZALNORIX_Utils.summerSweetList.clear();
        Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup();
        waitFor(() -> !COM_ZALNORIX_Utils.summerSweetList.isEmpty());
    }
}
