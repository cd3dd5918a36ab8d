/*
 * Declares the typed view fields and model slot for the app configuration dialog's binding, with
 * static inflate and bind entry points that all use the dialog_configure_app layout. The
 * non-deprecated overloads pass DataBindingUtil's default component to the deprecated ones, which
 * call the ViewDataBinding helpers. A subclass supplies setViewModel and stores the model in
 * mViewModel, which getViewModel returns.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.ui.model.AppConfigDialogModel;

public abstract class DialogConfigureAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton imageButtonConfigClose;

  @NonNull
  public final Button imageButtonConfigSave;

  @NonNull
  public final LinearLayout linearLayoutConfigBroadcastRcv;

  @NonNull
  public final AppCompatSpinner spinnerConfigBroadcastRcv;

  @NonNull
  public final AppCompatSpinner spinnerConfigIntent;

  @NonNull
  public final TextView textViewConfigBroadcastRcvIntentTitle;

  @NonNull
  public final TextView textViewConfigBroadcastRcvTitle;

  @NonNull
  public final TextView textViewConfigDelayTitle;

  @NonNull
  public final TextView textViewConfigExtra1Title;

  @NonNull
  public final TextView textViewConfigIntentTitle;

  @NonNull
  public final TextView textViewConfigWarning;

  @Bindable
  protected AppConfigDialogModel mViewModel;

  /**
   * Only stores the views passed in; _localFieldCount tells the superclass how many observable
   * slots the subclass uses.
   */
  protected DialogConfigureAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton imageButtonConfigClose, Button imageButtonConfigSave,
      LinearLayout linearLayoutConfigBroadcastRcv, AppCompatSpinner spinnerConfigBroadcastRcv,
      AppCompatSpinner spinnerConfigIntent, TextView textViewConfigBroadcastRcvIntentTitle,
      TextView textViewConfigBroadcastRcvTitle, TextView textViewConfigDelayTitle,
      TextView textViewConfigExtra1Title, TextView textViewConfigIntentTitle,
      TextView textViewConfigWarning) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageButtonConfigClose = imageButtonConfigClose;
    this.imageButtonConfigSave = imageButtonConfigSave;
    this.linearLayoutConfigBroadcastRcv = linearLayoutConfigBroadcastRcv;
    this.spinnerConfigBroadcastRcv = spinnerConfigBroadcastRcv;
    this.spinnerConfigIntent = spinnerConfigIntent;
    this.textViewConfigBroadcastRcvIntentTitle = textViewConfigBroadcastRcvIntentTitle;
    this.textViewConfigBroadcastRcvTitle = textViewConfigBroadcastRcvTitle;
    this.textViewConfigDelayTitle = textViewConfigDelayTitle;
    this.textViewConfigExtra1Title = textViewConfigExtra1Title;
    this.textViewConfigIntentTitle = textViewConfigIntentTitle;
    this.textViewConfigWarning = textViewConfigWarning;
  }

  public abstract void setViewModel(@Nullable AppConfigDialogModel viewModel);

  @Nullable
  public AppConfigDialogModel getViewModel() {
    return mViewModel;
  }

  /**
   * Same as the four-argument form with DataBindingUtil's default component.
   */
  @NonNull
  public static DialogConfigureAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfigureAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DialogConfigureAppBinding>inflateInternal(inflater, R.layout.dialog_configure_app, root, attachToRoot, component);
  }

  /**
   * Inflates without a parent, so the view is not attached and gets no layout params from a
   * parent.
   */
  @NonNull
  public static DialogConfigureAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfigureAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null as parent and false for attachToRoot, matching the one-argument overload.
    return ViewDataBinding.<DialogConfigureAppBinding>inflateInternal(inflater, R.layout.dialog_configure_app, null, false, component);
  }

  /**
   * Binds to a view already inflated from the dialog layout, using the default component.
   */
  @NonNull
  public static DialogConfigureAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogConfigureAppBinding bind(@NonNull View view, @Nullable Object component) {
    return (DialogConfigureAppBinding)bind(component, view, R.layout.dialog_configure_app);
  }
}
