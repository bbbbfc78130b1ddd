/*
 * Exit screen with a five-star rating, a feedback or store route, a way back, and a button that
 * closes the whole app. Tapping a star stores a coarse choice in rating: 0 for one or two stars, 1
 * for three to five, and -1 when none is chosen. Submit opens the app's store page for 1 or a
 * prefilled mail draft for 0, each with request code 101, so onActivityResult closes this screen
 * when the user comes back. When showvpn is set, the exit button first switches VPNPRXY protection
 * off if it is active, then shows a dialog for two seconds before finishAffinity.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;
import com.bradaza.hydraclient.activity.VPNPRXY_UIActivity;
import com.bradaza.hydraclient.services.VPNPRXY_NotificationService;
import com.bradaza.hydraclient.utils.VPNPRXY_NewHelperResizer;

public class COM_ZALNORIX_ExitActivity extends AppCompatActivity {

    ImageView logo, s1, s2, s3, s4, s5, submit, notnow, ic_exit;
    Context context;
    ProgressDialog progressDialog;
    /**
     * -1 means no star is chosen, and submit then only shows a hint. It is set back to -1 after
     * each launch, so a later submit needs a fresh selection.
     */
    int rating = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_zalnorix_activity_exit);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        context = this;
        logo = findViewById(R.id.logo);
        s1 = findViewById(R.id.star1);
        s2 = findViewById(R.id.star2);
        s3 = findViewById(R.id.star3);
        s4 = findViewById(R.id.star4);
        s5 = findViewById(R.id.star5);
        submit = findViewById(R.id.subimg);
        notnow = findViewById(R.id.notimg);
        ic_exit = findViewById(R.id.exit);

        setsize();


        ic_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With showvpn set, the exit goes through a two-second dialog, and only when
                // isVpnActive is true are protection switched off and the notification service
                // stopped. Without showvpn, finishAffinity runs at once.
                if (COM_ZALNORIX_SplashActivity.showvpn) {
                    if (VPNPRXY_HydraMainActivity.isVpnActive) {
                        VPNPRXY_UIActivity.offProtectionOnExit();
                        stopService(new Intent(getApplicationContext(), VPNPRXY_NotificationService.class));
                    }
                    progressDialog = createProgressDialog(COM_ZALNORIX_ExitActivity.this);
                    progressDialog.show();
                    // new Handler() binds to this thread's Looper, so dismiss and finishAffinity
                    // run on the UI thread after the delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            finishAffinity();
                        }
                    }, 2000);
                } else {
                    finishAffinity();
                }
            }
        });
        s1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each star clears every star and then marks itself and all lower stars as
                // pressed. Tapping star 3 after star 5 therefore lowers the display to three.
                rating = 0;
                disableAllStars();
                s1.setImageResource(R.drawable.r1_press);
            }
        });
        s2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 0;

                disableAllStars();

                s1.setImageResource(R.drawable.r1_press);
                s2.setImageResource(R.drawable.r2_press);
            }
        });
        s3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 1;
                disableAllStars();
                s1.setImageResource(R.drawable.r1_press);
                s2.setImageResource(R.drawable.r2_press);
                s3.setImageResource(R.drawable.r3_press);
            }
        });
        s4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 1;
                disableAllStars();
                s1.setImageResource(R.drawable.r1_press);
                s2.setImageResource(R.drawable.r2_press);
                s3.setImageResource(R.drawable.r3_press);
                s4.setImageResource(R.drawable.r4_press);
            }
        });
        s5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rating = 1;
                disableAllStars();
                s1.setImageResource(R.drawable.r1_press);
                s2.setImageResource(R.drawable.r2_press);
                s3.setImageResource(R.drawable.r3_press);
                s4.setImageResource(R.drawable.r4_press);
                s5.setImageResource(R.drawable.r5_press);
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rating of 1 opens the store listing for this app's own package name, taken
                // from getPackageName.
                if (rating == 1) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                            .parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    startActivityForResult(intent, 101);
                    rating = -1;
                    disableAllStars();
                    return;
                }
                if (rating == 0) {
                    // ACTION_SENDTO with a mailto: URI only matches mail apps, and setPackage
                    // narrows it to a single mail app package. That is why
                    // ActivityNotFoundException is caught here, for when that app isn't installed.
                    Intent mailIntent = new Intent(Intent.ACTION_SENDTO);
                    mailIntent.setType("text/plain");
                    String subject = "Feedback For the My Photo Icon Changer Application";
                    String body = "Thank you for your wonderful App. I Really Enjoy Using the App.\n";


                    mailIntent
                            .setData(Uri.parse("mailto:"));
                    mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@example.com"});
                    mailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    mailIntent.putExtra(Intent.EXTRA_TEXT, body);
                    mailIntent.setPackage("com.google.android.gm");
                    try {
                        startActivityForResult(mailIntent, 101);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(COM_ZALNORIX_ExitActivity.this, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    }
                    // The reset runs even when no mail app was found, so the user has to pick
                    // stars again before the next submit.
                    rating = -1;
                    disableAllStars();
                    return;
                }
                // Only reached while rating is still -1.
                Toast.makeText(COM_ZALNORIX_ExitActivity.this, "Please Select at least one Star.", Toast.LENGTH_SHORT).show();
            }
        });
        notnow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    /**
     * show() is called before setContentView because the dialog's own onCreate, which runs on the
     * first show, would otherwise put its stock progress layout over the custom one. A
     * BadTokenException, raised when the window token is no longer valid, is ignored, so the
     * method still returns a configured dialog.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog dialog = new ProgressDialog(context, R.style.AppDialogTheme);
        try {
            dialog.show();
        } catch (WindowManager.BadTokenException e) {
        }
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.exit_progress);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The custom layout's root is sized to 400 by 400 reference units through the VPNPRXY
        // resizer helper.
        VPNPRXY_NewHelperResizer.setHeightWidth(context, dialog.findViewById(R.id.country_prog_parent), 400, 400);
        dialog.setMessage("");
        return dialog;
    }

    private void setsize() {
        // Called before every setSize call below; those calls take reference sizes, such as 1080
        // by 560 for the logo and 138 by 168 for each star.
        ResizeHelper.getHeightAndWidth(context);
        ResizeHelper.setSize(logo, 1080, 560, true);
        ResizeHelper.setSize(s1, 138, 168, true);
        ResizeHelper.setSize(s2, 138, 168, true);
        ResizeHelper.setSize(s3, 138, 168, true);
        ResizeHelper.setSize(s4, 138, 168, true);
        ResizeHelper.setSize(s5, 138, 168, true);
        ResizeHelper.setSize(submit, 280, 100, true);
        ResizeHelper.setSize(notnow, 280, 100, true);
        ResizeHelper.setSize(ic_exit, 564, 120, true);
    }


    @Override
    public void onBackPressed() {
        // Closes only this screen, while the exit button uses finishAffinity to close all of the
        // task's activities.
        finish();
    }

    /**
     * Sets all five stars back to their unpressed images. It leaves rating alone, since each
     * caller sets rating itself.
     */
    private void disableAllStars() {
        s1.setImageResource(R.drawable.r1_unpress);
        s2.setImageResource(R.drawable.r2_unpress);
        s3.setImageResource(R.drawable.r3_unpress);
        s4.setImageResource(R.drawable.r4_unpress);
        s5.setImageResource(R.drawable.r5_unpress);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the store or the mail app closes the exit screen.
        if (requestCode == 101) onBackPressed();

    }
}
