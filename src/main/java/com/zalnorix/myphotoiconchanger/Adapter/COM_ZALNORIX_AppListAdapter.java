/*
 * Binds ResolveInfo entries to grid rows whose size is a fixed share of the screen. The rows show
 * searchList, which starts as the constructor's list and is swapped by ChangeList. Each bind loads
 * the app's label and icon from PackageManager on a new thread and posts them back, which needs
 * mContext to be an Activity. A tap picks an ad path from static values on
 * COM_ZALNORIX_SplashActivity and the shared interstitial in ResizeHelper. Once an ad closes,
 * fails to load, or is skipped, COM_ZALNORIX_ChangeIconActivity starts with isFromMain set.
 */
package com.zalnorix.myphotoiconchanger.Adapter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_ChangeIconActivity;
import com.zalnorix.myphotoiconchanger.Activity.COM_ZALNORIX_SplashActivity;
import com.zalnorix.myphotoiconchanger.COM_ZALNORIX_Utils;
import com.zalnorix.myphotoiconchanger.MyApplication;
import com.zalnorix.myphotoiconchanger.R;
import com.zalnorix.myphotoiconchanger.ResizeHelper;

import java.util.ArrayList;

/**
 * Adapter over launcher activities. A click stores the chosen app in COM_ZALNORIX_Utils.selobj and
 * opens COM_ZALNORIX_ChangeIconActivity, possibly after an interstitial.
 */
public class COM_ZALNORIX_AppListAdapter extends BaseAdapter {

  /**
   * Must be an Activity, because getView casts it to post results back to the UI thread.
   */
  public Context mContext;
  private LayoutInflater inflater;
  ArrayList<ResolveInfo> searchList;
  /**
   * list keeps the constructor's list; searchList starts as the same reference, and every read
   * goes through searchList.
   */
  ArrayList<ResolveInfo> list;
  PackageManager pm;

  public COM_ZALNORIX_AppListAdapter(Context mContext, ArrayList<ResolveInfo> list) {
    inflater =
        (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.mContext = mContext;
    this.list = list;
    searchList = list;
    pm = mContext.getPackageManager();
  }

  @Override public int getCount() {
    // Follows searchList, so after ChangeList the grid takes the new list's size.
    return searchList.size();
  }

  // function to return the result  according to the index value
  @Override public ResolveInfo getItem(int position) {
    return searchList.get(position);
  }

  @Override public long getItemId(int position) {
    // The id is the position only, so it does not stay with an app when ChangeList swaps the list.
    return position;
  }

  // Returns the row view; a ViewHolder keeps the child views of recycled rows,
  // and the label and icon are loaded on a background thread.
  @Override public View getView(final int i, View view, ViewGroup parent) {
    final ViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.com_zalnorix_layout_icon_app, null);
      holder = new ViewHolder();
      holder.ivAppIcon = (ImageView) view.findViewById(R.id.ivNewIcon);
      holder.tvAppName = (TextView) view.findViewById(R.id.tvNewName);

        COM_ZALNORIX_Utils.SetUILinear(mContext,view.findViewById(R.id.layout_icon),235,235,0);
        // The text bar is 235/1080 of the screen width by 55/1920 of its height. For example,
        // 1080x1920 gives 235x55, and 720x1280 gives 156x36 after integer division.
        RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(mContext.getResources().getDisplayMetrics().widthPixels*235/1080,mContext.getResources().getDisplayMetrics().heightPixels*55/1920);
        parm.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        view.findViewById(R.id.layout_text).setLayoutParams(parm);

      view.setTag(holder);
    } else {
      holder = (ViewHolder) view.getTag();
    }

    // The app is read here, so a later ChangeList can't move the index under the thread, and the
    // row keeps it, so a slower load from the row's earlier use doesn't overwrite it.
    final ResolveInfo app = searchList.get(i);
    holder.app = app;
    // A new thread is started on every bind, so scrolling starts one for each row shown.
    new Thread(new Runnable() {
      @Override public void run() {

        final String appname = app.activityInfo.applicationInfo.loadLabel(pm).toString();
        final Drawable appicon = app.activityInfo.applicationInfo.loadIcon(pm);

        ((Activity) (mContext)).runOnUiThread(new Runnable() {
          @Override public void run() {
            if (holder.app != app) {
              return;
            }
            holder.tvAppName.setText(appname);
            holder.ivAppIcon.setImageDrawable(appicon);

          }
        });
      }
    }).start();

        // The listener is replaced on each bind. It reads index i from whatever searchList is
        // current at click time, not the app captured above.
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                COM_ZALNORIX_Utils.identityPage = 0;
                COM_ZALNORIX_SelectionAppObject selobj = new COM_ZALNORIX_SelectionAppObject();
                // The label and icon are loaded again here, on the UI thread, instead of being
                // taken from the row.
                selobj.appname = searchList.get(i).activityInfo.applicationInfo.loadLabel(pm).toString();
                selobj.packname = searchList.get(i).activityInfo.applicationInfo.packageName;
                selobj.classname = searchList.get(i).activityInfo.name;
                selobj.appicon = searchList.get(i).activityInfo.applicationInfo.loadIcon(pm);
                COM_ZALNORIX_Utils.selobj = selobj;
                try {
                    // First path: unless the unit id setting equals "11", the shared preloaded
                    // interstitial is used if it is ready.
                    if (!COM_ZALNORIX_SplashActivity.fullscreen_applistadapter.equalsIgnoreCase("11") && ResizeHelper.interstitialAd.isLoaded()){
                        MyApplication.needToShow = true;
                        // This replaces the shared ad's listener. On close it starts loading the
                        // next ad, then opens the icon screen.
                        ResizeHelper.interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                MyApplication.needToShow = false;
                                ResizeHelper.loadInterstitial(mContext.getApplicationContext());
                                Intent it = new Intent(mContext, COM_ZALNORIX_ChangeIconActivity.class);
                                it.putExtra("isFromMain", true);
                                mContext.startActivity(it);
                            }
                        });
                        ResizeHelper.interstitialAd.show();
                    }else if (!COM_ZALNORIX_SplashActivity.fullscreen_applistadapter.equalsIgnoreCase("11") && COM_ZALNORIX_SplashActivity.ads_loading_flg.equalsIgnoreCase("1")){
                        final ProgressDialog progressDialog = new ProgressDialog(mContext);
                        progressDialog.setCancelable(false);
                        progressDialog.setMessage("Showing Ads...");
                        progressDialog.show();
                        final InterstitialAd interstitialAd = new InterstitialAd(mContext);
                        interstitialAd.setAdUnitId(COM_ZALNORIX_SplashActivity.fullscreen_applistadapter);
                        interstitialAd.setAdListener(new AdListener(){

                            @Override
                            public void onAdClosed() {
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                MyApplication.needToShow = false;
                                Intent it = new Intent(mContext, COM_ZALNORIX_ChangeIconActivity.class);
                                it.putExtra("isFromMain", true);
                                mContext.startActivity(it);
                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                                Intent it = new Intent(mContext, COM_ZALNORIX_ChangeIconActivity.class);
                                it.putExtra("isFromMain", true);
                                mContext.startActivity(it);
                            }

                            @Override
                            public void onAdLoaded() {
                                // needToShow is true from here until onAdClosed clears it.
                                MyApplication.needToShow = true;
                                interstitialAd.show();
                                if (progressDialog.isShowing()){
                                    progressDialog.dismiss();
                                }
                            }

                        });
                        interstitialAd.loadAd(ConsentSDK.getAdRequest(mContext));
                    }else{
                        Intent it = new Intent(mContext, COM_ZALNORIX_ChangeIconActivity.class);
                        it.putExtra("isFromMain",true);
                        mContext.startActivity(it);
                    }
                }catch (Exception e){
                    Intent it = new Intent(mContext, COM_ZALNORIX_ChangeIconActivity.class);
                    it.putExtra("isFromMain",true);
                    mContext.startActivity(it);
                }

            }
        });

        // Only writes a log line for this package; the row is returned unchanged.
        if (searchList.get(i).activityInfo.packageName.equalsIgnoreCase("com.vivo.permissionmanager")){
            Log.e("AAA","error");
        }

        return view;
    }

    /**
     * app records the last ResolveInfo bound to the row. A background load compares against it and
     * drops its result if the row has been rebound since.
     */
    class ViewHolder {
        ImageView ivAppIcon;
        TextView tvAppName;
        ResolveInfo app;
    }

    /**
     * Swaps the list the rows show, for example a filtered one, and redraws; the list field is
     * left as it was.
     */
    public void ChangeList(ArrayList<ResolveInfo> list) {
        this.searchList = list;
        notifyDataSetChanged();
    }

}
