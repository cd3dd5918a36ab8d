/*
 * Shows the list of apps to add in AddAppActivityFragment under a toolbar with an up button.
 * Picking an entry opens EditAppActivity with the app's title and package name as extras. The
 * fragment is found by tag or created, then placed in the container. onAttachFragment makes this
 * activity its selection listener. Permission results are passed on to UserPermissions.
 */
package com.miveto.autostartandstay.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.utils.UserPermissions;
import com.miveto.autostartandstay.ui.fragment.AddAppActivityFragment;
import com.miveto.autostartandstay.ui.model.AddAppModel;

public class AddAppActivity extends AppCompatActivity implements
        AddAppActivityFragment.OnListItemSelectedListener {

    /**
     * EditAppActivity uses these same keys both to read its Intent extras and to fill fragment
     * arguments.
     */
    public static String ACTIVITY_INTENT_EXTRA_APP_NAME = "appName";
    public static String ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME = "appPackageName";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_app);

        Toolbar toolbar = findViewById(R.id.toolbar_add_app);
        setSupportActionBar(toolbar);

        // The action bar can be null, so the up arrow is only enabled when one exists.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        showAddAppActivityFragment();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up returns RESULT_OK with an empty Intent and closes the screen.
        setResult(RESULT_OK, new Intent());
        finish();
        return true;
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        // This runs for each attached fragment, including one restored after recreation, so the
        // listener is wired again each time.
        if (fragment instanceof AddAppActivityFragment)
            ((AddAppActivityFragment) fragment).setListItemSelectedListener(this);
    }

    @Override
    public void onListItemSelected(AddAppModel model) {
        Intent intent = new Intent(this, EditAppActivity.class);
        // If the model is null, this throws before the Intent is sent.
        intent.putExtra(ACTIVITY_INTENT_EXTRA_APP_NAME, model.getTitle());
        intent.putExtra(ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME, model.getPackageName());
        startActivity(intent);

    }

    /**
     * Looking up by tag first reuses a fragment the manager has restored, and replace leaves
     * exactly one fragment in the container.
     */
    private void showAddAppActivityFragment() {
        // retrieve existing fragment by tag
        AddAppActivityFragment addAppActivityFragment = (AddAppActivityFragment)
                getSupportFragmentManager().findFragmentByTag(AddAppActivityFragment.FRAGMENT_ID);

        // create new fragment if none exists
        if (addAppActivityFragment == null)
            addAppActivityFragment = new AddAppActivityFragment();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container_add_app,
                addAppActivityFragment, AddAppActivityFragment.FRAGMENT_ID);
        fragmentTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] results) {
        super.onRequestPermissionsResult(requestCode, permissions, results);
        // The activity is passed along so UserPermissions can act on it.
        UserPermissions.onRequestPermissionsResult(requestCode, permissions, results, this);
    }
}
