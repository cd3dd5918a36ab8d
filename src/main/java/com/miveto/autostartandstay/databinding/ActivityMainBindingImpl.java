/*
 * Binds the main activity layout, a DrawerLayout root holding an included content_main layout, and
 * passes the main-content model into that included binding. Setters and invalidateAll set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears the bits under the lock
 * and pushes the model down only when bit 0x2 or 0x4 is set, then runs the included binding's
 * pending work. Changes reported by the included binding only set bit 0x1, which marks this
 * binding pending without resending the model.
 */
package com.miveto.autostartandstay.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.miveto.autostartandstay.BR;
import com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel;

public class ActivityMainBindingImpl extends ActivityMainBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Two binding slots: index 0 is the root that hosts the include, and index 1 receives the
        // content_main binding.
        sIncludes = new ViewDataBinding.IncludedLayouts(2);
        sIncludes.setIncludes(0, 
            new String[] {"content_main"},
            new int[] {1},
            new int[] {com.miveto.autostartandstay.R.layout.content_main});
        sViewsWithIds = null;
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field: the included binding, watched as localFieldId 0 in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.miveto.autostartandstay.databinding.ContentMainBinding) bindings[1]
            );
        this.drawerLayout.setTag(null);
        setContainedBinding(this.includedContentMain);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only bit 0x4, which executeBindings treats like a model change, so a full
                // invalidation re-sends the current model even when it is null.
                mDirtyFlags = 0x4L;
        }
        includedContentMain.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Also pending when the included layout has its own unapplied changes, even if this
        // binding's flags are clear.
        if (includedContentMain.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only variable id 4 is accepted; any other id returns false so the caller knows it was
        // not handled.
        if (4 == variableId) {
            setViewModelMainContent((AppMainOverviewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setViewModelMainContent(@Nullable AppMainOverviewModel ViewModelMainContent) {
        this.mViewModelMainContent = ViewModelMainContent;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        // Uses the same id 4 that setVariable accepts, so observers of that property are told of
        // the new model.
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding uses the same lifecycle owner as this one.
        includedContentMain.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeIncludedContentMain((com.miveto.autostartandstay.databinding.ContentMainBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeIncludedContentMain(com.miveto.autostartandstay.databinding.ContentMainBinding IncludedContentMain, int fieldId) {
        // Only a whole-object change marks bit 0x1; changes to single fields of the included
        // binding return false here.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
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
        com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel viewModelMainContent = mViewModelMainContent;
        // 0x6 covers a model change or a full invalidation. For example, after
        // setViewModelMainContent the flags hold 0x2 and the model is handed to the included
        // binding.
        if ((dirtyFlags & 0x6L) != 0) {

            this.includedContentMain.setViewModel(viewModelMainContent);
        }
        // Runs even when no bit here is set, so the included layout still applies its own pending
        // changes.
        executeBindingsOn(includedContentMain);
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): includedContentMain
        flag 1 (0x2L): viewModelMainContent
        flag 2 (0x4L): null
    flag mapping end*/
}
