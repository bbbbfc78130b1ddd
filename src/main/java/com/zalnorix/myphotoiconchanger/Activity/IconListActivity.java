/*
 * Lists the icon sets and, when one is tapped, opens IconPreviewActivity with that set's name in
 * the "listname" extra. onCreate builds one IconModel per set from the bitmap lists in
 * COM_ZALNORIX_Utils and gives them to IconSetAdapter, which sends taps back through
 * onItemClicked. A tap or the back key may first show a full-screen ad. That ad is either the
 * shared one preloaded in ResizeHelper or one loaded on the spot behind a progress dialog, and in
 * both cases navigation happens in the ad's callbacks. A banner is added only if a network is
 * connected when the screen is created.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.Adapter.IconSetAdapter;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.zalnorix.myphotoiconchanger.util.IconModel;

import java.util.ArrayList;
import java.util.List;

public class IconListActivity extends AppCompatActivity implements IconSetAdapter.imgItemListner {

    /**
     * Set to this activity in onCreate. It serves as the Context for the adapter and for Intents
     * built inside ad listeners, where "this" would mean the listener.
     */
    Context context;
    RecyclerView recyclerView;
    IconSetAdapter iconSetAdapter;
    AdView adView;

    private FrameLayout adContainerView;
    /**
     * One cover entry per icon set, in display order. onItemClicked maps an adapter position back
     * to an entry here to get the set name.
     */
    List<IconModel> list = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_list);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;//this will be used in adapter
        // The banner loads only if a connection exists at creation. Otherwise adView stays null,
        // which onDestroy checks for.
        if (isNetworkAvailable()) {
            loadBanner();
        }

        // Each entry uses the first bitmap of its set as its cover, so each list must hold at
        // least one bitmap before this screen opens, or get(0) throws IndexOutOfBoundsException.
        // The name strings must match the ones IconPreviewActivity compares against; an unmatched
        // name there falls back to the SummerSweet set.
        list.add(new IconModel(COM_ZALNORIX_Utils.colorBlackList.get(0), "ColorBlack"));
        list.add(new IconModel(COM_ZALNORIX_Utils.cowBoyList.get(0), "Cowboy"));
        list.add(new IconModel(COM_ZALNORIX_Utils.cuteList.get(0), "Cute"));
        list.add(new IconModel(COM_ZALNORIX_Utils.fantasyList.get(0), "Fantasy"));
        list.add(new IconModel(COM_ZALNORIX_Utils.lollipopList.get(0), "Lollipop"));
        list.add(new IconModel(COM_ZALNORIX_Utils.nemoList.get(0), "Nemo"));
        list.add(new IconModel(COM_ZALNORIX_Utils.seasonsList.get(0), "Seasons"));
        list.add(new IconModel(COM_ZALNORIX_Utils.starWarList.get(0), "StarWar"));
        list.add(new IconModel(COM_ZALNORIX_Utils.summerSweetList.get(0), "SummerSweet"));

        recyclerView = findViewById(R.id.recyclerview);
        // Passing the activity as the listener makes taps arrive in onItemClicked with the adapter
        // position.
        iconSetAdapter = new IconSetAdapter(context, list, this);
        recyclerView.setAdapter(iconSetAdapter);
    }

    /**
     * Opens the preview for the tapped set, possibly after an interstitial. When an ad is
     * involved, the preview is started from the ad listener rather than directly here.
     */
    @Override
    public void onItemClicked(int pos) {
        try {
            if (!COM_ZALNORIX_SplashActivity.fullscreen_iconlist.equalsIgnoreCase("11")) {
                if (ResizeHelper.interstitialAd.isLoaded()) {
                    // needToShow is raised before the ad shows and cleared in onAdClosed, so it is
                    // true while this ad is on screen.
                    MyApplication.needToShow = true;
                    // The listener on the shared ad is replaced on each call. Its onAdClosed
                    // reloads the shared ad for later screens and then opens the preview. pos is
                    // captured here and resolved against list only when the ad closes.
                    ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            MyApplication.needToShow = false;
                            ResizeHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
                        }
                    });
                    ResizeHelper.interstitialAd.show();
                } else if (COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                    // The dialog is not cancelable, so the user cannot tap again or leave while
                    // the ad loads. Each callback dismisses it if it is still showing.
                    final ProgressDialog ringProgressDialog = new ProgressDialog(IconListActivity.this);
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setMessage("Showing Ads...");
                    ringProgressDialog.show();
                    // A one-off ad built for this tap with the same unit id. Unlike the shared ad,
                    // it is not reloaded after it closes.
                    final InterstitialAd interstitialAd = new InterstitialAd(IconListActivity.this);
                    interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconlist);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                            MyApplication.needToShow = false;
                            startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
                        }

                        // If the load fails, the preview opens at once. needToShow is left
                        // unchanged because it was never raised on this path.
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                            startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
                        }

                        // The dialog is dismissed after show() is called; navigation waits for
                        // onAdClosed.
                        @Override
                        public void onAdLoaded() {
                            MyApplication.needToShow = true;
                            interstitialAd.show();
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                        }
                    });
                    interstitialAd.loadAd(ConsentSDK.getAdRequest(IconListActivity.this));
                } else {
                    startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
                }
            } else {
                startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
            }
        } catch (Exception e) {
            // Any exception thrown while preparing or showing the ad falls back to opening the
            // preview directly.
            startActivity(new Intent(context, IconPreviewActivity.class).putExtra("listname", list.get(pos).getName()));
        }
    }

    /**
     * Creates an adaptive banner sized to the screen width and puts it in ad_view_container. It
     * also sets layADs to the banner's height, converted from dp to pixels, before the load
     * starts.
     */
    private void loadBanner() {
        this.adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(COM_ZALNORIX_SplashActivity.banner_iconlist);
        adContainerView.addView(adView);

        AdSize adSize = getAdSize();
        // Step 4 - Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        View layAds = findViewById(R.id.layADs);
        ViewGroup.LayoutParams params = layAds.getLayoutParams();
        //set height below if you need to change as per your ad's height
        params.height = (int) ResizeHelper.convertDpToPixel(adSize.getHeight(), this);
        // Step 5 - Start loading the ad in the background.
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    /**
     * Converts the display width to dp for the adaptive banner. For example, 1080 px at density
     * 3.0 gives 360 dp, and the SDK returns the banner size for that width in the current
     * orientation. The cast drops any fraction.
     */
    private AdSize getAdSize() {
        // Step 2 - Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Step 3 - Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                (int) (adWidthPixels / density));
    }

    /**
     * Returns false when getActiveNetworkInfo gives null (no active network) or when that network
     * is not connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the same ad sequence as onItemClicked, but each branch ends in finish() instead of
     * opening the preview. When an ad is shown, the screen closes only after the ad closes or
     * fails to load.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!COM_ZALNORIX_SplashActivity.fullscreen_iconlist.equalsIgnoreCase("11")) {
                if (ResizeHelper.interstitialAd.isLoaded()) {
                    MyApplication.needToShow = true;
                    ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            MyApplication.needToShow = false;
                            ResizeHelper.loadInterstitial(getApplicationContext());
                            finish();
                        }
                    });
                    ResizeHelper.interstitialAd.show();
                } else if (COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                    final ProgressDialog ringProgressDialog = new ProgressDialog(IconListActivity.this);
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setMessage("Showing Ads...");
                    ringProgressDialog.show();
                    final InterstitialAd interstitialAd = new InterstitialAd(IconListActivity.this);
                    interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconlist);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                            MyApplication.needToShow = false;
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            MyApplication.needToShow = true;
                            interstitialAd.show();
                            if (ringProgressDialog.isShowing()) {
                                ringProgressDialog.dismiss();
                            }
                        }
                    });
                    interstitialAd.loadAd(ConsentSDK.getAdRequest(IconListActivity.this));
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * adView exists only if loadBanner ran, hence the null check. Destroying it releases the
     * banner along with the activity.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
