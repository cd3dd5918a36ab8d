package com.miveto.autostartandstay.ui.model;

import android.content.pm.PackageManager;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.miveto.autostartandstay.R;

/**
 * One installed app in the add-app list: its label and package name.
 */
public class AddAppModel {

    private final String title;
    private final String packageName;

    public AddAppModel(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Shows the app's icon; a package that isn't installed (or none) gets this app's launcher icon.
     */
    @BindingAdapter("imageViewDrawable")
    public static void setImageViewDrawable(ImageView view, String packageName) {
        if (packageName != null) {
            try {
                view.setImageDrawable(view.getContext().getPackageManager().getApplicationIcon(packageName));
                return;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        view.setImageResource(R.drawable.ic_launcher);
    }
}
