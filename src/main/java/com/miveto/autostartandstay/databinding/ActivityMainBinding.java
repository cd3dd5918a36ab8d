/*
 * Gives activity_main a typed binding. Every static inflate and bind entry point ends in
 * ViewDataBinding with R.layout.activity_main, and the forms without a component argument fill in
 * DataBindingUtil's default component. The constructor stores the two views the layout exposes.
 * Setting the view model is abstract, and the getter returns the bindable field, which is null
 * until something stores a model in it.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel;

/**
 * Typed holder for activity_main: the root drawer, the included content_main binding and the
 * AppMainOverviewModel handed on to it. The subclass does the binding.
 */
public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ContentMainBinding includedContentMain;

  @Bindable
  protected AppMainOverviewModel mViewModelMainContent;

  /**
   * _localFieldCount is handed to ViewDataBinding unchanged, and the two views are assigned as
   * given, with no null check.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, ContentMainBinding includedContentMain) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.includedContentMain = includedContentMain;
  }

  public abstract void setViewModelMainContent(@Nullable AppMainOverviewModel viewModelMainContent);

  @Nullable
  public AppMainOverviewModel getViewModelMainContent() {
    return mViewModelMainContent;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component; when attachToRoot is true the
    // inflated tree is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, this inflates detached, through the two-argument form below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with attachToRoot false means no parent layout params are applied to the
    // inflated root.
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of an activity_main layout for this lookup and cast to fit.
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
