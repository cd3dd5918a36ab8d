/*
 * Callback pair that a scroll detector calls to report which way a list moved.
 */
package com.miveto.autostartandstay.lib;

public interface ScrollDirectionListener {
    void onScrollUp();

    void onScrollDown();
}
