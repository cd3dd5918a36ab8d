/*
 * Holds its own copy of the app models and binds each one to an ItemAddAppBinding row together
 * with the listener, which the row layout calls on a click.
 */
package com.miveto.autostartandstay.ui.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.miveto.autostartandstay.databinding.ItemAddAppBinding;
import com.miveto.autostartandstay.ui.model.AddAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of installed apps; a click on a row hands its model to the listener.
 */
public class AddAppAdapter extends RecyclerView.Adapter<AddAppAdapter.ViewHolder> {

    public interface Listener {
        void onModelClicked(AddAppModel model);
    }

    private final Listener listener;
    private final List<AddAppModel> models = new ArrayList<>();

    public AddAppAdapter(Listener listener) {
        this.listener = listener;
    }

    public void setModels(List<AddAppModel> models) {
        this.models.clear();
        // The given list must not be null. It is copied, so later changes to the caller's list do
        // not reach the adapter until setModels is called again.
        this.models.addAll(models);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(ItemAddAppBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.binding.setModel(models.get(position));
        // Every row gets the same listener; the layout passes the row's model to it.
        holder.binding.setListener(listener);
        // Applies model and listener at once, before the recycled row is drawn.
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ItemAddAppBinding binding;

        ViewHolder(ItemAddAppBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
