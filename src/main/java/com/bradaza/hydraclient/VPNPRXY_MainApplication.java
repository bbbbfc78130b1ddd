/*
 * Hands out the one named private preferences file; callers reach it by casting getApplication()
 * to this class.
 */
package com.bradaza.hydraclient;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * Application base of the app. Holds the preferences where the VPN login stores its host and
 * carrier id, which VPNPRXY_LoginDialog reads back.
 */
public class VPNPRXY_MainApplication extends Application {

    /**
     * Looked up by name on each call; the platform gives back the same instance, so edits made by
     * one caller are seen by all.
     */
    public SharedPreferences getPrefs() {
        return getSharedPreferences("vpnprxy_prefs", MODE_PRIVATE);
    }
}
