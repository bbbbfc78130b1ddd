/*
 * Drives the VPN provider SDK behind one screen. onCreate finds the views, refreshes the labels
 * and then either logs in with the stored host and carrier id or, when already logged in, goes
 * straight to onLoggedIn. A successful login loads the region list, showing a spinner until the
 * callback arrives; tapping a row writes the shared selectedCountry. The connect button toggles
 * between connect and disconnect, refreshes the labels through updateUI and then calls the
 * protected hooks. Those hooks are empty here and are overridden by the subclass. The login dialog
 * talks back through setLoginParams followed by loginUser.
 */
package com.bradaza.hydraclient.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bradaza.hydraclient.R;
import com.bradaza.hydraclient.VPNPRXY_MainApplication;
import com.bradaza.hydraclient.databinding.VpnprxyLoadingCountryProgressBinding;
import com.bradaza.hydraclient.databinding.VpnprxyRegionListItemBinding;
import com.bradaza.hydraclient.dialog.VPNPRXY_LoginDialog;
import com.github.ybq.android.spinkit.style.FadingCircle;
import com.vpnprovider.sdk.VpnProvider;

import java.util.List;

/**
 * The VPN screen: login, region list, connect and disconnect through the VPN provider. Subclasses
 * react to the results through the protected hooks.
 */
public class VPNPRXY_UIActivity extends AppCompatActivity implements VPNPRXY_LoginDialog.LoginConfirmationInterface {

    // The same keys and default host that VPNPRXY_LoginDialog reads.
    static final String HOST_KEY = "com.bradaza.afvclient.STORED_HOST_KEY";
    static final String CARRIER_ID_KEY = "com.bradaza.afvclient.CARRIER_ID_KEY";
    static final String DEFAULT_HOST = "https://backend.bradaza.com";

    /**
     * View references are found once in onCreate; all callbacks below use them without checks.
     */
    TextView vpnState;
    TextView selectedCountryText;
    TextView vpnMessage;
    Button connectBtn;
    FrameLayout regionsContainer;
    RecyclerView regionsList;
    /**
     * Non-null only while the spinner is attached; loadRegions and hideProgress treat it as the
     * flag that loading is on screen.
     */
    VpnprxyLoadingCountryProgressBinding progressBinding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vpnprxy_activity_main);

        vpnState = findViewById(R.id.vpn_state);
        selectedCountryText = findViewById(R.id.selected_country);
        vpnMessage = findViewById(R.id.vpn_message);
        connectBtn = findViewById(R.id.connect_btn);
        regionsContainer = findViewById(R.id.regions_container);
        regionsList = findViewById(R.id.regions_list);

        connectBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleVpn();
            }
        });
        findViewById(R.id.show_login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VPNPRXY_LoginDialog.newInstance().show(getSupportFragmentManager(), VPNPRXY_LoginDialog.TAG);
            }
        });

        // Runs before the login check, so the labels match the provider's state even when login
        // later fails.
        updateUI();
        // A first start logs in with what is stored; a refusal stays on screen until the user
        // logs in through the dialog.
        if (!VpnProvider.getInstance().isLoggedIn()) {
            loginUser();
        } else {
            onLoggedIn();
        }
    }

    /**
     * Called by the login dialog before loginUser. apply writes to disk later, but the in-memory
     * preferences already hold the new values, so an immediate loginUser reads them.
     */
    @Override
    public void setLoginParams(String hostUrl, String carrierId) {
        getPrefs().edit()
                .putString(HOST_KEY, hostUrl)
                .putString(CARRIER_ID_KEY, carrierId)
                .apply();
    }

    @Override
    public void loginUser() {
        SharedPreferences prefs = getPrefs();
        // With no stored host, DEFAULT_HOST is used; with no carrier id, an empty string is passed
        // to the provider as it is.
        String host = prefs.getString(HOST_KEY, DEFAULT_HOST);
        String carrierId = prefs.getString(CARRIER_ID_KEY, "");
        VpnProvider.getInstance().login(host, carrierId, new VpnProvider.Callback<Void>() {
            @Override
            public void success(Void result) {
                // Clears an earlier failure message before the subclass hook runs.
                vpnMessage.setText("");
                onLoggedIn();
            }

            @Override
            public void failure(Exception error) {
                onLoginFailed(error);
            }
        });
    }

    /**
     * The cast requires VPNPRXY_MainApplication to be the application class; otherwise it throws
     * ClassCastException.
     */
    private SharedPreferences getPrefs() {
        return ((VPNPRXY_MainApplication) getApplication()).getPrefs();
    }

    /** Called once logged in; the screen then lists the regions. */
    protected void onLoggedIn() {
        loadRegions();
    }

    /**
     * Only shows the message; nothing retries, so the user has to log in again through the dialog.
     */
    protected void onLoginFailed(Exception error) {
        vpnMessage.setText("Login failed: " + error.getMessage());
    }

    /** Shows the progress view in regions_container until the region list arrives. */
    void loadRegions() {
        // A second call while loading reuses the spinner that is showing instead of stacking
        // another one in the container.
        if (progressBinding == null) {
            progressBinding = VpnprxyLoadingCountryProgressBinding.inflate(getLayoutInflater(), regionsContainer, true);
            progressBinding.countryProgGif.setIndeterminateDrawable(new FadingCircle());
        }
        VpnProvider.getInstance().getRegions(new VpnProvider.Callback<List<String>>() {
            @Override
            public void success(List<String> regions) {
                hideProgress();
                // Each successful load replaces the adapter; an empty list leaves no rows.
                regionsList.setAdapter(new RegionListAdapter(regions));
            }

            @Override
            public void failure(Exception error) {
                hideProgress();
                vpnMessage.setText("Regions failed: " + error.getMessage());
            }
        });
    }

    /**
     * Does nothing when no spinner is showing, so both callbacks can call it unconditionally.
     */
    private void hideProgress() {
        if (progressBinding != null) {
            regionsContainer.removeView(progressBinding.getRoot());
            progressBinding = null;
        }
    }

    /** Connects to the selected country when not connected, else disconnects. */
    protected void toggleVpn() {
        // Decides from the provider's live state, not from isVpnActive, so the choice holds even
        // when that flag is out of date.
        if (!VpnProvider.getInstance().isConnected()) {
            vpnState.setText("Connecting...");
            vpnMessage.setText("");
            // Connects to the country last set by the splash config or a row tap; it is "us" when
            // neither has set it.
            VpnProvider.getInstance().connect(VPNPRXY_HydraMainActivity.selectedCountry, new VpnProvider.Callback<Void>() {
                @Override
                public void success(Void result) {
                    // The labels are refreshed before the hook, so the subclass runs with the
                    // screen already in the new state.
                    updateUI();
                    onVpnConnected();
                }

                @Override
                public void failure(Exception error) {
                    updateUI();
                    vpnMessage.setText("Connect failed: " + error.getMessage());
                    onVpnFailed(error);
                }
            });
        } else {
            VpnProvider.getInstance().disconnect(new VpnProvider.Callback<Void>() {
                @Override
                public void success(Void result) {
                    updateUI();
                    onVpnDisconnected();
                }

                @Override
                public void failure(Exception error) {
                    updateUI();
                    vpnMessage.setText("Disconnect failed: " + error.getMessage());
                    // Connect and disconnect failures both reach onVpnFailed, so the hook alone
                    // can't tell which one failed.
                    onVpnFailed(error);
                }
            });
        }
    }

    /** State, button word and country (the connected one while connected). */
    void updateUI() {
        // While connected, the label follows the provider's country, which can differ from
        // selectedCountry after a row is tapped during a session.
        VpnProvider provider = VpnProvider.getInstance();
        if (provider.isConnected()) {
            vpnState.setText("Connected");
            connectBtn.setText("Disconnect");
            selectedCountryText.setText(provider.getConnectedCountry());
        } else {
            vpnState.setText("Disconnected");
            connectBtn.setText("Connect");
            selectedCountryText.setText(VPNPRXY_HydraMainActivity.selectedCountry);
        }
    }

    /**
     * Empty hooks; VPNPRXY_HydraMainActivity overrides them to track the flag, the notification
     * service and the one-shot close.
     */
    protected void onVpnConnected() {
    }

    protected void onVpnDisconnected() {
    }

    protected void onVpnFailed(Exception error) {
    }

    /** Called by the exit screen, which stops the notification service itself. */
    public static void offProtectionOnExit() {
        // Static, so the exit screen can call it without this activity; the disconnect's outcome
        // is ignored.
        VpnProvider.getInstance().disconnect(new VpnProvider.Callback<Void>() {
            @Override
            public void success(Void result) {
            }

            @Override
            public void failure(Exception error) {
            }
        });
        // The flag is cleared at once, without waiting for the provider's callback.
        VPNPRXY_HydraMainActivity.isVpnActive = false;
    }

    /** One row per country code; a tap selects that country. */
    class RegionListAdapter extends RecyclerView.Adapter<RegionListAdapter.ViewHolder> {
        /**
         * The caller's list is kept by reference; later changes to it are not reported to the
         * RecyclerView.
         */
        private final List<String> regions;

        RegionListAdapter(List<String> regions) {
            this.regions = regions;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewHolder(VpnprxyRegionListItemBinding.inflate(getLayoutInflater(), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Captured as final, so the click listener stores this row's country, not a position
            // that may be rebound.
            final String country = regions.get(position);
            holder.binding.regionTitle.setText(country);
            holder.binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting only stores the country; it takes effect on the next connect, not
                    // on a connection already up.
                    VPNPRXY_HydraMainActivity.selectedCountry = country;
                    selectedCountryText.setText(country);
                }
            });
        }

        @Override
        public int getItemCount() {
            return regions.size();
        }

        /**
         * Holds the row's binding, so onBindViewHolder can reach regionTitle without looking it up
         * again.
         */
        class ViewHolder extends RecyclerView.ViewHolder {
            final VpnprxyRegionListItemBinding binding;

            ViewHolder(VpnprxyRegionListItemBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
