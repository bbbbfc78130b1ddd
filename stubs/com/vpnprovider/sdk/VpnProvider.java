// Stand-in for the VPN provider's SDK and its servers, which no registry here serves: a plain
// in-memory service. Login needs a host and a carrier id; the regions are a fixed list of country
// codes; connect works only after a login. No traffic is tunnelled. Every answer comes through a
// callback posted to the main looper, and the state changes when the answer is given.
package com.vpnprovider.sdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class VpnProvider {
    private static final List<String> REGIONS = Arrays.asList("us", "gb", "de", "fr", "nl", "ca", "jp", "sg", "in");
    private static VpnProvider instance;

    private String host;            // null while logged out
    private String connectedCountry; // null while not connected

    public interface Callback<T> {
        void success(T result);

        void failure(Exception error);
    }

    public static synchronized VpnProvider getInstance() {
        if (instance == null) {
            instance = new VpnProvider();
        }
        return instance;
    }

    public void login(String host, String carrierId, Callback<Void> callback) {
        post(() -> {
            this.host = null; // a refused login leaves it logged out
            if (carrierId == null || carrierId.isEmpty()) {
                callback.failure(new IllegalArgumentException("Carrier id is empty"));
            } else if (host == null || host.isEmpty()) {
                callback.failure(new IllegalArgumentException("Host is empty"));
            } else {
                this.host = host;
                callback.success(null);
            }
        });
    }

    public boolean isLoggedIn() {
        return host != null;
    }

    public void getRegions(Callback<List<String>> callback) {
        post(() -> {
            if (!isLoggedIn()) {
                callback.failure(new IllegalStateException("Not logged in"));
            } else {
                callback.success(new ArrayList<>(REGIONS));
            }
        });
    }

    public void connect(String country, Callback<Void> callback) {
        post(() -> {
            if (!isLoggedIn()) {
                callback.failure(new IllegalStateException("Not logged in"));
            } else if (!REGIONS.contains(country)) {
                callback.failure(new IllegalArgumentException("Unknown country: " + country));
            } else {
                connectedCountry = country;
                callback.success(null);
            }
        });
    }

    public void disconnect(Callback<Void> callback) {
        post(() -> {
            connectedCountry = null;
            callback.success(null);
        });
    }

    public boolean isConnected() {
        return connectedCountry != null;
    }

    public String getConnectedCountry() {
        return connectedCountry;
    }

    private static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
