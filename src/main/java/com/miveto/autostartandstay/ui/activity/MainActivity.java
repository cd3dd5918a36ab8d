/*
 * Builds the main screen from data binding: the layout reads AppMainOverviewModel, whose settings
 * arrive through LiveData, while a RecyclerView lists one card per stored extra config from
 * AppConfigRepository and is refilled on each change. The speed dial opens AddAppActivity, and
 * each card opens EditAppActivity with the app's name and package. Every onCreate also issues a
 * foreground start of AndsyService and asks AppDonate whether to show an ad, so both happen again
 * when the activity is recreated.
 */
package com.miveto.autostartandstay.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.billing.AppDonate;
import com.miveto.autostartandstay.common.room.AppConfigRepository;
import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.common.service.AndsyService;
import com.miveto.autostartandstay.common.ui.model.AppMainOverviewModel;
import com.miveto.autostartandstay.common.ui.model.AppOverviewCardModel;
import com.miveto.autostartandstay.databinding.ActivityMainBinding;
import com.miveto.autostartandstay.databinding.CardMainAppOverviewBinding;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.leinardi.android.speeddial.SpeedDialView;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen: the service's persist monitor and its settings, and a card for each
 * configured app that opens its edit screen. The speed dial adds an app. Opening it starts the
 * service.
 */
public class MainActivity extends AppCompatActivity {

    private ActivityMainBinding binding;
    private AppMainOverviewModel appMainOverviewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        // Needed for the LiveData fields of the view models to update the layout; without an owner
        // the binding ignores them.
        binding.setLifecycleOwner(this);

        appMainOverviewModel = ViewModelProviders.of(this).get(AppMainOverviewModel.class);
        binding.setViewModelMainContent(appMainOverviewModel);
        // The settings' plain values are read when the binding is invalidated, so it is once they
        // are loaded
        appMainOverviewModel.getAndsySettings().observe(this, andsySettings -> {
            // An empty persist-monitor interval is taken as the sign that no settings have been
            // applied yet. Only the first non-null delivery forces a full rebind; later deliveries
            // just update the model.
            boolean firstLoad = appMainOverviewModel.getPersistMonitorTaskInterval().isEmpty();
            appMainOverviewModel.setAndsySettings(andsySettings);
            if (firstLoad && andsySettings != null)
                binding.invalidateAll();
        });

        setSupportActionBar(binding.includedContentMain.toolbarMain);

        AppCardAdapter adapter = new AppCardAdapter();
        RecyclerView recyclerView = binding.includedContentMain.recyclerViewMainAppList;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        // The observation is bound to this activity, and each emission replaces the adapter's
        // whole list.
        new AppConfigRepository(getApplication()).getExtraConfigsAsync().observe(this, adapter::setExtraConfigs);

        binding.includedContentMain.fabMain.setOnChangeListener(new SpeedDialView.OnChangeListener() {
            @Override
            public boolean onMainActionSelected() {
                startActivity(new Intent(MainActivity.this, AddAppActivity.class));
                return false;
            }

            @Override
            public void onToggleChanged(boolean isOpen) {
            }
        });

        // ContextCompat uses startForegroundService where the platform requires it and
        // startService on older versions; the service is then expected to enter the foreground
        // itself.
        ContextCompat.startForegroundService(this, new Intent(this, AndsyService.class));

        showAds();
    }

    private void showAds() {
        new AppDonate(this).checkDonationStatus(new AppDonate.DonationStatusListener() {
            @Override
            public void onHasDonated() {
            }

            @Override
            public void onHasNotDonated() {
                // The callback's thread is not assumed, so the view work is posted to the main
                // thread, where views must be changed.
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The ad view is created here and added to the layout's container rather than
                    // declared in the layout.
                    AdView adView = new AdView(MainActivity.this);
                    binding.includedContentMain.adViewMain.addView(adView);
                    adView.loadAd(new AdRequest.Builder().build());
                });
            }

            @Override
            public void onFailure(int resultCode) {
                // A failed check counts as not donated, so an ad is still shown.
                onHasNotDonated();
            }
        });
    }

    /** One card per configured app; a click opens the app's edit screen. */
    private class AppCardAdapter extends RecyclerView.Adapter<AppCardAdapter.CardViewHolder> {
        private final List<AppExtraConfig> extraConfigs = new ArrayList<>();

        /**
         * A null list leaves the adapter empty instead of failing.
         */
        void setExtraConfigs(List<AppExtraConfig> configs) {
            extraConfigs.clear();
            if (configs != null)
                extraConfigs.addAll(configs);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public CardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new CardViewHolder(CardMainAppOverviewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CardViewHolder holder, int position) {
            AppExtraConfig extraConfig = extraConfigs.get(position);
            // executePendingBindings applies the new model at once, so a recycled card never shows
            // the previous app's values for a frame.
            holder.binding.setViewModel(new AppOverviewCardModel(extraConfig));
            holder.binding.executePendingBindings();
            // The listener is set again on every bind, so a recycled card opens the app it now
            // shows, not the one captured earlier.
            holder.binding.getRoot().setOnClickListener(v -> {
                Intent intent = new Intent(MainActivity.this, EditAppActivity.class);
                intent.putExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME, extraConfig.appName);
                intent.putExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME, extraConfig.appPackageName);
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return extraConfigs.size();
        }

        class CardViewHolder extends RecyclerView.ViewHolder {
            final CardMainAppOverviewBinding binding;

            CardViewHolder(CardMainAppOverviewBinding binding) {
                super(binding.getRoot());
                this.binding = binding;
            }
        }
    }
}
