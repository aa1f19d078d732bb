/*
 * Exposes the seven views of the about-us layout as public final fields, set once through the
 * protected constructor by the concrete binding. A static inflate builds the binding from the
 * layout resource. The fields are never reassigned, so holders can keep them for the binding's
 * whole life.
 */
package com.vallenor.library.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vallenor.library.R;

/**
 * Binding for fragment_about_us: the church name, address, map container, call/services/website
 * buttons and description. Views arrive in field order.
 */
public abstract class AboutUsBinding extends ViewDataBinding {
  @NonNull
  public final Button callButton;

  @NonNull
  public final TextView churchAddress;

  @NonNull
  public final TextView churchDescription;

  @NonNull
  public final TextView churchName;

  @NonNull
  public final FrameLayout mapContainer;

  @NonNull
  public final Button servicesButton;

  @NonNull
  public final Button websiteButton;

  /**
   * _localFieldCount is the number of observed fields passed on to ViewDataBinding. The views must
   * come in the declared order, since the subclass casts each slot to the parameter in that
   * position.
   */
  protected AboutUsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button callButton, TextView churchAddress, TextView churchDescription, TextView churchName,
      FrameLayout mapContainer, Button servicesButton, Button websiteButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.callButton = callButton;
    this.churchAddress = churchAddress;
    this.churchDescription = churchDescription;
    this.churchName = churchName;
    this.mapContainer = mapContainer;
    this.servicesButton = servicesButton;
    this.websiteButton = websiteButton;
  }

  @NonNull
  public static AboutUsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default binding component; with attachToRoot false, the view takes root's layout
    // params but is not added to it.
    return ViewDataBinding.inflateInternal(inflater, R.layout.fragment_about_us, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
