/*
 * Lets the user crop the image whose path is in COM_ZALNORIX_Utils.selIconImgPath inside a 1:1
 * oval or rectangular frame, then saves the crop and opens EditImgActivity. onCreate wires the
 * views, loads a banner only when a network is connected, and waits for the crop view's layout
 * before decoding the file. Tapping done starts an asynchronous crop. Its completion listener
 * writes the saved file's path back into that same static field, may show an interstitial (the
 * shared one in ResizeHelper or one requested on the spot) and then moves on to the editor.
 * Backing out clears the shared path and reports RESULT_CANCELED.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_MyUtils;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

public class COM_ZALNORIX_CropImageActivity extends AppCompatActivity {

    ImageView btnround, btnsquare, btnrotate,btnrsquare;
    Context context = this;
    CropImageView cropImageView;
    /**
     * Copied from the shared static path once in onCreate; the posted decode reads this copy, so
     * the image on screen comes from the path as it was at creation.
     */
    String ImagePath;
    /**
     * Stays null when no network was found at creation and loadBanner never ran, which is why
     * onDestroy checks it.
     */
    AdView adView;

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_crop_image);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (isNetworkAvailable())
            loadBanner();

        setView();

        ImagePath = COM_ZALNORIX_Utils.selIconImgPath;


        // Posting defers the work until after layout, when getWidth and getHeight give the view's
        // real size instead of zero. The file is decoded at full size first and then scaled to
        // that size by getBitmapResize.
        cropImageView.post(new Runnable() {
            @Override
            public void run() {
                cropImageView.setImageBitmap(COM_ZALNORIX_MyUtils.getBitmapResize(COM_ZALNORIX_CropImageActivity.this, BitmapFactory.decodeFile(ImagePath),
                        cropImageView.getWidth(),
                        cropImageView.getHeight()));
            }
        });

        cropImageView.setOnCropImageCompleteListener(new CropImageView.OnCropImageCompleteListener() {
            @Override
            public void onCropImageComplete(CropImageView view, CropImageView.CropResult result) {
                Bitmap croppedBitmap;
                // The library still returns a rectangular crop for the oval shape; toOvalBitmap
                // turns it into an oval-masked bitmap, so what is saved matches the frame the user
                // saw.
                if (view.getCropShape() == CropImageView.CropShape.OVAL) {
                    croppedBitmap = CropImage.toOvalBitmap(result.getBitmap());
                } else {
                    croppedBitmap = result.getBitmap();
                }
                // The cropped file's path replaces the source path in the static field; no extra
                // is put on the Intents below, so the path reaches the next screen only through
                // this field.
                COM_ZALNORIX_Utils.selIconImgPath = COM_ZALNORIX_Utils.saveBitmapImage(COM_ZALNORIX_CropImageActivity.this, croppedBitmap).getPath();
                try {

                    // A fullscreen_cropimg value of "11" turns ads off for this step; otherwise
                    // the preloaded shared ad is used when it is ready. needToShow stays true
                    // while an ad is up and is cleared on close and in onResume.
                    if (!COM_ZALNORIX_SplashActivity.fullscreen_cropimg.equalsIgnoreCase("11")  && ResizeHelper.interstitialAd.isLoaded()) {
                        MyApplication.needToShow=true;
                        ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.needToShow=false;
                                // Starts loading the next shared ad before leaving, so a later
                                // screen can find one ready.
                                ResizeHelper.loadInterstitial(getApplicationContext());
                                Intent intent = new Intent(COM_ZALNORIX_CropImageActivity.this, EditImgActivity.class);
                                startActivity(intent);
                            }
                        });
                        ResizeHelper.interstitialAd.show();

                    } else if (!COM_ZALNORIX_SplashActivity.fullscreen_cropimg.equalsIgnoreCase("11")  && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        // Reached when the shared ad isn't loaded and ads_loading_flg is "1". A
                        // new interstitial is requested with fullscreen_cropimg as its unit id,
                        // behind a dialog that can't be cancelled, so the user waits for either
                        // load or failure.
                        final ProgressDialog progressDialog = new ProgressDialog(COM_ZALNORIX_CropImageActivity.this);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();

                        final InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_CropImageActivity.this);
                        interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_cropimg);
                        AdRequest adRequest = ConsentSDK.getAdRequest(COM_ZALNORIX_CropImageActivity.this);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                MyApplication.needToShow=true;
                                // The ad is shown before the dialog goes away; the editor opens
                                // only from onAdClosed, after the user dismisses the ad.
                                interstitialAd.show();
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // When the ad fails to load, the dialog is closed and the flow
                                // still goes on to the editor, so the saved crop is used even
                                // without an ad.
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                Intent intent = new Intent(COM_ZALNORIX_CropImageActivity.this, EditImgActivity.class);
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void onAdClosed() {
                                if (progressDialog.isShowing())
                                    progressDialog.dismiss();
                                MyApplication.needToShow=false;
                                Intent intent = new Intent(COM_ZALNORIX_CropImageActivity.this, EditImgActivity.class);
                                startActivity(intent);
                                finish();
                            }

                        });
                        interstitialAd.loadAd(adRequest);
                        // Skips the finish() at the end: this activity stays alive behind the
                        // dialog until one of the callbacks above finishes it.
                        return;
                    } else {
                        Intent intent = new Intent(COM_ZALNORIX_CropImageActivity.this, EditImgActivity.class);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    // Any exception in the ad code, for example a NullPointerException if
                    // fullscreen_cropimg or the shared ad is null, falls back to opening the
                    // editor directly.
                    Intent intent = new Intent(COM_ZALNORIX_CropImageActivity.this, EditImgActivity.class);
                    startActivity(intent);
                }
                // Runs as soon as the shared ad is shown, not when it closes; its close callback
                // still starts the editor afterwards, with this finishing activity as context. The
                // requested ad's branch returns above and finishes from its callbacks, once its
                // dialog is dismissed.
                finish();
            }
        });
        resize();
    }

    /**
     * Has to run before anything else touches cropImageView or the buttons, because onCreate,
     * resize and manageIcon all read these fields. The crop frame starts fixed at a 2:2, that is
     * square, ratio.
     */
    public void setView() {
        btnround = findViewById(R.id.btnround);
        btnsquare = findViewById(R.id.btnsquare);
        btnrsquare = findViewById(R.id.btnrsquare);
        cropImageView = findViewById(R.id.cropImageView);
        btnrotate = findViewById(R.id.btnrotate);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(2, 2);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns at once; the cropped bitmap arrives later in the
                // OnCropImageCompleteListener registered in onCreate.
                cropImageView.getCroppedImageAsync();
            }
        });
    }


    /**
     * Scales the bottom bar and three of the shape buttons from reference sizes through
     * SetUILinear; btnrsquare keeps the size its layout gives it.
     */
    private void resize() {
        COM_ZALNORIX_Utils.SetUILinear(context, findViewById(R.id.laybottom), 1040, 180, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btnround, 118, 110, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btnsquare, 118, 110, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btnrotate, 118, 110, 0);
    }

    private Bitmap roundedBitmap(Bitmap bitmap) {
        int W = bitmap.getWidth();
        int H = bitmap.getHeight();

        Bitmap output = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);

        canvas.drawOval(new RectF(0, 0, W, H), paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, paint);


        bitmap.recycle();

        return output;
    }

    /**
     * Each tap adds another 90-degree turn to the image inside the crop view.
     */
    public void onRotate(View v) {
        cropImageView.rotateImage(90);
    }

    public void onRound(View v) {
        cropImageView.setCropShape(CropImageView.CropShape.OVAL);
        manageIcon(v);
    }

    /**
     * Resets all three shape buttons to their normal images and then highlights one. The oval
     * shape is checked first. Otherwise the tapped view decides, because onSquare and onRSquare
     * both set RECTANGLE and the crop view's shape can't tell them apart.
     */
    private void manageIcon(View v) {
        btnround.setImageResource(R.drawable.oval_button);
        btnsquare.setImageResource(R.drawable.square_button);
        btnrsquare.setImageResource(R.drawable.rounded_button);

        if (cropImageView.getCropShape() == CropImageView.CropShape.OVAL) {
            btnround.setImageResource(R.drawable.oval_press_button);
        } else if (v == btnrsquare) {
            btnrsquare.setImageResource(R.drawable.rounded_press_button);
        }else if (cropImageView.getCropShape() == CropImageView.CropShape.RECTANGLE) {
            btnsquare.setImageResource(R.drawable.square_press_button);
        }


    }

    /**
     * Sets the 1:1 fixed ratio again along with the rectangle shape; onRSquare only switches the
     * shape and keeps whatever ratio settings are current.
     */
    public void onSquare(View v) {
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setAspectRatio(2, 2);
        manageIcon(v);
    }

    public void onRSquare(View v) {
        cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
        manageIcon(v);
    }

    @Override
    public void onBackPressed() {
        // Clearing the shared path means a cancelled crop leaves no selected image behind, and
        // RESULT_CANCELED lets a caller that used startActivityForResult tell a cancel apart from
        // a finished crop.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        COM_ZALNORIX_Utils.selIconImgPath = "";
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever this screen is back in front, no interstitial is covering it, so the flag is
        // cleared.
        MyApplication.needToShow=false;
    }

    @Override
    protected void onDestroy() {
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    /**
     * The layADs container's height is set to the adaptive size's dp height converted to pixels.
     * Its space is reserved when the request is made, before the ad itself has loaded.
     */
    private void loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = new AdView(this);
        adView.setAdUnitId(COM_ZALNORIX_SplashActivity.banner_cropimage);
        adContainerView.addView(adView);
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        findViewById(R.id.layADs).getLayoutParams().height = (int) ResizeHelper.convertDpToPixel(adSize.getHeight(), this);
        AdRequest adRequest = ConsentSDK.getAdRequest(this);
        adView.loadAd(adRequest);
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Adaptive banner sizes take the width in dp. For example, a 1080 px wide screen at
        // density 2.75 gives 1080 / 2.75 = 392.7, which truncates to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // Returns true only when there is an active network and it reports being connected; no
        // active network gives false.
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
}
