// Stands in for com.github.wrdlbrnft:sorted-list-adapter (not served): only the members the code calls.
package com.github.wrdlbrnft.sortedlistadapter;

import androidx.annotation.NonNull;

public class SortedListAdapter {

    /** An item of a sorted list: tells whether two items are the same and whether their content differs. */
    public interface ViewModel {
        <T> boolean isSameModelAs(@NonNull T model);

        <T> boolean isContentTheSameAs(@NonNull T model);
    }
}
