package com.miveto.autostartandstay;

import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.utils.HelperFunctions;

/**
 * Starts an installed-apps search when the keyboard's search action is used.
 */
class TVMainActivity$EnabledAppsFragment$9 implements OnEditorActionListener {
    final EnabledAppsFragment fragment;
    private final CheckBox cbThumb;
    private final EditText searchText;

    TVMainActivity$EnabledAppsFragment$9(EnabledAppsFragment enabledAppsFragment, CheckBox checkBox, EditText editText) {
        this.fragment = enabledAppsFragment;
        this.cbThumb = checkBox;
        this.searchText = editText;
    }

    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // 3 is EditorInfo.IME_ACTION_SEARCH. Other actions return false and keep their default
        // handling.
        if (actionId != 3) {
            return false;
        }
        if (this.cbThumb.isChecked()) {
            // The checkbox state is passed as the boolean argument.
            this.fragment.new GetInstalledApps(this.searchText.getText().toString(), true).execute(new Void[0]);
        } else {
            this.fragment.new GetInstalledApps(this.searchText.getText().toString(), false).execute(new Void[0]);
        }
        HelperFunctions.getInstance().hideSoftKeyboard(this.fragment.getActivity());
        // Returning true consumes the search action.
        return true;
    }
}
