/*
 * Adds the app-wide VPN flags and a one-shot toggle mode to the shared VPN screen. In toggle mode,
 * the login hook toggles the VPN instead of listing regions. Every later connect, disconnect,
 * login failure or VPN failure then ends the activity with RESULT_OK. In normal mode the screen
 * stays open until back. A connect starts the notification service and a disconnect stops it,
 * keeping isVpnActive in step for the other screens.
 */
package com.bradaza.hydraclient.activity;

import android.content.Intent;
import android.os.Bundle;

import com.bradaza.hydraclient.services.VPNPRXY_NotificationService;

/**
 * The VPN screen the app opens. The splash opens it for result 100 and goes on when it closes;
 * with the extra "forOnOffOnly" it toggles the VPN at once and returns.
 */
public class VPNPRXY_HydraMainActivity extends VPNPRXY_UIActivity {

    // Set by the splash's config ("country$XX") and by the region list; connecting uses it.
    public static String selectedCountry = "us";
    // isLimitOver stays false: the provider has no traffic limit.
    public static boolean isVpnActive, isLimitOver, isMainAppInForeground, mainActivity_isActive;

    /**
     * True only when started with the extra; each result hook checks it to decide whether to close
     * the screen.
     */
    boolean forOnOffOnly;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, which already calls onLoggedIn when logged in.
        forOnOffOnly = getIntent().getBooleanExtra("forOnOffOnly", false);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onLoggedIn() {
        if (forOnOffOnly) {
            toggleVpn();
        } else {
            super.onLoggedIn();
        }
    }

    @Override
    protected void onLoginFailed(Exception error) {
        super.onLoginFailed(error);
        if (forOnOffOnly) {
            finishWithResult();
        }
    }

    @Override
    protected void onVpnConnected() {
        isVpnActive = true;
        // Starting the service again on a later connect resets its byte counts, because its
        // onStartCommand takes new baselines.
        startService(new Intent(this, VPNPRXY_NotificationService.class));
        if (forOnOffOnly) {
            finishWithResult();
        }
    }

    @Override
    protected void onVpnDisconnected() {
        isVpnActive = false;
        stopService(new Intent(this, VPNPRXY_NotificationService.class));
        if (forOnOffOnly) {
            finishWithResult();
        }
    }

    /**
     * A failure leaves isVpnActive unchanged; the base class has already shown the error text
     * before calling this hook.
     */
    @Override
    protected void onVpnFailed(Exception error) {
        if (forOnOffOnly) {
            finishWithResult();
        }
    }

    @Override
    public void onBackPressed() {
        // The caller (splash or VPN connection screen) reads isVpnActive, not the result data.
        finishWithResult();
    }

    /**
     * Every exit path returns RESULT_OK, so the result code never tells success from failure.
     */
    private void finishWithResult() {
        setResult(RESULT_OK);
        finish();
    }
}
