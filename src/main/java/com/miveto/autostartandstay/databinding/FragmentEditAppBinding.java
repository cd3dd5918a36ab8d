/*
 * Declares the typed handle for the edit-app screen layout. It exposes that layout's id-bearing
 * views as final fields and holds the AppConfigModel that the layout's expressions read. Static
 * factories either inflate R.layout.fragment_edit_app or attach to a view already inflated from
 * it. Each overload without a component argument forwards to the one with it, supplying
 * DataBindingUtil's default component. That overload hands the layout id to ViewDataBinding, which
 * builds the concrete subclass. The subclass supplies setViewModel.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.ui.model.AppConfigModel;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.leinardi.android.speeddial.SpeedDialView;

public abstract class FragmentEditAppBinding extends ViewDataBinding {
  @NonNull
  public final AdView adViewEditApp;

  @NonNull
  public final AppBarLayout appBarLayoutEditApp;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayoutEditApp;

  @NonNull
  public final ImageView imageViewAppEditAppthumbnail;

  @NonNull
  public final NestedScrollView nestedScrollViewEditApp;

  @NonNull
  public final RecyclerView recyclerViewAppConfiguration;

  @NonNull
  public final SpeedDialView speedDialEditApp;

  @NonNull
  public final Switch switchPersist;

  @NonNull
  public final TextView textViewAppEditPackagename;

  @NonNull
  public final TextView textViewPersist;

  @NonNull
  public final Toolbar toolbarEditApp;

  @Bindable
  protected AppConfigModel mViewModel;

  /**
   * Receives views already looked up from the inflated hierarchy, plus the number of observable
   * fields the subclass will watch; making the fields final fixes each view reference for the life
   * of the binding.
   */
  protected FragmentEditAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AdView adViewEditApp, AppBarLayout appBarLayoutEditApp,
      CollapsingToolbarLayout collapsingToolbarLayoutEditApp, ImageView imageViewAppEditAppthumbnail,
      NestedScrollView nestedScrollViewEditApp, RecyclerView recyclerViewAppConfiguration,
      SpeedDialView speedDialEditApp, Switch switchPersist, TextView textViewAppEditPackagename,
      TextView textViewPersist, Toolbar toolbarEditApp) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewEditApp = adViewEditApp;
    this.appBarLayoutEditApp = appBarLayoutEditApp;
    this.collapsingToolbarLayoutEditApp = collapsingToolbarLayoutEditApp;
    this.imageViewAppEditAppthumbnail = imageViewAppEditAppthumbnail;
    this.nestedScrollViewEditApp = nestedScrollViewEditApp;
    this.recyclerViewAppConfiguration = recyclerViewAppConfiguration;
    this.speedDialEditApp = speedDialEditApp;
    this.switchPersist = switchPersist;
    this.textViewAppEditPackagename = textViewAppEditPackagename;
    this.textViewPersist = textViewPersist;
    this.toolbarEditApp = toolbarEditApp;
  }

  /**
   * The subclass stores the model, marks the binding dirty and requests a rebind; null is
   * accepted, and the bound views then fall back to null, false or 0 values.
   */
  public abstract void setViewModel(@Nullable AppConfigModel viewModel);

  @Nullable
  public AppConfigModel getViewModel() {
    // Null until a model is set, or again after setViewModel(null).
    return mViewModel;
  }

  @NonNull
  public static FragmentEditAppBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Passing root lets the inflated layout resolve its LayoutParams against that parent; with
    // attachToRoot false the view is not added to root, leaving that to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditAppBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Layout id and component go to ViewDataBinding.inflateInternal, which inflates the layout and
    // returns the binding typed to this class.
    return ViewDataBinding.<FragmentEditAppBinding>inflateInternal(inflater, R.layout.fragment_edit_app, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEditAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEditAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root view's layout params are not resolved against one, and the caller
    // must add the view to a hierarchy itself.
    return ViewDataBinding.<FragmentEditAppBinding>inflateInternal(inflater, R.layout.fragment_edit_app, null, false, component);
  }

  public static FragmentEditAppBinding bind(@NonNull View view) {
    // For a view that was already inflated from fragment_edit_app, so the binding wraps the
    // existing views rather than creating new ones.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEditAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is only valid for a view inflated from fragment_edit_app, the layout id passed
    // here.
    return (FragmentEditAppBinding)bind(component, view, R.layout.fragment_edit_app);
  }
}
