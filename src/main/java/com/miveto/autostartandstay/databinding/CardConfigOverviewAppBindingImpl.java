/*
 * Binds one config card: it shows an AppIntentConfig's colour line, name, type and delay, and
 * routes two buttons to the listener's edit and delete calls. Setters store the value, set a dirty
 * bit and request a rebind. executeBindings takes and clears the bits under the lock and updates
 * only the views whose inputs changed. Clicks go through two callback objects made in the
 * constructor, which call _internalCallbackOnClick with their source id. The listener and model
 * are read at click time, so changing them needs no re-registration.
 */
package com.miveto.autostartandstay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.ViewBindingAdapter;

import com.miveto.autostartandstay.R;

public class CardConfigOverviewAppBindingImpl extends CardConfigOverviewAppBinding implements com.miveto.autostartandstay.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Nine slots: indices 0 to 6 come from tagged views. card_view and the delay icon are
        // found by ID into slots 7 and 8, which no text or click binding touches.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 7);
        sViewsWithIds.put(R.id.imageView_delay_icon, 8);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.Button mboundView5;
    @NonNull
    private final android.widget.Button mboundView6;
    // listeners
    @Nullable
    private final View.OnClickListener mCallback10;
    @Nullable
    private final View.OnClickListener mCallback9;

    public CardConfigOverviewAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private CardConfigOverviewAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero observed local fields, so onFieldChange has no case to handle.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.ImageView) bindings[8]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        this.imageViewLeftLine.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The two buttons in slots 5 and 6 are held only here, as click targets for the edit and
        // delete callbacks.
        this.mboundView5 = (android.widget.Button) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (android.widget.Button) bindings[6];
        this.mboundView6.setTag(null);
        this.textViewConfigDelay.setTag(null);
        this.textViewConfigName.setTag(null);
        this.textViewConfigType.setTag(null);
        setRootTag(root);
        // listeners
        mCallback10 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 2);
        // Source ids 1 and 2 let _internalCallbackOnClick tell the two buttons apart.
        mCallback9 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 1);
        // Must follow callback creation, because the first rebind sees bit 0x4 and attaches both
        // callbacks to the buttons.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 alone covers both the model-driven views and the click wiring in
                // executeBindings.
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
        // Id 1 maps to the listener and id 3 to the model; other ids return false.
        if (1 == variableId) {
            setListener((com.miveto.autostartandstay.ui.adapter.AppConfigAdapter.Listener) variable);
        }
        else if (3 == variableId) {
            setViewModel((com.miveto.autostartandstay.common.room.AppIntentConfig) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setListener(@Nullable com.miveto.autostartandstay.ui.adapter.AppConfigAdapter.Listener Listener) {
        this.mListener = Listener;
        synchronized(this) {
            // Bit 0x1 is not tested in executeBindings, because the callbacks read mListener when
            // clicked, so a new listener works without a view update.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    public void setViewModel(@Nullable com.miveto.autostartandstay.common.room.AppIntentConfig ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int viewModelTypeGetIntentColor = 0;
        java.lang.String viewModelType = null;
        java.lang.String viewModelDelayJavaLangObjectNull = null;
        int viewModelDelay = 0;
        com.miveto.autostartandstay.ui.adapter.AppConfigAdapter.Listener listener = mListener;
        com.miveto.autostartandstay.common.room.AppIntentConfig viewModel = mViewModel;
        java.lang.String viewModelGetIntentString = null;

        // Entered on a model change or a full invalidation.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null model the defaults stay: colour 0, null texts and delay 0.
                if (viewModel != null) {
                    viewModelType = viewModel.getConfigTypeString(getRoot().getContext());
                    // read viewModel.delay
                    viewModelDelay = viewModel.delay;
                    viewModelGetIntentString = viewModel.getIntentString(getRoot().getContext());
                    viewModelTypeGetIntentColor = viewModel.getIntentColor(getRoot().getContext());
                }


                // read (viewModel.delay) + ("")
                viewModelDelayJavaLangObjectNull = ("") + (viewModelDelay);
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The colour from getIntentColor is wrapped in a drawable and set as the left line's
            // background.
            ViewBindingAdapter.setBackground(this.imageViewLeftLine, androidx.databinding.adapters.Converters.convertColorToDrawable(viewModelTypeGetIntentColor));
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewConfigDelay, viewModelDelayJavaLangObjectNull);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewConfigName, viewModelGetIntentString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewConfigType, viewModelType);
        }
        // Listeners are attached only on a full invalidation, which the constructor triggers once.
        if ((dirtyFlags & 0x4L) != 0) {

            // Slot 5 gets source id 1 (edit) and slot 6 gets source id 2 (delete).
            this.mboundView5.setOnClickListener(mCallback9);
            this.mboundView6.setOnClickListener(mCallback10);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the id given to each callback object in the constructor; any other id does
        // nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // listener
                com.miveto.autostartandstay.ui.adapter.AppConfigAdapter.Listener listener = mListener;
                // viewModel
                com.miveto.autostartandstay.common.room.AppIntentConfig viewModel = mViewModel;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                // A click with no listener set is ignored; the model is passed as it is, so it may
                // be null.
                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    listener.onEditClicked(callbackArg_0, viewModel);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // listener
                com.miveto.autostartandstay.ui.adapter.AppConfigAdapter.Listener listener = mListener;
                // viewModel
                com.miveto.autostartandstay.common.room.AppIntentConfig viewModel = mViewModel;
                // listener != null
                boolean listenerJavaLangObjectNull = false;



                listenerJavaLangObjectNull = (listener) != (null);
                if (listenerJavaLangObjectNull) {


                    // Same steps as case 1, but the delete call receives the clicked view and
                    // current model.
                    listener.onDeleteClicked(callbackArg_0, viewModel);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): listener
        flag 1 (0x2L): viewModel
        flag 2 (0x4L): null
    flag mapping end*/
}
