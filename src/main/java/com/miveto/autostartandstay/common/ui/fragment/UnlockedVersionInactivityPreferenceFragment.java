package com.miveto.autostartandstay.common.ui.fragment;

import android.os.Bundle;
import android.text.InputType;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;

import com.miveto.autostartandstay.common.R;

/**
 * The inactivity options that AndsyService follows: start the persist monitor when the user has
 * been inactive for the period (seconds), as told by the chosen detectors.
 */
public class UnlockedVersionInactivityPreferenceFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.unlocked_version_inactivity_preferences, rootKey);
        EditTextPreference period = findPreference("dpref_service_inactivity_pref_period");
        if (period != null)
            period.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
    }
}
