/*
 * Holds the state of the config dialog and turns it into an AppIntentConfig. Fixed texts,
 * visibilities and the explanation live in LiveData, while spinner positions and typed texts are
 * plain fields the binding reads and writes through getters and setters. Trigger positions map to
 * intent constants by an offset from BOOT_COMPLETED. The receiver spinner shows full class names
 * while the model keeps names relative to the package, with the same index in both lists. Changing
 * the trigger or the delay rebuilds the explanation, and load fills the fields from a stored
 * config.
 */
package com.miveto.autostartandstay.ui.model;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.miveto.autostartandstay.common.room.AppIntentConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of the config dialog for one app and config type: the trigger, the receiver and
 * intent action (broadcast configs), the Wi-Fi SSID (Wi-Fi trigger) and the delay.
 */
public class AppConfigDialogModel {

    private final Context context;
    private final String appName;
    private final String appPackageName;
    private final int configType;

    /**
     * Entry k stands for intent constant BOOT_COMPLETED + k, so position 0 is BOOT_COMPLETED.
     */
    private final ArrayAdapter<String> intentSpinnerAdapter;
    private final ArrayAdapter<String> broadcastReceiverSpinnerAdapter;
    // the receivers' names relative to the package, as AppBroadcastReceiver joins them to it
    private final List<String> broadcastReceivers = new ArrayList<>();
    /**
     * These plain fields are not observable, so a change made in code, as in load, shows only
     * after the binding is invalidated.
     */
    private int intentSpinnerIdItemPosition;
    private int broadcastReceiverSpinnerIdItemPosition;
    private String broadcastReceiverIntent = "";
    private String extra1EditText = "";
    private String delayMsString = "";

    private final MutableLiveData<String> configTypeString = new MutableLiveData<>();
    /**
     * The warning starts hidden, and only showWarning reveals it.
     */
    private final MutableLiveData<Integer> warningMessageVisibility = new MutableLiveData<>(View.GONE);
    private final MutableLiveData<Integer> broadcastReceiverVisibility = new MutableLiveData<>();
    private final MutableLiveData<Integer> extra1Visibility = new MutableLiveData<>(View.GONE);
    private final MutableLiveData<String> extra1Title = new MutableLiveData<>();
    private final MutableLiveData<String> extra1EditTextHint = new MutableLiveData<>();
    private final MutableLiveData<String> explanation = new MutableLiveData<>();

    public AppConfigDialogModel(Context context, String appName, String appPackageName, int configType) {
        this.context = context;
        this.appName = appName;
        this.appPackageName = appPackageName;
        this.configType = configType;
        configTypeString.setValue(AppIntentConfigValues.getConfigTypeString(context, configType));
        extra1Title.setValue(context.getString(R.string.config_wifi_ssid_title));
        extra1EditTextHint.setValue(context.getString(R.string.config_wifi_ssid_hint));
        // Only broadcast configs show the receiver and action fields.
        broadcastReceiverVisibility.setValue(configType == AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER ? View.VISIBLE : View.GONE);

        List<String> intents = new ArrayList<>();
        // The trigger constants from BOOT_COMPLETED to UNLOCK must be consecutive, as the offset
        // mapping needs.
        for (int intent = AppIntentConfigValues.BOOT_COMPLETED; intent <= AppIntentConfigValues.UNLOCK; intent++)
            intents.add(AppIntentConfigValues.getIntentActionString(context, intent));
        intentSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, intents);

        List<String> receiverNames = new ArrayList<>();
        try {
            // An unknown package, or one without receivers, leaves both receiver lists empty.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackageName, PackageManager.GET_RECEIVERS);
            if (packageInfo.receivers != null)
                for (ActivityInfo receiver : packageInfo.receivers) {
                    receiverNames.add(receiver.name);
                    // Both lists grow in the same loop, so one spinner position indexes both. For
                    // package com.example.app, the receiver com.example.app.Boot is kept as .Boot,
                    // and a receiver from another package keeps its full name.
                    broadcastReceivers.add(receiver.name.startsWith(appPackageName) ? receiver.name.substring(appPackageName.length()) : receiver.name);
                }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        broadcastReceiverSpinnerAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, receiverNames);
        updateExplanation();
    }

    /** Shows the stored values of the config being edited. */
    public void load(AppIntentConfig config) {
        // A stored intent below BOOT_COMPLETED clamps to the first entry. A receiver no longer in
        // the package (indexOf gives -1) falls back to the first receiver.
        intentSpinnerIdItemPosition = Math.max(0, config.intent - AppIntentConfigValues.BOOT_COMPLETED);
        broadcastReceiverSpinnerIdItemPosition = Math.max(0, broadcastReceivers.indexOf(config.broadcastReceiver));
        broadcastReceiverIntent = config.broadcastReceiverIntent;
        extra1EditText = config.extra1;
        delayMsString = String.valueOf(config.delay);
        // The position changed without the setter, so the Wi-Fi field and the explanation are
        // updated here.
        updateExtra1();
        updateExplanation();
    }

    /**
     * The config the dialog shows, or null while the delay is no whole number of ms.
     */
    public AppIntentConfig createAppIntentConfig() {
        int delay;
        try {
            // Example: " 500 " gives 500. An empty text, "abc", or a value beyond the int range
            // throws and yields null, as does -5 below.
            delay = Integer.parseInt(delayMsString.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        if (delay < 0)
            return null;
        int intent = intentSpinnerIdItemPosition + AppIntentConfigValues.BOOT_COMPLETED;
        boolean broadcast = configType == AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER;
        // Guards the list index: with no receivers, or for other config types, the receiver is an
        // empty string.
        String receiver = broadcast && broadcastReceiverSpinnerIdItemPosition < broadcastReceivers.size()
                ? broadcastReceivers.get(broadcastReceiverSpinnerIdItemPosition) : "";
        // Fields that do not apply are stored as empty strings: the action is kept only for
        // broadcast configs, and the SSID only for the Wi-Fi trigger.
        return new AppIntentConfig(appName, appPackageName, configType, intent, delay, receiver,
                broadcast ? broadcastReceiverIntent.trim() : "",
                intent == AppIntentConfigValues.WIFI_CONNECTED ? extra1EditText.trim() : "");
    }

    public void showWarning() {
        warningMessageVisibility.setValue(View.VISIBLE);
    }

    private void updateExtra1() {
        // Example: if WIFI_CONNECTED were BOOT_COMPLETED + 3, only position 3 would show the SSID
        // field.
        extra1Visibility.setValue(intentSpinnerIdItemPosition + AppIntentConfigValues.BOOT_COMPLETED == AppIntentConfigValues.WIFI_CONNECTED ? View.VISIBLE : View.GONE);
    }

    private void updateExplanation() {
        // An empty delay shows as "?"; any other text is shown as typed, even if it is not a
        // number.
        explanation.setValue(context.getString(R.string.config_explanation, configTypeString.getValue(), appName,
                AppIntentConfigValues.getIntentActionString(context, intentSpinnerIdItemPosition + AppIntentConfigValues.BOOT_COMPLETED),
                delayMsString.isEmpty() ? "?" : delayMsString));
    }

    public LiveData<String> getConfigTypeString() {
        return configTypeString;
    }

    public LiveData<Integer> getWarningMessageVisibility() {
        return warningMessageVisibility;
    }

    public ArrayAdapter<String> getIntentSpinnerAdapter() {
        return intentSpinnerAdapter;
    }

    public int getIntentSpinnerIdItemPosition() {
        return intentSpinnerIdItemPosition;
    }

    public void setIntentSpinnerIdItemPosition(int position) {
        // Negative positions, such as a spinner's -1 for no selection, and repeats are ignored, so
        // the explanation is not rebuilt for nothing.
        if (position < 0 || position == intentSpinnerIdItemPosition)
            return;
        intentSpinnerIdItemPosition = position;
        updateExtra1();
        updateExplanation();
    }

    public LiveData<Integer> getBroadcastReceiverVisibility() {
        return broadcastReceiverVisibility;
    }

    public ArrayAdapter<String> getBroadcastReceiverSpinnerAdapter() {
        return broadcastReceiverSpinnerAdapter;
    }

    public int getBroadcastReceiverSpinnerIdItemPosition() {
        return broadcastReceiverSpinnerIdItemPosition;
    }

    public void setBroadcastReceiverSpinnerIdItemPosition(int position) {
        // The receiver is not part of the explanation, so nothing else is updated.
        if (position >= 0)
            broadcastReceiverSpinnerIdItemPosition = position;
    }

    public String getBroadcastReceiverIntent() {
        return broadcastReceiverIntent;
    }

    public void setBroadcastReceiverIntent(String broadcastReceiverIntent) {
        this.broadcastReceiverIntent = broadcastReceiverIntent;
    }

    public LiveData<Integer> getExtra1Visibility() {
        return extra1Visibility;
    }

    public LiveData<String> getExtra1Title() {
        return extra1Title;
    }

    public LiveData<String> getExtra1EditTextHint() {
        return extra1EditTextHint;
    }

    public String getExtra1EditText() {
        return extra1EditText;
    }

    public void setExtra1EditText(String extra1EditText) {
        this.extra1EditText = extra1EditText;
    }

    public String getDelayMsString() {
        return delayMsString;
    }

    /**
     * The explanation follows each change to the delay text.
     */
    public void setDelayMsString(String delayMsString) {
        this.delayMsString = delayMsString;
        updateExplanation();
    }

    public LiveData<String> getExplanation() {
        return explanation;
    }
}
