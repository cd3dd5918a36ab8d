/*
 * Declares the bindable base for the main app overview card: two final LinearLayout references, a
 * bindable AppOverviewCardModel, and factory methods for the card_main_app_overview layout. The
 * model lives in a protected field that is set through the abstract setViewModel and read back by
 * getViewModel. Each overload without a component forwards to one that takes it, using the default
 * DataBindingComponent, and the component overloads do the actual inflation or binding.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.ui.model.AppOverviewCardModel;

public abstract class CardMainAppOverviewBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout linearLayoutMaoBrightness;
  @NonNull
  public final LinearLayout linearLayoutMaoPersist;
  @Bindable
  protected AppOverviewCardModel mViewModel;

  /**
   * _localFieldCount is passed to ViewDataBinding unchanged, and the two layouts are stored as
   * given.
   */
  protected CardMainAppOverviewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout linearLayoutMaoBrightness, LinearLayout linearLayoutMaoPersist) {
    super(_bindingComponent, _root, _localFieldCount);
    this.linearLayoutMaoBrightness = linearLayoutMaoBrightness;
    this.linearLayoutMaoPersist = linearLayoutMaoPersist;
  }

  public abstract void setViewModel(@Nullable AppOverviewCardModel viewModel);

  @Nullable
  public AppOverviewCardModel getViewModel() {
    return mViewModel;
  }

  @NonNull
  public static CardMainAppOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the card is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMainAppOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.card_main_app_overview, root, attachToRoot, component);
  }

  @NonNull
  public static CardMainAppOverviewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the card comes back detached and the caller must add it to a view
    // tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CardMainAppOverviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<CardMainAppOverviewBinding>inflateInternal(inflater, R.layout.card_main_app_overview, null, false, component);
  }

  public static CardMainAppOverviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CardMainAppOverviewBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must come from card_main_app_overview; the result is cast to this type.
    return (CardMainAppOverviewBinding)bind(component, view, R.layout.card_main_app_overview);
  }
}
