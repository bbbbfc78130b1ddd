/*
 * Wraps the inflated country-loading layout and holds typed references to its progress bar and its
 * root, so callers avoid repeated lookups. Each inflate overload builds the view tree and passes
 * it to bind, which finds the child by ID and creates the immutable holder.
 */
package com.bradaza.hydraclient.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.bradaza.hydraclient.R;

public final class VpnprxyLoadingCountryProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar countryProgGif;

  @NonNull
  public final RelativeLayout countryProgParent;

  private VpnprxyLoadingCountryProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ProgressBar countryProgGif, @NonNull RelativeLayout countryProgParent) {
    this.rootView = rootView;
    this.countryProgGif = countryProgGif;
    this.countryProgParent = countryProgParent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnprxyLoadingCountryProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnprxyLoadingCountryProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the returned root is the layout
    // itself rather than the parent. Passing true for attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.vpnprxy_loading_country_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnprxyLoadingCountryProgressBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of the labelled block to one shared throw, and id still holds
    // the ID that was being looked up.
    missingId: {
      id = R.id.country_prog_gif;
      ProgressBar countryProgGif = rootView.findViewById(id);
      if (countryProgGif == null) {
        break missingId;
      }

      // The parent field is the root view itself, so both fields point to the same RelativeLayout.
      // A root of any other type fails this cast.
      RelativeLayout countryProgParent = (RelativeLayout) rootView;

      return new VpnprxyLoadingCountryProgressBinding((RelativeLayout) rootView, countryProgGif,
          countryProgParent);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
