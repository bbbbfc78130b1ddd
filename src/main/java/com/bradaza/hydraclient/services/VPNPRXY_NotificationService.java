/*
 * Runs as a foreground service for as long as the VPN is on. onStartCommand snapshots this app's
 * uid byte counters, creates the channel, goes foreground and schedules a main-thread Runnable.
 * That Runnable rebuilds the notification and reposts itself every second. Each build shows the
 * connected country, or selectedCountry when there is none, and the bytes sent and received since
 * the snapshot. onDestroy removes the pending Runnable, so the loop ends with the service.
 */
package com.bradaza.hydraclient.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Process;
import android.text.format.Formatter;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.bradaza.hydraclient.R;
import com.bradaza.hydraclient.activity.VPNPRXY_HydraMainActivity;
import com.vpnprovider.sdk.VpnProvider;

/**
 * Foreground notification while the VPN is on: the connected country and the app's upload and
 * download since the service started, refreshed every second.
 */
public class VPNPRXY_NotificationService extends Service {

    private static final String CHANNEL_ID = "vpnprxy_vpn";
    private static final int NOTIFICATION_ID = 1;

    /**
     * A main-looper handler runs the refresh on the UI thread, the same thread as the lifecycle
     * calls, so the baselines need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Baselines taken in onStartCommand; the shown counts are the current totals minus these.
     */
    private long startTx;
    private long startRx;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, buildNotification());
            // Reposting from inside run keeps the loop going until removeCallbacks is called.
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Null: the service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Counting starts at each connect.
        startTx = txBytes();
        startRx = rxBytes();
        // Channels exist only from API 26; creating an existing one again does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "VPN", NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        startForeground(NOTIFICATION_ID, buildNotification());
        // Removing first means a second start replaces the pending refresh instead of running two
        // loops at once.
        handler.removeCallbacks(refresh);
        handler.postDelayed(refresh, 1000);
        // START_NOT_STICKY: if the system kills the service, it is not restarted, so the
        // notification only comes back with a new start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(refresh);
        stopForeground(true);
        super.onDestroy();
    }

    private Notification buildNotification() {
        String country = VpnProvider.getInstance().getConnectedCountry();
        // When the provider gives no country, the last selected one is shown instead.
        if (country == null) {
            country = VPNPRXY_HydraMainActivity.selectedCountry;
        }
        RemoteViews views = new RemoteViews(getPackageName(), R.layout.vpnprxy_notification_layout);
        views.setTextViewText(R.id.noti_current_country, country);
        views.setTextViewText(R.id.noti_ul_dl, "↑ " + Formatter.formatShortFileSize(this, txBytes() - startTx)
                + "  ↓ " + Formatter.formatShortFileSize(this, rxBytes() - startRx));
        return new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(getApplicationInfo().icon)
                .setContent(views)
                .setOngoing(true)
                .build();
    }

    // TrafficStats.UNSUPPORTED (-1) counts as 0.
    private static long txBytes() {
        return Math.max(TrafficStats.getUidTxBytes(Process.myUid()), 0);
    }

    private static long rxBytes() {
        return Math.max(TrafficStats.getUidRxBytes(Process.myUid()), 0);
    }
}
