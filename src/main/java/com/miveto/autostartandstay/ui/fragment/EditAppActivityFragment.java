/*
 * Shows and edits the saved launch configurations of one app, whose name and package come from the
 * fragment arguments. onCreateView reads those arguments first, sets up the toolbar, speed dial
 * and list, then observes the repository: the list of intent configs feeds the sorted adapter, and
 * the app's extra config is read once and bound to a view model behind the persist switch.
 * Adapter, speed dial and view model callbacks come back here. They either write through the
 * repository or are passed on to the host activity. The host activity must be registered with
 * setFragmentListener before any speed dial item or edit button is used. A first-run tutorial and
 * a donation-dependent banner ad are set up at the end.
 */
package com.miveto.autostartandstay.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.billing.AppDonate;
import com.miveto.autostartandstay.common.containers.AppIntentConfigValues;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.common.utils.Tools;
import com.miveto.autostartandstay.databinding.FragmentEditAppBinding;
import com.miveto.autostartandstay.ui.activity.AddAppActivity;
import com.miveto.autostartandstay.ui.adapter.AppConfigAdapter;
import com.miveto.autostartandstay.ui.model.AppConfigModel;
import com.miveto.autostartandstay.ui.model.factory.AppConfigModelFactory;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.snackbar.Snackbar;
import com.leinardi.android.speeddial.SpeedDialActionItem;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.Comparator;

import tourguide.tourguide.Pointer;
import tourguide.tourguide.ToolTip;
import tourguide.tourguide.TourGuide;

/**
 * Acts as the listener for card edit and delete buttons, speed dial items and the persist switch
 * of the bound view model.
 */
public class EditAppActivityFragment extends Fragment implements AppConfigAdapter.Listener, SpeedDialView.OnActionSelectedListener, AppConfigModel.ModelListener {

    public static String FRAGMENT_ID = "EditAppActivityFragment";

    /**
     * Callbacks to the host activity: a chosen config type from AppIntentConfigValues, or the card
     * whose edit button was pressed.
     */
    public interface OnEditAppActivityFragmentListener {
        void onSpeedDialItemSelected(int configType);
        void onCardEditItemClicked(View view, AppIntentConfig config);
    }

    /**
     * Set in onAttach and cleared in onDetach; used for the adapter, dialogs, preferences and the
     * tutorial, which casts it to Activity.
     */
    private Context context;

    private AppConfigRepository configRepository;
    /**
     * Both stay null if the fragment was created without arguments; they key every repository
     * query and set the toolbar title.
     */
    private String appName;
    private String appPackageName;

    private AppConfigAdapter adapter;

    private FragmentEditAppBinding binding;
    private OnEditAppActivityFragmentListener fragmentListener;

    /**
     * Sorts cards by configType first, then by id within a type. For example (type 1, id 9) comes
     * before (type 2, id 1), and within type 1, id 3 comes before id 7.
     */
    private static final Comparator<AppIntentConfig> COMPARATOR = new SortedListAdapter.ComparatorBuilder<AppIntentConfig>()
            .setOrderForModel(AppIntentConfig.class, (first, second) -> {
                if (first.configType == second.configType)
                    return Integer.signum(first.id - second.id);
                return Integer.signum(first.configType - second.configType);
            })
            .build();

    private AppDonate appDonate;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Kept here because setup in onCreateView, such as the broadcast receiver check and the
        // adapter, needs a context before the view exists.
        this.context = context;

        // Access AppDonate
        appDonate = new AppDonate(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_edit_app, container, false);

        // Access the repository
        configRepository = new AppConfigRepository(requireActivity().getApplication());

        // determine activity's values
        getActivityArguments();

        // Initialize toolbar
        initToolbar();

        // Initialize speed dial button
        initSpeedDialButton();

        // Update action bar
        updateActionBar();

        // Prepare the list adapter
        prepareListAdapter();

        // Get the data from repository
        getDataFromRepository();

        // Show TourGuide if required
        showTourGuide();

        // Show Ads if required
        showAds();

        return binding.getRoot();
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Drops the reference to the host so the fragment holds no activity after detaching.
        context = null;

        // Delete "empty" app extra config
        configRepository.deleteEmpty();
    }

    private void getDataFromRepository(){
        // Set ui components to observe LiveData
        binding.setLifecycleOwner(this);

        // Populate adapter content
        configRepository.getAllAppIntentConfigsAsync(appName, appPackageName).observe(getViewLifecycleOwner(), configs ->{
            if (configs != null) {
                // replaceAll lets the sorted adapter work out insertions, moves and removals
                // against the current list, ordered by COMPARATOR.
                adapter.edit().replaceAll(configs).commit();
                // With no cards to show, the app bar is expanded and nested scrolling is turned
                // off so the header stays fully visible; a non-empty list turns scrolling back on.
                if (configs.isEmpty()){
                    binding.appBarLayoutEditApp.setExpanded(true);
                    binding.nestedScrollViewEditApp.setNestedScrollingEnabled(false);
                } else
                    binding.nestedScrollViewEditApp.setNestedScrollingEnabled(true);
            } else {
                binding.appBarLayoutEditApp.setExpanded(true);
                binding.nestedScrollViewEditApp.setNestedScrollingEnabled(false);
            }
        });

        // Get current extra configuration from repository
        LiveData<AppExtraConfig> liveData = configRepository.getExtraConfigAsync(appName, appPackageName);
        liveData.observe(getViewLifecycleOwner(), new Observer<AppExtraConfig>() {
            @Override
            public void onChanged(AppExtraConfig appExtraConfig) {
                // Stops observing after the first value, so the view model is built only once; the
                // insert below and later edits do not rebuild it.
                liveData.removeObservers(getViewLifecycleOwner());
                if (appExtraConfig == null) {
                    // No row exists yet for this app: a default one is created, stored
                    // asynchronously and bound right away, without waiting for the insert to
                    // finish.
                    appExtraConfig = new AppExtraConfig(appName, appPackageName);
                    configRepository.insertAsync(appExtraConfig);
                    setViewModel(appExtraConfig);
                } else {
                    setViewModel(appExtraConfig);
                }
            }
        });
    }

    private void getActivityArguments(){
        // Without arguments nothing is read and both fields keep their previous values.
        if(getArguments() != null){
            appName = getArguments().getString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME);
            appPackageName = getArguments().getString(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME);
        }
    }

    private void initToolbar(){
        if(getActivity() instanceof AppCompatActivity){
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            // Makes the layout's own toolbar the action bar, with an up arrow when one is present.
            activity.setSupportActionBar(binding.toolbarEditApp);

            if(activity.getSupportActionBar() != null) {
                activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            }
        }
    }

    private void updateActionBar() {
        if(getActivity() instanceof AppCompatActivity){
            AppCompatActivity activity = (AppCompatActivity) getActivity();

            if(activity.getSupportActionBar() != null) {
                // Uses the app name as the title; it is null if no arguments were given.
                activity.getSupportActionBar().setTitle(appName);
            }
        }
    }

    private void initSpeedDialButton() {
        // The item ids reuse existing view ids only as keys; onActionSelected maps each of them
        // back to a config type.
        SpeedDialView speedDial = binding.speedDialEditApp;

        // Add Autostart Speed dial item
        speedDial.addActionItem(
                new SpeedDialActionItem.Builder(R.id.spinner, R.drawable.ic_autostart_white_24dp)
                        .setLabel(getString(R.string.autostart_title))
                        .create()
        );

        // Add Autostop Speed dial item
        speedDial.addActionItem(
                new SpeedDialActionItem.Builder(R.id.spinner_config_broadcast_rcv, R.drawable.ic_autostop_white_24dp)
                        .setLabel(getString(R.string.autostop_title))
                        .create()
        );

        // Add autsend Broadcast Receiver Speed dial item
        if (Tools.hasBroadcastReceivers(context, appPackageName))
            speedDial.addActionItem(
                    new SpeedDialActionItem.Builder(R.id.spinner_config_intent, R.drawable.ic_autostart_br_rcv_white_24dp)
                            .setLabel(getString(R.string.autosend_br_title))
                            .create()
            );

        speedDial.setOnActionSelectedListener(this);
    }

    private void prepareListAdapter(){
        // Create the adapter.
        adapter = new AppConfigAdapter(context, COMPARATOR, this);

        RecyclerView recyclerView = binding.recyclerViewAppConfiguration;
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    private void setViewModel(AppExtraConfig appExtraConfig){
        // The model is scoped to this fragment; the factory passes the extra config and this
        // fragment as ModelListener, so switch changes arrive in onPersistSwitchCheckedChanged.
        AppConfigModel appConfigModel = ViewModelProviders.of(this, new AppConfigModelFactory(requireActivity().getApplication(), appExtraConfig, this))
                .get(AppConfigModel.class);

        binding.setViewModel(appConfigModel);
    }

    public void setFragmentListener(Activity activity) {
        // Throws ClassCastException if the activity does not implement
        // OnEditAppActivityFragmentListener.
        this.fragmentListener = (OnEditAppActivityFragmentListener)activity;
    }

    @Override
    public boolean onActionSelected(@NonNull SpeedDialActionItem actionItem) {
        // Every branch returns false, which tells SpeedDialView to close the menu after the
        // choice.
        switch (actionItem.getId()) {
            case R.id.spinner:{
                fragmentListener.onSpeedDialItemSelected(AppIntentConfigValues.AUTOSTART);
                return false;
            }
            case R.id.spinner_config_broadcast_rcv:{
                // Autostop needs a rooted device and root access; if either check fails, a warning
                // dialog is shown and the host is not called.
                if (!Tools.deviceIsRooted(context)) {
                    // Phone not rooted. Show warning
                    Tools.showPhoneNotRootedWarningDialog(context);
                } else if (!Tools.hasRootPrivileges()) {
                    // Cannot get root privileges. Show warning
                    Tools.showAppHasNoRootPrivilegesWarningDialog(context);
                } else {
                    fragmentListener.onSpeedDialItemSelected(AppIntentConfigValues.AUTOSTOP);
                }
                return false;
            }
            case R.id.spinner_config_intent:{
                fragmentListener.onSpeedDialItemSelected(AppIntentConfigValues.AUTOSEND_BROADCAST_RECEIVER);
                return false;
            }
            default:{
                return false;
            }
        }
    }

    @Override
    public void onPersistSwitchCheckedChanged(CompoundButton buttonView, AppExtraConfig extraConfig) {
        // Looks for another app's extra config that already has persist set, leaving out this
        // app's own row.
        final LiveData<AppExtraConfig> liveData = configRepository.getAppExtraConfigWithPersistExcludingThisAsync(extraConfig.appName, extraConfig.appPackageName);
        liveData.observe(EditAppActivityFragment.this, new Observer<AppExtraConfig>() {
            @Override
            public void onChanged(AppExtraConfig appConfigWithExtraPersist) {
                // Checked once per switch change; the observer removes itself on the first result.
                liveData.removeObservers(EditAppActivityFragment.this);
                boolean showDialog = false;
                if (appConfigWithExtraPersist != null) {
                    // A conflict exists only when the other app persists and this one is being
                    // switched on. Switching off, or no other persisting app, saves the change
                    // directly.
                    if (appConfigWithExtraPersist.persist && extraConfig.persist) {
                        showDialog = true;
                        showExistingPersistConfigWarningDialog(buttonView, appConfigWithExtraPersist, extraConfig);
                    }
                }
                if(!showDialog) {
                    configRepository.updateAsync(extraConfig);
                }
            }
        });
    }

    private void showExistingPersistConfigWarningDialog(CompoundButton switchView, AppExtraConfig oldExtraConfig, AppExtraConfig newExtraConfig){
        // Setup the alert builder
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // Not cancelable, so the user must press OK or Cancel and the new value is always either
        // saved or reverted.
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setTitle(R.string.dialog_warning_persist_exists_title);
        alertDialogBuilder.setMessage(getResources().getString(R.string.dialog_warning_persist_exists01)+" "+oldExtraConfig.appName+
                "."+getResources().getString(R.string.dialog_warning_persist_exists02)+" "+oldExtraConfig.appName);
        // OK moves persistence: for example, if app A persists and the user turns on B, A is set
        // to false and both rows are saved.
        alertDialogBuilder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
            oldExtraConfig.persist = false;
            configRepository.updateAsync(oldExtraConfig);
            configRepository.updateAsync(newExtraConfig);
        });
        // Cancel keeps the other app as it was, saves this app with persist off and unchecks the
        // switch to match.
        alertDialogBuilder.setNegativeButton(R.string.Cancel, (dialogInterface, i) -> {
            newExtraConfig.persist = false;
            configRepository.updateAsync(newExtraConfig);
            switchView.setChecked(false);
        });
        alertDialogBuilder.show();
    }

    @Override
    public void onEditClicked(View view, AppIntentConfig config) {
        fragmentListener.onCardEditItemClicked(view, config);
    }

    @Override
    public void onDeleteClicked(View view, AppIntentConfig config) {
        // The row is deleted right away; the snackbar's undo inserts the same config object again.
        configRepository.deleteAsync(config);
        showUndoSnackbar(view, config);
    }

    private void showUndoSnackbar(View view, AppIntentConfig config) {
        Snackbar undoSnackbar = Snackbar.make(view, "Configuration deleted", Snackbar.LENGTH_LONG);
        undoSnackbar.setAction("Undo", v -> configRepository.insertAsync(config));
        undoSnackbar.show();
    }

    private void showTourGuide(){
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The preference defaults to true, so the tutorial appears on first use only; the flag is
        // cleared before it is shown.
        if (sharedPreferences.getBoolean("pref_tourguide_edit_app", true)){
            // Any further instance of this dialog should not show the tutorial
            sharedPreferences.edit().putBoolean("pref_tourguide_edit_app", false).apply();
            // Two tooltips are shown at once, one on the persist switch and one on the speed dial.
            TourGuide tutorialPersist = TourGuide.init((Activity)context)
                    .setPointer(new Pointer())
                    .setToolTip(new ToolTip()
                            .setTitle(getResources().getString(R.string.title_tourguide_edit_app_persist))
                            .setDescription(getResources().getString(R.string.description_tourguide_edit_app_persist))
                            .setGravity(Gravity.START | Gravity.TOP)
                            .setBackgroundColor(getResources().getColor(R.color.palette_color_05))
                            .setShadow(true))
                    .setOverlay(null)
                    .playOn(binding.switchPersist);
            TourGuide tutorialSpeedDial = TourGuide.init((Activity)context)
                    .setPointer(new Pointer())
                    .setToolTip(new ToolTip()
                            .setTitle(getResources().getString(R.string.title_tourguide_edit_app_new_intent))
                            .setDescription(getResources().getString(R.string.description_tourguide_edit_app_new_intent))
                            .setGravity(Gravity.START | Gravity.TOP)
                            .setBackgroundColor(getResources().getColor(R.color.palette_color_05))
                            .setShadow(true))
                    .setOverlay(null)
                    .playOn(binding.speedDialEditApp);

            // Configure the Speed Dial callbacks
            binding.speedDialEditApp.setOnChangeListener(new SpeedDialView.OnChangeListener() {
                @Override
                public boolean onMainActionSelected() {
                    return false;
                }
                @Override
                public void onToggleChanged(boolean isOpen) {
                    // Opening or closing the speed dial, or tapping the switch below, removes both
                    // tooltips and both temporary listeners, so the tutorial ends on the first use
                    // of either control.
                    tutorialPersist.cleanUp();
                    tutorialSpeedDial.cleanUp();
                    binding.speedDialEditApp.setOnChangeListener(null);
                    binding.switchPersist.setOnClickListener(null);
                }
            });

            // Configure the listener for Persist feature's switch
            binding.switchPersist.setOnClickListener(v -> {
                tutorialPersist.cleanUp();
                tutorialSpeedDial.cleanUp();
                binding.speedDialEditApp.setOnChangeListener(null);
                binding.switchPersist.setOnClickListener(null);
            });
        }
    }

    private void showAds() {
        // The donation status may be reported on a thread other than the main thread, so every
        // view change is posted to the main thread.
        appDonate.checkDonationStatus(new AppDonate.DonationStatusListener() {
            @Override
            public void onHasDonated() {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                // Donors never see the banner.
                mainHandler.post(() -> binding.adViewEditApp.setVisibility(View.GONE));
            }
            @Override
            public void onHasNotDonated() {
                // Ads load through the activity when it is still attached; otherwise the banner is
                // hidden instead.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showThem);
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> binding.adViewEditApp.setVisibility(View.GONE));
                }
            }

            @Override
            public void onFailure(int resultCode) {
                if (getActivity() != null) {
                    getActivity().runOnUiThread(this::showThem);
                } else {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(() -> binding.adViewEditApp.setVisibility(View.GONE));
                }
            }

            private void showThem() {
                binding.adViewEditApp.loadAd(new AdRequest.Builder().build());
            }
        });
    }
}
