/*
 * Binds the edit-app screen to an AppConfigModel in both directions. Plain model getters fill the
 * thumbnail, package name, persist switch, always-on checkbox and brightness seek bar. Three
 * LiveData values drive the brightness-control checkbox, the seek bar's enabled state and the
 * options panel's visibility. User input flows back through two inverse listeners and three
 * callbacks into model setters and handlers. Any change only sets bits in mDirtyFlags and requests
 * a rebind; executeBindings later takes and clears those bits under the lock and updates only the
 * views whose masks match. Bits 0x1, 0x2 and 0x4 mark the three LiveData slots, 0x8 a new model,
 * and 0x10 a full refresh that also installs the listeners.
 */
package com.miveto.autostartandstay.databinding;

import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LiveData;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.ui.MySeekBar;
import com.miveto.autostartandstay.generated.callback.OnCheckedChangeListener;
import com.miveto.autostartandstay.generated.callback.OnClickListener;
import com.miveto.autostartandstay.ui.model.AppConfigModel;

/**
 * Implements both callback listener interfaces, so this one instance receives every click and
 * checked change, told apart by the source id each callback wrapper was built with.
 */
@SuppressWarnings("unchecked")
public class FragmentEditAppBindingImpl extends FragmentEditAppBinding implements com.miveto.autostartandstay.generated.callback.OnCheckedChangeListener.Listener, com.miveto.autostartandstay.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        // Views that have an id but no binding expression, mapped to their slot in the bindings
        // array (9 to 16); slots 0 to 8 hold the views that carry expressions.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout_edit_app, 9);
        sViewsWithIds.put(R.id.collapsingToolbarLayout_edit_app, 10);
        sViewsWithIds.put(R.id.toolbar_edit_app, 11);
        sViewsWithIds.put(R.id.nestedScrollView_edit_app, 12);
        sViewsWithIds.put(R.id.adView_edit_app, 13);
        sViewsWithIds.put(R.id.textView_persist, 14);
        sViewsWithIds.put(R.id.recyclerView_app_configuration, 15);
        sViewsWithIds.put(R.id.speedDial_edit_app, 16);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout coordinatorLayout;
    @NonNull
    private final android.widget.CheckBox checkBoxPersistScreenAlwaysOn;
    @NonNull
    private final android.widget.CheckBox checkBoxPersistScreenBrightnessControl;
    @NonNull
    private final com.miveto.autostartandstay.common.ui.MySeekBar seekBarPersistScreenBrightness;
    /**
     * Panel whose visibility follows layoutPersistOptionsExpandLiveData.
     */
    private final android.widget.LinearLayout mboundView5;
    /**
     * Button whose click reaches the model's onServiceServiceInfoClicked.
     */
    private final android.widget.ImageButton mboundView3;
    // listeners
    private final CompoundButton.OnCheckedChangeListener mCallback9;
    /**
     * Source id 1, the only click source, which is why _internalCallbackOnClick never looks at
     * sourceId.
     */
    private final View.OnClickListener mCallback12;
    /**
     * Source id 3, the brightness-control checkbox; mCallback9 is source id 2, the persist switch.
     */
    private final CompoundButton.OnCheckedChangeListener mCallback10;

    public FragmentEditAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 17 slots cover indices 0 to 16; mapBindings walks the root's hierarchy once and places
        // each bound or id-bearing view in its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 17, sIncludes, sViewsWithIds));
    }
    private FragmentEditAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 3 is the number of observable slots, one per LiveData registered in executeBindings;
        // each bindings index matches the id table above or a bound view's position.
        super(bindingComponent, root, 3
            , (com.google.android.gms.ads.AdView) bindings[13]
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[10]
            , (android.widget.ImageView) bindings[1]
            , (androidx.core.widget.NestedScrollView) bindings[12]
            , (androidx.recyclerview.widget.RecyclerView) bindings[15]
            , (com.leinardi.android.speeddial.SpeedDialView) bindings[16]
            , (android.widget.Switch) bindings[4]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[14]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            );
        // Clears the tag that identified this view during mapping, leaving the view's tag free;
        // the same is done for every view bound by expression.
        this.imageViewAppEditAppthumbnail.setTag(null);
        this.coordinatorLayout = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.checkBoxPersistScreenAlwaysOn = (android.widget.CheckBox) bindings[6];
        this.checkBoxPersistScreenAlwaysOn.setTag(null);
        this.checkBoxPersistScreenBrightnessControl = (android.widget.CheckBox) bindings[7];
        this.checkBoxPersistScreenBrightnessControl.setTag(null);
        this.mboundView5 = (android.widget.LinearLayout) bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView3 = (android.widget.ImageButton) bindings[3];
        this.mboundView3.setTag(null);
        // Index 8, the brightness seek bar.
        this.seekBarPersistScreenBrightness = (com.miveto.autostartandstay.common.ui.MySeekBar) bindings[7+1];
        this.seekBarPersistScreenBrightness.setTag(null);
        this.switchPersist.setTag(null);
        this.textViewAppEditPackagename.setTag(null);
        // Tags the root so a later lookup of a binding on this view finds this instance rather
        // than creating another.
        setRootTag(root);
        // listeners
        mCallback9 = new OnCheckedChangeListener(this, 2);
        // The integer given to each wrapper comes back as sourceId in the _internalCallback
        // methods, where it selects the model handler.
        mCallback10 = new OnCheckedChangeListener(this, 3);
        mCallback12 = new OnClickListener(this, 1);
        // Requests a full refresh, so the first executeBindings sets every view and installs the
        // listeners.
        invalidateAll();
    }

    /**
     * Two-way path for the always-on checkbox: on each toggle it copies isChecked into the model.
     */
    private InverseBindingListener checkBoxAlwaysOnCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.persistScreenAlwaysOnChecked
            //         is viewModel.setPersistScreenAlwaysOnChecked((boolean) value)
            boolean checkBoxPersistScreenAlwaysOnChecked = checkBoxPersistScreenAlwaysOn.isChecked();
            // viewModel
            com.miveto.autostartandstay.ui.model.AppConfigModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            // With no model set the toggle is dropped, and nothing reverts the checkbox.
            if (viewModelJavaLangObjectNull) {
                viewModel.setPersistScreenAlwaysOnChecked(checkBoxPersistScreenAlwaysOnChecked);
            }
        }
    };
    /**
     * Two-way path for the brightness seek bar, installed through
     * MySeekBar.setProgressAtrrEventListener; the model receives the raw getProgress value with no
     * scaling.
     */
    private InverseBindingListener seekBarProgressAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.persistScreenBrightnessLevel
            //         is viewModel.setPersistScreenBrightnessLevel((int) value)
            int seekBarPersistScreenBrightnessProgress = seekBarPersistScreenBrightness.getProgress();
            // viewModel
            com.miveto.autostartandstay.ui.model.AppConfigModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {
                viewModel.setPersistScreenBrightnessLevel(seekBarPersistScreenBrightnessProgress);
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    @Override
    public void invalidateAll() {
        synchronized(this) {
                // mDirtyFlags starts as all ones, but field initializers run before the
                // constructor body, so this call in the constructor narrows it to 0x10. Every mask
                // that executeBindings tests includes 0x10, so this one bit rebinds all views. It
                // assigns rather than ORs because the other bits add nothing to a full refresh.
                mDirtyFlags = 0x10L;
        }
        // Schedules executeBindings rather than running it now; repeated requests before the
        // rebind merge into one pass.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including 0x10 from construction, means the views lag behind the model.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 is the property id of viewModel, the same id that setViewModel announces; any other id
        // returns false, telling the caller this layout has no such variable.
        if (3 == variableId) {
            setViewModel((com.miveto.autostartandstay.ui.model.AppConfigModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.miveto.autostartandstay.ui.model.AppConfigModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x8 triggers the plain getter reads and all three LiveData re-registrations, since
            // the new model may return different LiveData objects.
            mDirtyFlags |= 0x8L;
        }
        // Notifies observers of this binding that its viewModel property changed.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 brightness-control
        // checked, 1 enable seek bar, 2 options panel expand. Returning true makes the base class
        // request a rebind; unknown slots return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPersistScreenBrightnessControlChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelEnableSeekBar((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 2 :
                return onChangeViewModelLayoutPersistOptionsExpandLiveData((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPersistScreenBrightnessControlChecked(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelPersistScreenBrightnessControlChecked, int fieldId) {
        // fieldId 0 is the whole-value notification a LiveData change arrives as; any other id
        // marks nothing.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelEnableSeekBar(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelEnableSeekBar, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLayoutPersistOptionsExpandLiveData(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLayoutPersistOptionsExpandLiveData, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The bits are copied and cleared together under the lock, so a change arriving while
        // views are being set re-marks the flags and causes another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once into a local so that a concurrent setViewModel cannot swap the model partway
        // through this pass.
        com.miveto.autostartandstay.ui.model.AppConfigModel viewModel = mViewModel;
        java.lang.String viewModelPackageName = null;
        java.lang.String viewModelExtraConfigAppPackageName = null;
        boolean viewModelPersistScreenAlwaysOnChecked = false;
        boolean viewModelPersistSwitchChecked = false;
        int viewModelPersistScreenBrightnessLevel = 0;
        boolean viewModelPersistScreenBrightnessControlCheckedGet = false;
        boolean viewModelEnableSeekBarGet = false;
        int viewModelLayoutPersistOptionsExpandLiveDataGet = 0;

        // 0x1f is the union of all five bits; when none is set, no model values are read.
        if ((dirtyFlags & 0x1fL) != 0) {

                // The plain getters are read only on a new model or a full refresh, so a change to
                // them on the same model appears only after setViewModel or invalidateAll.
                if ((dirtyFlags & 0x18L) != 0) {
                        AppExtraConfig viewModelExtraConfig = null;

                        if (viewModel != null) {
                            // read viewModel.packageName
                            viewModelPackageName = viewModel.getPackageName();
                            // read viewModel.extraConfig
                            viewModelExtraConfig = viewModel.extraConfig;
                            // read viewModel.persistScreenAlwaysOnChecked
                            viewModelPersistScreenAlwaysOnChecked = viewModel.getPersistScreenAlwaysOnChecked();
                            // read viewModel.persistSwitchChecked
                            viewModelPersistSwitchChecked = viewModel.getPersistSwitchChecked();
                            // read viewModel.persistScreenBrightnessLevel
                            viewModelPersistScreenBrightnessLevel = viewModel.getPersistScreenBrightnessLevel();
                        }

                        // When there is no model, or its extraConfig is null, the thumbnail
                        // receives a null package name.
                        if (viewModelExtraConfig != null) {
                            // read viewModel.extraConfig.appPackageName
                            viewModelExtraConfigAppPackageName = viewModelExtraConfig.appPackageName;
                        }
                }
                // Example: a brightness-control LiveData change alone leaves dirtyFlags at 0x1;
                // 0x18 misses and 0x19 hits, so only this block and the matching setChecked below
                // run.
                if ((dirtyFlags & 0x19L) != 0) {
                        LiveData<java.lang.Boolean> viewModelPersistScreenBrightnessControlChecked = null;

                        if (viewModel != null) {
                            // read viewModel.persistScreenBrightnessControlChecked
                            viewModelPersistScreenBrightnessControlChecked = viewModel.getPersistScreenBrightnessControlChecked();
                        }
                        // Moves the slot 0 observer to whatever LiveData the model now returns, or
                        // drops it when that is null, so a discarded model's LiveData stops
                        // marking this binding; safeUnbox then turns a null or unset value into
                        // false.
                        updateLiveDataRegistration(0, viewModelPersistScreenBrightnessControlChecked);

                        // read viewModel.persistScreenBrightnessControlChecked.getValue(), false when missing
                        viewModelPersistScreenBrightnessControlCheckedGet = ViewDataBinding.safeUnbox(viewModelPersistScreenBrightnessControlChecked != null ? viewModelPersistScreenBrightnessControlChecked.getValue() : null);
                }
                if ((dirtyFlags & 0x1aL) != 0) {
                        LiveData<java.lang.Boolean> viewModelEnableSeekBar = null;

                        if (viewModel != null) {
                            // read viewModel.enableSeekBar
                            viewModelEnableSeekBar = viewModel.getEnableSeekBar();
                        }
                        // Slot 1; a null or unset value unboxes to false, which disables the seek
                        // bar.
                        updateLiveDataRegistration(1, viewModelEnableSeekBar);

                        // read viewModel.enableSeekBar.getValue(), false when missing
                        viewModelEnableSeekBarGet = ViewDataBinding.safeUnbox(viewModelEnableSeekBar != null ? viewModelEnableSeekBar.getValue() : null);
                }
                if ((dirtyFlags & 0x1cL) != 0) {
                        LiveData<java.lang.Integer> viewModelLayoutPersistOptionsExpandLiveData = null;

                        if (viewModel != null) {
                            // read viewModel.layoutPersistOptionsExpandLiveData
                            viewModelLayoutPersistOptionsExpandLiveData = viewModel.getLayoutPersistOptionsExpandLiveData();
                        }
                        // Slot 2; a missing value becomes 0 before AppConfigModel.setVisibility
                        // receives it.
                        updateLiveDataRegistration(2, viewModelLayoutPersistOptionsExpandLiveData);

                        // read viewModel.layoutPersistOptionsExpandLiveData.getValue(), 0 when missing
                        viewModelLayoutPersistOptionsExpandLiveDataGet = ViewDataBinding.safeUnbox(viewModelLayoutPersistOptionsExpandLiveData != null ? viewModelLayoutPersistOptionsExpandLiveData.getValue() : null);
                }
        }
        if ((dirtyFlags & 0x18L) != 0) {

            // The thumbnail is keyed by extraConfig.appPackageName, while the text view below
            // shows getPackageName; these are two separate reads.
            com.miveto.autostartandstay.ui.model.AppConfigModel.setImageViewDrawable(this.imageViewAppEditAppthumbnail, viewModelExtraConfigAppPackageName);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBoxPersistScreenAlwaysOn, viewModelPersistScreenAlwaysOnChecked);
            MySeekBar.setProgressBinding(this.seekBarPersistScreenBrightness, viewModelPersistScreenBrightnessLevel);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchPersist, viewModelPersistSwitchChecked);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewAppEditPackagename, viewModelPackageName);
        }
        // Only invalidateAll sets 0x10, so listeners are installed once; they read mViewModel when
        // they fire, so a later setViewModel needs no reinstall.
        if ((dirtyFlags & 0x10L) != 0) {

            this.mboundView3.setOnClickListener(mCallback12);
            // The always-on checkbox gets only the inverse listener, so a toggle goes straight to
            // the model setter.
            CompoundButtonBindingAdapter.setListeners(this.checkBoxPersistScreenAlwaysOn, null, checkBoxAlwaysOnCheckedAttrChanged);
            // The brightness-control checkbox has no inverse listener; its checked state comes
            // from LiveData, and toggles go through mCallback10 to the model's handler.
            CompoundButtonBindingAdapter.setListeners(this.checkBoxPersistScreenBrightnessControl, mCallback10, null);
            MySeekBar.setProgressAtrrEventListener(this.seekBarPersistScreenBrightness, seekBarProgressAttrChanged);
            // Persist switch toggles go to onPersistSwitchCheckedChanged with the button and its
            // new state.
            CompoundButtonBindingAdapter.setListeners(this.switchPersist, mCallback9, null);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            AppConfigModel.setVisibility(this.mboundView5, viewModelLayoutPersistOptionsExpandLiveDataGet);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.checkBoxPersistScreenBrightnessControl, viewModelPersistScreenBrightnessControlCheckedGet);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // Enabled state follows the enableSeekBar LiveData independently of progress, which is
            // set only alongside the plain getters.
            this.seekBarPersistScreenBrightness.setEnabled(viewModelEnableSeekBarGet);
        }
    }
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        com.miveto.autostartandstay.ui.model.AppConfigModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // The model was captured once above, so the null check and the call see the same object;
        // sourceId 2 is the persist switch, 3 the brightness control, and any other id does
        // nothing.
        switch(sourceId) {
            case 2: {
                // viewModel.onPersistSwitchCheckedChanged(switch, isChecked)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // With no model the toggle is not forwarded, and the view keeps its new state.
                if (viewModelJavaLangObjectNull) {
                    viewModel.onPersistSwitchCheckedChanged(callbackArg_0, callbackArg_1);
                }
                break;
            }
            case 3: {
                // viewModel.onPersistScreenBrightnessControlChanged(switch, isChecked)
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {
                    viewModel.onPersistScreenBrightnessControlChanged(callbackArg_0, callbackArg_1);
                }
                break;
            }
        }
    }
    /**
     * Captures the model once, then forwards the tapped view to the model; the single click source
     * needs no sourceId check.
     */
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.miveto.autostartandstay.ui.model.AppConfigModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // viewModel.onServiceServiceInfoClicked(imageButton)
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // With no model set the click is ignored.
        if (viewModelJavaLangObjectNull) {


            viewModel.onServiceServiceInfoClicked(callbackArg_0);
        }
    }
}
