/*
 * Edits the intent configurations of one app. EditAppActivityFragment lists them, and
 * AppConfigDialogFragment creates or edits a single entry. The app name and package name come from
 * the launching Intent and are copied into each fragment's arguments under the keys AddAppActivity
 * defines. A speed-dial pick opens the dialog with FRAGMENT_INTENT_ADD_NEW as the id. A card edit
 * opens it with the existing config's id and type. On save the dialog hands back the new model
 * and, optionally, an old one, which is removed through AppConfigRepository before the new one is
 * inserted.
 */
package com.miveto.autostartandstay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.common.utils.UserPermissions;
import com.miveto.autostartandstay.ui.fragment.AppConfigDialogFragment;
import com.miveto.autostartandstay.ui.fragment.EditAppActivityFragment;

public class EditAppActivity extends AppCompatActivity implements
        EditAppActivityFragment.OnEditAppActivityFragmentListener,
        AppConfigDialogFragment.AppConfigurationDialogFragmentListener {

    /**
     * These fields are read again from the Intent on every creation, so they need no saved state.
     */
    private String appName;
    private String appPackageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_app);

        getExtra();
        // After recreation the fragment manager restores the existing fragment, so adding only on
        // first creation avoids a second copy in the container.
        if (savedInstanceState == null)
            showEditAppActivityFragment();

    }

    private void getExtra() {

        Intent intent = getIntent();

        appName = intent.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME);
        // Either value is null if the launching Intent did not carry that extra.
        appPackageName = intent.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME);
    }

    private void showEditAppActivityFragment() {

        Bundle bundle = new Bundle();
        bundle.putString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME, appName);
        bundle.putString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME, appPackageName);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        EditAppActivityFragment editAppActivityFragment = new EditAppActivityFragment();
        editAppActivityFragment.setArguments(bundle);

        // add is safe here only because the container is empty on first creation.
        fragmentTransaction.add(R.id.fragment_container_edit_app,
                editAppActivityFragment, EditAppActivityFragment.FRAGMENT_ID);

        fragmentTransaction.commit();
    }

    /**
     * Only the framework state is saved; appName and appPackageName come back from the Intent.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onSupportNavigateUp() {
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        if (fragment instanceof EditAppActivityFragment)
            ((EditAppActivityFragment) fragment).setFragmentListener(this);
        else if (fragment instanceof AppConfigDialogFragment) {
            ((AppConfigDialogFragment) fragment).setFragmentListener(this);
        }
    }

    @Override
    public void onSpeedDialItemSelected(int configType) {
        showDialogFullscreen(configType, AppConfigDialogFragment.FRAGMENT_INTENT_ADD_NEW);
    }

    @Override
    public void onCardEditItemClicked(View cardLayout, AppIntentConfig model) {
        // The config type and id come from the clicked card's model, so the dialog opens on that
        // stored entry.
        showDialogFullscreen(model.configType, model.id); }

    /**
     * id_to_edit is either FRAGMENT_INTENT_ADD_NEW or the id of an existing AppIntentConfig.
     */
    private void showDialogFullscreen(final int configType, final int id_to_edit) {

        Bundle bundle = new Bundle();
        bundle.putInt(AppConfigDialogFragment.FRAGMENT_BUNDLE_ID_TO_EDIT, id_to_edit);
        bundle.putString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME, appName);
        bundle.putString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME, appPackageName);
        bundle.putInt(AppConfigDialogFragment.FRAGMENT_BUNDLE_CONFIG_TYPE, configType);

        AppConfigDialogFragment appConfigurationDialogFragment = new AppConfigDialogFragment();
        appConfigurationDialogFragment.setArguments(bundle);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // An open dialog with the same tag is removed in the same transaction, so two never stack.
        Fragment prev = fm.findFragmentByTag(AppConfigDialogFragment.FRAGMENT_ID);
        if (prev != null)
            fragmentTransaction.remove(prev);
        // Adding the transaction to the back stack lets Back reverse it and dismiss the dialog.
        fragmentTransaction.addToBackStack(null);

        // show commits the prepared transaction under FRAGMENT_ID, the tag looked up above.
        appConfigurationDialogFragment.show(fragmentTransaction, AppConfigDialogFragment.FRAGMENT_ID);
    }

    @Override
    public void onDialogConfigurationSave(AppIntentConfig model, AppIntentConfig model_to_delete) {
        // Each save builds a new repository from the Application context.
        AppConfigRepository configRepository = new AppConfigRepository(getApplication());
        // For an edit, the delete is queued before the insert; whether they finish in that order
        // depends on AppConfigRepository's async handling.
        if (model_to_delete != null)
            configRepository.deleteAsync(model_to_delete);
        configRepository.insertAsync(model);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // Results are forwarded here as in AddAppActivity, so permission requests work from either
        // screen.
        UserPermissions.onRequestPermissionsResult(requestCode, permissions, results, this);
    }
}
