/*
 * Reads the app, the config type and an optional id to edit from its arguments, builds an
 * AppConfigDialogModel for the layout, and observes the app's stored configs. The stored list
 * supplies the config being edited, which is loaded into the model once. It is also the base of
 * the duplicate check. Save turns the model into a config and checks it; on success it calls the
 * activity's listener and dismisses, otherwise the dialog stays open with a warning.
 */
package com.miveto.autostartandstay.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.databinding.DialogConfigureAppBinding;
import com.miveto.autostartandstay.ui.activity.AddAppActivity;
import com.miveto.autostartandstay.ui.model.AppConfigDialogModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen dialog that adds a config of one type to an app, or edits one of its configs. Save
 * hands the new config (and the edited one, to be replaced) to the listener; a config that lacks a
 * value or repeats a stored one is not saved, and a warning says why.
 */
public class AppConfigDialogFragment extends DialogFragment {

    public static String FRAGMENT_ID = "AppConfigDialogFragment";
    // ids of stored configs start at 1
    public static int FRAGMENT_INTENT_ADD_NEW = -1;
    /**
     * Argument keys for the id of the config to edit and for the config type.
     */
    public static String FRAGMENT_BUNDLE_ID_TO_EDIT = "idToEdit";
    public static String FRAGMENT_BUNDLE_CONFIG_TYPE = "configType";

    public interface AppConfigurationDialogFragmentListener {
        void onDialogConfigurationSave(AppIntentConfig model, AppIntentConfig model_to_delete);
    }

    private AppConfigurationDialogFragmentListener fragmentListener;
    private DialogConfigureAppBinding binding;
    private AppConfigDialogModel model;
    private int idToEdit;
    private int configType;
    private AppIntentConfig configToEdit;
    private List<AppIntentConfig> appConfigs = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.AppTheme_NoActionBar);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = requireArguments();
        String appName = arguments.getString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME);
        String appPackageName = arguments.getString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME);
        // Without an id the dialog adds a new config; without a type, getInt yields 0.
        idToEdit = arguments.getInt(FRAGMENT_BUNDLE_ID_TO_EDIT, FRAGMENT_INTENT_ADD_NEW);
        configType = arguments.getInt(FRAGMENT_BUNDLE_CONFIG_TYPE);

        binding = DialogConfigureAppBinding.inflate(inflater, container, false);
        model = new AppConfigDialogModel(requireContext(), appName, appPackageName, configType);
        binding.setLifecycleOwner(getViewLifecycleOwner());
        binding.setViewModel(model);

        binding.imageButtonConfigClose.setOnClickListener(v -> dismiss());
        binding.imageButtonConfigSave.setOnClickListener(v -> save());

        new AppConfigRepository(requireActivity().getApplication()).getAllAppIntentConfigsAsync(appName, appPackageName)
                .observe(getViewLifecycleOwner(), configs -> {
                    appConfigs = configs != null ? configs : new ArrayList<>();
                    // Loads only once, so later emissions leave the user's edits alone; if several
                    // stored configs share the id, the last one wins.
                    if (configToEdit == null && idToEdit != FRAGMENT_INTENT_ADD_NEW) {
                        for (AppIntentConfig config : appConfigs)
                            if (config.id == idToEdit) configToEdit = config;
                        if (configToEdit != null) {
                            model.load(configToEdit);
                            // The model's plain values are not observable, so the whole binding is
                            // refreshed to show them.
                            binding.invalidateAll();
                        }
                    }
                });
        return binding.getRoot();
    }

    public void setFragmentListener(Activity activity) {
        // The activity must implement the listener, or this cast throws ClassCastException. It
        // must be called before a save, since save calls the listener without a null check.
        this.fragmentListener = (AppConfigurationDialogFragmentListener) activity;
    }

    private void save() {
        AppIntentConfig config = model.createAppIntentConfig();
        // A null config means the delay was empty, not a number, or negative.
        if (config == null) {
            showWarning(R.string.config_warning_delay);
            return;
        }
        // Broadcast configs need both a receiver and an intent action; the model has already
        // trimmed the action.
        if (configType == AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER
                && (config.broadcastReceiver.isEmpty() || config.broadcastReceiverIntent.isEmpty())) {
            showWarning(R.string.config_warning_receiver);
            return;
        }
        // an edited config keeps its id, so it is no duplicate of itself
        if (configToEdit != null)
            config.id = configToEdit.id;
        // Compared with every stored config of this app; the first match stops the save.
        for (AppIntentConfig stored : appConfigs) {
            if (config.isDuplicateWith(stored)) {
                showWarning(R.string.config_warning_duplicate);
                return;
            }
        }
        // configToEdit is null when adding, so the listener then gets no config to replace.
        fragmentListener.onDialogConfigurationSave(config, configToEdit);
        dismiss();
    }

    private void showWarning(int message) {
        // Nothing here hides the warning again, so it stays visible with the latest message until
        // the dialog closes.
        binding.textViewConfigWarning.setText(message);
        model.showWarning();
    }
}
