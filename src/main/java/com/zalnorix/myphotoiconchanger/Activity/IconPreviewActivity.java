/*
 * Maps the "listname" extra to one of the shared bitmap lists in COM_ZALNORIX_Utils and shows it
 * as a grid through IconAdapter. Grid taps come back to onItemClicked, which fills the large
 * preview and remembers the chosen bitmap. The done button writes that bitmap to app-private
 * storage and stores its path in COM_ZALNORIX_Utils.selIconImgPath. It then opens the icon change
 * screen, possibly after an interstitial, and finishes. The back key runs the same ad sequence but
 * only finishes, and an icon must be picked before done does anything.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.Adapter.IconAdapter;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.zalnorix.myphotoiconchanger.util.GridListDecorator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows every bitmap of the set named by the "listname" extra. Picking one shows it in imageView.
 * The done button saves it as a JPEG and opens COM_ZALNORIX_ChangeIconActivity.
 */
public class IconPreviewActivity extends AppCompatActivity implements IconAdapter.imgItemListner {

    /**
     * Screen width in pixels, set in onCreate. It is static so the static setWidth can read it,
     * and it is 0 until the first onCreate runs.
     */
    public static int width;
    /**
     * Replaced in onCreate by one of the shared lists; the initial empty list is never shown.
     */
    List<Bitmap> bitmapList = new ArrayList<>();
    Context context;
    ImageView imageView, doneBtn;
    /**
     * The bitmap last picked in the grid. It stays null until the first pick, which is the
     * condition the done button checks.
     */
    Bitmap bitmap;
    String listName;
    IconAdapter iconAdapter;
    RecyclerView recyclerView;
    AdView adView;

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icon_preview);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        context = this;//this will be used in adapter
        if (isNetworkAvailable()) {
            loadBanner();
        }

        // Must be set before setWidth is called below, because setWidth scales by this value.
        width = context.getResources().getDisplayMetrics().widthPixels;
        recyclerView = findViewById(R.id.recyclerview);
        imageView = findViewById(R.id.imageview);
        doneBtn = findViewById(R.id.donebtn);

        // The extra must be present: a null listName makes the equals calls below throw.
        listName = getIntent().getStringExtra("listname");

        if (listName.equals("ColorBlack")) {
            // bitmapList refers to the list object held in COM_ZALNORIX_Utils; no copy is made.
            bitmapList = COM_ZALNORIX_Utils.colorBlackList;
        } else if (listName.equals("Cowboy")) {
            bitmapList = COM_ZALNORIX_Utils.cowBoyList;
        } else if (listName.equals("Cute")) {
            bitmapList = COM_ZALNORIX_Utils.cuteList;
        } else if (listName.equals("Fantasy")) {
            bitmapList = COM_ZALNORIX_Utils.fantasyList;
        } else if (listName.equals("Lollipop")) {
            bitmapList = COM_ZALNORIX_Utils.lollipopList;
        } else if (listName.equals("Nemo")) {
            bitmapList = COM_ZALNORIX_Utils.nemoList;
        } else if (listName.equals("Seasons")) {
            bitmapList = COM_ZALNORIX_Utils.seasonsList;
        } else if (listName.equals("StarWar")) {
            bitmapList = COM_ZALNORIX_Utils.starWarList;
        } else {
            bitmapList = COM_ZALNORIX_Utils.summerSweetList;
        }

        // The second argument is scaled from a 1080-pixel-wide design: setWidth(5) gives 5 on a
        // 1080 px screen and 3 on a 720 px one (5*720/1080).
        recyclerView.addItemDecoration(new GridListDecorator(5, setWidth(5), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The activity is the click listener, so a tap in the grid reaches onItemClicked with its
        // position.
        iconAdapter = new IconAdapter(context, bitmapList, this);
        recyclerView.setAdapter(iconAdapter);
        doneBtn.setOnClickListener(view -> {
            // The file name is the current time in milliseconds, so each save creates a new file
            // in the app's internal files directory.
            File file = new File(context.getFilesDir().getAbsolutePath(), System.currentTimeMillis() + ".jpg");
            if (bitmap != null) {
                // If compression fails, the click does nothing more: no path is stored and no
                // screen opens.
                if (saveBitmapToFile(bitmap, file)) {

                    // The path is passed on through this static field because the next screen is
                    // started without extras.
                    COM_ZALNORIX_Utils.selIconImgPath = file.getAbsolutePath();

                    try {
                        // This is the same ad flow as in IconListActivity. A unit id of "11" skips
                        // the ad, and every path ends by opening COM_ZALNORIX_ChangeIconActivity
                        // and finishing this screen.
                        if (!COM_ZALNORIX_SplashActivity.fullscreen_iconpreview.equalsIgnoreCase("11")) {
                            if (ResizeHelper.interstitialAd.isLoaded()) {
                                MyApplication.needToShow = true;
                                // The shared preloaded ad gets a new listener on each click. After
                                // it closes, the ad is reloaded for later screens and the icon
                                // change screen opens.
                                ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        MyApplication.needToShow = false;
                                        ResizeHelper.loadInterstitial(getApplicationContext());
                                        Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                                        // CLEAR_TOP brings an existing
                                        // COM_ZALNORIX_ChangeIconActivity in the task forward by
                                        // finishing the activities above it, instead of stacking a
                                        // new copy. Because this screen also finishes, pressing
                                        // back there does not return to the preview.
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                                ResizeHelper.interstitialAd.show();
                            } else if (COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                                // The dialog is not cancelable, so the user cannot leave while the
                                // on-demand ad loads. Each callback dismisses it if it is still
                                // showing.
                                final ProgressDialog ringProgressDialog = new ProgressDialog(IconPreviewActivity.this);
                                ringProgressDialog.setCancelable(false);
                                ringProgressDialog.setMessage("Showing Ads...");
                                ringProgressDialog.show();
                                // Built for this click only and not reloaded afterwards, unlike
                                // the shared ad in ResizeHelper.
                                final InterstitialAd interstitialAd = new InterstitialAd(IconPreviewActivity.this);
                                interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconpreview);
                                interstitialAd.setAdListener(new AdListener() {
                                    @Override
                                    public void onAdClosed() {
                                        if (ringProgressDialog.isShowing()) {
                                            ringProgressDialog.dismiss();
                                        }
                                        MyApplication.needToShow = false;
                                        Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                    // If the load fails, navigation happens at once. needToShow is
                                    // not touched because it was never raised on this path.
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        if (ringProgressDialog.isShowing()) {
                                            ringProgressDialog.dismiss();
                                        }
                                        Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        finish();
                                    }

                                    // Navigation is left to onAdClosed, which runs once the user
                                    // dismisses this ad.
                                    @Override
                                    public void onAdLoaded() {
                                        MyApplication.needToShow = true;
                                        interstitialAd.show();
                                        if (ringProgressDialog.isShowing()) {
                                            ringProgressDialog.dismiss();
                                        }
                                    }
                                });
                                interstitialAd.loadAd(ConsentSDK.getAdRequest(IconPreviewActivity.this));
                            } else {
                                Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        } else {
                            Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        // Any exception from the ad steps falls back to opening the icon change
                        // screen directly.
                        Intent intent = new Intent(context, COM_ZALNORIX_ChangeIconActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }
                }
            } else {
                // Reached when done is tapped before any icon has been picked.
                Toast.makeText(context, "Please Select Image.", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Scales a size given for a 1080-pixel-wide screen to this screen's width using integer math.
     * Multiplying first keeps small values from vanishing: 5*720/1080 = 3, whereas 5/1080*720
     * would be 0. Returns 0 while width is still 0.
     */
    public static int setWidth(int s) {
        return (s * width / 1080);
    }

    /**
     * Writes the bitmap as a JPEG at quality 80 and returns the result of compress. The stream is
     * closed by try-with-resources. An IOException from opening, writing or closing is printed and
     * reported as false.
     */
    public boolean saveBitmapToFile(Bitmap bitmap, File file) {
        try {
            try (FileOutputStream fos = new FileOutputStream(file)) {
                return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * position indexes bitmapList, the set chosen in onCreate. The picked bitmap is kept in the
     * field so the done button can save it.
     */
    @Override
    public void onItemClicked(List<Bitmap> imgBitList, int position) {
        bitmap = bitmapList.get(position);
        imageView.setImageBitmap(bitmap);
    }

    /**
     * Same banner setup as the list screen but with the preview's unit id. layADs is given the
     * banner's height converted from dp to pixels before the load starts.
     */
    private void loadBanner() {
        this.adContainerView = findViewById(R.id.ad_view_container);

        adView = new AdView(this);
        adView.setAdUnitId(COM_ZALNORIX_SplashActivity.banner_iconpreview);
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
     * Width in dp is widthPixels divided by density, truncated; for example, 1440 px at density
     * 3.5 gives 411 dp. The SDK then picks a banner size for that width in the current
     * orientation.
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
     * True only when an active network exists and reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Runs the same ad sequence as the done button, but each branch ends in finish(). When an ad
     * is shown, the screen closes in onAdClosed or onAdFailedToLoad.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!COM_ZALNORIX_SplashActivity.fullscreen_iconpreview.equalsIgnoreCase("11")) {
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
                    final ProgressDialog ringProgressDialog = new ProgressDialog(IconPreviewActivity.this);
                    ringProgressDialog.setCancelable(false);
                    ringProgressDialog.setMessage("Showing Ads...");
                    ringProgressDialog.show();
                    final InterstitialAd interstitialAd = new InterstitialAd(IconPreviewActivity.this);
                    interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconpreview);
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
                        public void onAdFailedToLoad(LoadAdError adError) {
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
                    interstitialAd.loadAd(ConsentSDK.getAdRequest(IconPreviewActivity.this));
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
     * adView is non-null only when loadBanner ran during onCreate.
     */
    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }
}
