/*
 * Wraps the inflated notification layout and exposes its two text views and its root as typed
 * fields. inflate builds the view tree and hands it to bind. bind looks up each text view by ID in
 * turn and returns the holder only if both are found.
 */
package com.bradaza.hydraclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradaza.hydraclient.R;

public final class VpnprxyNotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView notiCurrentCountry;

  @NonNull
  public final TextView notiUlDl;

  @NonNull
  public final LinearLayout notificationLyt;

  private VpnprxyNotificationLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView notiCurrentCountry, @NonNull TextView notiUlDl,
      @NonNull LinearLayout notificationLyt) {
    this.rootView = rootView;
    this.notiCurrentCountry = notiCurrentCountry;
    this.notiUlDl = notiUlDl;
    this.notificationLyt = notificationLyt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnprxyNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnprxyNotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, the layout is inflated unattached and then added with addView, so
    // root stays the layout itself. Attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.vpnprxy_notification_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnprxyNotificationLayoutBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each lookup, so the exception names the first view that is missing.
    // If the first view is absent, the second is never searched for.
    missingId: {
      id = R.id.noti_current_country;
      TextView notiCurrentCountry = rootView.findViewById(id);
      if (notiCurrentCountry == null) {
        break missingId;
      }

      id = R.id.noti_ul_dl;
      TextView notiUlDl = rootView.findViewById(id);
      if (notiUlDl == null) {
        break missingId;
      }

      // notificationLyt is the root itself, cast to LinearLayout, so it and rootView are the same
      // object. A root of any other type throws ClassCastException here.
      LinearLayout notificationLyt = (LinearLayout) rootView;

      return new VpnprxyNotificationLayoutBinding((LinearLayout) rootView, notiCurrentCountry,
          notiUlDl, notificationLyt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
