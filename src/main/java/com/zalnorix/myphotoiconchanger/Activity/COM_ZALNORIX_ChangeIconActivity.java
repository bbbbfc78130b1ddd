/*
 * Lets the user choose a new icon image, from the gallery or the camera, and a label for the app
 * held in COM_ZALNORIX_Utils.selobj, then makes a home-screen shortcut aimed at that app. onCreate
 * fills the view fields, loads the current icon and title from the static state in
 * COM_ZALNORIX_Utils, and attaches the click handlers. A picked or captured image has its path and
 * the typed title stored in those statics before the crop screen opens. The done button leads to
 * createShortcutApp, which returns a widget result, pins through ShortcutManager and waits for a
 * confirmation broadcast, or sends the legacy INSTALL_SHORTCUT broadcast. Back, the icon list and
 * the crop step may first show an interstitial ad and go on when it closes or fails.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.Adapter.COM_ZALNORIX_SelectionAppObject;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_MyUtils;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_ShortCutClass;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * Edits the icon and label for the app held in COM_ZALNORIX_Utils.selobj, then creates a
 * home-screen shortcut for it. The choice is shared through static fields: an empty selIconImgPath
 * or IconName means "use the app's own icon or name". These fields are reset to "" once a shortcut
 * is requested.
 */
public class COM_ZALNORIX_ChangeIconActivity extends AppCompatActivity {

    LinearLayout laybg, lay1, lay2;
    RelativeLayout layiconrem, layicon;
    /**
     * Icon placed in the shortcut. It is the app's own icon drawn at its intrinsic size, or the
     * chosen image downsampled by get128Bit. iconInit sets it and createShortcutApp reads it.
     */
    Bitmap iconBmp;
    COM_ZALNORIX_SelectionAppObject selObj;
    Context context = this;
    ImageView btnChangeIcon, btnicon, btncamera, ivIconImage, btn_reset, btndetail, icon1, icon2;
    EditText ed_title;
    /**
     * Output file of the latest camera request, read when request code 10 returns;
     * onSaveInstanceState keeps it across recreation.
     */
    private File photoFile = null;
    /**
     * Receiver for the pin confirmation broadcast. It is non-null only from its registration in
     * createShortcutApp until it unregisters itself or onDestroy unregisters it.
     */
    private BroadcastReceiver myReceiver;
    int pageId;

    /**
     * The 26 letters in both cases, 52 in all, that getRandomString draws shortcut ids from.
     */
    private static final String ALLOWED_CHARACTERS = "qwertyuiopasdfghjklzxcvbnmQWERTYUIOPASDFGHJKLZXCVBNM";

    private FrameLayout adContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A capture started before this screen was recreated still comes back to its file.
        if (savedInstanceState != null) {
            photoFile = (File) savedInstanceState.getSerializable("photoFile");
        }
        setContentView(R.layout.com_zalnorix_activity_change_icon);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // findById must come before resize, iconInit and click, because all three use the view
        // fields it fills; iconInit also needs COM_ZALNORIX_Utils.selobj to be set by the screen
        // that opened this one.
        findById();
        resize();
        iconInit();

        click();

        // The detail background is shown only on API 26 and above; below that it is INVISIBLE, so
        // it still takes its space in the layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            laybg.setVisibility(View.VISIBLE);
        } else {
            laybg.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Every path ends in finish. If fullscreen_changeicon is not "11" and the shared interstitial
     * is loaded, it is shown and the screen finishes when it closes. Otherwise, when
     * ads_loading_flg is "1", a fresh ad loads under a non-cancelable dialog and the screen
     * finishes when it closes or fails. Otherwise it finishes at once, and so does any exception
     * thrown by these checks.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                MyApplication.needToShow = true;
                // The listener on the shared ad is replaced each time, so only this handler runs
                // on close; closing also starts loading the next shared interstitial for later
                // screens.
                ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        MyApplication.needToShow = false;
                        ResizeHelper.loadInterstitial(getApplicationContext());
                        finish();
                    }
                });
                ResizeHelper.interstitialAd.show();
            } else if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                final ProgressDialog dialog = new ProgressDialog(COM_ZALNORIX_ChangeIconActivity.this);
                dialog.setCancelable(false);
                dialog.setMessage("Showing Ads...");
                dialog.show();
                final InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_ChangeIconActivity.this);
                // The ad unit id is the same fullscreen_changeicon value that was tested against
                // "11" above.
                interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_changeicon);
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        MyApplication.needToShow = false;
                        finish();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        finish();
                    }

                    @Override
                    public void onAdLoaded() {
                        // The ad is shown as soon as it loads and the dialog is dismissed; finish
                        // then waits for onAdClosed, while a load failure finishes without an ad.
                        MyApplication.needToShow = true;
                        interstitialAd.show();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                });
                interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_ChangeIconActivity.this));
            } else {
                finish();
            }
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Each cast must match the view type in com_zalnorix_activity_change_icon, or a
     * ClassCastException is thrown while the screen is created.
     */
    public void findById() {
        layicon = (RelativeLayout) findViewById(R.id.layicon);
        btnChangeIcon = (ImageView) findViewById(R.id.btnChangeIcon);
        btncamera = (ImageView) findViewById(R.id.btncamera);
        btnicon = (ImageView) findViewById(R.id.btnicon);
        ivIconImage = (ImageView) findViewById(R.id.ivIconImage);
        ed_title = (EditText) findViewById(R.id.edtxt_title);
        btn_reset = (ImageView) findViewById(R.id.btn_reset);
        laybg = (LinearLayout) findViewById(R.id.laybg);
        layiconrem = (RelativeLayout) findViewById(R.id.layiconrem);
        btndetail = (ImageView) findViewById(R.id.btndetail);
        lay1 = (LinearLayout) findViewById(R.id.lay1);
        lay2 = (LinearLayout) findViewById(R.id.lay2);
        icon1 = (ImageView) findViewById(R.id.icon1);
        icon2 = (ImageView) findViewById(R.id.icon2);
    }

    private void resize() {

        // The numeric sizes go unchanged to COM_ZALNORIX_MyUtils.setsize and
        // COM_ZALNORIX_Utils.SetUILinear, which do the scaling; the views must already be found.
        COM_ZALNORIX_MyUtils.setsize(context, layiconrem, 187, true);
        COM_ZALNORIX_MyUtils.setsize(context, icon1, 150, true);
        COM_ZALNORIX_MyUtils.setsize(context, icon2, 90, true);

        COM_ZALNORIX_Utils.SetUILinear(context, btnChangeIcon, 310, 160, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btncamera, 310, 160, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btnicon, 310, 160, 0);

        COM_ZALNORIX_Utils.SetUILinear(context, btn_reset, 163, 152, 0);

        COM_ZALNORIX_Utils.SetUILinear(context, ed_title, 778, 152, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, findViewById(R.id.ttitle), 494, 130, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, laybg, 1040, 600, 0);
        COM_ZALNORIX_Utils.SetUILinear(context, btndetail, 470, 111, 0);
    }

    private void iconInit() {
        selObj = COM_ZALNORIX_Utils.selobj;
        pageId = COM_ZALNORIX_Utils.identityPage;
        // With no image chosen, iconBmp is the app icon at its intrinsic size and the preview is
        // resized to 250x250. With a path, iconBmp is downsampled toward 128x128, and the 250x250
        // preview is decoded separately from the same file.
        if (COM_ZALNORIX_Utils.selIconImgPath.equals("")) {
            iconBmp = getBitmapFromDrawable(selObj.appicon);
            Bitmap bitmap = COM_ZALNORIX_MyUtils.getBitmapResize(context, iconBmp, 250, 250);
            ivIconImage.setImageBitmap(bitmap);
            icon1.setImageBitmap(bitmap);
        } else {
            // decodeFile must return a bitmap here, since get128Bit reads the width and height of
            // what it receives.
            iconBmp = get128Bit(BitmapFactory.decodeFile(COM_ZALNORIX_Utils.selIconImgPath), 128, 128);
            Bitmap bitmap = COM_ZALNORIX_Utils.decodeScaledBitmapFromSdCard(COM_ZALNORIX_Utils.selIconImgPath, 250, 250);
            ivIconImage.setImageBitmap(bitmap);
            icon1.setImageBitmap(bitmap);
        }
        // The title starts as the IconName stored before a crop round trip, or as the app name
        // when none is stored; the cursor goes to the end of the text.
        if (COM_ZALNORIX_Utils.IconName.equals("")) {
            ed_title.setText(selObj.appname);
            ed_title.setSelection(selObj.appname.length());
        } else {
            ed_title.setText(COM_ZALNORIX_Utils.IconName);
            ed_title.setSelection(COM_ZALNORIX_Utils.IconName.length());
        }

    }

    private void click() {
        btncamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dispatchTakePictureIntent();
            }
        });
        // Opens IconActivity after the same ad check as onBackPressed. Every path, including a
        // thrown exception, ends by starting IconActivity, and this screen stays open beneath it.
        btnicon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                        MyApplication.needToShow = true;
                        ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.needToShow = false;
                                ResizeHelper.loadInterstitial(getApplicationContext());
                                startActivity(new Intent(COM_ZALNORIX_ChangeIconActivity.this, IconActivity.class));
                            }
                        });

                        ResizeHelper.interstitialAd.show();
                    } else if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")) {
                        final ProgressDialog dialog = new ProgressDialog(COM_ZALNORIX_ChangeIconActivity.this);
                        dialog.setCancelable(false);
                        dialog.setMessage("Showing Ads...");
                        dialog.show();
                        final InterstitialAd interstitialAd = new InterstitialAd(COM_ZALNORIX_ChangeIconActivity.this);
                        interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_changeicon);
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                MyApplication.needToShow = false;
                                startActivity(new Intent(COM_ZALNORIX_ChangeIconActivity.this, IconActivity.class));
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError adError) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                startActivity(new Intent(COM_ZALNORIX_ChangeIconActivity.this, IconActivity.class));
                            }

                            @Override
                            public void onAdLoaded() {
                                MyApplication.needToShow = true;
                                interstitialAd.show();
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                        });
                        interstitialAd.loadAd(ConsentSDK.getAdRequest(COM_ZALNORIX_ChangeIconActivity.this));
                    } else {
                        startActivity(new Intent(COM_ZALNORIX_ChangeIconActivity.this, IconActivity.class));
                    }
                } catch (Exception e) {
                    startActivity(new Intent(COM_ZALNORIX_ChangeIconActivity.this, IconActivity.class));
                }
            }
        });
        btnChangeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 1 marks a gallery pick in onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                i.setType("image/*");
                startActivityForResult(i, 1);
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resets only the label; the chosen icon and the static fields are left unchanged.
                ed_title.setText(selObj.appname);
                ed_title.setSelection(selObj.appname.length());
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This CREATE_SHORTCUT intent, aimed at the selected app's activity, becomes the
                // shortcut intent only when setJ7Vivo is used.
                Intent shortCutIntents = new Intent("android.intent.action.CREATE_SHORTCUT");

                shortCutIntents.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortCutIntents.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                shortCutIntents.setComponent(new ComponentName(COM_ZALNORIX_Utils.selobj.packname, COM_ZALNORIX_Utils.selobj.classname));
                // An empty title makes tapping done do nothing, with no message shown.
                if (ed_title.getText().toString().length() > 0) {
                    createShortcutApp(shortCutIntents);
                }
            }
        });
        btndetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces lay1 with lay2; no code in this class switches them back.
                lay1.setVisibility(View.GONE);
                lay2.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Finds the largest power of two that keeps both half-dimensions at or above the requested
     * size, then scales by it, so the result is at least half the requested size on each side.
     * Example: 1000x800 with 128x128 gives halves 500 and 400; 500/1 and 400/1 pass, so the factor
     * becomes 2; 250 and 200 pass, so it becomes 4; 100 fails, so the result is 250x200. A bitmap
     * already within the request keeps its own size. The Options object only holds the two sizes
     * and decodes nothing. bm must be non-null.
     */
    public static Bitmap get128Bit(Bitmap bm, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = bm.getWidth();
        options.outHeight = bm.getHeight();
        int inSampleSize = 1;

        if (options.outHeight > reqHeight || options.outWidth > reqWidth) {

            final int halfHeight = options.outHeight / 2;
            final int halfWidth = options.outWidth / 2;

            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return Bitmap.createScaledBitmap(bm, bm.getWidth() / inSampleSize, bm.getHeight() / inSampleSize, true);
    }

    /**
     * Draws the drawable into a new ARGB_8888 bitmap of its intrinsic size. Drawables without an
     * intrinsic size report -1, which createBitmap rejects.
     */
    private static Bitmap getBitmapFromDrawable(Drawable drawable) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bmp;
    }

    public void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {

            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            photoFile = COM_ZALNORIX_MyUtils.getTmpFile(context);
            Uri mImageUri = Uri.fromFile(photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri);
            startActivityForResult(intent, 10);
        } else if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            try {
                // If getTmpFile throws, photoFile keeps whatever value it already held.
                photoFile = COM_ZALNORIX_MyUtils.getTmpFile(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (photoFile != null) {
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(context, "com.ladubaaa.myphotoiconchanger", photoFile));
                startActivityForResult(takePictureIntent, 10);
            }
        }
    }

    /**
     * Request 1 is a gallery pick: its Uri is turned into a file path, and a null path ends
     * handling. Request 10 is a camera capture written to photoFile. Both store the image path and
     * the current title in the statics before opening the crop screen with request 11, so iconInit
     * can restore both if this screen is created again. Cancelled results and other codes change
     * nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            try {
                Uri selectedImageUri = data.getData();
                // Any exception in this branch, including one from getRealPath, is ignored and the
                // screen stays as it was.
                String path = COM_ZALNORIX_MyUtils.getRealPath(this, selectedImageUri);
                if (path != null) {
                    COM_ZALNORIX_Utils.selIconImgPath = path;
                    COM_ZALNORIX_Utils.IconName = ed_title.getText().toString();
                    try {
                        // The crop screen opens after the shared interstitial closes when one is
                        // loaded. Otherwise it opens at once, and a load of the next shared ad
                        // starts if none is in progress. An exception also opens it at once.
                        if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                            MyApplication.needToShow = true;
                            ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    MyApplication.needToShow = false;
                                    ResizeHelper.loadInterstitial(getApplicationContext());
                                    startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                                }
                            });
                            ResizeHelper.interstitialAd.show();
                        } else {
                            if (!ResizeHelper.interstitialAd.isLoading()) {
                                ResizeHelper.loadInterstitial(getApplicationContext());
                            }
                            startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                        }
                    } catch (Exception e) {
                        startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                    }
                    // Set after the crop launch has been started or scheduled; onResume sets it
                    // back to false when this screen returns.
                    MyApplication.needToShow = true;
                }
            } catch (Exception e) {
            }
        } else if (10 == requestCode && resultCode == RESULT_OK) {
            // photoFile is set by dispatchTakePictureIntent and kept across a recreation. When it
            // is null, the capture result is ignored.
            if (photoFile != null) {
                COM_ZALNORIX_Utils.selIconImgPath = photoFile.getAbsolutePath();
                COM_ZALNORIX_Utils.IconName = ed_title.getText().toString();
                // Same sequence as the gallery branch: an optional ad, then the crop screen with
                // request 11.
                try {
                    if (!COM_ZALNORIX_SplashActivity.fullscreen_changeicon.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()) {
                        MyApplication.needToShow = true;
                        ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.needToShow = false;
                                ResizeHelper.loadInterstitial(getApplicationContext());
                                startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                            }
                        });
                        ResizeHelper.interstitialAd.show();
                    } else {
                        if (!ResizeHelper.interstitialAd.isLoading()) {
                            ResizeHelper.loadInterstitial(getApplicationContext());
                        }
                        startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                    }
                } catch (Exception e) {
                    startActivityForResult(new Intent(getApplicationContext(), COM_ZALNORIX_CropImageActivity.class), 11);
                }
                MyApplication.needToShow = true;
            }
        }
    }

    /**
     * Chooses how to make the shortcut. The widget flag wins first. Next, API 21 and above with
     * neither legacy flag uses ShortcutManager on API 26 and above, or the INSTALL_SHORTCUT
     * broadcast on API 21 to 25. Every other case uses the broadcast in the last branch. The
     * broadcast paths and the widget path close the screen at once; the pin path closes it only
     * when the confirmation broadcast arrives.
     */
    private void createShortcutApp(Intent shortCutIntents) {
        boolean isHasShortcut = false;
        Log.e("AAA", "width : " + iconBmp.getWidth() + " hegth : " + iconBmp.getHeight());
        // A property counts as present when getprop prints a non-empty first line. A null from a
        // failed getprop reads as empty to TextUtils.isEmpty, so it means absent.
        boolean isOppoRom = !TextUtils.isEmpty(getSystemProperty("ro.build.version.opporom"));
        boolean isVivo = !TextUtils.isEmpty(getSystemProperty("ro.vivo.os.version"));

        // Some vivo models and older vivo builds need the legacy install broadcast
        boolean vivoResult = false;

        if (isVivo) {
            // On that ROM, either of the two listed model names, or any API level below 22,
            // selects the legacy broadcast.
            if (Build.MODEL.contains("Y67") || Build.MODEL.contains("X6Plus") || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                vivoResult = true;
            }
        }

        // OPPO ROMs without the launcher shortcut permission setting also use the legacy broadcast
        boolean oppoResult = false;

        if (isOppoRom) {
            // Settings.Secure.getString gives null when the setting does not exist, which counts
            // as empty here.
            String permissionSetting = Settings.Secure.getString(context.getContentResolver(), "launcher_shortcut_permission_settings");

            if (TextUtils.isEmpty(permissionSetting)) {
                oppoResult = true;
            }
        }

        if (isHasShortcut) {

        } else {
            // The widget path pins nothing itself: it returns an INSTALL_SHORTCUT intent as this
            // activity's result, clears the statics and finishes.
            if (COM_ZALNORIX_MyUtils.forwidget) {
                Intent shortCutIntent = getWidgetIntent(context, ed_title.getText().toString(), COM_ZALNORIX_Utils.selobj.packname, iconBmp);
                setResult(RESULT_OK, shortCutIntent);

                clean();
                finish();
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !vivoResult && !oppoResult) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    final ShortcutManager manager = getSystemService(ShortcutManager.class);

                    // When the manager is null or pinning is unsupported, nothing happens and the
                    // screen stays open.
                    if (manager != null && manager.isRequestPinShortcutSupported()) {
                        // Registered before the pin request, in place of the one an earlier tap
                        // left. The PendingIntent below broadcasts "test_action" only when the
                        // launcher confirms the pin. The receiver then goes to the main screen and
                        // unregisters itself, so it handles one confirmation at most; onDestroy
                        // unregisters it otherwise.
                        if (myReceiver != null) {
                            unregisterReceiver(myReceiver);
                        }
                        myReceiver = new BroadcastReceiver() {
                            @Override
                            public void onReceive(Context context, Intent intent) {

                                jumpMainandClose();

                                context.unregisterReceiver(this);
                                myReceiver = null;
                            }
                        };

                        registerReceiver(myReceiver, new IntentFilter("test_action"));

                        // A stored shotIntent is aimed at the selected app and used as the
                        // shortcut intent; without one, setJ7Vivo pins the done button's
                        // CREATE_SHORTCUT intent.
                        if (COM_ZALNORIX_MyUtils.shotIntent != null) {

                            // Each tap makes a new five-letter id, so repeated pins add separate
                            // shortcuts instead of updating one; 52 letters give 52^5, about 380
                            // million, possible ids.
                            String id = getRandomString(5);

                            Intent in = COM_ZALNORIX_MyUtils.shotIntent;
                            String packageName = COM_ZALNORIX_Utils.selobj.packname;
                            String activityName = COM_ZALNORIX_Utils.selobj.classname;

                            // setComponent changes the stored shotIntent object itself, and the
                            // static reference to it is cleared below.
                            in.setComponent(new ComponentName(packageName, activityName));

                            ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, id)
                                    .setIcon(Icon.createWithBitmap(iconBmp))
                                    .setIntent(in)
                                    .setShortLabel(ed_title.getText().toString());


                            // The shortcut is tied to COM_ZALNORIX_ShortCutClass in this app
                            // except when the manufacturer is Google or the model name contains
                            // the listed string.
                            if (!isGoogleDevice() && !Build.MODEL.contains("Nokia"))
                                builder.setActivity(new ComponentName(context, COM_ZALNORIX_ShortCutClass.class));

                            ShortcutInfo info = builder.build();

                            Intent pinnedShortcutCallbackIntent =
                                    new Intent("test_action");

                            // setJ7Vivo uses the same request code 123 and the same action, so
                            // both refer to one PendingIntent, and FLAG_UPDATE_CURRENT refreshes
                            // it.
                            PendingIntent successCallback = PendingIntent.getBroadcast(this, 123,
                                    pinnedShortcutCallbackIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                            // requestPinShortcut returns before the user decides. The IntentSender
                            // fires only when the pin is confirmed, so a declined pin leaves this
                            // screen open with its receiver still registered.
                            manager.requestPinShortcut(info, successCallback.getIntentSender());

                            // The statics are cleared right after the request, without waiting for
                            // a confirmation; the screen keeps its current bitmap and title in the
                            // meantime.
                            COM_ZALNORIX_MyUtils.shotIntent = null;
                            COM_ZALNORIX_Utils.selIconImgPath = "";
                            COM_ZALNORIX_Utils.IconName = "";
                        } else {
                            try {
                                setJ7Vivo(shortCutIntents);
                                Log.e("AAA", "");
                            } catch (Exception e) {
                                Log.e("AAA", "");
                            }
                        }
                    }
                } else {
                    String packageName = COM_ZALNORIX_Utils.selobj.packname;
                    String activityName = COM_ZALNORIX_Utils.selobj.classname;
                    String clsname = COM_ZALNORIX_ShortCutClass.class.getName();

                    String str = ed_title.getText().toString();
                    // The shortcut opens COM_ZALNORIX_ShortCutClass in this package and carries the
                    // target package and activity as the "pkg" and "activity_name" extras.
                    sendBroadcast(new Intent().setAction("com.android.launcher.action.INSTALL_SHORTCUT").putExtra("android.intent.extra.shortcut.ICON", iconBmp).putExtra("android.intent.extra.shortcut.NAME", str).putExtra("android.intent.extra.shortcut.INTENT", new Intent().setAction("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").putExtra("pkg", packageName).putExtra("activity_name", activityName).setClassName(getPackageName(), clsname)));

                    // After the broadcast the main screen is brought up with NEW_TASK and
                    // CLEAR_TOP and this one finishes, without waiting for any reply from the
                    // launcher.
                    Intent i = new Intent(getApplicationContext(), COM_ZALNORIX_MainActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                    COM_ZALNORIX_Utils.selIconImgPath = "";
                    COM_ZALNORIX_Utils.IconName = "";
                    startActivity(i);
                    finish();
                }

            } else {
                // This fallback sends the same broadcast and makes the same exit as the API 21 to
                // 25 branch.
                Log.e("AAA", "My Activity shortcut : " + oppoResult);
                String packageName = COM_ZALNORIX_Utils.selobj.packname;
                String activityName = COM_ZALNORIX_Utils.selobj.classname;
                String clsname = COM_ZALNORIX_ShortCutClass.class.getName();

                String str = ed_title.getText().toString();
                sendBroadcast(new Intent().setAction("com.android.launcher.action.INSTALL_SHORTCUT").putExtra("android.intent.extra.shortcut.ICON", iconBmp).putExtra("android.intent.extra.shortcut.NAME", str).putExtra("android.intent.extra.shortcut.INTENT", new Intent().setAction("android.intent.action.MAIN").addCategory("android.intent.category.LAUNCHER").putExtra("pkg", packageName).putExtra("activity_name", activityName).setClassName(getPackageName(), clsname)));

                Intent i = new Intent(getApplicationContext(), COM_ZALNORIX_MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                COM_ZALNORIX_Utils.selIconImgPath = "";
                COM_ZALNORIX_Utils.IconName = "";
                startActivity(i);
                finish();
            }
        }
    }

    /**
     * Pins a shortcut whose intent is the done button's CREATE_SHORTCUT intent, using the same
     * random id rule, label, icon and activity rule as the main pin path. It depends on its caller
     * having checked the ShortcutManager and registered myReceiver, so confirmation closes the
     * screen the same way. Any exception goes to the caller, whose catch only logs it.
     */
    private void setJ7Vivo(Intent shortCutIntents) throws UnsupportedEncodingException {

        String str = ed_title.getText().toString();

        PendingIntent successCallback = PendingIntent.getBroadcast(this, 123,
                new Intent("test_action"), PendingIntent.FLAG_UPDATE_CURRENT);

        ShortcutInfo.Builder builder = new ShortcutInfo.Builder(context, getRandomString(5))
                .setIcon(Icon.createWithBitmap(iconBmp))
                .setIntent(shortCutIntents)
                .setShortLabel(ed_title.getText().toString());

        if (!isGoogleDevice() && !Build.MODEL.contains("Nokia"))
            builder.setActivity(new ComponentName(context, COM_ZALNORIX_ShortCutClass.class));

        ShortcutManager shortcutManager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);

        shortcutManager.requestPinShortcut(builder.build(), successCallback.getIntentSender());

        COM_ZALNORIX_Utils.selIconImgPath = "";
        COM_ZALNORIX_Utils.IconName = "";
    }

    /**
     * Compares with nulls allowed: both null gives true, only s1 null gives false, and a null s2
     * makes equals return false. Example: ("A", "a", true) gives true, and ("A", "a", false) gives
     * false.
     */
    public static final boolean stringsEqual(final String s1, final String s2,
                                             boolean ignoreCase) {
        if (s1 == null) {
            return s2 == null;
        }
        if (!ignoreCase)
            return s1.equals(s2);
        return s1.equalsIgnoreCase(s2);
    }

    /**
     * Run by the pin confirmation receiver: it clears the statics, brings up the main screen with
     * NEW_TASK and CLEAR_TOP, and closes this screen.
     */
    public void jumpMainandClose() {

        Intent i = new Intent(getApplicationContext(), COM_ZALNORIX_MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        clean();
        startActivity(i);
        finish();
    }

    /**
     * Sets both statics back to "", which iconInit reads as "use the app's own icon and name".
     */
    private void clean() {
        COM_ZALNORIX_Utils.selIconImgPath = "";
        COM_ZALNORIX_Utils.IconName = "";
    }

    /**
     * Compares Build.MANUFACTURER with "Google" ignoring case; only the result decides whether the
     * pin paths call setActivity.
     */
    public static boolean isGoogleDevice() {
        if (Build.MANUFACTURER.equalsIgnoreCase("Google")) return true;
        return false;
    }

    /**
     * An inner, non-static receiver: creating it needs an instance of this activity, and its
     * startActivity and finish act on that enclosing activity. It responds only to
     * kInstalledAction, and then does the same as jumpMainandClose.
     */
    public class ShortcutReceiver extends BroadcastReceiver {
        public static final String kInstalledAction = "general.intent.action.SHORTCUT_ADDED";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ShortcutReceiver.kInstalledAction.equals(intent.getAction())) {


                Intent i = new Intent(getApplicationContext(), COM_ZALNORIX_MainActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);


                COM_ZALNORIX_Utils.selIconImgPath = "";
                COM_ZALNORIX_Utils.IconName = "";
                startActivity(i);
                finish();
            }

        }
    }

    /**
     * Picks each character independently and uniformly from ALLOWED_CHARACTERS, so size 5 gives
     * five letters in mixed case; the value is also logged.
     */
    private static String getRandomString(final int sizeOfRandomString) {
        final Random random = new Random();
        final StringBuilder sb = new StringBuilder(sizeOfRandomString);
        for (int i = 0; i < sizeOfRandomString; ++i)
            sb.append(ALLOWED_CHARACTERS.charAt(random.nextInt(ALLOWED_CHARACTERS.length())));
        Log.e("AAA", "random : " + sb);
        return sb.toString();
    }

    /**
     * Builds an INSTALL_SHORTCUT intent whose launch intent opens COM_ZALNORIX_ShortCutClass with
     * the selected app's package and activity as the "pkg" and "activity_name" extras. The label
     * and icon come from the arguments, while the package and activity come from
     * COM_ZALNORIX_Utils.selobj. It returns null only if building the launch intent throws.
     */
    public final Intent getWidgetIntent(Context context, String title, String pkgname, Bitmap smallbitmap) {
        Intent intent = null;
        try {
            intent = new Intent();
            // Joining "" and a char gives a one-letter action string, one of 26 possible values.
            intent.setAction("" + getrandom());
            intent.putExtra("pkg", COM_ZALNORIX_Utils.selobj.packname).putExtra("activity_name", COM_ZALNORIX_Utils.selobj.classname).setComponent(new ComponentName(getPackageName(), COM_ZALNORIX_ShortCutClass.class.getName()));
            Intent shortCutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

            try {
                shortCutIntent.putExtra("android.intent.extra.shortcut.NAME", title);
                shortCutIntent.putExtra("android.intent.extra.shortcut.ICON", smallbitmap);
                shortCutIntent.putExtra("android.intent.extra.shortcut.INTENT", intent);
            } catch (Exception e) {
            }

            return shortCutIntent;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * nextInt(26) gives 0 to 25 and min is 0, so the number always indexes the 26-letter array;
     * for example, 3 gives 'd'.
     */
    public static char getrandom() {
        int min = 0;
        int max = 25;
        Random rand = new Random();
        int randomNum = rand.nextInt((max - min) + 1) + min;
        char[] letters = {'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z'};
        return letters[randomNum];
    }

    // Reads a system property through the getprop command; null on failure
    public static String getSystemProperty(String propName) {
        Process p = null;
        try {
            p = Runtime.getRuntime().exec("getprop " + propName);
            BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first output line is read; readLine gives null when getprop prints nothing,
            // and callers treat that like an empty value.
            String lineStr = br.readLine();
            br.close();
            return lineStr;
        } catch (Throwable th) {
            return null;
        } finally {
            // Ends the process and closes all of its streams.
            if (p != null) {
                p.destroy();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen comes back, including after an ad or the crop screen closes,
        // so the flag set to true before those steps is cleared here.
        MyApplication.needToShow = false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The key matches the one onCreate reads; File is Serializable, so a null value is saved
        // and restored as null.
        outState.putSerializable("photoFile", photoFile);
    }

    @Override
    protected void onDestroy() {
        // A receiver that fired has already unregistered itself and set the field to null, so this
        // unregisters only one that is still waiting.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
        super.onDestroy();
    }
}
