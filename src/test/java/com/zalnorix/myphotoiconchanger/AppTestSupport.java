/*
 * Static helpers that the Robolectric tests share. idle runs only what is already due on the main
 * looper. waitFor repeats idle with short real sleeps, so work on real threads can post back, and
 * it fails after 20 seconds. goOffline clears the shadow ConnectivityManager's active network.
 * loadIconPacks builds the main screen and blocks until its background loader is done.
 */
package com.zalnorix.myphotoiconchanger;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;

import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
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
        // A deadline of 20 seconds of real time; once it passes with the condition still false,
        // the assert fails the test.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            // The short sleep gives background threads time to post before the next idle.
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
        Robolectric.buildActivity(COM_ZALNORIX_MainActivity.class).setup();
        // The main screen's loader runs on AsyncTask's serial executor, so what is queued after it
        // runs once every earlier loader, this one included, has filled the packs.
        CountDownLatch loaded = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(loaded::countDown);
        // await returns false on timeout, which turns a stuck loader into a failed assert instead
        // of a hang.
        assertTrue("timed out", loaded.await(20, TimeUnit.SECONDS));
    }
}
