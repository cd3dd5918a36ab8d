/*
 * Abstract binding for the add-app fragment's layout. It exposes the ad banner, content frame,
 * progress bar and list as final fields. Its static factories either inflate
 * R.layout.fragment_add_app or wrap a view that already exists.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.R;
import com.google.android.gms.ads.AdView;

public abstract class FragmentAddAppBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewAddApp;

  @NonNull
  public final FrameLayout contentAddApp;

  @NonNull
  public final ProgressBar pbAddApp;

  @NonNull
  public final RecyclerView rwAddApp;

  /**
   * Stores the views the subclass found; _localFieldCount is passed on as the number of observer
   * slots.
   */
  protected FragmentAddAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewAddApp, FrameLayout contentAddApp, ProgressBar pbAddApp,
      RecyclerView rwAddApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewAddApp = adViewAddApp;
    this.contentAddApp = contentAddApp;
    this.pbAddApp = pbAddApp;
    this.rwAddApp = rwAddApp;
  }

  /**
   * Uses the default binding component set on DataBindingUtil.
   */
  @NonNull
  public static FragmentAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout under root, attaching it only when attachToRoot is true, and returns the
    // binding for the new views.
    return ViewDataBinding.<FragmentAddAppBinding>inflateInternal(inflater, R.layout.fragment_add_app, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Falls through to the component overload with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<FragmentAddAppBinding>inflateInternal(inflater, R.layout.fragment_add_app, null, false, component);
  }

  /**
   * Wraps a view already inflated from fragment_add_app, using the default component.
   */
  public static FragmentAddAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_add_app.
    return (FragmentAddAppBinding)bind(component, view, R.layout.fragment_add_app);
  }
}
