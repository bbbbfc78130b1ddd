/*
 * Runs the splash activity under Robolectric against a local MockWebServer that serves its config,
 * and checks how the answer is parsed, cached in prefs and acted on. setUp points the "config_url"
 * preference at the server and resets the static flags the activity reads. Each test queues one
 * response before building the activity, because the activity fetches the config during setup().
 * The helpers then wait on the activity's asynchronous work: assertMainOpened waits for it to
 * finish and open the main screen, and awaitVpnScreen waits for the VPN screen started for a
 * result.
 */
package com.zalnorix.myphotoiconchanger;

import static com.zalnorix.myphotoiconchanger.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_MainActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.net.InetAddress;
import java.time.Duration;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * Bound in setUp to loopback with port 0, so the system picks a free port; its URL is what the
     * activity fetches from.
     */
    private final MockWebServer server = new MockWebServer();
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("bdcPref", 0);
        // commit() finishes the write before the activity is built and reads the URL.
        prefs.edit().putString("config_url", server.url("/").toString()).commit();
        // These statics outlive a single test, so they are reset here; later assertions compare
        // against "us".
        COM_ZALNORIX_SplashActivity.showvpn = true;
        VPNPRXY_HydraMainActivity.selectedCountry = "us";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity start(String config) {
        // A failed answer still carries a body in the config format, so the failure test can show
        // that nothing from a 500 is applied: the country stays "us", not "de".
        server.enqueue(config == null ? new MockResponse().setResponseCode(500).setBody("fullscreen_main$bad#country$de") : new MockResponse().setBody(config));
        return Robolectric.buildActivity(COM_ZALNORIX_SplashActivity.class).setup().get();
    }

    private static void assertMainOpened(Activity splash) throws InterruptedException {
        // The splash finishes itself when it hands over, so once it is finishing its next started
        // activity can be checked.
        waitFor(splash::isFinishing);
        assertEquals(COM_ZALNORIX_MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    private static ShadowActivity.IntentForResult awaitVpnScreen(Activity splash) throws InterruptedException {
        waitFor(() -> shadowOf(splash).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult vpn = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(VPNPRXY_HydraMainActivity.class.getName(), vpn.intent.getComponent().getClassName());
        // The result from the VPN screen comes back under request code 100.
        assertEquals(100, vpn.requestCode);
        return vpn;
    }

    @Test
    public void onlineStartFetchesConfigOpensVpnScreenThenMain() throws Exception {
        // Entries are split on '#', and each key is split from its value on '$'; showvpn$1 makes
        // the splash open the VPN screen before the main screen.
        Activity splash = start("showvpn$1#country$de#fullscreen_main$main1");

        ShadowActivity.IntentForResult vpn = awaitVpnScreen(splash);
        // The file name is appended to the stored base URL "/", so the request path is the file
        // alone.
        assertEquals("/com.zalnorix.myphotoiconchangerversionfive.txt", server.takeRequest().getPath());
        assertEquals("de", VPNPRXY_HydraMainActivity.selectedCountry);
        assertEquals("main1", COM_ZALNORIX_SplashActivity.fullscreen_main);

        // Answering the VPN screen with RESULT_OK is what moves the splash on to the main screen.
        shadowOf(splash).receiveResult(vpn.intent, Activity.RESULT_OK, null);
        assertMainOpened(splash);
    }

    @Test
    public void parsedIdsAreCachedForAnOfflineStartAndShowvpnZeroSkipsVpn() throws Exception {
        // Spaces are trimmed, so " m1 " gives "m1". The unknown key is skipped, and the trailing
        // newline does not stop showvpn from reading as 0.
        Activity splash = start(" fullscreen_main$ m1 #nativeid_main$n1#unknown$x#showvpn$0\n");

        assertMainOpened(splash);
        assertEquals("m1", prefs.getString("fullscreen_main", null));
        assertEquals("n1", prefs.getString("nativeid_main", null));
        // An id missing from the answer is still written to prefs, with the value "11".
        assertEquals("11", prefs.getString("fullscreen_exit", null));

        // Resetting the statics and turning showvpn back on lets the offline start prove two
        // things: the ids come from prefs, and no VPN screen opens without a network.
        COM_ZALNORIX_SplashActivity.fullscreen_main = "11";
        COM_ZALNORIX_SplashActivity.nativeid_main = "11";
        COM_ZALNORIX_SplashActivity.showvpn = true;
        AppTestSupport.goOffline();
        Activity offline = Robolectric.buildActivity(COM_ZALNORIX_SplashActivity.class).setup().get();

        assertMainOpened(offline);
        assertEquals("m1", COM_ZALNORIX_SplashActivity.fullscreen_main);
        assertEquals("n1", COM_ZALNORIX_SplashActivity.nativeid_main);
        // Only the online start's request was made; the offline start never fetched.
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedConfigAnswerGoesOnWithCachedIds() throws Exception {
        // Seeded before the start so that a failed fetch has a cached value to fall back on.
        prefs.edit().putString("fullscreen_main", "cached").commit();
        Activity splash = start(null);

        // showvpn is still true from setUp, because the body of the 500 answer is never parsed.
        awaitVpnScreen(splash);
        assertEquals("cached", COM_ZALNORIX_SplashActivity.fullscreen_main);
        assertEquals("cached", prefs.getString("fullscreen_main", null));
        assertEquals("us", VPNPRXY_HydraMainActivity.selectedCountry);
    }

    @Test
    public void entriesWithoutAValueKeepTheirIdsAndTheRestIsParsed() throws Exception {
        // "fullscreen_main$" has an empty value and "nativeid_main" has no '$'. Both are skipped,
        // and the entries after them are still read.
        Activity splash = start("fullscreen_main$#nativeid_main#fullscreen_exit$e1#showvpn$0");

        assertMainOpened(splash);
        assertEquals("e1", prefs.getString("fullscreen_exit", null));
        assertEquals("11", prefs.getString("fullscreen_main", null));
        assertEquals("11", prefs.getString("nativeid_main", null));
    }

    @Test
    public void leavingDuringTheAppOpenAdWaitOpensNothingLater() throws Exception {
        // With both flags 0, no VPN screen is requested, so any start seen later can only come
        // from the app open ad wait.
        server.enqueue(new MockResponse().setBody("isShowInterestialSplash$0#showvpn$0"));
        ActivityController<COM_ZALNORIX_SplashActivity> splash = Robolectric.buildActivity(COM_ZALNORIX_SplashActivity.class).setup();
        MyApplication app = (MyApplication) splash.get().getApplication();
        // The AppOpenAd stub posts a failed load, so this waits until the app's ad manager has
        // seen that failure before the user leaves.
        waitFor(app.appOpenAdManager::isFaildLoadingAd);

        splash.get().onBackPressed();
        splash.pause().stop().destroy();
        // Five seconds of main-looper time let any delayed hand-over the splash posted run out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
    }
}
