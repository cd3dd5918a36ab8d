/*
 * Connects the main screen's views to an AppMainOverviewModel: it captures the laid-out views by
 * slot index, forwards clicks and switch toggles to the model, and pushes model values back into
 * the views. Changes are recorded as bits in mDirtyFlags. Setting the model, or a change in one of
 * three observed LiveData values, sets a bit and asks for a rebind; executeBindings later takes
 * and clears the bits and refreshes only the views tied to them. Two inverse listeners write edits
 * of the interval text field and the autostart checkbox back into the model. Every handler does
 * nothing while the model is null.
 */
package com.miveto.autostartandstay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;

import com.miveto.autostartandstay.R;

/**
 * Implements both callback Listener interfaces so that the shared listener objects created in the
 * constructor call back here with an integer source id.
 */
public class ContentMainBindingImpl extends ContentMainBinding implements com.miveto.autostartandstay.generated.callback.OnClickListener.Listener, com.miveto.autostartandstay.generated.callback.OnCheckedChangeListener.Listener {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps view ids to slots in the bindings array for views located by id; slots 9 to 18 come
     * from this table, while slots 0 to 8 are the tagged views whose tags the constructor clears.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appBarLayout_main, 9);
        sViewsWithIds.put(R.id.collapsingToolbarLayout_main, 10);
        sViewsWithIds.put(R.id.toolbar_main, 11);
        sViewsWithIds.put(R.id.circleImageView, 12);
        sViewsWithIds.put(R.id.nestedScrollView_main, 13);
        sViewsWithIds.put(R.id.adView_main, 14);
        sViewsWithIds.put(R.id.textView_persist_service, 15);
        sViewsWithIds.put(R.id.textView_persist_service_interval_title, 16);
        sViewsWithIds.put(R.id.recyclerView_main_appList, 17);
        sViewsWithIds.put(R.id.fab_main, 18);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;
    /**
     * Views in slots 0, 1, 3, 6, 7 and 8 are kept only here because they take part in bindings;
     * the other captured views go to the superclass as named fields.
     */
    @NonNull
    private final android.widget.ImageButton mboundView1;
    @NonNull
    private final android.widget.RelativeLayout mboundView3;
    @NonNull
    private final android.widget.LinearLayout mboundView6;
    @NonNull
    private final android.widget.EditText mboundView7;
    @NonNull
    private final android.widget.CheckBox mboundView8;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    /**
     * Each listener wraps this binding with a fixed source id: 1 info button, 2 service switch, 3
     * service row, 4 edit icon. The id chooses the branch in the _internalCallback methods.
     */
    @Nullable
    private final android.widget.CompoundButton.OnCheckedChangeListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;

    /**
     * mapBindings walks the root and fills an array of 19 slots, indices 0 to 18, using the id
     * table; the private constructor then casts each slot to its view type.
     */
    public ContentMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private ContentMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 3 is the number of observable slots, matching the LiveData registrations 0, 1 and 2
        // made in executeBindings.
        super(bindingComponent, root, 3
            , (android.widget.FrameLayout) bindings[14]
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (de.hdodenhof.circleimageview.CircleImageView) bindings[12]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[10]
            , (com.leinardi.android.speeddial.SpeedDialView) bindings[18]
            , (android.widget.ImageButton) bindings[5]
            , (androidx.core.widget.NestedScrollView) bindings[13]
            , (androidx.recyclerview.widget.RecyclerView) bindings[17]
            , (android.widget.Switch) bindings[2]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[16]
            , (androidx.appcompat.widget.Toolbar) bindings[11]
            );
        // Tags on the tagged views are cleared once each view has been captured in a field.
        this.imageViewPersistServiceEditIcon.setTag(null);
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageButton) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView3 = (android.widget.RelativeLayout) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView6 = (android.widget.LinearLayout) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.EditText) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (android.widget.CheckBox) bindings[8];
        this.mboundView8.setTag(null);
        this.switchPersistService.setTag(null);
        this.textViewPersistServiceIntervalInfo.setTag(null);
        setRootTag(root);
        // listeners
        mCallback4 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 4);
        mCallback2 = new com.miveto.autostartandstay.generated.callback.OnCheckedChangeListener(this, 2);
        mCallback3 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 3);
        mCallback1 = new com.miveto.autostartandstay.generated.callback.OnClickListener(this, 1);
        // Replaces the initial all-ones flag word with 0x10, which is part of every mask in
        // executeBindings, so the first pass attaches listeners and refreshes every view.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigning instead of OR-ing loses no work: 0x10 alone makes every branch of
                // executeBindings run.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Reads under the same lock used by every writer of mDirtyFlags; true while any bit is
        // still unprocessed.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 3 is accepted and routed to setViewModel; any other id returns false and
     * changes nothing. An object of another type passed for id 3 throws ClassCastException at the
     * cast.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (3 == variableId) {
            setViewModel((com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel ViewModel) {
        // The model field is written outside the lock; only the flag update is synchronized. Bit
        // 0x8 makes the next pass re-read every model-derived value and re-register the LiveData
        // observers.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateLiveDataRegistration: 0 switch state, 1 layout
        // expansion, 2 interval text. An unknown slot returns false, so nothing is scheduled.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPersistMonitorTaskEnableSwitchChecked((androidx.lifecycle.LiveData<java.lang.Boolean>) object, fieldId);
            case 1 :
                return onChangeViewModelLayoutServiceExpand((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 2 :
                return onChangeViewModelPersistMonitorTaskIntervalLiveData((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPersistMonitorTaskEnableSwitchChecked(androidx.lifecycle.LiveData<java.lang.Boolean> ViewModelPersistMonitorTaskEnableSwitchChecked, int fieldId) {
        // Only fieldId 0 marks the bit and returns true; any other field id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelLayoutServiceExpand(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelLayoutServiceExpand, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelPersistMonitorTaskIntervalLiveData(androidx.lifecycle.LiveData<java.lang.String> ViewModelPersistMonitorTaskIntervalLiveData, int fieldId) {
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
        // Flags are copied and zeroed under the lock, so a change arriving during this pass sets a
        // fresh bit for the next pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModel = mViewModel;
        java.lang.String viewModelGetPersistMonitorTaskInterval = null;
        java.lang.String viewModelIntervalLiveDataGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelLayoutServiceExpand = null;
        int viewModelLayoutServiceExpandGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelPersistMonitorTaskIntervalLiveData = null;
        boolean viewModelPersistMonitorTaskEnableSwitchCheckedGetValue = false;
        boolean viewModelGetPersistMonitorTaskAutostartChecked = false;
        androidx.lifecycle.LiveData<java.lang.Boolean> viewModelPersistMonitorTaskEnableSwitchChecked = null;

        // 0x1f covers all five bits; with no bit set nothing is read or written.
        if ((dirtyFlags & 0x1fL) != 0) {


                // 0x19 is switch LiveData (0x1), model replaced (0x8) or full refresh (0x10).
                if ((dirtyFlags & 0x19L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.persistMonitorTaskEnableSwitchChecked
                            viewModelPersistMonitorTaskEnableSwitchChecked = viewModel.getPersistMonitorTaskEnableSwitchChecked();
                        }
                        // Re-points observer slot 0 at the current LiveData, or at none when the
                        // model is null, so later value changes reach onFieldChange; safeUnbox
                        // turns a null value into false.
                        updateLiveDataRegistration(0, viewModelPersistMonitorTaskEnableSwitchChecked);

                        // read safeUnbox(viewModel.persistMonitorTaskEnableSwitchChecked.getValue())
                        viewModelPersistMonitorTaskEnableSwitchCheckedGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelPersistMonitorTaskEnableSwitchChecked != null ? viewModelPersistMonitorTaskEnableSwitchChecked.getValue() : null);
                }
                // 0x18 is model replaced or full refresh only: autostart and interval come from
                // plain getters that are not observed, so their later changes refresh nothing
                // until one of these bits is set.
                if ((dirtyFlags & 0x18L) != 0) {

                        if (viewModel != null) {
                            // read viewModel.persistMonitorTaskAutostartChecked
                            viewModelGetPersistMonitorTaskAutostartChecked = viewModel.getPersistMonitorTaskAutostartChecked();
                            // read viewModel.persistMonitorTaskInterval
                            viewModelGetPersistMonitorTaskInterval = viewModel.getPersistMonitorTaskInterval();
                        }
                }
                // 0x1a is layout expansion (0x2), model or full refresh; a null LiveData or null
                // value unboxes to 0.
                if ((dirtyFlags & 0x1aL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.layoutServiceExpand
                            viewModelLayoutServiceExpand = viewModel.getLayoutServiceExpand();
                        }
                        updateLiveDataRegistration(1, viewModelLayoutServiceExpand);

                        // read viewModel.layoutServiceExpand.getValue()
                        viewModelLayoutServiceExpandGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelLayoutServiceExpand != null ? viewModelLayoutServiceExpand.getValue() : null);
                }
                // 0x1c is interval LiveData (0x4), model or full refresh; a null value stays null
                // and is passed to setText as is.
                if ((dirtyFlags & 0x1cL) != 0) {

                        if (viewModel != null) {
                            // read viewModel.getPersistMonitorTaskIntervalLiveData()
                            viewModelPersistMonitorTaskIntervalLiveData = viewModel.getPersistMonitorTaskIntervalLiveData();
                        }
                        updateLiveDataRegistration(2, viewModelPersistMonitorTaskIntervalLiveData);

                        // read viewModel.getPersistMonitorTaskIntervalLiveData().getValue()
                        viewModelIntervalLiveDataGetValue = viewModelPersistMonitorTaskIntervalLiveData != null ? viewModelPersistMonitorTaskIntervalLiveData.getValue() : null;
                }
        }
        // Listeners do not depend on the model, so they are attached only on a full refresh; they
        // read mViewModel each time they fire.
        if ((dirtyFlags & 0x10L) != 0) {

            this.imageViewPersistServiceEditIcon.setOnClickListener(mCallback4);
            this.mboundView1.setOnClickListener(mCallback1);
            this.mboundView3.setOnClickListener(mCallback3);
            // Only the after-change hook is given, so each edit of the field runs
            // mboundView7androidTextAttrChanged.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView7, (androidx.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (androidx.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, mboundView7androidTextAttrChanged);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.mboundView8, (android.widget.CompoundButton.OnCheckedChangeListener)null, mboundView8androidCheckedAttrChanged);
            // The switch gets mCallback2 and no inverse listener: toggling it calls the model's
            // change handler rather than writing a bound value back.
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setListeners(this.switchPersistService, mCallback2, (androidx.databinding.InverseBindingListener)null);
        }
        if ((dirtyFlags & 0x1aL) != 0) {

            // The visibility is derived by the model's static setVisibility from the unboxed
            // integer.
            com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel.setVisibility(this.mboundView6, viewModelLayoutServiceExpandGetValue);
        }
        // Example: after setViewModel the flags are 0x8, and 0x8 & 0x18 is non-zero, so the text
        // field and checkbox refresh; a lone interval LiveData change (0x4) gives 0x4 & 0x18 = 0,
        // so only the info text at the end updates.
        if ((dirtyFlags & 0x18L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView7, viewModelGetPersistMonitorTaskInterval);
            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.mboundView8, viewModelGetPersistMonitorTaskAutostartChecked);
        }
        if ((dirtyFlags & 0x19L) != 0) {

            androidx.databinding.adapters.CompoundButtonBindingAdapter.setChecked(this.switchPersistService, viewModelPersistMonitorTaskEnableSwitchCheckedGetValue);
        }
        if ((dirtyFlags & 0x1cL) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewPersistServiceIntervalInfo, viewModelIntervalLiveDataGetValue);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Ids 4 and 3 (edit icon and service row) both go to onServiceSettingsClicked; id 1 goes
        // to onServiceServiceInfoClicked; any other id does nothing.
        switch(sourceId) {
            case 4: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {

                    viewModel.onServiceSettingsClicked(callbackArg_0);
                }
                break;
            }
            case 1: {
                // viewModel
                viewModel = mViewModel;
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {




                    viewModel.onServiceServiceInfoClicked(callbackArg_0);
                }
                break;
            }
            case 3: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                // viewModel != null
                if (viewModelJavaLangObjectNull) {




                    viewModel.onServiceSettingsClicked(callbackArg_0);
                }
                break;
            }
        }
    }
    /**
     * Only the service switch uses this path, so sourceId is not checked; the button and its new
     * checked state are passed to the model.
     */
    @Override
    public final void _internalCallbackOnCheckedChanged(int sourceId , android.widget.CompoundButton callbackArg_0, boolean callbackArg_1) {
        // localize variables for thread safety
        // viewModel
        com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;
        // viewModel != null
        viewModelJavaLangObjectNull = (viewModel) != (null);
        // viewModel != null
        if (viewModelJavaLangObjectNull) {




            viewModel.onPersistMonitorTaskEnableSwitchCheckedChanged(callbackArg_0, callbackArg_1);
        }
    }
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView7androidTextAttrChanged = new InverseBindingListener() {
        // Reads the field's current text and stores it with setPersistMonitorTaskInterval; no
        // dirty bit is set here, so the view is not rewritten from this edit.
        @Override
        public void onChange() {
            // Inverse of viewModel.persistMonitorTaskInterval
            //         is viewModel.setPersistMonitorTaskInterval((java.lang.String) callbackArg_0)
            java.lang.String persistMonitorTaskIntervalJavaLangObjectNullmBo = null;
            // Inverse of viewModel.persistMonitorTaskInterval
            persistMonitorTaskIntervalJavaLangObjectNullmBo = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView7);
            // viewModel
            com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel != null
            if (viewModelJavaLangObjectNull) {


                viewModel.setPersistMonitorTaskInterval(((java.lang.String) (persistMonitorTaskIntervalJavaLangObjectNullmBo)));
            }
        }
    };
    /**
     * Mirrors the text listener for the autostart checkbox: reads isChecked and stores it with
     * setPersistMonitorTaskAutostartChecked when a model is set.
     */
    private InverseBindingListener mboundView8androidCheckedAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of viewModel.persistMonitorTaskAutostartChecked
            //         is viewModel.setPersistMonitorTaskAutostartChecked((boolean) callbackArg_0)
            boolean persistMonitorTaskAutostartCheckedBoolean = false;
            // Inverse of viewModel.persistMonitorTaskAutostartChecked
            persistMonitorTaskAutostartCheckedBoolean = mboundView8.isChecked();
            // viewModel
            com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModel = mViewModel;
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;



            // viewModel != null
            viewModelJavaLangObjectNull = (viewModel) != (null);
            // viewModel != null
            if (viewModelJavaLangObjectNull) {


                viewModel.setPersistMonitorTaskAutostartChecked(((boolean) (persistMonitorTaskAutostartCheckedBoolean)));
            }
        }
    };
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.persistMonitorTaskEnableSwitchChecked
        flag 1 (0x2L): viewModel.layoutServiceExpand
        flag 2 (0x4L): viewModel.persistMonitorTaskIntervalLiveData
        flag 3 (0x8L): viewModel
        flag 4 (0x10L): null
    flag mapping end*/
}
