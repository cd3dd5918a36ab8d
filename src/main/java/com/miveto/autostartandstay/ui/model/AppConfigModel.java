/*
 * Holds one app's AppExtraConfig for the persist-options edit screen and keeps three LiveData
 * values in step with it: the brightness-control switch, the seek bar's enabled state and the
 * options layout's visibility. Every setter and handler first compares against the stored field
 * and returns when nothing changed, so binding callbacks that echo the stored state cause no work.
 * Changed always-on, brightness-level and brightness-control values are written back by passing
 * the whole object to AppConfigRepository.updateAsync. A persist change only updates the object
 * and the layout visibility, then passes the object to ModelListener.
 */
package com.miveto.autostartandstay.ui.model;

import android.app.Application;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.ui.DialogBuilder;

/**
 * The edit screen's persist options of one app. Every change is stored in its app_config row;
 * the persist switch goes to the listener, which decides how it is stored.
 */
public class AppConfigModel extends AndroidViewModel {

    /**
     * Receives the switch view together with the config already updated to the new persist value;
     * the model never writes the persist flag to the repository itself.
     */
    public interface ModelListener {
        void onPersistSwitchCheckedChanged(CompoundButton buttonView, AppExtraConfig extraConfig);
    }

    /**
     * Setters change this object in place and then hand the same reference to the repository and
     * the listener, so every holder of the reference sees each edit.
     */
    public AppExtraConfig extraConfig;

    private final AppConfigRepository repository;
    private final ModelListener listener;
    private final MutableLiveData<Boolean> persistScreenBrightnessControlChecked = new MutableLiveData<>();
    /**
     * Mirrors persistScreenBrightnessControl, so the brightness seek bar can be enabled exactly
     * while brightness control is on.
     */
    private final MutableLiveData<Boolean> enableSeekBar = new MutableLiveData<>();
    /**
     * Holds View.VISIBLE or View.GONE, derived from extraConfig.persist.
     */
    private final MutableLiveData<Integer> layoutPersistOptionsExpand = new MutableLiveData<>();

    public AppConfigModel(@NonNull Application application, AppExtraConfig extraConfig, ModelListener listener) {
        super(application);
        this.extraConfig = extraConfig;
        this.listener = listener;
        repository = new AppConfigRepository(application);
        // Seeds every LiveData from the loaded row so observers start in the stored state; for
        // example, persist false gives GONE for the options layout.
        persistScreenBrightnessControlChecked.setValue(extraConfig.persistScreenBrightnessControl);
        enableSeekBar.setValue(extraConfig.persistScreenBrightnessControl);
        layoutPersistOptionsExpand.setValue(extraConfig.persist ? View.VISIBLE : View.GONE);
    }

    public String getPackageName() {
        return extraConfig.appPackageName;
    }

    public boolean getPersistSwitchChecked() {
        return extraConfig.persist;
    }

    public boolean getPersistScreenAlwaysOnChecked() {
        return extraConfig.persistScreenAlwaysOn;
    }

    public void setPersistScreenAlwaysOnChecked(boolean checked) {
        // The comparison skips the database write when the binding reports the value that is
        // already stored.
        if (extraConfig.persistScreenAlwaysOn != checked) {
            extraConfig.persistScreenAlwaysOn = checked;
            repository.updateAsync(extraConfig);
        }
    }

    public int getPersistScreenBrightnessLevel() {
        return extraConfig.persistScreenBrightnessLevel;
    }

    public void setPersistScreenBrightnessLevel(int level) {
        // The level is stored exactly as given; no range is checked here.
        if (extraConfig.persistScreenBrightnessLevel != level) {
            extraConfig.persistScreenBrightnessLevel = level;
            repository.updateAsync(extraConfig);
        }
    }

    public LiveData<Boolean> getPersistScreenBrightnessControlChecked() {
        return persistScreenBrightnessControlChecked;
    }

    public LiveData<Boolean> getEnableSeekBar() {
        return enableSeekBar;
    }

    public LiveData<Integer> getLayoutPersistOptionsExpandLiveData() {
        return layoutPersistOptionsExpand;
    }

    @BindingAdapter("imageViewDrawable")
    public static void setImageViewDrawable(ImageView view, String packageName) {
        // Delegates to AddAppModel's adapter, so this screen loads an app's icon from its package
        // name the same way that model does.
        AddAppModel.setImageViewDrawable(view, packageName);
    }

    @BindingAdapter("visibility")
    public static void setVisibility(View view, int visibility) {
        // Lets a layout bind the int from getLayoutPersistOptionsExpandLiveData directly as a View
        // visibility constant.
        view.setVisibility(visibility);
    }

    /**
     * The binding also calls this when it sets the switch to the stored state; only a change is
     * handed on.
     */
    public void onPersistSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (extraConfig.persist == isChecked)
            return;
        extraConfig.persist = isChecked;
        // The layout is shown or hidden before the listener runs, whatever the listener then does
        // with the switch.
        layoutPersistOptionsExpand.setValue(isChecked ? View.VISIBLE : View.GONE);
        listener.onPersistSwitchCheckedChanged(buttonView, extraConfig);
    }

    /**
     * Unlike the persist switch, this change is saved here: both LiveData values are set and the
     * row is written once. Turning control on, for example, sets checked and enableSeekBar to true
     * and then calls updateAsync.
     */
    public void onPersistScreenBrightnessControlChanged(CompoundButton buttonView, boolean isChecked) {
        if (extraConfig.persistScreenBrightnessControl == isChecked)
            return;
        extraConfig.persistScreenBrightnessControl = isChecked;
        persistScreenBrightnessControlChecked.setValue(isChecked);
        enableSeekBar.setValue(isChecked);
        repository.updateAsync(extraConfig);
    }

    public void onServiceServiceInfoClicked(View view) {
        // Only opens the information dialog from the clicked view's context; no state changes.
        DialogBuilder.showPersistInfoDialog(view.getContext());
    }
}
