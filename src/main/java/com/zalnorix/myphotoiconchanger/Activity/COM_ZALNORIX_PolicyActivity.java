/*
 * Full-screen activity that loads the privacy link string into its WebView and closes when back is
 * tapped.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.myphotoiconchanger.R;

/**
 * Shows the privacy policy page (R.string.privacy_link) in a WebView.
 */
public class COM_ZALNORIX_PolicyActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_policy);
        // Set after the content view; hides the status bar for this window only.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        WebView webView = findViewById(R.id.webview);
        webView.loadUrl(getString(R.string.privacy_link));

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing returns to whichever activity started this one.
                finish();
            }
        });
    }
}
