/*
 * Shows bitmaps from five category lists held statically in COM_ZALNORIX_Utils in a grid, lets the
 * user pick one, saves it as a JPEG in app-private storage and passes its path on to
 * COM_ZALNORIX_ChangeIconActivity through COM_ZALNORIX_Utils.selIconImgPath. Tapping a category
 * thumbnail swaps the grid's adapter, the adapter reports a pick through onItemClicked, and the
 * done button reads the picked bitmap from bmp. The first thumbnail, the done button and back all
 * run the same interstitial flow before navigating: they show the preloaded shared ad, skip ads,
 * or load a one-off ad under a progress dialog. MyApplication.needToShow is true while an
 * interstitial is on screen.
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
import java.util.List;

public class IconActivity extends AppCompatActivity implements IconAdapter.imgItemListner {

  /**
   * Screen width in pixels, set in onCreate; it is static so the static setWidth can scale against
   * it, and it stays 0 until onCreate runs.
   */
  public static int width;
  /**
   * Bitmap the user last picked; null until onItemClicked runs, which the done button checks
   * before saving.
   */
  Bitmap bmp;
  Context context;
  ImageView doneBtn;
  ImageView img1;
  ImageView img2;
  ImageView img3;
  ImageView img4;
  ImageView img5;
  ImageView img6;
  IconAdapter iconAdapter;
  ImageView imageView;
  RecyclerView recyclerView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_icon);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.context = this;
    // The banner is only created when a network is connected at creation time; otherwise adView
    // stays null, which onDestroy allows for.
    if (isNetworkAvailable()){
      loadBanner();
    }
    // Must be set before setRecyclerView below, because the grid spacing is computed from it.
    width = this.context.getResources().getDisplayMetrics().widthPixels;
    this.doneBtn = (ImageView) findViewById(R.id.donebtn);
    this.recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    this.imageView = (ImageView) findViewById(R.id.imageview);
    this.img1 = (ImageView) findViewById(R.id.img1);
    this.img2 = (ImageView) findViewById(R.id.img2);
    this.img3 = (ImageView) findViewById(R.id.img3);
    this.img4 = (ImageView) findViewById(R.id.img4);
    this.img5 = (ImageView) findViewById(R.id.img5);
    this.img6 = (ImageView) findViewById(R.id.img6);
    // Each thumbnail shows the first bitmap of its list, so every list must hold at least one
    // element here or get(0) throws; img1 gets no bitmap in this code.
    this.img2.setImageBitmap(COM_ZALNORIX_Utils.colorBlackList.get(0));
    this.img3.setImageBitmap(COM_ZALNORIX_Utils.cowBoyList.get(0));
    this.img4.setImageBitmap(COM_ZALNORIX_Utils.cuteList.get(0));
    this.img5.setImageBitmap(COM_ZALNORIX_Utils.fantasyList.get(0));
    this.img6.setImageBitmap(COM_ZALNORIX_Utils.lollipopList.get(0));
    // colorBlackList is the category shown when the screen opens.
    setRecyclerView(COM_ZALNORIX_Utils.colorBlackList);
    this.img2.setOnClickListener(view -> {
      IconActivity.this.setRecyclerView(COM_ZALNORIX_Utils.colorBlackList);
    });

        this.img3.setOnClickListener(view -> {
      IconActivity.this.setRecyclerView(COM_ZALNORIX_Utils.cowBoyList);
    });

        this.img4.setOnClickListener(view -> {
      IconActivity.this.setRecyclerView(COM_ZALNORIX_Utils.cuteList);
    });

        this.img5.setOnClickListener(view -> {
      IconActivity.this.setRecyclerView(COM_ZALNORIX_Utils.fantasyList);
    });

        this.img6.setOnClickListener(view -> {
      IconActivity.this.setRecyclerView(COM_ZALNORIX_Utils.lollipopList);
    });

        // Unlike the other thumbnails, img1 opens IconListActivity instead of switching category,
        // behind the interstitial flow.
        this.img1.setOnClickListener(view -> {
      try {
        // First branch: when fullscreen_iconactivity is not "11" and the shared ad is already
        // loaded, show it; on close, reload it for the next screen and then navigate.
        if (!COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
          MyApplication.needToShow = true;
          ResizeHelper.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
              MyApplication.needToShow = false;
              ResizeHelper.loadInterstitial(IconActivity.this.getApplicationContext());
              IconActivity.this.startActivity(new Intent(IconActivity.this.context, IconListActivity.class));
            }
          });
          ResizeHelper.interstitialAd.show();
        } else if (COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") || !COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
          IconActivity.this.startActivity(new Intent(IconActivity.this.context, IconListActivity.class));
        } else {
          // Last branch loads a one-off ad using fullscreen_iconactivity as its unit id; the
          // non-cancelable dialog blocks input until the ad loads or fails.
          final ProgressDialog dialog = new ProgressDialog(IconActivity.this);
          dialog.setCancelable(false);
          dialog.setMessage("Showing Ads...");
          dialog.show();
          final InterstitialAd interstitialAd = new InterstitialAd(IconActivity.this);
          interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconactivity);
          interstitialAd.setAdListener(new AdListener()  {
            @Override
            public void onAdLoaded() {
              MyApplication.needToShow = true;
              interstitialAd.show();
              if (dialog.isShowing()) {
                dialog.dismiss();
              }
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
              if (dialog.isShowing()) {
                dialog.dismiss();
              }
              // A failed load still navigates, so the tap always leads somewhere.
              IconActivity.this.startActivity(new Intent(IconActivity.this.context, IconListActivity.class));
            }

            @Override
            public void onAdClosed() {
              if (dialog.isShowing()) {
                dialog.dismiss();
              }
              MyApplication.needToShow = false;
              IconActivity.this.startActivity(new Intent(IconActivity.this.context, IconListActivity.class));
            }
          });
          interstitialAd.loadAd(ConsentSDK.getAdRequest(IconActivity.this));
        }
      }
      catch (Exception e) {
        // Any exception while deciding on or showing the ad falls back to plain navigation.
        IconActivity.this.startActivity(new Intent(IconActivity.this.context, IconListActivity.class));
      }
    });

        this.doneBtn.setOnClickListener(view -> {
      // The name is a millisecond timestamp, so each tap writes a new file in the app's files
      // directory instead of overwriting an earlier one.
      File mFile = new File(IconActivity.this.context.getFilesDir().getAbsolutePath(), System.currentTimeMillis() + ".jpg");
      if (bmp != null)  {
        // Only a successful save publishes the path and navigates; if the save fails, the tap has
        // no further effect.
        if (saveBitmapToFile(bmp, mFile)) {
          // The next screen reads the chosen image from this shared static path.
          COM_ZALNORIX_Utils.selIconImgPath = mFile.getAbsolutePath();
          try {
            if (!COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
              MyApplication.needToShow = true;
              ResizeHelper.interstitialAd.setAdListener(new AdListener(){
                @Override
                public void onAdClosed() {
                  MyApplication.needToShow = false;
                  ResizeHelper.loadInterstitial(IconActivity.this.getApplicationContext());
                  Intent intent = new Intent(IconActivity.this.context, COM_ZALNORIX_ChangeIconActivity.class);
                  // Together with finish() this clears this screen, so backing out of the
                  // icon-change screen does not return to the picker.
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  IconActivity.this.startActivity(intent);
                  IconActivity.this.finish();
                }
              });
              ResizeHelper.interstitialAd.show();
            } else if (COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") || !COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
              Intent intent = new Intent(IconActivity.this.context, COM_ZALNORIX_ChangeIconActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
              IconActivity.this.startActivity(intent);
              IconActivity.this.finish();
            } else {
              final ProgressDialog dialog = new ProgressDialog(IconActivity.this);
              dialog.setCancelable(false);
              dialog.setMessage("Showing Ads...");
              dialog.show();
              final InterstitialAd ad = new InterstitialAd(IconActivity.this);
              ad.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconactivity);
              ad.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                  MyApplication.needToShow = true;
                  ad.show();
                  if (dialog.isShowing()) {
                    dialog.dismiss();
                  }
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                  if (dialog.isShowing()) {
                    dialog.dismiss();
                  }
                  Intent intent = new Intent(IconActivity.this.context, COM_ZALNORIX_ChangeIconActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  IconActivity.this.startActivity(intent);
                  IconActivity.this.finish();
                }

                @Override
                public void onAdClosed() {
                  if (dialog.isShowing()) {
                    dialog.dismiss();
                  }
                  MyApplication.needToShow = false;
                  Intent intent = new Intent(IconActivity.this.context, COM_ZALNORIX_ChangeIconActivity.class);
                  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                  IconActivity.this.startActivity(intent);
                  IconActivity.this.finish();
                }
              });
              ad.loadAd(ConsentSDK.getAdRequest(IconActivity.this));
            }
          }
          catch (Exception e) {
            Intent intent = new Intent(IconActivity.this.context, COM_ZALNORIX_ChangeIconActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            IconActivity.this.startActivity(intent);
            IconActivity.this.finish();
          }
        }
      }
      else {
        // Shown when no grid item has been tapped yet, because bmp is still null.
        Toast.makeText(IconActivity.this.context, "Please Select Image.", Toast.LENGTH_SHORT).show();
      }
    });
  }

  private void setRecyclerView(List<Bitmap> mList) {
    // Only one spacing decoration, otherwise every category switch widens the gaps
    if (this.recyclerView.getItemDecorationCount() == 0) {
      // Spacing scales with screen width: setWidth(5) gives 5 px on a 1080 px wide screen and 3 px
      // on a 720 px one.
      this.recyclerView.addItemDecoration(new GridListDecorator(5, setWidth(5), true));
    }
    this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    // A new adapter is built on each category switch, with this activity as the click listener, so
    // onItemClicked receives the list currently shown.
    this.iconAdapter = new IconAdapter(this.context, mList, this);
    this.recyclerView.setAdapter(this.iconAdapter);
  }

  public static int setWidth(int margine) {
    // Scales a size given for a 1080 px wide screen to this screen; integer division truncates,
    // e.g. width 1440 and margine 5 give 7200 / 1080 = 6.
    return (width * margine) / 1080;
  }
  /**
   * Writes the bitmap as JPEG at quality 80; try-with-resources closes the stream, the result is
   * compress's own return value, and an IOException yields false.
   */
  public boolean saveBitmapToFile(Bitmap bitmap, File dest) {
    try {
      try (FileOutputStream out = new FileOutputStream(dest)) {
        return bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return false;
  }
  @Override
  public void onItemClicked(List<Bitmap> mList, int position) {
    // Keeps a reference to the bitmap in the shared list, which the done button later saves.
    this.bmp = mList.get(position);
    this.imageView.setImageBitmap(this.bmp);
  }


  /**
   * Kept as a field so onDestroy can destroy it; null when loadBanner never ran.
   */
  AdView adView;
  private FrameLayout adContainerView;
  private void loadBanner() {
    adContainerView = findViewById(R.id.ad_view_container);
    // Create a new ad view.
    adView = new AdView(this);
    // The banner's unit id comes from COM_ZALNORIX_SplashActivity, so that screen must have set it
    // before this one opens.
    adView.setAdUnitId(COM_ZALNORIX_SplashActivity.banner_iconActivity);
    adContainerView.addView(adView);
    AdSize adSize = getAdSize();
    adView.setAdSize(adSize);
    // The layADs container's height is set to the banner height so the layout reserves matching
    // space.
    View v = findViewById(R.id.layADs);
    ViewGroup.LayoutParams params=v.getLayoutParams();
    // AdSize heights are in dp, so they are converted to pixels before being used as a layout
    // height.
    params.height= (int) ResizeHelper.convertDpToPixel(adSize.getHeight(),this);
    adView.loadAd(ConsentSDK.getAdRequest(this));
  }
  private AdSize getAdSize() {
    Display display = getWindowManager().getDefaultDisplay();
    DisplayMetrics outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);

    float widthPixels = outMetrics.widthPixels;
    float density = outMetrics.density;

    // Adaptive banners take their width in dp, e.g. 1080 px at density 2.625 gives 411 dp after
    // truncation.
    int adWidth = (int) (widthPixels / density);
    return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
  }

  private boolean isNetworkAvailable() {
    ConnectivityManager connectivityManager
            = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
    // True only when an active network exists and reports itself connected.
    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
  }
  @Override
  public void onBackPressed() {
    try {
      if (!COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
        MyApplication.needToShow = true;
        ResizeHelper.interstitialAd.setAdListener(new AdListener () {
          @Override
          public void onAdClosed() {
            MyApplication.needToShow = false;
            ResizeHelper.loadInterstitial(IconActivity.this.getApplicationContext());
            IconActivity.this.finish();
          }
        });
        ResizeHelper.interstitialAd.show();
        // Returning here leaves finishing to the ad's close callback.
        return;
      }
      if (COM_ZALNORIX_SplashActivity.fullscreen_iconactivity.equalsIgnoreCase("11") || !COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
        finish();
        return;
      }
      final ProgressDialog progressDialog = new ProgressDialog(this);
      progressDialog.setCancelable(false);
      progressDialog.setMessage("Showing Ads...");
      progressDialog.show();
      final InterstitialAd interstitialAd = new InterstitialAd(this);
      interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_iconactivity);
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdLoaded() {
          MyApplication.needToShow = true;
          interstitialAd.show();
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          // A failed load still closes the screen, so back always takes effect.
          IconActivity.this.finish();
        }

        @Override
        public void onAdClosed() {
          if (progressDialog.isShowing()) {
            progressDialog.dismiss();
          }
          MyApplication.needToShow = false;
          IconActivity.this.finish();
        }
      });
      interstitialAd.loadAd(ConsentSDK.getAdRequest(IconActivity.this));
    }
    catch (Exception e) {
      finish();
    }
  }

  @Override
  protected void onDestroy() {
    // Destroys the banner only if loadBanner created it.
    if (adView != null)
      adView.destroy();
    super.onDestroy();
  }
}
