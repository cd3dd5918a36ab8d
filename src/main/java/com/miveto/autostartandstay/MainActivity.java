package com.miveto.autostartandstay;

import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import com.miveto.autostartandstay.utils.root.RootTools;

/**
 * The older main screen.
 */
public class MainActivity extends AppCompatActivity {

	// Root privileges granted to the app (pref "pref_has_root_priv") / su found on the device
	public static boolean HAS_ROOT, IS_ROOTED;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		HAS_ROOT = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_has_root_priv", false);
		IS_ROOTED = new RootTools().isDeviceRooted(this);
	}
}
