package com.miveto.autostartandstay.common.ui.model;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.databinding.BindingAdapter;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.miveto.autostartandstay.common.room.AndsySettings;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.ui.DialogBuilder;

/**
 * The main screen's service section: the persist monitor switch, and the settings panel with
 * the monitor's interval and autostart, all kept in the AndsySettings row.
 */
public class AppMainOverviewModel extends AndroidViewModel {

    private final AppConfigRepository repository;
    private final LiveData<AndsySettings> andsySettingsLiveData;
    private final MediatorLiveData<Boolean> persistMonitorTaskEnabled = new MediatorLiveData<>();
    private final LiveData<String> intervalLiveData;
    private final MutableLiveData<Integer> layoutServiceExpand = new MutableLiveData<>(View.GONE);
    private AndsySettings andsySettings;

    public AppMainOverviewModel(@NonNull Application application) {
        super(application);
        repository = new AppConfigRepository(application);
        andsySettingsLiveData = repository.getAndsySettingsAsync();
        // The switch follows the same settings row that a change is compared with, and a change
        // sets it at once, so a row read before the latest change never writes that change back
        persistMonitorTaskEnabled.addSource(andsySettingsLiveData,
                settings -> persistMonitorTaskEnabled.setValue(settings != null && settings.andsyPersistMonitorTaskEnable));
        intervalLiveData = Transformations.map(andsySettingsLiveData,
                settings -> settings == null ? "" : settings.andsyPersistMonitorTaskInterval + " ms");
    }

    public LiveData<AndsySettings> getAndsySettings() {
        return andsySettingsLiveData;
    }

    /**
     * The latest stored settings, which the setters below change and store.
     */
    public void setAndsySettings(AndsySettings andsySettings) {
        this.andsySettings = andsySettings;
    }

    public LiveData<Boolean> getPersistMonitorTaskEnableSwitchChecked() {
        return persistMonitorTaskEnabled;
    }

    /**
     * The binding also calls this when it sets the switch to the stored state; only a change is
     * stored and sent to the service.
     */
    public void onPersistMonitorTaskEnableSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (andsySettings == null || andsySettings.andsyPersistMonitorTaskEnable == isChecked)
            return;
        andsySettings.andsyPersistMonitorTaskEnable = isChecked;
        persistMonitorTaskEnabled.setValue(isChecked);
        repository.updateAsync(andsySettings);
        LocalBroadcastManager.getInstance(getApplication()).sendBroadcast(
                new Intent(isChecked ? "key_start_persist_monitor_task" : "key_stop_persist_monitor_task"));
    }

    public boolean getPersistMonitorTaskAutostartChecked() {
        return andsySettings != null && andsySettings.andsyPersistMonitorTaskAutostart;
    }

    public void setPersistMonitorTaskAutostartChecked(boolean checked) {
        if (andsySettings == null || andsySettings.andsyPersistMonitorTaskAutostart == checked)
            return;
        andsySettings.andsyPersistMonitorTaskAutostart = checked;
        repository.updateAsync(andsySettings);
    }

    public String getPersistMonitorTaskInterval() {
        return andsySettings == null ? "" : String.valueOf(andsySettings.andsyPersistMonitorTaskInterval);
    }

    /**
     * Only a whole number of ms above 0 is stored; other text leaves the stored interval.
     */
    public void setPersistMonitorTaskInterval(String interval) {
        if (andsySettings == null)
            return;
        try {
            int value = Integer.parseInt(interval.trim());
            if (value > 0 && value != andsySettings.andsyPersistMonitorTaskInterval) {
                andsySettings.andsyPersistMonitorTaskInterval = value;
                repository.updateAsync(andsySettings);
            }
        } catch (NumberFormatException ignored) {
        }
    }

    public LiveData<String> getPersistMonitorTaskIntervalLiveData() {
        return intervalLiveData;
    }

    public LiveData<Integer> getLayoutServiceExpand() {
        return layoutServiceExpand;
    }

    @BindingAdapter("visibility")
    public static void setVisibility(View view, int visibility) {
        view.setVisibility(visibility);
    }

    public void onServiceSettingsClicked(View view) {
        Integer expand = layoutServiceExpand.getValue();
        layoutServiceExpand.setValue(expand != null && expand == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    public void onServiceServiceInfoClicked(View view) {
        DialogBuilder.showPersistInfoDialog(view.getContext());
    }
}
