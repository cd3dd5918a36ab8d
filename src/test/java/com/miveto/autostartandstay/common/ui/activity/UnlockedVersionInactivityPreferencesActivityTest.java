/*
 * Robolectric test that works the inactivity preference screen as a user would: it clicks rows of
 * the rendered preference list, enters a value in the dialog that one row opens, and presses Up.
 * It then checks the three values in the default SharedPreferences and the result the activity
 * sets. The private row-click helper needs the list to be measured and laid out first, or it finds
 * no rows.
 */
package com.miveto.autostartandstay.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class UnlockedVersionInactivityPreferencesActivityTest {

    /**
     * Searches only the rows the RecyclerView has laid out, matching the android.R.id.title text
     * exactly. After the click it idles the main looper so the change listeners run and any dialog
     * is shown. A row that is off-screen or titled differently ends in the AssertionError.
     */
    private static void clickRow(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView text = row.findViewById(android.R.id.title);
            if (text != null && title.equals(text.getText().toString())) {
                row.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void storesTheInactivityOptionsAndUpReturnsOk() {
        ActivityController<UnlockedVersionInactivityPreferencesActivity> controller =
                Robolectric.buildActivity(UnlockedVersionInactivityPreferencesActivity.class).setup();
        Activity activity = controller.get();
        // Runs the posted work that fills the preference list before the list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(androidx.preference.R.id.recycler_view);
        // Robolectric does not lay views out by itself; without this measure and layout pass
        // getChildCount is 0 and every clickRow call fails.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        // Each click flips a two-state row, and the asserts below expect both flags to end true.
        clickRow(list, "Start on inactivity");
        clickRow(list, "Detect screen touches");
        clickRow(list, "Inactivity period (seconds)");
        // The period row opens an edit dialog, and getLatestDialog returns that most recently
        // shown dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText("30");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        assertTrue(preferences.getBoolean("dpref_service_autostart_inactivity", false));
        assertTrue(preferences.getBoolean("dpref_service_inactivity_pref_touches", false));
        // The fallback "5" differs from the entered value, so a value that was never stored fails
        // here.
        assertEquals("30", preferences.getString("dpref_service_inactivity_pref_period", "5"));

        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
