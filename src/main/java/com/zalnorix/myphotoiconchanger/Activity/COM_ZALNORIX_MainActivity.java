/*
 * Runs the main menu screen. It asks for storage and camera permissions, sizes its views, shows
 * one native ad, and wires four buttons; the start and setting buttons and the back key each pass
 * through the same interstitial-ad gate before opening another activity. Meanwhile an AsyncTask
 * decodes every image in nine asset folders into static bitmap lists held by COM_ZALNORIX_Utils,
 * so the bitmaps outlive this activity. The ad gate reads static strings from
 * COM_ZALNORIX_SplashActivity, uses the shared interstitial in ResizeHelper, and sets
 * MyApplication.needToShow while an interstitial is on screen. Lifecycle callbacks keep two static
 * flags on VPNPRXY_HydraMainActivity current: mainActivity_isActive from onCreate to onDestroy,
 * and isMainAppInForeground from onResume to onPause.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class COM_ZALNORIX_MainActivity extends AppCompatActivity {

    Context context;
    ImageView shareapp, rateapp, policyapp, start,setting;

    /**
     * checkPermissions requests all three together, and onRequestPermissionsResult closes the
     * screen unless every one of them is granted.
     */
    String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    /**
     * Request code sent with the permission request; onRequestPermissionsResult acts only when it
     * gets this same value back.
     */
    private static final int MULTIPLE_PERMISSIONS = 0;

    ImageView logo;

    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    private FrameLayout adContainerView,flNativeAds;
    private AdLoader adLoader;
    public UnifiedNativeAdView nativeAdView;
    /**
     * Static, so every instance of this activity shares it; it holds the ad most recently put on
     * screen so that onDestroy can destroy it and set it back to null.
     */
    public static UnifiedNativeAd shownNativeAd = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_main);
        // Hides the status bar from the first frame; onResume adds immersive flags on top of this
        // each time the screen returns.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The request is asynchronous, so onCreate keeps going and the answer arrives later in
        // onRequestPermissionsResult.
        checkPermissions();

        // Set true here and cleared in onDestroy, so it is true for the whole life of this
        // instance.
        VPNPRXY_HydraMainActivity.mainActivity_isActive = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // With no connection the logo is shown at once; loadNativeAds, reached a few steps below,
        // sets it INVISIBLE again, and after that only the native ad's failure callback makes it
        // visible.
        if (!isNetworkAvailable()) {
            findViewById(R.id.logo).setVisibility(View.VISIBLE);
        }

        // This must be set before fetchData runs at the end of onCreate, because every load
        // method reads context.getAssets() on the background thread.
        context = this;

        shareapp = findViewById(R.id.shareapp);
        rateapp = findViewById(R.id.rateapp);
        policyapp = findViewById(R.id.policyapp);
        start = findViewById(R.id.start);
        setting = findViewById(R.id.setting);
        logo = (ImageView) findViewById(R.id.logo);

        // Runs once before the setSize calls below, which pass a width and height pair for each
        // view and leave the scaling to ResizeHelper.
        ResizeHelper.getHeightAndWidth(this);

        ResizeHelper.setSize(logo, 1080, 1023, true);
        ResizeHelper.setSize(findViewById(R.id.title), 975, 80, true);
        ResizeHelper.setSize(start, 588, 193, true);
        ResizeHelper.setSize(setting, 588, 193, true);
        ResizeHelper.setSize(shareapp, 332, 332, true);
        ResizeHelper.setSize(rateapp, 332, 332, true);
        ResizeHelper.setSize(policyapp, 332, 332, true);

        // Binds the native ad's subviews and starts loading it; the ad container stays hidden
        // until an ad arrives.
        initNativeAdvanceAds();

        shareapp.setOnClickListener(v -> {
            // The store link is built from the running package name, so it follows the application
            // id and needs no hard-coded id.
            String playstoreLink = "https://play.google.com/store/apps/details?id=" + getPackageName();
            String sendMessage = "Hey Check Out this Wonderful App" + "\n" +
                    "Availble On Google Play Store You can Donwload Using Below Link" + "\n" +
                    playstoreLink; // this will be your message text
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, sendMessage);
            // A chooser is used, so the user picks the sharing app each time even if a default app
            // is set for text/plain.
            startActivity(Intent.createChooser(sharingIntent, "Share using"));
        });

        // Opens the same store URL as the share message, through ACTION_VIEW.
        rateapp.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))));

        policyapp.setOnClickListener(v -> startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_PolicyActivity.class)));

        // The gate has three paths. If fullscreen_main is not "11" (ignoring case) and the shared
        // interstitial is already loaded, that ad is shown. Otherwise, if ads_loading_flg is "1",
        // a new interstitial is loaded while a dialog is shown. Otherwise the list screen opens at
        // once. Any exception, such as a null static string making equalsIgnoreCase throw, also
        // opens the list screen directly.
        start.setOnClickListener(v -> {
            try {
                if (!COM_ZALNORIX_SplashActivity.fullscreen_main.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                    // Set before show() and cleared in onAdClosed, so it stays true for as long as
                    // the interstitial is on screen.
                    MyApplication.needToShow = true;
                    // This replaces any listener set earlier on the shared interstitial, for
                    // example by the setting button or the back key, so the gate that ran last
                    // chooses where the app goes after the ad closes.
                    ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            MyApplication.needToShow = false;
                            // Reloads the shared interstitial after it closes, so the next gate
                            // can take the first path again instead of loading a new ad behind the
                            // dialog.
                            ResizeHelper.loadInterstitial(getApplicationContext());
                            startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ApplistActivity.class));
                        }
                    });
                    ResizeHelper.interstitialAd.show();
                } else if (!COM_ZALNORIX_SplashActivity.fullscreen_main.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                    // Not cancelable, so the user cannot tap other buttons while the new ad loads;
                    // every callback below dismisses it.
                    final ProgressDialog progressDialog = new ProgressDialog(COM_ZALNORIX_MainActivity.this);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Showing Ads...");
                    progressDialog.show();
                    // A local ad that is kept in no field; the anonymous listener reaches it
                    // through the captured variable, and it uses fullscreen_main as its ad unit
                    // id.
                    InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_MainActivity.this);
                    interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_main);
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            MyApplication.needToShow = false;
                            startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ApplistActivity.class));
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError i) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ApplistActivity.class));
                        }

                        @Override
                        public void onAdLoaded() {
                            // The ad is shown as soon as it loads and the dialog closes right
                            // after; opening the next screen waits for onAdClosed.
                            MyApplication.needToShow = true;
                            interstitialAd.show();
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                    // The ad request comes from ConsentSDK.getAdRequest, so whatever consent state
                    // that library holds is applied to this ad.
                    interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_MainActivity.this));
                } else {
                    startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ApplistActivity.class));
                }
            } catch (Exception e) {
                startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ApplistActivity.class));
            }
        });

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Same three-path rule as the start button, but it leads to
                    // COM_ZALNORIX_SecondActivity.
                    if (!COM_ZALNORIX_SplashActivity.fullscreen_main.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                        MyApplication.needToShow = true;
                        ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.needToShow = false;
                                ResizeHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_SecondActivity.class));
                            }
                        });
                        ResizeHelper.interstitialAd.show();
                    } else if (!COM_ZALNORIX_SplashActivity.fullscreen_main.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        final ProgressDialog progressDialog = new ProgressDialog(COM_ZALNORIX_MainActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_MainActivity.this);
                        interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_main);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                MyApplication.needToShow = false;
                                startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_SecondActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError i) {
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_SecondActivity.class));
                            }

                            @Override
                            public void onAdLoaded() {
                                MyApplication.needToShow = true;
                                interstitialAd.show();
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        });
                        interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_MainActivity.this));
                    } else {
                        startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_SecondActivity.class));
                    }
                } catch (Exception e) {
                    startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_SecondActivity.class));
                }
            }
        });

        // Started last, after context has been set. As an inner class, the task holds a reference
        // to this activity until doInBackground returns.
        new fetchData().execute();
    }

    /**
     * Fills the nine static bitmap lists in COM_ZALNORIX_Utils off the main thread, one category
     * after another in a fixed order.
     */
    public class fetchData extends AsyncTask<String, String, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... aVoid) {
            // The nine loaders run one after another on the same worker thread. Each clears its
            // own list first, so if onCreate runs again (after a rotation, for example) the lists
            // are refilled rather than added to twice.
            loadColorBlackIcons();
            loadCowboyIcons();
            loadCuteIcons();
            loadFantasyIcons();
            loadLollipopIcons();
            loadNemoIcons();
            loadSeasonsIcons();
            loadStarWarIcons();
            loadSummerSweetIcons();

            // No progress is published and onPostExecute does nothing extra, so no screen is told
            // when loading ends; the static lists simply grow while it runs.
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

        }
    }

    /**
     * Clears colorBlackList, lists the ColorBlack asset folder, then opens and decodes each file
     * in the order that list returns and adds each bitmap to the list. Each of the other eight
     * loaders repeats these steps with its own folder name and list.
     */
    private void loadColorBlackIcons() {
        // Clearing first makes the list reflect only this run; another screen that reads it during
        // loading sees a partly filled list.
        COM_ZALNORIX_Utils.colorBlackList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadColorBlackIcons: " + assetManager);
        String[] files = null;

        try {
            // The names returned are relative to the folder, which is why each open call below
            // puts "ColorBlack/" in front of the name.
            files = assetManager.list("ColorBlack");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadColorBlackIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("ColorBlack/" + filename);
                // decodeStream returns null for data it cannot decode, and that null is added as
                // it is, so the list keeps one entry for each file that opened.
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.colorBlackList.add(original);
                in.close();

            } catch (IOException e) {
                // A file that cannot be opened is logged and skipped, so the list ends up shorter
                // than the folder by one for each such file, and the loop goes on to the next
                // name.
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadCowboyIcons() {
        // Same pattern as loadColorBlackIcons, for the Cowboy folder and cowBoyList.
        COM_ZALNORIX_Utils.cowBoyList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadCowboyIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Cowboy");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadCowboyIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Cowboy/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.cowBoyList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadCuteIcons() {
        // Same pattern as loadColorBlackIcons, for the Cute folder and cuteList.
        COM_ZALNORIX_Utils.cuteList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadCuteIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Cute");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadCuteIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Cute/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.cuteList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadFantasyIcons() {
        // Same pattern as loadColorBlackIcons, for the Fantasy folder and fantasyList.
        COM_ZALNORIX_Utils.fantasyList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadFantasyIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Fantasy");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadFantasyIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Fantasy/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.fantasyList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadLollipopIcons() {
        // Same pattern as loadColorBlackIcons, for the Lollipop folder and lollipopList.
        COM_ZALNORIX_Utils.lollipopList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadLollipopIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Lollipop");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadLollipopIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Lollipop/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.lollipopList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadNemoIcons() {
        // Same pattern as loadColorBlackIcons, for the Nemo folder and nemoList.
        COM_ZALNORIX_Utils.nemoList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadNemoIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Nemo");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadNemoIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Nemo/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.nemoList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadSeasonsIcons() {
        // Same pattern as loadColorBlackIcons, for the Seasons folder and seasonsList.
        COM_ZALNORIX_Utils.seasonsList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadSeasonsIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("Seasons");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadSeasonsIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("Seasons/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.seasonsList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadStarWarIcons() {
        // Same pattern as loadColorBlackIcons, for the StarWar folder and starWarList.
        COM_ZALNORIX_Utils.starWarList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadStarWarIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("StarWar");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadStarWarIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("StarWar/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.starWarList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    private void loadSummerSweetIcons() {
        // Same pattern as loadColorBlackIcons, for the SummerSweet folder and summerSweetList.
        COM_ZALNORIX_Utils.summerSweetList.clear();

        AssetManager assetManager = context.getAssets();
        Log.d("Checkassest", "loadSummerSweetIcons: " + assetManager);
        String[] files = null;

        try {
            files = assetManager.list("SummerSweet");
        } catch (IOException e) {
            Log.d("tag", "Failed to get asset file list.", e);
        }

        int size = files.length;
        for (int i = 0; i < size; i++) {
            String filename = files[i];
            Log.d("checkfile", "loadSummerSweetIcons: " + filename);
            InputStream in = null;

            try {
                in = assetManager.open("SummerSweet/" + filename);
                Bitmap original = BitmapFactory.decodeStream(in);

                COM_ZALNORIX_Utils.summerSweetList.add(original);
                in.close();

            } catch (IOException e) {
                Log.d("tag", "Failed to copy asset file: " + filename, e);
            }
        }
    }

    /**
     * super.onBackPressed is never called, so back never finishes this activity directly. Every
     * path ends by opening COM_ZALNORIX_ExitActivity.
     */
    @Override
    public void onBackPressed() {
        try {
            // The back key uses fullscreen_exit both for the "11" check and as the new ad's unit
            // id, but it shares ResizeHelper.interstitialAd with the two buttons.
            if (!COM_ZALNORIX_SplashActivity.fullscreen_exit.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                MyApplication.needToShow = true;
                ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        MyApplication.needToShow = false;
                        ResizeHelper.loadInterstitial(getApplicationContext());
                        startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ExitActivity.class));
                    }
                });
                ResizeHelper.interstitialAd.show();
            } else if (!COM_ZALNORIX_SplashActivity.fullscreen_exit.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                // Same dialog-backed load as in the buttons; the exit screen opens on close or on
                // load failure.
                final ProgressDialog progressDialog = new ProgressDialog(COM_ZALNORIX_MainActivity.this);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Showing Ads...");
                progressDialog.show();
                InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_MainActivity.this);
                interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_exit);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        MyApplication.needToShow = false;
                        startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ExitActivity.class));
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError i) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ExitActivity.class));
                    }

                    @Override
                    public void onAdLoaded() {
                        MyApplication.needToShow = true;
                        interstitialAd.show();
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
                interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_MainActivity.this));
            } else {
                startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ExitActivity.class));
            }
        } catch (Exception e) {
            // Any exception in the gate still opens the exit screen, so the back key always leads
            // there.
            startActivity(new Intent(COM_ZALNORIX_MainActivity.this, COM_ZALNORIX_ExitActivity.class));
        }
    }

    private void checkPermissions() {
        // LOLLIPOP_MR1 is API 22, so the request is made only on API 23 and above, where these
        // permissions must be granted at run time; on older systems they are granted at install
        // time and onRequestPermissionsResult is never called.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            requestPermissions(permissions, MULTIPLE_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // The screen is finished on the first permission that is not granted: with results
        // {GRANTED, DENIED, GRANTED} the loop stops at the second entry and calls finish.
        if (requestCode == MULTIPLE_PERMISSIONS) {
            if (grantResults.length > 0) {
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        finish();
                        return;
                    }
                }
            } else {
                // An empty result array, which comes back when the request is interrupted, is
                // handled as a denial and also finishes the screen.
                finish();
            }
        }
    }

    @Override
    protected void onResume() {
        // Hide the status and navigation bars in sticky immersive mode.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        super.onResume();
        // Reset every time the screen comes back to the front, so it is false again after any
        // interstitial has been shown over this activity.
        MyApplication.needToShow = false;
        // Cleared again in onPause.
        VPNPRXY_HydraMainActivity.isMainAppInForeground = true;
    }

    private void initNativeAdvanceAds() {

        // Kept GONE, so it takes no space in the layout, until onUnifiedNativeAdLoaded makes it
        // visible.
        flNativeAds = findViewById(R.id.flNativeAds);
        flNativeAds.setVisibility(View.GONE);
        nativeAdView = findViewById(R.id.ad_view);

        // Each asset view is registered with the UnifiedNativeAdView before any ad arrives, so
        // populateNativeAdView can fetch them through the getters and fill them.
        nativeAdView.setMediaView((MediaView) nativeAdView.findViewById(R.id.ad_media));
        nativeAdView.setHeadlineView(nativeAdView.findViewById(R.id.ad_headline));
        nativeAdView.setBodyView(nativeAdView.findViewById(R.id.ad_body));
        nativeAdView.setCallToActionView(nativeAdView.findViewById(R.id.ad_call_to_action));
        nativeAdView.setIconView(nativeAdView.findViewById(R.id.ad_icon));
        nativeAdView.setStarRatingView(nativeAdView.findViewById(R.id.ad_stars));
        nativeAdView.setAdvertiserView(nativeAdView.findViewById(R.id.ad_advertiser));

        loadNativeAds();
    }

    private void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The video lifecycle callback only calls super, so the end of a video changes nothing on
        // screen.
        VideoController vc = nativeAd.getVideoController();

        vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
            @Override
            public void onVideoEnd() {
                super.onVideoEnd();
            }
        });

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());

        // Headline, body and call to action are always filled; icon, star rating and advertiser
        // are optional, and each one is made INVISIBLE when the ad has none, so it keeps its space
        // in the layout.
        NativeAd.Image icon = nativeAd.getIcon();

        if (icon == null) {
            adView.getIconView().setVisibility(View.INVISIBLE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called last, after every asset view has been filled, so the view is tied to an ad whose
        // content is already shown.
        adView.setNativeAd(nativeAd);
    }

    private void loadNativeAds() {
        // The logo is hidden while the ad loads; it comes back only in onAdFailedToLoad.
        findViewById(R.id.logo).setVisibility(View.INVISIBLE);
        // setStartMuted(false) makes video ads start with sound on.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(false)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();

        // The ad unit id comes from the static nativeid_main set in COM_ZALNORIX_SplashActivity.
        AdLoader.Builder builder = new AdLoader.Builder(this, COM_ZALNORIX_SplashActivity.nativeid_main);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // While the loader still reports that it is loading, the delivered ad is ignored;
                // only an ad that arrives once loading has finished is stored and shown.
                if (adLoader.isLoading()) {

                } else {
                    flNativeAds.setVisibility(View.VISIBLE);
                    // The shown ad is kept in a static field until this activity is destroyed.
                    shownNativeAd = unifiedNativeAd;
                    populateNativeAdView(unifiedNativeAd, nativeAdView);
                }
            }
        });

        // The field is assigned here, before loadAd is called below, so the loaded callback can
        // safely read adLoader.isLoading.
        adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Handle the failure by logging and showing the logo instead.
                Log.e("MainActivity", "The previous native ad failed to load. Attempting to"
                        + " load another.");
                findViewById(R.id.logo).setVisibility(View.VISIBLE);
            }
        }).withNativeAdOptions(adOptions).build();

        // A single load request; whichever listener answers first, success or failure, decides
        // between the ad and the logo.
        adLoader.loadAd(ConsentSDK.getAdRequest(this));
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // True only when an active network exists and reports that it is connected; in airplane
        // mode getActiveNetworkInfo returns null, so the result is false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    @Override
    protected void onDestroy() {
        // Clears the active flag set in onCreate and destroys the native ad held in the static
        // field, so it is not kept after the screen is gone.
        super.onDestroy();
        VPNPRXY_HydraMainActivity.mainActivity_isActive = false;
        if (shownNativeAd != null) {
            shownNativeAd.destroy();
            shownNativeAd = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with onResume, so the flag is true only while this activity is in the foreground.
        VPNPRXY_HydraMainActivity.isMainAppInForeground = false;
    }
}
