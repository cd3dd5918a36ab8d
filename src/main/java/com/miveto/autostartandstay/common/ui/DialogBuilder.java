/*
 * Builds alert dialogs for an activity. One dialog can be hidden for good through a "never show
 * again" checkbox, whose state is kept in default shared preferences under a key the caller gives.
 * The create method returns null once that key holds false. The show method shows only a non-null
 * result, so its callers need no check. A separate dialog shows fixed information text about the
 * service.
 */
package com.miveto.autostartandstay.common.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import com.miveto.autostartandstay.common.R;

public class DialogBuilder {
    public static AlertDialog createAlertDialogWithNeverShowAgain(final Activity activity, final String title,
                                                                  final String msg, final String prefKey, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener,
                                                                  final DialogInterface.OnDismissListener dismissListener) {
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // A missing key counts as true, so the dialog appears the first time; it stays hidden only
        // after the checkbox has stored false.
        if (prefs.getBoolean(prefKey, true)) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View checkBoxView = inflater.inflate(R.layout.alert_dialog_with_never_show_checkbox, null);
            CheckBox checkBox = checkBoxView.findViewById(R.id.checkBox_alert_dialog_never_show);

            // Stores the inverse of the checkbox: ticking writes false, which makes the check
            // above return null next time, and unticking writes true again. The write happens on
            // each toggle, whichever button later closes the dialog.
            checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> prefs.edit().putBoolean(prefKey, !buttonView.isChecked()).apply());

            // set alertdialog properties
            alertDialogBuilder.setTitle(title).setCancelable(false).setMessage(msg).setView(checkBoxView).setOnDismissListener(dismissListener);
            // With no listener the button only dismisses, so the dismiss listener set above still
            // runs.
            if (okListener != null)
                alertDialogBuilder.setPositiveButton(activity.getString(R.string.OK), okListener);
            else
                alertDialogBuilder.setPositiveButton(activity.getString(R.string.OK), (dialog, which) -> dialog.dismiss());

            if (cancelListener != null)
                alertDialogBuilder.setNegativeButton(activity.getString(R.string.Cancel), cancelListener);
            else
                alertDialogBuilder.setNegativeButton(activity.getString(R.string.Cancel), (dialog, which) -> dialog.dismiss());
            // create alert dialog
            return alertDialogBuilder.create();
        }
        // Null means the user ticked "never show again" for this key.
        return null;
    }

    public static void showAlertDialogWithNeverShowAgain(final Activity activity, final String title,
                                                         final String msg, final String prefKey, final DialogInterface.OnClickListener okListener, final DialogInterface.OnClickListener cancelListener,
                                                         final DialogInterface.OnDismissListener dismissListener) {
        AlertDialog alertDialog = createAlertDialogWithNeverShowAgain(activity, title, msg, prefKey, okListener, cancelListener, dismissListener);
        if (alertDialog != null)
            alertDialog.show();
    }

    public static void showPersistInfoDialog(Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // set alertdialog properties
        alertDialogBuilder.setTitle(R.string.Info);
        alertDialogBuilder.setMessage(R.string.andsy_service_explanation);
        // Empty listener, because AlertDialog buttons already close the dialog on tap.
        alertDialogBuilder.setPositiveButton(R.string.OK, (dialog, which) -> {
                }
        );
        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        // show alert dialog
        alertDialog.show();
    }

}
