/*
 * Connects the app-configuration dialog's views to an AppConfigDialogModel in both directions.
 * Seven LiveData properties and several plain getters flow into views. Three EditTexts and two
 * spinners write user input back through inverse listeners. Each change is recorded as a bit in
 * mDirtyFlags: onFieldChange sets bits 0–6 for LiveData, setViewModel sets bit 7 and invalidateAll
 * sets bit 8. requestRebind then schedules executeBindings, which takes and clears the flags,
 * reads only the values whose bits are set and writes them to the matching views. The inverse
 * listeners are attached only in a pass where bit 8 is set, and each writes to the model only when
 * one is present.
 */
package com.miveto.autostartandstay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.R;

public class DialogConfigureAppBindingImpl extends DialogConfigureAppBinding  {

    /**
     * No included layouts are mapped, so mapBindings gets null here.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Maps IDs of views that carry no binding expression to slots 12–18 of the bindings array;
        // the views filled into slots 0–11 are the bound ones whose tags the constructor clears.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.imageButton_config_close, 12);
        sViewsWithIds.put(R.id.imageButton_config_save, 13);
        sViewsWithIds.put(R.id.textView_config_warning, 14);
        sViewsWithIds.put(R.id.textView_config_intent_title, 15);
        sViewsWithIds.put(R.id.textView_config_broadcast_rcv_title, 16);
        sViewsWithIds.put(R.id.textView_config_broadcast_rcv_intent_title, 17);
        sViewsWithIds.put(R.id.textView_config_delay_title, 18);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    /**
     * Shows the model's configTypeString LiveData value.
     */
    @NonNull
    private final android.widget.TextView mboundView1;
    /**
     * Two-way bound to the model's delayMsString through mboundView10androidTextAttrChanged.
     */
    @NonNull
    private final android.widget.EditText mboundView10;
    /**
     * Shows the model's explanation LiveData value.
     */
    @NonNull
    private final android.widget.TextView mboundView11;
    /**
     * Its visibility comes from warningMessageVisibility.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    /**
     * Two-way bound to the model's broadcastReceiverIntent.
     */
    @NonNull
    private final android.widget.EditText mboundView6;
    /**
     * Its visibility comes from extra1Visibility.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView7;
    /**
     * Two-way bound to extra1EditText; its hint comes from extra1EditTextHint.
     */
    @NonNull
    private final android.widget.EditText mboundView9;
    // Inverse Binding Event Handlers
    private InverseBindingListener mboundView10androidTextAttrChanged = new InverseBindingListener() {
        // Runs on each text change of mboundView10 and copies the current text into the model.
        @Override
        public void onChange() {
            // Inverse of model.delayMsString
            String modelDelayMsStringJavaLangString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView10);
            // model
            com.miveto.autostartandstay.ui.model.AppConfigDialogModel model = mViewModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            // With no view model set yet, the typed text is dropped, not kept for later.
            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setDelayMsString(((java.lang.String) modelDelayMsStringJavaLangString));
            }
        }
    };
    /**
     * Copies text from mboundView6 into the model's broadcastReceiverIntent whenever it changes,
     * if a model is set.
     */
    private InverseBindingListener mboundView6androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.broadcastReceiverIntent
            String modelBroadcastReceiverIntentJavaLangString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView6);
            // model
            com.miveto.autostartandstay.ui.model.AppConfigDialogModel model = mViewModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setBroadcastReceiverIntent(((java.lang.String) modelBroadcastReceiverIntentJavaLangString));
            }
        }
    };
    /**
     * Copies text from mboundView9 into the model's extra1EditText whenever it changes, if a model
     * is set.
     */
    private InverseBindingListener mboundView9androidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.extra1EditText
            String modelExtra1EditTextJavaLangString = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(mboundView9);
            // model
            com.miveto.autostartandstay.ui.model.AppConfigDialogModel model = mViewModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setExtra1EditText(((java.lang.String) modelExtra1EditTextJavaLangString));
            }
        }
    };
    /**
     * Copies the broadcast-receiver spinner's selected position into the model;
     * getSelectedItemPosition gives -1 when nothing is selected, and that value is passed on
     * unchanged.
     */
    private InverseBindingListener spinnerConfigBroadcastRcvandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.broadcastReceiverSpinnerIdItemPosition
            int modelBroadcastReceiverSpinnerIdItemPositionInt = spinnerConfigBroadcastRcv.getSelectedItemPosition();
            // model
            com.miveto.autostartandstay.ui.model.AppConfigDialogModel model = mViewModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setBroadcastReceiverSpinnerIdItemPosition(((int) modelBroadcastReceiverSpinnerIdItemPositionInt));
            }
        }
    };
    /**
     * Copies the intent spinner's selected position into the model the same way, including -1 for
     * no selection.
     */
    private InverseBindingListener spinnerConfigIntentandroidSelectedItemPositionAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of model.intentSpinnerIdItemPosition
            int modelIntentSpinnerIdItemPositionInt = spinnerConfigIntent.getSelectedItemPosition();
            // model
            com.miveto.autostartandstay.ui.model.AppConfigDialogModel model = mViewModel;
            // model != null
            boolean modelJavaLangObjectNull = false;



            modelJavaLangObjectNull = (model) != (null);
            if (modelJavaLangObjectNull) {




                model.setIntentSpinnerIdItemPosition(((int) modelIntentSpinnerIdItemPositionInt));
            }
        }
    };

    /**
     * mapBindings walks the view tree under root and fills a 19-slot array, indices 0–18, covering
     * both the tagged views and the seven ID-mapped ones.
     */
    public DialogConfigureAppBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 19, sIncludes, sViewsWithIds));
    }
    private DialogConfigureAppBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 7 is the number of observer slots, matching the LiveData slots 0–6 passed to
        // updateLiveDataRegistration in executeBindings.
        super(bindingComponent, root, 7
            , (android.widget.ImageButton) bindings[12]
            , (android.widget.Button) bindings[13]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[5]
            , (androidx.appcompat.widget.AppCompatSpinner) bindings[3]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[14]
            );
        // Binding tags are cleared once each view is held in a field.
        this.linearLayoutConfigBroadcastRcv.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (android.widget.EditText) bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (android.widget.TextView) bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView6 = (android.widget.EditText) bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (android.widget.LinearLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView9 = (android.widget.EditText) bindings[9];
        this.mboundView9.setTag(null);
        this.spinnerConfigBroadcastRcv.setTag(null);
        this.spinnerConfigIntent.setTag(null);
        this.textViewConfigExtra1Title.setTag(null);
        // Links this binding to the root view so it can later be looked up from that view.
        setRootTag(root);
        // Sets bit 8 so the first executeBindings reads every value and attaches the inverse
        // listeners.
        invalidateAll();
    }

    /**
     * Assigns 0x100 rather than ORing it in; because 0x100 is part of every mask tested in
     * executeBindings, this one bit forces every branch, e.g. 0x100 & 0x181 = 0x100, which is
     * nonzero.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x100L;
        }
        requestRebind();
    }

    /**
     * True from any recorded change until executeBindings clears the flags; before the constructor
     * finishes, the field's initial all-ones value also counts as pending.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only variable id 3, the view model, is accepted; any other id returns false so the caller
     * knows it was not handled. A value of the wrong type fails the cast with ClassCastException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3: viewModel
        if (3 == variableId) {
            setViewModel((com.miveto.autostartandstay.ui.model.AppConfigDialogModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    /**
     * Setting bit 7 re-reads every property and re-registers all seven observers, because 0x80 is
     * part of 0x180 and of each LiveData mask. It does not re-attach the listeners, which depend
     * on bit 8 alone.
     */
    @Override
    public void setViewModel(@Nullable com.miveto.autostartandstay.ui.model.AppConfigDialogModel ViewModel) {
        this.mViewModel = ViewModel;
        // Every read and write of mDirtyFlags after construction happens under this lock.
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * localFieldId is the slot that executeBindings passed to updateLiveDataRegistration. Each
     * slot n sets bit n and returns true to ask for a rebind; for example, a change to explanation
     * arrives as slot 1 and sets 0x2. Unknown slots return false.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelBroadcastReceiverVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelExplanation((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelExtra1Visibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
            case 3 :
                return onChangeViewModelConfigTypeString((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelExtra1Title((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelExtra1EditTextHint((androidx.lifecycle.LiveData<java.lang.String>) object, fieldId);
            case 6 :
                return onChangeViewModelWarningMessageVisibility((androidx.lifecycle.LiveData<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelBroadcastReceiverVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelBroadcastReceiverVisibility, int fieldId) {
        // Only fieldId 0 counts as a change; any other id leaves the flags alone and returns
        // false.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExplanation(androidx.lifecycle.LiveData<java.lang.String> ViewModelExplanation, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExtra1Visibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelExtra1Visibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelConfigTypeString(androidx.lifecycle.LiveData<java.lang.String> ViewModelConfigTypeString, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExtra1Title(androidx.lifecycle.LiveData<java.lang.String> ViewModelExtra1Title, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelExtra1EditTextHint(androidx.lifecycle.LiveData<java.lang.String> ViewModelExtra1EditTextHint, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelWarningMessageVisibility(androidx.lifecycle.LiveData<java.lang.Integer> ViewModelWarningMessageVisibility, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x40L;
            }
            return true;
        }
        return false;
    }

    /**
     * Reads model values selected by the dirty bits, then writes them to views under the same
     * masks. A view is therefore only touched when its value was just read; otherwise it would
     * receive the default nulls and zeros.
     */
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The flags are copied and zeroed in one locked step, so a change that arrives while views
        // are being updated sets a new bit and causes a later pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // These defaults stay in place when the model or a LiveData is null: views then get null
        // text and visibility 0, which is View.VISIBLE.
        int androidxDatabindingViewDataBindingSafeUnboxViewModelBroadcastReceiverVisibilityGetValue = 0;
        com.miveto.autostartandstay.ui.model.AppConfigDialogModel viewModel = mViewModel;
        java.lang.String viewModelExplanationGetValue = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelExtra1VisibilityGetValue = 0;
        java.lang.String viewModelConfigTypeStringGetValue = null;
        java.lang.String viewModelExtra1TitleGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelExtra1Visibility = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelExplanation = null;
        java.lang.String viewModelExtra1EditTextHintGetValue = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelBroadcastReceiverVisibility = null;
        android.widget.ArrayAdapter<java.lang.String> viewModelIntentSpinnerAdapter = null;
        int viewModelIntentSpinnerIdItemPosition = 0;
        java.lang.String viewModelExtra1EditText = null;
        androidx.lifecycle.LiveData<java.lang.Integer> viewModelWarningMessageVisibility = null;
        int viewModelBroadcastReceiverSpinnerIdItemPosition = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelExtra1Title = null;
        int androidxDatabindingViewDataBindingSafeUnboxViewModelWarningMessageVisibilityGetValue = 0;
        androidx.lifecycle.LiveData<java.lang.String> viewModelConfigTypeString = null;
        java.lang.String viewModelBroadcastReceiverIntentVal = null;
        java.lang.String viewModelDelayMsStringVal = null;
        androidx.lifecycle.LiveData<java.lang.String> viewModelExtra1EditTextHint = null;
        android.widget.ArrayAdapter<java.lang.String> viewModelBroadcastReceiverSpinnerAdapter = null;

        // 0x1ff covers bits 0–8; when none is set, every read is skipped.
        if ((dirtyFlags & 0x1ffL) != 0) {

            // These plain getters are not observed, so changes to them reach the views only when
            // bit 7 or bit 8 triggers a rebind.
            if ((dirtyFlags & 0x180L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extra1EditText
                        viewModelExtra1EditText = viewModel.getExtra1EditText();
                        // read viewModel.broadcastReceiverIntent
                        viewModelBroadcastReceiverIntentVal = viewModel.getBroadcastReceiverIntent();
                        // read viewModel.broadcastReceiverSpinnerAdapter
                        viewModelBroadcastReceiverSpinnerAdapter = viewModel.getBroadcastReceiverSpinnerAdapter();
                        // read viewModel.broadcastReceiverSpinnerIdItemPosition
                        viewModelBroadcastReceiverSpinnerIdItemPosition = viewModel.getBroadcastReceiverSpinnerIdItemPosition();
                        // read viewModel.intentSpinnerAdapter
                        viewModelIntentSpinnerAdapter = viewModel.getIntentSpinnerAdapter();
                        // read viewModel.intentSpinnerIdItemPosition
                        viewModelIntentSpinnerIdItemPosition = viewModel.getIntentSpinnerIdItemPosition();
                        // read viewModel.delayMsString
                        viewModelDelayMsStringVal = viewModel.getDelayMsString();
                    }
            }
            // Each LiveData block fires on its own bit or on bits 7 and 8, here 0x1 | 0x180 =
            // 0x181. updateLiveDataRegistration moves slot 0's observer to the current LiveData,
            // or drops it when the LiveData is null.
            if ((dirtyFlags & 0x181L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.broadcastReceiverVisibility
                        viewModelBroadcastReceiverVisibility = viewModel.getBroadcastReceiverVisibility();
                    }
                    updateLiveDataRegistration(0, viewModelBroadcastReceiverVisibility);


                    // getValue can be null before the LiveData holds a value; safeUnbox turns that
                    // null into 0.
                    if (viewModelBroadcastReceiverVisibility != null) {
                        // read viewModel.broadcastReceiverVisibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelBroadcastReceiverVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelBroadcastReceiverVisibility.getValue());
                    }
            }
            if ((dirtyFlags & 0x182L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.explanation
                        viewModelExplanation = viewModel.getExplanation();
                    }
                    updateLiveDataRegistration(1, viewModelExplanation);


                    // Explanation stays null text when the LiveData or its value is missing.
                    if (viewModelExplanation != null) {
                        // read viewModel.explanation.getValue()
                        viewModelExplanationGetValue = viewModelExplanation.getValue();
                    }
            }
            // Mask 0x184 is bit 2 plus bits 7 and 8; observer slot 2 follows extra1Visibility.
            if ((dirtyFlags & 0x184L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extra1Visibility
                        viewModelExtra1Visibility = viewModel.getExtra1Visibility();
                    }
                    updateLiveDataRegistration(2, viewModelExtra1Visibility);


                    if (viewModelExtra1Visibility != null) {
                        // read viewModel.extra1Visibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelExtra1VisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelExtra1Visibility.getValue());
                    }
            }
            // Mask 0x188 is bit 3 plus bits 7 and 8; observer slot 3 follows configTypeString.
            if ((dirtyFlags & 0x188L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.configTypeString
                        viewModelConfigTypeString = viewModel.getConfigTypeString();
                    }
                    updateLiveDataRegistration(3, viewModelConfigTypeString);


                    if (viewModelConfigTypeString != null) {
                        // read viewModel.configTypeString.getValue()
                        viewModelConfigTypeStringGetValue = viewModelConfigTypeString.getValue();
                    }
            }
            // Mask 0x190 is bit 4 plus bits 7 and 8; observer slot 4 follows extra1Title.
            if ((dirtyFlags & 0x190L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extra1Title
                        viewModelExtra1Title = viewModel.getExtra1Title();
                    }
                    updateLiveDataRegistration(4, viewModelExtra1Title);


                    if (viewModelExtra1Title != null) {
                        // read viewModel.extra1Title.getValue()
                        viewModelExtra1TitleGetValue = viewModelExtra1Title.getValue();
                    }
            }
            // Mask 0x1a0 is bit 5 plus bits 7 and 8; observer slot 5 follows extra1EditTextHint.
            if ((dirtyFlags & 0x1a0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.extra1EditTextHint
                        viewModelExtra1EditTextHint = viewModel.getExtra1EditTextHint();
                    }
                    updateLiveDataRegistration(5, viewModelExtra1EditTextHint);


                    if (viewModelExtra1EditTextHint != null) {
                        // read viewModel.extra1EditTextHint.getValue()
                        viewModelExtra1EditTextHintGetValue = viewModelExtra1EditTextHint.getValue();
                    }
            }
            // Mask 0x1c0 is bit 6 plus bits 7 and 8; observer slot 6 follows
            // warningMessageVisibility.
            if ((dirtyFlags & 0x1c0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.warningMessageVisibility
                        viewModelWarningMessageVisibility = viewModel.getWarningMessageVisibility();
                    }
                    updateLiveDataRegistration(6, viewModelWarningMessageVisibility);


                    if (viewModelWarningMessageVisibility != null) {
                        // read viewModel.warningMessageVisibility.getValue()
                        androidxDatabindingViewDataBindingSafeUnboxViewModelWarningMessageVisibilityGetValue = androidx.databinding.ViewDataBinding.safeUnbox(viewModelWarningMessageVisibility.getValue());
                    }
            }
        }
        // Uses the same mask as the read above, so the visibility is written only when it was just
        // re-read.
        if ((dirtyFlags & 0x181L) != 0) {

            this.linearLayoutConfigBroadcastRcv.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelBroadcastReceiverVisibilityGetValue);
        }
        if ((dirtyFlags & 0x188L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, viewModelConfigTypeStringGetValue);
        }
        // TextViewBindingAdapter.setText skips the write when the text is unchanged, so text
        // echoed back from the inverse listeners does not reset what the user is typing.
        if ((dirtyFlags & 0x180L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView10, viewModelDelayMsStringVal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView6, viewModelBroadcastReceiverIntentVal);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView9, viewModelExtra1EditText);
            // Each adapter is set before its selection, so the position indexes the new adapter's
            // items.
            this.spinnerConfigBroadcastRcv.setAdapter(viewModelBroadcastReceiverSpinnerAdapter);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerConfigBroadcastRcv, viewModelBroadcastReceiverSpinnerIdItemPosition);
            this.spinnerConfigIntent.setAdapter(viewModelIntentSpinnerAdapter);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setSelectedItemPosition(this.spinnerConfigIntent, viewModelIntentSpinnerIdItemPosition);
        }
        // Listeners are attached only when bit 8 is set. The null arguments mean no extra before,
        // on or after callbacks; only the inverse listener reacts.
        if ((dirtyFlags & 0x100L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView10, null, null, null, mboundView10androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView6, null, null, null, mboundView6androidTextAttrChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.mboundView9, null, null, null, mboundView9androidTextAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerConfigBroadcastRcv
            , (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null
            , (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null
            , spinnerConfigBroadcastRcvandroidSelectedItemPositionAttrChanged);
            androidx.databinding.adapters.AdapterViewBindingAdapter.setOnItemSelectedListener(this.spinnerConfigIntent
            , (androidx.databinding.adapters.AdapterViewBindingAdapter.OnItemSelected)null
            , (androidx.databinding.adapters.AdapterViewBindingAdapter.OnNothingSelected)null
            , spinnerConfigIntentandroidSelectedItemPositionAttrChanged);
        }
        // Writes the explanation text whenever bit 1, 7 or 8 was set.
        if ((dirtyFlags & 0x182L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView11, viewModelExplanationGetValue);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {

            // Shows or hides the warning block using the value read under mask 0x1c0.
            this.mboundView2.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelWarningMessageVisibilityGetValue);
        }
        if ((dirtyFlags & 0x184L) != 0) {

            this.mboundView7.setVisibility(androidxDatabindingViewDataBindingSafeUnboxViewModelExtra1VisibilityGetValue);
        }
        if ((dirtyFlags & 0x1a0L) != 0) {

            // The hint goes straight through setHint, not through the adapter's text comparison.
            this.mboundView9.setHint(viewModelExtra1EditTextHintGetValue);
        }
        if ((dirtyFlags & 0x190L) != 0) {

            // Writes the extra title whenever bit 4, 7 or 8 was set.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.textViewConfigExtra1Title, viewModelExtra1TitleGetValue);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.broadcastReceiverVisibility
        flag 1 (0x2L): viewModel.explanation
        flag 2 (0x4L): viewModel.extra1Visibility
        flag 3 (0x8L): viewModel.configTypeString
        flag 4 (0x10L): viewModel.extra1Title
        flag 5 (0x20L): viewModel.extra1EditTextHint
        flag 6 (0x40L): viewModel.warningMessageVisibility
        flag 7 (0x80L): viewModel
        flag 8 (0x100L): invalidate all
    flag mapping end*/
}
