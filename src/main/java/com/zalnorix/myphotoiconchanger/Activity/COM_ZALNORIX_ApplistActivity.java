/*
 * Shows a grid of every launcher activity installed on the device, with an adaptive banner ad
 * above it when a network connection exists. onCreate loads the banner first, then setView starts
 * a background task that queries the package manager and hands the resulting ResolveInfo list to
 * the grid adapter on the main thread. Back presses go through an interstitial: the shared
 * preloaded one if it is ready, otherwise, depending on two flags from the splash activity, one
 * loaded on demand behind a progress dialog. MyApplication.needToShow is true while an
 * interstitial is on screen and is cleared when it closes or this activity resumes.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_AppListAdapter;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;

import java.util.ArrayList;
import java.util.List;

public class COM_ZALNORIX_ApplistActivity extends AppCompatActivity {

    GridView gridview;
    COM_ZALNORIX_AppListAdapter adapter;
    PackageManager packageManager;
    /**
     * Filled on the worker thread in doInBackground and read on the main thread in onPostExecute
     * to build the adapter.
     */
    ArrayList<ResolveInfo> resolveinfoList;
    Context context;
    private FrameLayout adContainerView;
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_applist);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The banner is only requested when an active, connected network exists, so adView stays
        // null offline.
        if (isNetworkAvailable()) {
            loadBanner();
        }
        setView();
    }

    public void setView() {
        context = this;
        gridview = (GridView) findViewById(R.id.gridview);
        packageManager = getPackageManager();
        // The package query and per-app icon loading run off the main thread; the grid is
        // populated only when the task finishes.
        new loadAppList().execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the flag whenever this screen returns to the foreground, including after an
        // interstitial has closed.
        MyApplication.needToShow = false;
    }

    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(COM_ZALNORIX_SplashActivity.banner_applist);

        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        View layADs = findViewById(R.id.layADs);
        // The ad holder is sized to the chosen banner height, converted from dp to pixels by
        // ResizeHelper, so the layout reserves exactly the ad's space.
        layADs.getLayoutParams().height = (int) ResizeHelper.convertDpToPixel(adSize.getHeight(), this);
        adView.loadAd(ConsentSDK.getAdRequest(this));
    }

    private AdSize getAdSize() {
        // Use the full screen width, in dp, as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        float adWidthPixels = outMetrics.widthPixels;

        // Dividing pixels by density gives the width in dp, truncated; for example, 1080 px at
        // density 2.75 gives 392 dp.
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    public void onBackPressed() {
        try {
            // Unless fullscreen_Applist is "11", a back press shows the shared interstitial when
            // it has already loaded, and finishing is deferred until it closes.
            if (!COM_ZALNORIX_SplashActivity.fullscreen_Applist.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                MyApplication.needToShow = true;
                ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        MyApplication.needToShow = false;
                        // Starts loading a new shared interstitial before finishing, because the
                        // one just shown can't be shown again.
                        ResizeHelper.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
                ResizeHelper.interstitialAd.show();
            } else {
                // The fallback applies when the shared ad isn't ready: only if ads_loading_flg is
                // "1" is a new interstitial requested on demand, with fullscreen_Applist as its
                // unit id; otherwise the activity just finishes.
                if (!COM_ZALNORIX_SplashActivity.fullscreen_Applist.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                    final ProgressDialog progressDialog = new ProgressDialog(this);
                    // Back can't dismiss the dialog, so it stays up until one of the listener
                    // callbacks below dismisses it.
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();

                    final InterstitialAd interstitialAd = new InterstitialAd(this);
                    interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_Applist);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            MyApplication.needToShow = false;
                            finish();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError error) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // On a load failure the activity leaves without showing anything.
                            finish();
                        }

                        @Override
                        public void onAdLoaded() {
                            MyApplication.needToShow = true;
                            // The dialog is dismissed only after show() is called, so the user
                            // never sees the grid between the dialog and the ad.
                            interstitialAd.show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_ApplistActivity.this));

                } else {
                    finish();
                }
            }
        } catch (Exception e) {
            finish();
        }
    }


    /**
     * The String result is always null; only the side effect on resolveinfoList matters.
     */
    class loadAppList extends AsyncTask<Void, Void, String> {
        ProgressDialog pd = null;

        @Override
        public void onPreExecute() {
            pd = new ProgressDialog(context);
            pd.setMessage("Loading..");
            pd.show();
        }

        @Override
        public String doInBackground(Void... params) {
            resolveinfoList = new ArrayList<ResolveInfo>();
            getInstalledApps();
            return null;

        }

        private void getInstalledApps() {
            // ACTION_MAIN with CATEGORY_LAUNCHER matches the entries a home screen would show, so
            // one app can appear more than once if it has several launcher activities.
            Intent i = new Intent(Intent.ACTION_MAIN, null);
            i.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> allApps = packageManager.queryIntentActivities(i, 0);
            for (ResolveInfo ri : allApps) {
                ri.activityInfo.loadIcon(packageManager);
                resolveinfoList.add(ri);
            }
            Log.d("TAG000", "getInstalledApps: size " + resolveinfoList.size());
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, where the grid may be touched; the progress dialog is
            // dismissed only after the adapter is set.
            adapter = new COM_ZALNORIX_AppListAdapter(context, resolveinfoList);
            gridview.setAdapter(adapter);
            pd.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // adView is null when no network was available at creation, because loadBanner never ran.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
