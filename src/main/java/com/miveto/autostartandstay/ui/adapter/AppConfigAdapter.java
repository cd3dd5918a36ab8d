/*
 * Builds on SortedListAdapter, which keeps the AppIntentConfig items in the order of the
 * comparator given to the constructor and creates holders through onCreateViewHolder. Each holder
 * gets the listener once, when it is created, and performBind only swaps the config shown.
 */
package com.miveto.autostartandstay.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.miveto.autostartandstay.common.room.AppIntentConfig;
import com.miveto.autostartandstay.databinding.CardConfigOverviewAppBinding;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

/**
 * The config cards of one app, sorted by the given comparator; the card's buttons go to the
 * listener.
 */
public class AppConfigAdapter extends SortedListAdapter<AppIntentConfig> {

    public interface Listener {
        void onEditClicked(View view, AppIntentConfig config);
        void onDeleteClicked(View view, AppIntentConfig config);
    }

    private final Listener listener;

    public AppConfigAdapter(Context context, Comparator<AppIntentConfig> comparator, Listener listener) {
        // The item class and the comparator go to the base class; the comparator decides where
        // each config lands in the list.
        super(context, AppIntentConfig.class, comparator);
        this.listener = listener;
    }

    @NonNull
    @Override
    protected ViewHolder<? extends AppIntentConfig> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType) {
        return new CardViewHolder(CardConfigOverviewAppBinding.inflate(inflater, parent, false), listener);
    }

    static class CardViewHolder extends SortedListAdapter.ViewHolder<AppIntentConfig> {
        private final CardConfigOverviewAppBinding binding;

        CardViewHolder(CardConfigOverviewAppBinding binding, Listener listener) {
            super(binding.getRoot());
            this.binding = binding;
            // The listener never changes for a holder, so it is bound here instead of on every
            // bind.
            binding.setListener(listener);
        }

        @Override
        protected void performBind(@NonNull AppIntentConfig item) {
            binding.setViewModel(item);
            // Pushes the new config to the card at once, so a reused card shows no stale values.
            binding.executePendingBindings();
        }
    }
}
