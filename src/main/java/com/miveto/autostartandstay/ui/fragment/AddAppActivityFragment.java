/*
 * Shows the installed apps stored by AppListRepository in a RecyclerView and turns each row click
 * into a call to the listener the activity sets. While the stored list is empty or null, it shows
 * a progress bar and starts the worker that updates the app list, once per fragment instance. A
 * non-empty list hides the bar and replaces the rows. It also asks AppDonate whether to hide the
 * ad view or load an ad.
 */
package com.miveto.autostartandstay.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.miveto.autostartandstay.common.billing.AppDonate;
import com.miveto.autostartandstay.common.room.applist.AppInfo;
import com.miveto.autostartandstay.common.room.applist.AppListRepository;
import com.miveto.autostartandstay.common.workmanager.Worker;
import com.miveto.autostartandstay.databinding.FragmentAddAppBinding;
import com.miveto.autostartandstay.ui.adapter.AddAppAdapter;
import com.miveto.autostartandstay.ui.model.AddAppModel;
import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The installed apps from the app list; while the list is empty the app-list worker fills it. A
 * click on an app goes to the activity's listener.
 */
public class AddAppActivityFragment extends Fragment implements AddAppAdapter.Listener {

    public static String FRAGMENT_ID = "AddAppActivityFragment";

    public interface OnListItemSelectedListener {
        void onListItemSelected(AddAppModel model);
    }

    private OnListItemSelectedListener listItemSelectedListener;
    private FragmentAddAppBinding binding;
    private AppDonate appDonate;
    /**
     * Set once the worker is started. The observer runs again on every emission, and an empty list
     * would otherwise start the worker each time.
     */
    private boolean workerStarted;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Created with the hosting activity as soon as the fragment is attached, so it exists
        // before onCreateView calls showAds.
        appDonate = new AppDonate(getActivity());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentAddAppBinding.inflate(inflater, container, false);

        AddAppAdapter adapter = new AddAppAdapter(this);
        binding.rwAddApp.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.rwAddApp.setAdapter(adapter);

        // Observed with the view's lifecycle owner, so the observer stops with the view and never
        // touches a destroyed binding.
        new AppListRepository(requireContext()).getAllAppInfosAsync().observe(getViewLifecycleOwner(), appInfos -> {
            if (appInfos == null || appInfos.isEmpty()) {
                binding.pbAddApp.setVisibility(View.VISIBLE);
                if (!workerStarted) {
                    workerStarted = true;
                    Worker.startUpdateAppListDbWorker(requireContext());
                }
            } else {
                binding.pbAddApp.setVisibility(View.GONE);
                List<AddAppModel> models = new ArrayList<>();
                // Each AppInfo becomes a model of its label and package name, in the order the
                // repository gives them.
                for (AppInfo appInfo : appInfos)
                    models.add(new AddAppModel(appInfo.label, appInfo.packageName));
                adapter.setModels(models);
            }
        });

        showAds();
        return binding.getRoot();
    }

    public void setListItemSelectedListener(OnListItemSelectedListener listener) {
        this.listItemSelectedListener = listener;
    }

    @Override
    public void onModelClicked(AddAppModel model) {
        // Clicks that come before setListItemSelectedListener is called are dropped.
        if (listItemSelectedListener != null)
            listItemSelectedListener.onListItemSelected(model);
    }

    /**
     * As on the edit screen: donors get no ad, everybody else (also when the check fails) gets one.
     */
    private void showAds() {
        appDonate.checkDonationStatus(new AppDonate.DonationStatusListener() {
            @Override
            public void onHasDonated() {
                // Donors get the ad view removed from the layout; as in the not-donated case, the
                // change is posted to the main thread.
                new Handler(Looper.getMainLooper()).post(() -> binding.adViewAddApp.setVisibility(View.GONE));
            }

            @Override
            public void onHasNotDonated() {
                new Handler(Looper.getMainLooper()).post(() -> binding.adViewAddApp.loadAd(new AdRequest.Builder().build()));
            }

            @Override
            public void onFailure(int resultCode) {
                onHasNotDonated();
            }
        });
    }
}
