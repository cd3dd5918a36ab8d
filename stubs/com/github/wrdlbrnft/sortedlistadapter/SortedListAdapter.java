// Stands in for com.github.wrdlbrnft:sorted-list-adapter (not served): only the members the code calls.
package com.github.wrdlbrnft.sortedlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

/**
 * A RecyclerView adapter over a list kept sorted by a comparator; edits replace its content and
 * notify only the rows that changed.
 */
public abstract class SortedListAdapter<T extends SortedListAdapter.ViewModel>
        extends RecyclerView.Adapter<SortedListAdapter.ViewHolder<? extends T>> {

    /** An item of a sorted list: tells whether two items are the same and whether their content differs. */
    public interface ViewModel {
        <T> boolean isSameModelAs(@NonNull T model);

        <T> boolean isContentTheSameAs(@NonNull T model);
    }

    public abstract static class ViewHolder<T extends ViewModel> extends RecyclerView.ViewHolder {
        public ViewHolder(@NonNull android.view.View itemView) {
            super(itemView);
        }

        protected abstract void performBind(@NonNull T item);
    }

    /** Builds a comparator from the order given for each model class. */
    public static class ComparatorBuilder<T extends ViewModel> {
        private final List<Class<?>> classes = new ArrayList<>();
        private final List<Comparator<?>> comparators = new ArrayList<>();

        public <M extends T> ComparatorBuilder<T> setOrderForModel(Class<M> modelClass, Comparator<M> comparator) {
            classes.add(modelClass);
            comparators.add(comparator);
            return this;
        }

        @SuppressWarnings("unchecked")
        public Comparator<T> build() {
            return (a, b) -> {
                int ia = indexOf(a), ib = indexOf(b);
                if (ia != ib || ia < 0) return Integer.compare(ia, ib);
                return ((Comparator<Object>) comparators.get(ia)).compare(a, b);
            };
        }

        private int indexOf(Object o) {
            for (int i = 0; i < classes.size(); i++) if (classes.get(i).isInstance(o)) return i;
            return -1;
        }
    }

    public class Editor {
        private Collection<T> replacement;

        public Editor replaceAll(@NonNull Collection<T> items) {
            replacement = items;
            return this;
        }

        public void commit() {
            // The list is replaced at once on the calling thread, and replaceAll is the only edit
            // available; the real library's editor also offers add and remove.
            if (replacement != null) sortedList.replaceAll(new ArrayList<>(replacement));
        }
    }

    private final LayoutInflater inflater;
    private final SortedList<T> sortedList;

    public SortedListAdapter(@NonNull Context context, @NonNull Class<T> itemClass, @NonNull Comparator<T> comparator) {
        inflater = LayoutInflater.from(context);
        sortedList = new SortedList<>(itemClass, new SortedListAdapterCallback<T>(this) {
            @Override
            public int compare(T a, T b) {
                return comparator.compare(a, b);
            }

            @Override
            public boolean areContentsTheSame(T oldItem, T newItem) {
                return oldItem.isContentTheSameAs(newItem);
            }

            @Override
            public boolean areItemsTheSame(T a, T b) {
                return a.isSameModelAs(b);
            }
        });
    }

    public Editor edit() {
        return new Editor();
    }

    public T getItem(int position) {
        return sortedList.get(position);
    }

    @Override
    public int getItemCount() {
        return sortedList.size();
    }

    @NonNull
    @Override
    public final ViewHolder<? extends T> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return onCreateViewHolder(inflater, parent, viewType);
    }

    @NonNull
    protected abstract ViewHolder<? extends T> onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent, int viewType);

    @SuppressWarnings("unchecked")
    @Override
    public final void onBindViewHolder(@NonNull ViewHolder<? extends T> holder, int position) {
        ((ViewHolder<T>) holder).performBind(getItem(position));
    }
}
