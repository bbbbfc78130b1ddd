/*
 * Settings screen with a VPN entry that shows only when the splash config allows it. Tapping the
 * entry opens the VPN connection screen and closes this one; back just closes it.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.myphotoiconchanger.R;

/**
 * The settings screen opened by the main screen's Settings: leads to the VPN connection screen.
 */
public class COM_ZALNORIX_SecondActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_second);
        // Full screen applies to this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        View vpn = findViewById(R.id.vpn);
        // The config's showvpn$0 hides the VPN everywhere, here too.
        vpn.setVisibility(COM_ZALNORIX_SplashActivity.showvpn ? View.VISIBLE : View.GONE);
        vpn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without a result; the VPN screen takes over the flow from here.
                startActivity(new Intent(COM_ZALNORIX_SecondActivity.this, VpnConnectionActivity.class));
                // VpnConnectionActivity's back opens this screen again, so this one is not kept.
                finish();
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back ends this screen and reveals the activity that started it.
                finish();
            }
        });
    }
}
