/*
 * Typed handle for the add-app list row layout, exposing the row's thumbnail container, icon and
 * two text views. It holds two bound variables, the row's AddAppModel and an
 * AddAppAdapter.Listener. Each is read back through a getter and written by an abstract setter
 * that a subclass implements. The static inflate and bind methods pass R.layout.item_add_app to
 * ViewDataBinding; overloads without a component use DataBindingUtil's default.
 */
package com.miveto.autostartandstay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.ui.adapter.AddAppAdapter;
import com.miveto.autostartandstay.ui.model.AddAppModel;

public abstract class ItemAddAppBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageViewMainAppThumbnail;

  @NonNull
  public final TextView textViewMainAppInfo;

  @NonNull
  public final TextView textViewMainAppTitle;

  @NonNull
  public final LinearLayout thumbnail;

  /**
   * Null until setModel is called.
   */
  @Bindable
  protected AddAppModel mModel;

  @Bindable
  protected AddAppAdapter.Listener mListener;

  /**
   * Stores the four id-bearing views of the row; the icon field keeps its capitalised name, so
   * callers write ImageViewMainAppThumbnail.
   */
  protected ItemAddAppBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ImageViewMainAppThumbnail, TextView textViewMainAppInfo,
      TextView textViewMainAppTitle, LinearLayout thumbnail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageViewMainAppThumbnail = ImageViewMainAppThumbnail;
    this.textViewMainAppInfo = textViewMainAppInfo;
    this.textViewMainAppTitle = textViewMainAppTitle;
    this.thumbnail = thumbnail;
  }

  /**
   * The subclass stores the model; null is accepted.
   */
  public abstract void setModel(@Nullable AddAppModel model);

  @Nullable
  public AddAppModel getModel() {
    return mModel;
  }

  /**
   * The subclass stores the listener; null is accepted.
   */
  public abstract void setListener(@Nullable AddAppAdapter.Listener listener);

  @Nullable
  public AddAppAdapter.Listener getListener() {
    return mListener;
  }

  @NonNull
  public static ItemAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot) {
    // Passing the parent with attachToRoot false gives the row layout params from that parent
    // while leaving the adding to the caller.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates item_add_app and returns the binding typed to this class.
    return ViewDataBinding.<ItemAddAppBinding>inflateInternal(inflater, R.layout.item_add_app, root, attachToRoot, component);
  }

  @NonNull
  public static ItemAddAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemAddAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the row is not attached and its root layout params are not resolved against
    // one.
    return ViewDataBinding.<ItemAddAppBinding>inflateInternal(inflater, R.layout.item_add_app, null, false, component);
  }

  public static ItemAddAppBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemAddAppBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is only valid for a view inflated from item_add_app, the layout id passed here.
    return (ItemAddAppBinding)bind(component, view, R.layout.item_add_app);
  }
}
