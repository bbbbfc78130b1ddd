/*
 * Wraps one inflated region list row and holds its root LinearLayout and its single title text
 * view. inflate creates the view and bind finds the title by ID, so either route gives a holder
 * whose fields are not null.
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

public final class VpnprxyRegionListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView regionTitle;

  private VpnprxyRegionListItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView regionTitle) {
    this.rootView = rootView;
    this.regionTitle = regionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VpnprxyRegionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VpnprxyRegionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached so the returned view is the row itself. Passing true for
    // attachToParent adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.vpnprxy_region_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VpnprxyRegionListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If no title view is found, the break falls through to a NullPointerException that carries
      // the resource name of this ID.
      id = R.id.region_title;
      TextView regionTitle = rootView.findViewById(id);
      if (regionTitle == null) {
        break missingId;
      }

      // The cast assumes the inflated root is a LinearLayout.
      return new VpnprxyRegionListItemBinding((LinearLayout) rootView, regionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
