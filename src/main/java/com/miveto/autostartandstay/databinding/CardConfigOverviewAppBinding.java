/*
 * Declares the typed view references and bindable values for the config overview card, plus
 * factory methods that inflate or bind the card_config_overview_app layout. The view fields are
 * final and fixed at construction. The listener and the AppIntentConfig sit in protected fields
 * that subclasses change through the abstract setters, and the getters simply return them. Each
 * inflate or bind overload without a component forwards to its component-taking overload with the
 * default DataBindingComponent.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.ui.adapter.AppConfigAdapter;

public abstract class CardConfigOverviewAppBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;
  @NonNull
  public final ImageView imageViewDelayIcon;
  @NonNull
  public final ImageView imageViewLeftLine;
  @NonNull
  public final TextView textViewConfigDelay;
  @NonNull
  public final TextView textViewConfigName;
  @NonNull
  public final TextView textViewConfigType;
  /**
   * Read by the card's click handlers when a button is pressed; it may be null, in which case
   * clicks do nothing.
   */
  @Bindable
  protected AppConfigAdapter.Listener mListener;
  /**
   * The config shown on the card; its colour, name, type and delay fill the views.
   */
  @Bindable
  protected AppIntentConfig mViewModel;

  protected CardConfigOverviewAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, ImageView imageViewDelayIcon, ImageView imageViewLeftLine,
      TextView textViewConfigDelay, TextView textViewConfigName, TextView textViewConfigType) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.imageViewDelayIcon = imageViewDelayIcon;
    this.imageViewLeftLine = imageViewLeftLine;
    this.textViewConfigDelay = textViewConfigDelay;
    this.textViewConfigName = textViewConfigName;
    this.textViewConfigType = textViewConfigType;
  }

  public abstract void setListener(@Nullable AppConfigAdapter.Listener listener);

  @Nullable
  public AppConfigAdapter.Listener getListener() {
    return mListener;
  }

  public abstract void setViewModel(@Nullable AppIntentConfig viewModel);

  @Nullable
  public AppIntentConfig getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CardConfigOverviewAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the card is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardConfigOverviewAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.card_config_overview_app, root, attachToRoot, component);
  }

  @NonNull
  public static CardConfigOverviewAppBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card comes back detached and the caller must add it to a view
    // tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardConfigOverviewAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardConfigOverviewAppBinding>inflateInternal(inflater, R.layout.card_config_overview_app, null, false, component);
  }

  public static CardConfigOverviewAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardConfigOverviewAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from card_config_overview_app; the result is cast to this type.
    return (CardConfigOverviewAppBinding)bind(component, view, R.layout.card_config_overview_app);
  }
}
