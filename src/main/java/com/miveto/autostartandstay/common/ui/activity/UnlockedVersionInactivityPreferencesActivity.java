package com.miveto.autostartandstay.common.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.miveto.autostartandstay.common.R;
import com.miveto.autostartandstay.common.ui.fragment.UnlockedVersionInactivityPreferenceFragment;

/**
 * Hosts UnlockedVersionInactivityPreferenceFragment under its own toolbar.
 */
public class UnlockedVersionInactivityPreferencesActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set to activity_unlocked_version_preferences.xml layout
        setContentView(R.layout.activity_unlocked_version_preferences);

        // Set the toolbar to replace the action bar.
        Toolbar toolbar = findViewById(R.id.toolbar_preferences);
        setSupportActionBar(toolbar);
        /*
         * Enable the Up button. On pressing Up
         * button, invoke onSupportNavigateUp()
         */
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Only on a first start: a recreated activity keeps the fragment the manager restored.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container_preferences, new UnlockedVersionInactivityPreferenceFragment())
                    .commit();
        }
    }


    /**
     * Only the Up button sets RESULT_OK, with an empty intent. Leaving with Back sets no result,
     * so the caller gets the default RESULT_CANCELED.
     */
    @Override
    public boolean onSupportNavigateUp() {
        /*
         * Finish this activity with RESULT_OK.
         */
        setResult(RESULT_OK, new Intent());
        this.finish();
        return true;
    }
}
