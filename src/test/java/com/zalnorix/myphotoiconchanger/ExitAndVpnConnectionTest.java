/*
 * Drives the exit screen and the VPN connection screen against the VpnProvider singleton and the
 * static flags on VPNPRXY_HydraMainActivity. Each test starts from vpnOff, which disconnects, logs
 * in and idles, so the provider begins disconnected. Tests then click buttons, pump the main
 * looper with idle, and read back provider state, started intents and results. The toggle test
 * also runs the VPN activity itself from the intent the connection screen sent, and feeds its
 * result back.
 */
package com.zalnorix.myphotoiconchanger;

import static com.zalnorix.myphotoiconchanger.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;
import com.bradaza.hydraclient.services.VPNPRXY_NotificationService;
import com.vpnprovider.sdk.VpnProvider;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ExitActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SecondActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.Activity.VpnConnectionActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExitAndVpnConnectionTest {

    /**
     * Ignores both outcomes, because tests read provider state after idle instead of waiting on
     * callbacks.
     */
    static final VpnProvider.Callback<Void> NONE = new VpnProvider.Callback<Void>() {
        public void success(Void r) {
        }

        public void failure(Exception e) {
        }
    };

    /**
     * These flags are statics shared by every test, so they are reset here. Disconnect comes
     * before login so that a connection left by an earlier test is dropped, and idle lets both
     * calls finish.
     */
    @Before
    public void vpnOff() {
        COM_ZALNORIX_SplashActivity.showvpn = true;
        VPNPRXY_HydraMainActivity.isVpnActive = false;
        VPNPRXY_HydraMainActivity.isLimitOver = false;
        VPNPRXY_HydraMainActivity.selectedCountry = "us";
        VpnProvider.getInstance().disconnect(NONE);
        VpnProvider.getInstance().login("https://h.test", "c1", NONE);
        idle();
    }

    /**
     * Returns the resource id of the vpn ImageView's drawable, which the screen swaps between
     * connect and connected.
     */
    static int imageRes(Activity a) {
        return shadowOf(((ImageView) a.findViewById(R.id.vpn)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void exitWithVpnOnSwitchesItOffAndClosesTheTaskAfterTwoSeconds() {
        VpnProvider.getInstance().connect("de", NONE);
        idle();
        // Connecting does not set the flag that the exit screen reads, so it is set by hand to
        // match the live connection.
        VPNPRXY_HydraMainActivity.isVpnActive = true;
        COM_ZALNORIX_ExitActivity exit = Robolectric.setupActivity(COM_ZALNORIX_ExitActivity.class);

        exit.findViewById(R.id.exit).performClick();
        idle();
        assertFalse(VPNPRXY_HydraMainActivity.isVpnActive);
        assertFalse(VpnProvider.getInstance().isConnected());
        assertEquals(VPNPRXY_NotificationService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // Right after the tap the screen is still open; it finishes only once the main looper has
        // advanced two seconds.
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void starsSplitMailAndStore_noneToasts_notNowAndReturnClose() {
        COM_ZALNORIX_ExitActivity exit = Robolectric.setupActivity(COM_ZALNORIX_ExitActivity.class);
        int[] stars = {R.id.star1, R.id.star2, R.id.star3, R.id.star4, R.id.star5};
        IntentForResult sent = null;
        // Star i+1 is tapped and then submitted, and each send uses request code 101. One or two
        // stars send an empty mail intent; three to five open the store page.
        for (int i = 0; i < 5; i++) {
            exit.findViewById(stars[i]).performClick();
            exit.findViewById(R.id.subimg).performClick();
            sent = shadowOf(exit).getNextStartedActivityForResult();
            assertEquals(101, sent.requestCode);
            if (i < 2) {
                assertEquals(Intent.ACTION_SENDTO, sent.intent.getAction());
                assertEquals("mailto:", sent.intent.getDataString());
            } else {
                assertEquals(Intent.ACTION_VIEW, sent.intent.getAction());
                assertEquals("https://play.google.com/store/apps/details?id=com.zalnorix.myphotoiconchanger",
                        sent.intent.getDataString());
            }
        }
        // A submit with no star tapped since the last submit shows a toast, starts nothing and
        // leaves the screen open.
        exit.findViewById(R.id.subimg).performClick();
        assertNull(shadowOf(exit).getNextStartedActivityForResult());
        assertEquals("Please Select at least one Star.", ShadowToast.getTextOfLatestToast());
        assertFalse(exit.isFinishing());
        // Any result for the rating request closes the screen, even a cancel.
        shadowOf(exit).receiveResult(sent.intent, Activity.RESULT_CANCELED, null);
        assertTrue(exit.isFinishing());

        COM_ZALNORIX_ExitActivity other = Robolectric.setupActivity(COM_ZALNORIX_ExitActivity.class);
        other.findViewById(R.id.notimg).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void vpnButtonTogglesThroughTheVpnScreenAndFollowsTheState() {
        VpnConnectionActivity screen = Robolectric.setupActivity(VpnConnectionActivity.class);
        assertEquals(R.drawable.connect, imageRes(screen));

        // The button does not connect directly; it starts the VPN activity for result 100 with
        // forOnOffOnly set.
        screen.findViewById(R.id.vpn).performClick();
        IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(100, sent.requestCode);
        assertEquals(VPNPRXY_HydraMainActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertTrue(sent.intent.getBooleanExtra("forOnOffOnly", false));

        // Launching that activity from the same intent toggles the connection. While disconnected
        // it connects and finishes with RESULT_OK, and the next launch disconnects.
        VPNPRXY_HydraMainActivity vpn = Robolectric.buildActivity(VPNPRXY_HydraMainActivity.class, sent.intent).setup().get();
        idle();
        assertTrue(VpnProvider.getInstance().isConnected());
        assertTrue(vpn.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vpn).getResultCode());
        // The icon changes only once the result reaches the connection screen.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.connected, imageRes(screen));

        vpn = Robolectric.buildActivity(VPNPRXY_HydraMainActivity.class, sent.intent).setup().get();
        idle();
        assertFalse(VpnProvider.getInstance().isConnected());
        assertTrue(vpn.isFinishing());
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(R.drawable.connect, imageRes(screen));
    }

    @Test
    public void vpnScreenLimitOverHidesButton_offlineWarns_backOpensSettings() {
        // With the limit flag set, the button is hidden as soon as the screen opens.
        VPNPRXY_HydraMainActivity.isLimitOver = true;
        VpnConnectionActivity limited = Robolectric.setupActivity(VpnConnectionActivity.class);
        assertEquals(View.GONE, limited.findViewById(R.id.vpn).getVisibility());

        // Offline, the button stays visible, but both opening the screen and tapping the button
        // show a toast. The toast is reset between them, so the second check proves the tap
        // produced its own.
        AppTestSupport.goOffline();
        VpnConnectionActivity offline = Robolectric.setupActivity(VpnConnectionActivity.class);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.vpn).getVisibility());
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        offline.findViewById(R.id.vpn).performClick();
        assertEquals("Check Your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(offline).getNextStartedActivity());

        // Back opens the settings screen and finishes this one.
        offline.findViewById(R.id.local_back).performClick();
        assertEquals(COM_ZALNORIX_SecondActivity.class.getName(),
                shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertTrue(offline.isFinishing());
    }
}
