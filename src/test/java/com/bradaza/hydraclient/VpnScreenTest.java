/*
 * Robolectric tests of the VPN module's screens, driven through the VpnProvider singleton. They
 * cover logging in through the dialog, picking a region, connecting and disconnecting, the
 * foreground notification, and offProtectionOnExit. Static flags and the provider outlive each
 * test, so loggedOut resets them before every test and fetches the application's prefs. open,
 * openDialog and login click through the UI and run the main looper after each step, so posted
 * callbacks have landed before anything is asserted.
 */
package com.bradaza.hydraclient;

import static com.zalnorix.myphotoiconchanger.AppTestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;
import com.bradaza.hydraclient.activity.VPNPRXY_UIActivity;
import com.bradaza.hydraclient.dialog.VPNPRXY_LoginDialog;
import com.bradaza.hydraclient.services.VPNPRXY_NotificationService;
import com.vpnprovider.sdk.VpnProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class VpnScreenTest {

    /**
     * Pref keys behind the login dialog's fields; the tests write and read them directly.
     */
    static final String HOST = "com.bradaza.afvclient.STORED_HOST_KEY";
    static final String CARRIER = "com.bradaza.afvclient.CARRIER_ID_KEY";
    /**
     * A no-op callback; the outcome is checked afterwards through the provider's own state.
     */
    static final VpnProvider.Callback<Void> NONE = new VpnProvider.Callback<Void>() {
        public void success(Void r) {
        }

        public void failure(Exception e) {
        }
    };

    Application app = RuntimeEnvironment.getApplication();
    SharedPreferences prefs;

    @Before
    public void loggedOut() {
        VPNPRXY_HydraMainActivity.isVpnActive = false;
        VPNPRXY_HydraMainActivity.selectedCountry = "us";
        // Disconnects, then calls login with an empty carrier id; the idle after this lets both
        // calls finish before the test starts.
        VpnProvider.getInstance().disconnect(NONE);
        VpnProvider.getInstance().login("https://h.test", "", NONE);
        idle();
        // The application is the VPN module's Application subclass, and these are the prefs the
        // dialog reads and writes.
        prefs = ((VPNPRXY_MainApplication) app).getPrefs();
    }

    static VPNPRXY_HydraMainActivity open() {
        VPNPRXY_HydraMainActivity a = Robolectric.setupActivity(VPNPRXY_HydraMainActivity.class);
        idle();
        return a;
    }

    static View openDialog(VPNPRXY_UIActivity a) {
        a.findViewById(R.id.show_login_btn).performClick();
        idle();
        // requireView throws if no dialog was added under TAG, so a click that opens nothing fails
        // here.
        return a.getSupportFragmentManager().findFragmentByTag(VPNPRXY_LoginDialog.TAG).requireView();
    }

    static void login(VPNPRXY_UIActivity a, String host, String carrier) {
        View v = openDialog(a);
        // A null host leaves the field as the dialog filled it, while an empty string clears it.
        if (host != null) ((EditText) v.findViewById(R.id.host_url_ed)).setText(host);
        ((EditText) v.findViewById(R.id.carrier_id_ed)).setText(carrier);
        v.findViewById(R.id.login_btn).performClick();
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void logInPickRegionConnectDisconnectAndBackGivesResult() {
        VPNPRXY_HydraMainActivity a = open();
        login(a, null, "c1");
        RecyclerView list = a.findViewById(R.id.regions_list);
        // Position 2 is the third region in the list, and the test relies on it being de.
        View row = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("de", ((TextView) row.findViewById(R.id.region_title)).getText().toString());
        row.performClick();
        assertEquals("de", text(a, R.id.selected_country));

        a.findViewById(R.id.connect_btn).performClick();
        idle();
        assertEquals("Connected", text(a, R.id.vpn_state));
        assertEquals("de", VpnProvider.getInstance().getConnectedCountry());
        assertTrue(VPNPRXY_HydraMainActivity.isVpnActive);
        // getNextStartedService consumes this start, so the later checks only see new service
        // starts.
        assertEquals(VPNPRXY_NotificationService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());

        a.findViewById(R.id.connect_btn).performClick();
        idle();
        assertEquals("Disconnected", text(a, R.id.vpn_state));
        assertFalse(VpnProvider.getInstance().isConnected());
        assertFalse(VPNPRXY_HydraMainActivity.isVpnActive);
        assertEquals(VPNPRXY_NotificationService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Back, after a full connect and disconnect, finishes the screen with RESULT_OK.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void loginDialogShowsStoredValuesAndStoresWhatIsTyped() {
        // commit writes synchronously, so the screen opened next already reads these values.
        prefs.edit().putString(HOST, "https://vpn.test").putString(CARRIER, "c7").commit();
        VPNPRXY_HydraMainActivity a = open();
        // With a stored host and carrier, opening the screen logs in without the dialog.
        assertTrue(VpnProvider.getInstance().isLoggedIn());
        View v = openDialog(a);
        assertEquals("https://vpn.test", ((EditText) v.findViewById(R.id.host_url_ed)).getText().toString());
        assertEquals("c7", ((EditText) v.findViewById(R.id.carrier_id_ed)).getText().toString());

        ((EditText) v.findViewById(R.id.carrier_id_ed)).setText("c8");
        v.findViewById(R.id.login_btn).performClick();
        idle();
        assertEquals("c8", prefs.getString(CARRIER, null));
        // The host field was not edited, so only the carrier pref changes.
        assertEquals("https://vpn.test", prefs.getString(HOST, null));
        assertTrue(VpnProvider.getInstance().isLoggedIn());
        // A successful login dismisses the dialog.
        assertNull(a.getSupportFragmentManager().findFragmentByTag(VPNPRXY_LoginDialog.TAG));
    }

    @Test
    public void emptyHostLogsInToDefault_emptyCarrierIsRefusedAndNothingConnects() {
        prefs.edit().clear().commit();
        VPNPRXY_HydraMainActivity a = open();
        login(a, "", "c1");
        // An empty host is replaced by this default backend, which is then stored.
        assertEquals("https://backend.bradaza.com", prefs.getString(HOST, null));
        assertTrue(VpnProvider.getInstance().isLoggedIn());

        login(a, null, "");
        // An empty carrier fails the login and puts the reason in vpn_message. The provider is
        // left logged out, so the connect click below neither connects nor starts the service.
        assertEquals("Login failed: Carrier id is empty", text(a, R.id.vpn_message));
        assertFalse(VpnProvider.getInstance().isLoggedIn());
        a.findViewById(R.id.connect_btn).performClick();
        idle();
        assertFalse(VpnProvider.getInstance().isConnected());
        assertFalse(VPNPRXY_HydraMainActivity.isVpnActive);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void notificationShowsCountryAndTrafficWhileConnected() {
        VpnProvider.getInstance().login("https://h.test", "c1", NONE);
        VpnProvider.getInstance().connect("gb", NONE);
        idle();
        ServiceController<VPNPRXY_NotificationService> c =
                Robolectric.buildService(VPNPRXY_NotificationService.class).create().startCommand(0, 1);
        Notification n = shadowOf(c.get()).getLastForegroundNotification();
        // contentView is RemoteViews; apply inflates it, so its texts can be read like normal
        // views.
        View v = n.contentView.apply(app, new FrameLayout(app));
        assertEquals("gb", ((TextView) v.findViewById(R.id.noti_current_country)).getText().toString());
        // Only the shape is checked: an up arrow and a value, two spaces, then a down arrow and a
        // value.
        assertTrue(((TextView) v.findViewById(R.id.noti_ul_dl)).getText().toString().matches("↑ .+  ↓ .+"));

        c.destroy();
        // Destroying the service ends its foreground state and leaves no notification posted.
        assertTrue(shadowOf(c.get()).isForegroundStopped());
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());
    }

    @Test
    public void offProtectionOnExitDisconnectsSoTheScreenShowsOff() {
        VpnProvider.getInstance().login("https://h.test", "c1", NONE);
        VpnProvider.getInstance().connect("fr", NONE);
        idle();
        // Set directly, because this test connects through the provider and never uses the connect
        // button.
        VPNPRXY_HydraMainActivity.isVpnActive = true;
        VPNPRXY_UIActivity.offProtectionOnExit();
        // The flag drops at once, but the disconnect itself only completes after the looper runs.
        assertFalse(VPNPRXY_HydraMainActivity.isVpnActive);
        idle();
        assertFalse(VpnProvider.getInstance().isConnected());
        VPNPRXY_HydraMainActivity a = open();
        assertEquals("Disconnected", text(a, R.id.vpn_state));
    }
}
