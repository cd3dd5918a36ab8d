/*
 * Gives content_main a typed binding. The constructor stores thirteen views taken from the
 * inflated layout. Every inflate or bind entry point ends in ViewDataBinding with
 * R.layout.content_main, and the shorter forms fill in DataBindingUtil's default component.
 * Setting the AppMainOverviewModel is abstract, and getViewModel returns the bindable field, which
 * is null until a model is stored.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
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
import com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.leinardi.android.speeddial.SpeedDialView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Typed holder for content_main: the views with ids and the AppMainOverviewModel. The subclass
 * does the binding.
 */
public abstract class ContentMainBinding extends ViewDataBinding {
  /**
   * Each view field is final, so one binding keeps the same view objects for its whole life.
   */
  @NonNull
  public final FrameLayout adViewMain;

  @NonNull
  public final AppBarLayout appBarLayoutMain;

  @NonNull
  public final CircleImageView circleImageView;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbarLayoutMain;

  /**
   * This is a SpeedDialView from the speeddial library, not the Button-based FloatingActionButton
   * in the lib package.
   */
  @NonNull
  public final SpeedDialView fabMain;

  @NonNull
  public final ImageButton imageViewPersistServiceEditIcon;

  @NonNull
  public final NestedScrollView nestedScrollViewMain;

  @NonNull
  public final RecyclerView recyclerViewMainAppList;

  /**
   * Typed as the platform android.widget.Switch, so code that reads it must use that class.
   */
  @NonNull
  public final Switch switchPersistService;

  @NonNull
  public final TextView textViewPersistService;

  @NonNull
  public final TextView textViewPersistServiceIntervalInfo;

  @NonNull
  public final TextView textViewPersistServiceIntervalTitle;

  @NonNull
  public final Toolbar toolbarMain;

  @Bindable
  protected AppMainOverviewModel mViewModel;

  protected ContentMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adViewMain, AppBarLayout appBarLayoutMain, CircleImageView circleImageView,
      CollapsingToolbarLayout collapsingToolbarLayoutMain, SpeedDialView fabMain,
      ImageButton imageViewPersistServiceEditIcon, NestedScrollView nestedScrollViewMain,
      RecyclerView recyclerViewMainAppList, Switch switchPersistService,
      TextView textViewPersistService, TextView textViewPersistServiceIntervalInfo,
      TextView textViewPersistServiceIntervalTitle, Toolbar toolbarMain) {
    // _localFieldCount is passed to ViewDataBinding unchanged.
    super(_bindingComponent, _root, _localFieldCount);
    this.adViewMain = adViewMain;
    this.appBarLayoutMain = appBarLayoutMain;
    this.circleImageView = circleImageView;
    this.collapsingToolbarLayoutMain = collapsingToolbarLayoutMain;
    this.fabMain = fabMain;
    this.imageViewPersistServiceEditIcon = imageViewPersistServiceEditIcon;
    this.nestedScrollViewMain = nestedScrollViewMain;
    this.recyclerViewMainAppList = recyclerViewMainAppList;
    this.switchPersistService = switchPersistService;
    this.textViewPersistService = textViewPersistService;
    this.textViewPersistServiceIntervalInfo = textViewPersistServiceIntervalInfo;
    this.textViewPersistServiceIntervalTitle = textViewPersistServiceIntervalTitle;
    this.toolbarMain = toolbarMain;
  }

  public abstract void setViewModel(@Nullable AppMainOverviewModel viewModel);

  @Nullable
  public AppMainOverviewModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form, adding the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true the inflated tree is added to root; the layout id fixes which
    // layout is inflated.
    return ViewDataBinding.<ContentMainBinding>inflateInternal(inflater, R.layout.content_main, root, attachToRoot, component);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the two-argument form below inflates detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and attachToRoot false mean no parent layout params apply to the inflated
    // root.
    return ViewDataBinding.<ContentMainBinding>inflateInternal(inflater, R.layout.content_main, null, false, component);
  }

  public static ContentMainBinding bind(@NonNull View view) {
    // Forwards to the two-argument form with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ContentMainBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a content_main layout for this lookup and cast to fit.
    return (ContentMainBinding)bind(component, view, R.layout.content_main);
  }
}
