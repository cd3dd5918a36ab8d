/*
 * Binds an AddAppModel and an AddAppAdapter.Listener to one row of the app list: a thumbnail, a
 * title, an info line and a click handler on the root RelativeLayout. Each setter sets a bit in
 * mDirtyFlags and asks for a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views the set bits cover. The bits are 0x1 for the model, 0x2 for the
 * listener and 0x4 for a full bind from invalidateAll. Clicks go through mCallback8 to
 * _internalCallbackOnClick, which reads the model and listener current at click time.
 */
package com.miveto.autostartandstay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miveto.autostartandstay.BR;
import com.miveto.autostartandstay.R;

public class ItemAddAppBindingImpl extends ItemAddAppBinding implements com.miveto.autostartandstay.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // The thumbnail is found by its id and stored at index 4 of the five-slot bindings array
        // that mapBindings fills.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.thumbnail, 4);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    private final android.view.View.OnClickListener mCallback8;

    /**
     * Starts with every bit set; the constructor's invalidateAll then narrows it to 0x4.
     */
    private long mDirtyFlags = -1L;
    public ItemAddAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the bindings array size, and its indices must match the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private ItemAddAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[4]
            );
        // Clearing these tags after mapping leaves the views with no binding markers.
        this.ImageViewMainAppThumbnail.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.textViewMainAppInfo.setTag(null);
        this.textViewMainAppTitle.setTag(null);
        setRootTag(root);
        // Source id 1 comes back as sourceId in _internalCallbackOnClick; this row has only one
        // clickable view, so that method ignores it.
        mCallback8 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assignment rather than OR replaces any pending bits, and 0x4 alone is enough
                // because both checks in executeBindings include it.
                mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.model == variableId) {
            setModel((com.miveto.autostartandstay.ui.model.AddAppModel) variable);
        }
        else if (BR.listener == variableId) {
            setListener((com.miveto.autostartandstay.ui.adapter.AddAppAdapter.Listener) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setModel(@Nullable com.miveto.autostartandstay.ui.model.AddAppModel Model) {
        this.mModel = Model;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.model);
        super.requestRebind();
    }
    @Override
    public void setListener(@Nullable com.miveto.autostartandstay.ui.adapter.AddAppAdapter.Listener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.listener);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String modelPackageName = null;
        java.lang.String modelTitle = null;
        com.miveto.autostartandstay.ui.model.AddAppModel model = mModel;
        com.miveto.autostartandstay.ui.adapter.AddAppAdapter.Listener listener = mListener;

        // 0x5 means the model bit or the full-bind bit. After only setListener, dirtyFlags is 0x2:
        // 0x2 & 0x5 and 0x2 & 0x4 are both 0, so no view changes, because the listener is read at
        // click time instead.
        if ((dirtyFlags & 0x5L) != 0) {



                // With a null model both strings stay null and are still passed to the view
                // setters below.
                if (model != null) {
                    // read model.packageName
                    modelPackageName = model.getPackageName();
                    // read model.title
                    modelTitle = model.getTitle();
                }
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The package name drives both the thumbnail drawable and the info text.
            com.miveto.autostartandstay.ui.model.AddAppModel.setImageViewDrawable(this.ImageViewMainAppThumbnail, modelPackageName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewMainAppInfo, modelPackageName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewMainAppTitle, modelTitle);
        }
        if ((dirtyFlags & 0x4L) != 0) {

            // The click listener is attached only on a full bind; later model or listener changes
            // reuse it.
            this.mboundView0.setOnClickListener(mCallback8);
        }
    }
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        com.miveto.autostartandstay.ui.model.AddAppModel model = mModel;
        com.miveto.autostartandstay.ui.adapter.AddAppAdapter.Listener listener = mListener;
        boolean listenerJavaLangObjectNull = false;



        // A click with no listener set is ignored; a null model is passed through unchanged.
        listenerJavaLangObjectNull = (listener) != (null);
        if (listenerJavaLangObjectNull) {




            listener.onModelClicked(model);
        }
    }
}
