/*
 * Binds one app card. setViewModel or setVariable stores the model, sets dirty bit 0x1 and
 * requests a rebind. executeBindings then reads the model's title, package name and two
 * visibilities and writes them to the icon, the two texts and the two rows. The dirty bits are
 * read and cleared under the object's lock, so a setter that races a bind sets its bit again and
 * gets one more pass.
 */
package com.miveto.autostartandstay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.BR;

/**
 * Fills a main-screen card from an AppOverviewCardModel: icon, name, package, and the persist and
 * brightness rows shown only when the app has them on. Bit 0x1 marks a model change, 0x2 a full
 * rebind.
 */
public class CardMainAppOverviewBindingImpl extends CardMainAppOverviewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds = null;
    // views
    @NonNull
    private final androidx.cardview.widget.CardView mboundView0;
    @NonNull
    private final android.widget.ImageView mboundView1;
    @NonNull
    private final android.widget.TextView mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;

    public CardMainAppOverviewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks root and fills six view slots; no included layouts and no id map are
        // used here.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private CardMainAppOverviewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 5 and 4 go to the superclass as the brightness and persist rows. A local field
        // count of 0 means nothing is observed, which matches onFieldChange always returning
        // false.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            );
        this.linearLayoutMaoBrightness.setTag(null);
        this.linearLayoutMaoPersist.setTag(null);
        this.mboundView0 = (androidx.cardview.widget.CardView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.ImageView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        setRootTag(root);
        // Runs the first bind with every view written, even before any model is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is plain assignment, since 0x2 alone already passes the 0x3 test in
                // executeBindings.
                mDirtyFlags = 0x2L;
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
        // Only the viewModel id is handled; any other id returns false and changes nothing.
        if (BR.viewModel == variableId) {
            setViewModel((com.miveto.autostartandstay.common.ui.model.AppOverviewCardModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModel(@Nullable com.miveto.autostartandstay.common.ui.model.AppOverviewCardModel ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // The bit is OR-ed, so a pending full rebind (0x2) is kept.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.viewModel);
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
            // The flags are copied and reset inside the lock, so a setter that runs after this
            // sets its bit anew and triggers its own pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // The field is read once, so all four values come from the same model even if it is
        // replaced mid-bind.
        com.miveto.autostartandstay.common.ui.model.AppOverviewCardModel viewModel = mViewModel;
        java.lang.String viewModelTitle = null;
        java.lang.String viewModelPackageName = null;
        // With a null model both visibilities stay 0, which is View.VISIBLE, and the icon and
        // texts receive null.
        int viewModelPersistVisibility = 0;
        int viewModelBrightnessVisibility = 0;

        // 0x3 covers both flags. For example, after invalidateAll dirtyFlags is 0x2, and 0x2 & 0x3
        // = 2, so the views are written.
        if ((dirtyFlags & 0x3L) != 0) {

                if (viewModel != null) {
                    viewModelTitle = viewModel.getTitle();
                    viewModelPackageName = viewModel.getPackageName();
                    viewModelPersistVisibility = viewModel.getPersistVisibility();
                    viewModelBrightnessVisibility = viewModel.getBrightnessVisibility();
                }

            // The icon is chosen from the package name, the same value shown in mboundView3.
            com.miveto.autostartandstay.ui.model.AddAppModel.setImageViewDrawable(this.mboundView1, viewModelPackageName);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, viewModelTitle);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelPackageName);
            this.linearLayoutMaoPersist.setVisibility(viewModelPersistVisibility);
            this.linearLayoutMaoBrightness.setVisibility(viewModelBrightnessVisibility);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel
        flag 1 (0x2L): null
    flag mapping end*/
}
