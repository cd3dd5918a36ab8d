/*
 * Robolectric tests of HelperFunctions.requestRootDialog. ShadowBuild tags decide whether the
 * device looks rooted: "test-keys" for a rooted device and "release-keys" for one that is not. The
 * listener's calls are counted in two arrays. The dialog that is shown is searched for visible
 * strings to check which text and buttons it offers. Each test also checks that the
 * pref_has_root_priv preference is still false at the end.
 */
package com.miveto.autostartandstay.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;
import com.miveto.autostartandstay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RootRequestTest {

    /**
     * One-element arrays let the anonymous listener increment counts that the test then reads.
     * JUnit creates a new instance for each test, so both counts start at zero.
     */
    private final int[] denied = {0};
    private final int[] granted = {0};

    private NiftyDialogBuilder request(String buildTags) {
        // The tags must be set before the dialog is requested, because they are what makes the
        // device look rooted or not.
        ShadowBuild.setTags(buildTags);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HelperFunctions.getInstance().requestRootDialog(activity, new HelperFunctions.RequestRootDialogListener() {
            public void onGranted() { granted[0]++; }
            public void onDenied() { denied[0]++; }
        });
        // Relies on the helper showing its dialog synchronously, so that it is Robolectric's
        // latest dialog. The cast fails if a dialog of another type was shown last.
        return (NiftyDialogBuilder) ShadowDialog.getLatestDialog();
    }

    /**
     * Depth-first search for a visible TextView whose text equals the given string; Buttons match
     * too, since Button extends TextView. It returns null when nothing matches, so a button set to
     * GONE counts as absent.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    /** On a device without root markers the request is refused with the error text and no root is recorded. */
    @Test
    public void notRootedDeviceIsRefused() {
        NiftyDialogBuilder d = request("release-keys");
        assertTrue(d.isShowing());
        String error = d.getContext().getString(R.string.dialog_root_privileges_error);
        assertNotNull(find(d.getDialogView(), error));
        // The refusal must not offer a visible Cancel button.
        assertNull(find(d.getDialogView(), d.getContext().getString(R.string.button_cancel)));
        // onDenied is called as soon as the refusal is shown, with no click needed.
        assertEquals(1, denied[0]);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(d.getContext()).getBoolean("pref_has_root_priv", false));
    }

    /** On a rooted device the user is asked; Cancel denies and records nothing. */
    @Test
    public void rootedDeviceAsksAndCancelDenies() {
        NiftyDialogBuilder d = request("test-keys");
        assertNotNull(find(d.getDialogView(), d.getContext().getString(R.string.dialog_root_privileges_ok)));
        // Nothing has been decided yet, because on a rooted device the answer waits for a button
        // press.
        assertEquals(0, denied[0]);
        ((Button) find(d.getDialogView(), d.getContext().getString(R.string.button_cancel))).performClick();
        assertFalse(d.isShowing());
        assertEquals(1, denied[0]);
        assertEquals(0, granted[0]);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(d.getContext()).getBoolean("pref_has_root_priv", false));
    }
}
