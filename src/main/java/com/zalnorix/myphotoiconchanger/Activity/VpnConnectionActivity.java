/*
 * Shows one VPN toggle image and, while the VPN reads as active, a native ad. Tapping the image
 * when a network is up starts VPNPRXY_HydraMainActivity for a result with request code 100.
 * onActivityResult then redraws the image from that activity's static isVpnActive flag. The same
 * static flags, isLimitOver and isVpnActive, set the image's first state in onCreate. Whenever the
 * VPN reads as active, a native ad is requested and bound into flNativeAds. onResume and onPause
 * keep VPNPRXY_HydraMainActivity.isMainAppInForeground true only while this screen is in the
 * foreground.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalnorix.myphotoiconchanger.R;
import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

public class VpnConnectionActivity extends Activity {
    /**
     * Holds the activity itself, so the anonymous listeners below can use it as a Context.
     */
    Context context = this;
    ImageView local_back;

    private UnifiedNativeAdView nativeAdView;
    private FrameLayout flNativeAds;
    /**
     * Kept as a field so the loaded callback can ask the same loader whether it is still loading.
     */
    private AdLoader adLoader;
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, or it throws, so
        // this call must stay above the next line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vpn_connection);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        local_back = findViewById(R.id.local_back);
        resize();
        setVpnBtn();
        local_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back always opens COM_ZALNORIX_SecondActivity and finishes this screen, whatever screen
        // launched it.
        startActivity(new Intent(context, COM_ZALNORIX_SecondActivity.class));
        finish();
    }

    private void resize(){
        // Scales the toggle to 938/1080 of the screen width and 938/1920 of the height,
        // multiplying first so integer division keeps precision. For example, a 720x1280 screen
        // gives 720*938/1080 = 625 and 1280*938/1920 = 625.
        int width = getResources().getDisplayMetrics().widthPixels*938/1080;
        int height = getResources().getDisplayMetrics().heightPixels*938/1920;
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(width,height);
        parms.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // This margin is in raw pixels and is not scaled to the screen like the size above.
        parms.topMargin = 150;
        findViewById(R.id.vpn).setLayoutParams(parms);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set here and cleared in onPause, so the flag is true only while this screen is visible.
        VPNPRXY_HydraMainActivity.isMainAppInForeground = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VPNPRXY_HydraMainActivity.isMainAppInForeground = false;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 100 is the request code that setVpnBtn uses. resultCode is not checked; the image
        // follows the static isVpnActive flag, whatever the other screen returned.
        if (requestCode == 100){
            if (VPNPRXY_HydraMainActivity.isVpnActive){
                ((ImageView) findViewById(R.id.vpn)).setImageResource(R.drawable.connected);
                // Each time the VPN reads as active here, a new loader is built and a new ad is
                // requested.
                initNativeAdvanceAds();
            }else{
                ((ImageView) findViewById(R.id.vpn)).setImageResource(R.drawable.connect);
            }
        }
    }

    private void setVpnBtn(){
        findViewById(R.id.vpn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked on every tap; with no network only a warning is shown
                // and nothing is launched.
                if (isconnectivity(context)) {
                    startActivityForResult(new Intent(getApplicationContext(),VPNPRXY_HydraMainActivity.class).putExtra("forOnOffOnly",true).putExtra("ActivityName","VpnConnectionActivity"),100);
                }else{
                    Toasty.warning(context, "Check Your Internet Connection").show();
                }
            }
        });

       // The first image state is set only when a network is connected; otherwise the image keeps
       // its layout drawable and only a toast appears.
       if (isconnectivity(this)){
        if (VPNPRXY_HydraMainActivity.isLimitOver){
            // When the limit is over, the toggle is removed from the layout, so it cannot be
            // tapped at all.
            findViewById(R.id.vpn).setVisibility(View.GONE);
        }else {
            if (VPNPRXY_HydraMainActivity.isVpnActive){
                ((ImageView) findViewById(R.id.vpn)).setImageResource(R.drawable.connected);
                initNativeAdvanceAds();
            }else{
                ((ImageView) findViewById(R.id.vpn)).setImageResource(R.drawable.connect);
            }
        }
       }else {
           Toasty.warning(this, "Check Your Internet Connection").show();
       }
    }

    /**
     * Returns false when there is no active network, and true only if the active one reports
     * connected.
     */
    public static boolean isconnectivity(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * The ad container stays hidden until an ad arrives. The asset views are registered with the
     * ad view here, before loadNativeAds, so populateNativeAdView can fill them by their getters.
     */
    private void initNativeAdvanceAds() {
        flNativeAds = (FrameLayout) findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = (UnifiedNativeAdView) findViewById(R.id.ad_view);

        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        loadNativeAds();

    }

    /**
     * Fills the registered headline, body, call-to-action and icon views, then binds the ad. The
     * casts require those layout views to be a TextView, a TextView, a Button and an ImageView.
     */
    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        VideoController vc = nativeAd.getVideoController();
        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        NativeAd.Image icon = nativeAd.getIcon();

        // INVISIBLE rather than GONE keeps the icon's space, so the text does not shift when an ad
        // has no icon.
        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        // The ad is bound only after its assets are written into the views.
        adView.setNativeAd(nativeAd);

    }

    private void loadNativeAds() {
        // Video ads are set to start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();
        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit id comes from the static nativeid_vpn field on COM_ZALNORIX_SplashActivity.
        // The request itself is built by ConsentSDK below.
        adLoader = new AdLoader.Builder(VpnConnectionActivity.this, COM_ZALNORIX_SplashActivity.nativeid_vpn).forUnifiedNativeAd(
                new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // The container is shown and filled only once the loader reports that
                        // loading has finished.
                        if (!adLoader.isLoading()) {
                            flNativeAds.setVisibility(View.VISIBLE);
                            populateNativeAdView(unifiedNativeAd, nativeAdView);
                        }
                    }
                }).withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failure is only logged; no retry is made, and the container stays hidden.
                Log.e("CANDLUM_MainActivity", "The previous native ad failed to load. Attempting to" +
                        " load another.");
            }
        }).withNativeAdOptions(adOptions).build();

        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

}
