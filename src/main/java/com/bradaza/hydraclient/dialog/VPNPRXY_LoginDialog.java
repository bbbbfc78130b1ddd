/*
 * Shows a dialog with no title where the user enters a host URL and a carrier ID, both prefilled
 * from the application's stored preferences. When the login button is tapped, it passes both
 * values to the attached context through setLoginParams, asks it to log in, and then closes. The
 * callback is captured in onAttach only when the context implements LoginConfirmationInterface,
 * and it is cleared in onDetach.
 */
package com.bradaza.hydraclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.bradaza.hydraclient.R;
import com.bradaza.hydraclient.VPNPRXY_MainApplication;

public class VPNPRXY_LoginDialog extends DialogFragment {

    public static final String TAG = VPNPRXY_LoginDialog.class.getSimpleName();

    LoginConfirmationInterface loginConfirmationInterface;
    EditText hostUrlEditText;
    EditText carrierIdEditText;

    public static VPNPRXY_LoginDialog newInstance() {
        VPNPRXY_LoginDialog frag = new VPNPRXY_LoginDialog();
        Bundle args = new Bundle();
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // A window feature must be requested before content is set, so it is done while the dialog
        // is created rather than in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vpnprxy_dialog_login, container);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        hostUrlEditText = view.findViewById(R.id.host_url_ed);
        carrierIdEditText = view.findViewById(R.id.carrier_id_ed);
        view.findViewById(R.id.login_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginBtnClick();
            }
        });


        // Assumes the hosting activity's application is VPNPRXY_MainApplication. When nothing is
        // stored, the fields fall back to a default host and an empty carrier ID.
        SharedPreferences prefs = ((VPNPRXY_MainApplication)getActivity().getApplication()).getPrefs();
        hostUrlEditText.setText(prefs.getString("com.bradaza.afvclient.STORED_HOST_KEY", "https://backend.bradaza.com"));
        carrierIdEditText.setText(prefs.getString("com.bradaza.afvclient.CARRIER_ID_KEY", ""));

        hostUrlEditText.requestFocus();
        // Focusing the host field and asking for a visible soft input state opens the keyboard as
        // the dialog appears.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof LoginConfirmationInterface) {
            loginConfirmationInterface = (LoginConfirmationInterface) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        loginConfirmationInterface = null;
    }

    public void onLoginBtnClick() {
        String hostUrl = hostUrlEditText.getText().toString();
        // An empty host falls back to the same default used when no host is stored, while an empty
        // carrier ID is passed on unchanged. For example, clearing the host field and tapping
        // login sends the default host with whatever carrier ID was typed.
        if (hostUrl.equals("")) {
            hostUrl = "https://backend.bradaza.com";
        }
        String carrierId = carrierIdEditText.getText().toString();
        // The parameters are set before loginUser runs, so the host already holds the entered
        // values. The dialog dismisses itself only after both calls.
        loginConfirmationInterface.setLoginParams(hostUrl, carrierId);
        loginConfirmationInterface.loginUser();
        this.dismiss();
    }

    public interface LoginConfirmationInterface {
        void loginUser();
        void setLoginParams(String hostUrl, String carrierId);
    }
}
