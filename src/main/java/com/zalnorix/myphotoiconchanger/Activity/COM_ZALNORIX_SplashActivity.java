/*
 * Runs the launch screen. It loads stored ad unit ids, refreshes them from a remote key-value text
 * file, and then routes the user through an optional VPN screen and an ad consent check. It shows
 * one launch ad before opening COM_ZALNORIX_MainActivity and finishing itself. Remote values land
 * in public static fields and are written back to the "bdcPref" preferences. Control runs
 * onCreate, getOnlineIds, next, then the VPN screen and onActivityResult, then the consent flow,
 * then goToMain, which shows either an interstitial or an app open ad after a timed wait.
 */
package com.zalnorix.myphotoiconchanger.Activity;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.WindowManager;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;
import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class COM_ZALNORIX_SplashActivity extends AppCompatActivity {
	/**
	 * Updated by the timer's onTick to the whole seconds still left, rounded up, and reset to 0
	 * when the wait starts or ends.
	 */
	private long secondsRemaining;

	/**
	 * Kept so onDestroy can cancel a wait that is still running.
	 */
	private CountDownTimer countDownTimer;

	/**
	 * Built fresh by initConsentSDK, which has to run before checkConsent is called on it.
	 */
	private ConsentSDK consentSDK;

	public static boolean isLoaded = false;

	/**
	 * Set to 1 each time this screen is created.
	 */
	public static int checked;

	// for progress
	ProgressBar progressBar;

	/**
	 * Starting progress given to the spinner; nothing here changes it afterwards.
	 */
	int progressInt = 0;

	InterstitialAd interstitialAd;

	//preferences Variables
	SharedPreferences sharedPreferences;
	SharedPreferences.Editor myEdit;
	/**
	 * Static, so the values outlive this activity. getOnlineIds overwrites these initial values
	 * with stored ones, whose default is "11", and the server response can overwrite them again.
	 * On a first run with nothing stored and no server value, isShowInterestialSplash therefore
	 * reads "11", not "0", and goToMain takes the interstitial path.
	 */
	public static String isShowInterestialSplash="0", ads_loading_flg="1", fullscreen_preload= "11", fullscreen_splash="11", banner_applist="11", banner_cropimage="11", banner_editimage="11", banner_filter="11", banner_iconActivity="11", banner_iconlist="11", banner_iconpreview="11", fullscreen_main="11", fullscreen_changeicon="11", fullscreen_edit="11", fullscreen_iconlist="11", fullscreen_Applist="11", fullscreen_cropimg="11", fullscreen_exit="11", fullscreen_filter="11", fullscreen_iconactivity="11", fullscreen_iconpreview="11", fullscreen_applistadapter="11", nativeid_main="11", nativeid_setting="11", nativeid_vpn="11", appopen="11", pubid="11";

	/**
	 * Set only from the server's "showvpn" entry, where "0" (case ignored) gives false and any
	 * other value gives true. It is never stored in preferences, so each new process starts with
	 * true until the server says otherwise.
	 */
	public static boolean showvpn = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.com_zalnorix_activity_splash);

		// Hides the status bar so the splash fills the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		checked = 1;

		ProgressBar bar = (ProgressBar) findViewById(R.id.progress_bar);

		FadingCircle fadingCircle = new FadingCircle();
		bar.setIndeterminateDrawable(fadingCircle);

		bar.setProgress(progressInt);

		// Sizes and places the icon and title views through the shared layout helper, using fixed
		// numbers for width, height and margin.
		COM_ZALNORIX_Utils.SetUILinear(COM_ZALNORIX_SplashActivity.this, findViewById(R.id.icon), 605, 605, 290);
		COM_ZALNORIX_Utils.SetUILinear(COM_ZALNORIX_SplashActivity.this, findViewById(R.id.title), 821, 65, 100);

		// When offline, getOnlineIds still runs so the stored ids are loaded; it then skips the
		// request and calls next.
		if (!isNetworkAvailable()) {
			getOnlineIds();
		} else {
			//  IF START FROM VPNMAINACTIVITY
			if (!getIntent().getBooleanExtra("result", false)) {
				getOnlineIds();
			} else {
				next();
			}
		}
	}

	private void getOnlineIds() {
		// Preferences and editor are kept in fields because the network callback writes to them
		// later, on another thread.
		sharedPreferences = getSharedPreferences("bdcPref", MODE_PRIVATE);
		myEdit = sharedPreferences.edit();

		// Stored values load first, so the app still has ids when the request fails or the
		// response leaves a key out.
		isShowInterestialSplash = sharedPreferences.getString("isShowInterestialSplash",  "11");
		ads_loading_flg = sharedPreferences.getString("ads_loading_flg",  "11");
		fullscreen_preload = sharedPreferences.getString("fullscreen_preload",  "11");
		fullscreen_splash = sharedPreferences.getString("fullscreen_splash",  "11");
		banner_applist = sharedPreferences.getString("banner_applist",  "11");
		banner_cropimage = sharedPreferences.getString("banner_cropimage",  "11");
		banner_editimage = sharedPreferences.getString("banner_editimage",  "11");
		banner_filter = sharedPreferences.getString("banner_filter",  "11");
		banner_iconActivity = sharedPreferences.getString("banner_iconActivity",  "11");
		banner_iconlist = sharedPreferences.getString("banner_iconlist",  "11");
		banner_iconpreview = sharedPreferences.getString("banner_iconpreview",  "11");
		fullscreen_main = sharedPreferences.getString("fullscreen_main",  "11");
		fullscreen_changeicon = sharedPreferences.getString("fullscreen_changeicon", "11");
		fullscreen_edit = sharedPreferences.getString("fullscreen_edit",  "11");
		fullscreen_iconlist = sharedPreferences.getString("fullscreen_iconlist",  "11");
		fullscreen_Applist = sharedPreferences.getString("fullscreen_Applist", "11");
		fullscreen_cropimg = sharedPreferences.getString("fullscreen_cropimg", "11");
		fullscreen_exit = sharedPreferences.getString("fullscreen_exit", "11");
		fullscreen_filter = sharedPreferences.getString("fullscreen_filter", "11");
		fullscreen_iconactivity = sharedPreferences.getString("fullscreen_iconactivity", "11");
		fullscreen_iconpreview = sharedPreferences.getString("fullscreen_iconpreview", "11");
		fullscreen_applistadapter = sharedPreferences.getString("fullscreen_applistadapter", "11");
		nativeid_main = sharedPreferences.getString("nativeid_main", "11");
		nativeid_setting = sharedPreferences.getString("nativeid_setting", "11");
		nativeid_vpn = sharedPreferences.getString("nativeid_vpn", "11");
		appopen = sharedPreferences.getString("appopen", "11");
		pubid = sharedPreferences.getString("pubid", "11");

		if (isNetworkAvailable()) {
			try {
				OkHttpClient client = new OkHttpClient();
				// The address is the stored "config_url", or a fixed default, followed by the
				// package name and a fixed file name.
				String url = sharedPreferences.getString("config_url", "https://config.example/")+ getPackageName() + "versionfive.txt";

				Request request = new Request.Builder().url(url).build();
				// enqueue returns at once and runs the callbacks on an OkHttp worker thread. That
				// is why each callback posts next() back to the UI thread before touching
				// activities.
				client.newCall(request).enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								next();
							}
						});
					}

					@Override
					public void onResponse(Call call, Response response) throws IOException {
						// A non-2xx reply is closed and sent down the failure path, so the app
						// moves on with the stored ids, as it does for a network error.
						if (!response.isSuccessful()) {
							response.close();
							onFailure(call, new IOException("Unexpected code " + response));
						} else {
							Headers responseHeaders = response.headers();
							for (int i = 0, size = responseHeaders.size(); i < size; i++) {
								// Writes each response header to standard output; this has no
								// effect on the parsing.
								System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
							}

							String config = response.body().string();
							// Trimming the whole body removes a trailing newline, so the last
							// entry does not carry it.
							config = config.trim();

							// entries are "key$value" separated by '#'
							String entries[] = config.split("#");

							for (int i = 0; i < entries.length; i++) {
								// "$" is escaped because split takes a regular expression. For
								// example "banner_filter$xyz" gives ["banner_filter", "xyz"].
								// "a$b$c" gives three parts, and only the second is used.
								String keyAndValue[] = entries[i].split("\\$");
								// An entry without a value keeps the id it has.
								if (keyAndValue.length < 2) {
									continue;
								}
								String key = keyAndValue[0].trim();

								// Keys that match no case are ignored. If a key appears twice, the
								// later entry wins because each match simply overwrites the field.
								// For example "showvpn$0#pubid$abc" sets showvpn to false and
								// pubid to "abc".
								switch (key) {
									case "fullscreen_filter":
										fullscreen_filter = keyAndValue[1].trim();
										break;
									case "banner_editimage":
										banner_editimage = keyAndValue[1].trim();
										break;
									case "ads_loading_flg":
										ads_loading_flg = keyAndValue[1].trim();
										break;
									case "banner_iconlist":
										banner_iconlist = keyAndValue[1].trim();
										break;
									case "country":
										// The country value goes straight into the VPN screen's
										// static field and, like showvpn, is not saved below.
										VPNPRXY_HydraMainActivity.selectedCountry = keyAndValue[1].trim();
										break;
									case "banner_iconpreview":
										banner_iconpreview = keyAndValue[1].trim();
										break;
									case "fullscreen_cropimg":
										fullscreen_cropimg = keyAndValue[1].trim();
										break;
									case "showvpn":
										if (keyAndValue[1].trim().equalsIgnoreCase("0")) {
											showvpn = false;
										} else {
											showvpn = true;
										}
										break;
									case "isShowInterestialSplash":
										isShowInterestialSplash = keyAndValue[1].trim();
										break;
									case "fullscreen_iconactivity":
										fullscreen_iconactivity = keyAndValue[1].trim();
										break;
									case "nativeid_vpn":
										nativeid_vpn = keyAndValue[1].trim();
										break;
									case "nativeid_main":
										nativeid_main = keyAndValue[1].trim();
										break;
									case "nativeid_setting":
										nativeid_setting = keyAndValue[1].trim();
										break;
									case "fullscreen_exit":
										fullscreen_exit = keyAndValue[1].trim();
										break;
									case "banner_iconActivity":
										banner_iconActivity = keyAndValue[1].trim();
										break;
									case "fullscreen_main":
										fullscreen_main = keyAndValue[1].trim();
										break;
									case "fullscreen_edit":
										fullscreen_edit = keyAndValue[1].trim();
										break;
									case "fullscreen_changeicon":
										fullscreen_changeicon = keyAndValue[1].trim();
										break;
									case "fullscreen_Applist":
										fullscreen_Applist = keyAndValue[1].trim();
										break;
									case "banner_applist":
										banner_applist = keyAndValue[1].trim();
										break;
									case "fullscreen_iconlist":
										fullscreen_iconlist = keyAndValue[1].trim();
										break;
									case "appopen":
										appopen = keyAndValue[1].trim();
										break;
									case "fullscreen_iconpreview":
										fullscreen_iconpreview = keyAndValue[1].trim();
										break;
									case "fullscreen_applistadapter":
										fullscreen_applistadapter = keyAndValue[1].trim();
										break;
									case "banner_filter":
										banner_filter = keyAndValue[1].trim();
										break;
									case "fullscreen_splash":
										fullscreen_splash = keyAndValue[1].trim();
										break;
									case "banner_cropimage":
										banner_cropimage = keyAndValue[1].trim();
										break;
									case "fullscreen_preload":
										fullscreen_preload = keyAndValue[1].trim();
										break;
									case "pubid":
										pubid = keyAndValue[1].trim();
										break;
								}


							}

							// Only the ad ids and the two flags are persisted; country and showvpn
							// live for this process only.
							myEdit.putString("isShowInterestialSplash", isShowInterestialSplash);
							myEdit.putString("ads_loading_flg", ads_loading_flg);
							myEdit.putString("fullscreen_preload", fullscreen_preload);
							myEdit.putString("fullscreen_splash", fullscreen_splash);
							myEdit.putString("banner_applist", banner_applist);
							myEdit.putString("banner_cropimage", banner_cropimage);
							myEdit.putString("banner_editimage", banner_editimage);
							myEdit.putString("banner_filter", banner_filter);
							myEdit.putString("banner_iconActivity", banner_iconActivity);
							myEdit.putString("banner_iconlist", banner_iconlist);
							myEdit.putString("banner_iconpreview", banner_iconpreview);
							myEdit.putString("fullscreen_main", fullscreen_main);
							myEdit.putString("fullscreen_changeicon", fullscreen_changeicon);
							myEdit.putString("fullscreen_edit", fullscreen_edit);
							myEdit.putString("fullscreen_iconlist", fullscreen_iconlist);
							myEdit.putString("fullscreen_Applist", fullscreen_Applist);
							myEdit.putString("fullscreen_cropimg", fullscreen_cropimg);
							myEdit.putString("fullscreen_exit", fullscreen_exit);
							myEdit.putString("fullscreen_filter", fullscreen_filter);
							myEdit.putString("fullscreen_iconactivity", fullscreen_iconactivity);
							myEdit.putString("fullscreen_iconpreview", fullscreen_iconpreview);
							myEdit.putString("fullscreen_applistadapter", fullscreen_applistadapter);
							myEdit.putString("nativeid_main", nativeid_main);
							myEdit.putString("nativeid_vpn", nativeid_vpn);
							myEdit.putString("nativeid_setting", nativeid_setting);
							myEdit.putString("appopen", appopen);
							myEdit.putString("pubid", pubid);

							// commit writes synchronously; this is acceptable because the callback
							// is already off the UI thread. The values are on disk before next()
							// runs.
							myEdit.commit();

							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									next();
								}
							});

						}
					}
				});

			} catch (Exception e) {
				// Catches exceptions thrown while the request is built, such as from a malformed
				// stored address, and carries on with the ids already loaded.
				next();
			}
		} else {
			next();
		}
	}

	/**
	 * Decides whether the VPN screen comes first. When showvpn is false, the consent flow runs
	 * right away.
	 */
	void next(){


		if (showvpn){

			// The consent flow runs here when the user is returning from the VPN screen or when
			// there is no network. Otherwise the VPN screen is opened, and onActivityResult
			// resumes the flow.
			if (getIntent().getBooleanExtra("result", false) || !isNetworkAvailable()) {
				initConsentSDK(getApplicationContext());
				// Consent is asked for at most until setPref records it, and only while online.
				// Users outside the EEA go straight on without the dialog.
				if (!isConsentDone() && isNetworkAvailable()) {
					if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {

						consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
							@Override
							public void onResult(boolean isRequestLocationInEeaOrUnknown) {
								setPref();
								// The dialog is held in a static field on the Builder, so it is
								// closed here once the result arrives.
								ConsentSDK.Builder.dialog.dismiss();
								goToMain();
							}
						});

					} else {
						goToMain();
					}
				} else {
					goToMain();
				}
			}else{
				// Request code 100 is the only one onActivityResult reacts to.
				startActivityForResult(new Intent(getApplicationContext(), VPNPRXY_HydraMainActivity.class), 100);
			}
			}else {
			initConsentSDK(getApplicationContext());
			if (!isConsentDone() && isNetworkAvailable()) {
				if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {

					consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
						@Override
						public void onResult(boolean isRequestLocationInEeaOrUnknown) {
							setPref();
							ConsentSDK.Builder.dialog.dismiss();
							goToMain();
						}
					});
				} else {
					goToMain();
				}
			} else {
				goToMain();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The flow resumes for any result code from the VPN screen, including when the user backs
		// out of it.
		if (requestCode == 100) {
			initConsentSDK(getApplicationContext());
			if (!isConsentDone() && isNetworkAvailable()) {
				if (ConsentSDK.isUserLocationWithinEea(getApplicationContext())) {

					consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
						@Override
						public void onResult(boolean isRequestLocationInEeaOrUnknown) {
							setPref();
							ConsentSDK.Builder.dialog.dismiss();
							goToMain();
						}
					});
				} else {
					goToMain();
				}
			} else {
				goToMain();
			}
		}
	}

	public void goToMain() {
		// Only the value "0" selects the app open ad path; any other value loads the splash
		// interstitial.
		if(isShowInterestialSplash.equalsIgnoreCase("0")) {
			secondsRemaining = 0;

			// Starts a load only when no app open ad is already held, so an ad that is already
			// loaded is not replaced.
			if (!((MyApplication) getApplication()).appOpenAdManager.isAdAvailable()) {
				((MyApplication) getApplication()).appOpenAdManager.loadAd(COM_ZALNORIX_SplashActivity.this);
			}

			// wait up to 30 seconds for the app open ad
			createTimer(30);
		} else {
			loadInterstitial();
		}
	}

	private void loadInterstitial() {
		// The interstitial uses the fullscreen_splash id that was read from preferences or from
		// the server.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(fullscreen_splash);
		interstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				// needToShow goes true while the ad is on screen and false after it closes; a
				// failed load leaves it as it was. In both cases the next interstitial is
				// preloaded through ResizeHelper before the main screen opens.
				MyApplication.needToShow = false;
				ResizeHelper.loadInterstitial(getApplicationContext());
				startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
				finish();
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				ResizeHelper.loadInterstitial(getApplicationContext());
				startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
				finish();
			}

			@Override
			public void onAdLoaded() {
				MyApplication.needToShow = true;
				// Shows the ad as soon as it arrives, so the splash waits only for the load time.
				interstitialAd.show();
			}
		});
		// The request is built by ConsentSDK, so it matches the consent choice stored for this
		// user.
		AdRequest adRequest  = ConsentSDK.getAdRequest(this);
		interstitialAd.loadAd(adRequest);
	}

	/**
	 * Returns true only when an active network exists and reports itself connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		}

		return false;
	}

	private void initConsentSDK(Context ctx) {
		consentSDK = new ConsentSDK.Builder(this)
				.addCustomLogTag("CUSTOM_TAG")
				.addPrivacyPolicy(getString(R.string.privacy_link))
				.addPublisherId(pubid)
				.build();
	}

	/**
	 * Consent is stored in its own "consentpreff" file under "isDone". It is missing on first run,
	 * so isConsentDone returns false until setPref runs.
	 */
	void setPref() {
		SharedPreferences.Editor editor  = getSharedPreferences("consentpreff", MODE_PRIVATE).edit();
		editor.putBoolean("isDone", true);
		editor.apply();
	}
	boolean isConsentDone() {
		return getSharedPreferences("consentpreff", MODE_PRIVATE).getBoolean("isDone",false);
	}

	/**
	 * Ticks every second for the given number of seconds and leaves early once the app open ad is
	 * ready, has failed, or the network drops. With 30 seconds, the first tick sees about 30000 ms
	 * left, so 30000/1000 + 1 = 31 or 29999/1000 + 1 = 30, and neither is below 30. No branch acts
	 * before about one second has passed.
	 */
	private void createTimer(long seconds) {
		countDownTimer =
				new CountDownTimer(seconds * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						secondsRemaining = ((millisUntilFinished / 1000) + 1);
						// Being offline ends the wait at once and opens the main screen without an
						// ad.
						if(secondsRemaining < seconds && !isNetworkAvailable()) {
							MyApplication.needToShow = false;
							ResizeHelper.loadInterstitial(getApplicationContext());
							startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
							finish();
							this.cancel();
						} else if(secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd()) {
							MyApplication.needToShow = false;
							((MyApplication) getApplication()).appOpenAdManager.isFaildLoadingAd = false;
							ResizeHelper.loadInterstitial(getApplicationContext());
							startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
							finish();
							this.cancel();
						}
						else if(
								(secondsRemaining < seconds && ((MyApplication) getApplication()).appOpenAdManager
								.isAdAvailable())
						){

							Application application = getApplication();

							// If the application is not an instance of MyApplication,
							// start the MainActivity without showing the app open ad.
							if (!(application instanceof MyApplication)) {
								MyApplication.needToShow = false;
								ResizeHelper.loadInterstitial(getApplicationContext());
								ResizeHelper.loadInterstitial(getApplicationContext());
								startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
								finish();
								this.cancel();
							}
							else{
								// Show the app open ad.
								((MyApplication) application)
										.showAdIfAvailable(
												COM_ZALNORIX_SplashActivity.this,
												new MyApplication.OnShowAdCompleteListener() {
													@Override
													public void onShowAdComplete() {
														// Start the MainActivity.
														MyApplication.needToShow = false;
														ResizeHelper.loadInterstitial(getApplicationContext());
														startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
														finish();
													}
												});

								// The timer is cancelled right after the ad is handed off, so
								// onFinish cannot open the main screen a second time. The main
								// screen opens from the completion listener instead.
								this.cancel();
							}

						}
					}

					@Override
					public void onFinish() {
						// Reached when 30 seconds pass with no branch above acting. The app still
						// tries to show whatever ad showAdIfAvailable has, and opens the main
						// screen from its completion listener.
						secondsRemaining = 0;

						Application application = getApplication();

						// If the application is not an instance of MyApplication,
						// start the MainActivity without showing the app open ad.
						if (!(application instanceof MyApplication)) {
							MyApplication.needToShow = false;
							ResizeHelper.loadInterstitial(getApplicationContext());
							startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
							finish();
						}
						else{
							// Show the app open ad.
							((MyApplication) application)
									.showAdIfAvailable(
											COM_ZALNORIX_SplashActivity.this,
											new MyApplication.OnShowAdCompleteListener() {
												@Override
												public void onShowAdComplete() {
													// Start the MainActivity.
													MyApplication.needToShow = false;
													ResizeHelper.loadInterstitial(getApplicationContext());
													startActivity(new Intent(COM_ZALNORIX_SplashActivity.this, COM_ZALNORIX_MainActivity.class));
													finish();
												}
											});
						}


					}
				};
		countDownTimer.start();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Once the user has left, the wait shows no ad and opens no screen.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Keeps the VPN screen's shared foreground flag in line with this screen being visible;
		// onResume sets it back to true.
		VPNPRXY_HydraMainActivity.isMainAppInForeground = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		VPNPRXY_HydraMainActivity.isMainAppInForeground = true;
	}

	private void onSuccess() {
	}
}
