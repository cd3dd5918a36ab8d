package com.miveto.autostartandstay;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;

import de.timroes.swipetodismiss.SwipeDismissList;

/**
 * Turns swiping off while the list scrolls and back on when it comes to rest, so a scroll gesture
 * isn't taken as a dismiss.
 */
class TVMainActivity$EnabledAppsFragment$5 implements OnScrollListener {
    final EnabledAppsFragment fragment;
    private final SwipeDismissList swipeList;

    TVMainActivity$EnabledAppsFragment$5(EnabledAppsFragment enabledAppsFragment, SwipeDismissList swipeDismissList) {
        this.fragment = enabledAppsFragment;
        this.swipeList = swipeDismissList;
    }

    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        this.swipeList.setSwipeDisabled(scrollState != SCROLL_STATE_IDLE);
    }

    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Swiping follows the scroll state alone; onScroll also fires while the list scrolls.
    }
}
