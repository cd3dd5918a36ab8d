/*
 * Maps one AppExtraConfig to the title, package and visibility values that a main-screen card
 * binds to.
 */
package com.miveto.autostartandstay.common.ui.model;

import android.view.View;

import com.miveto.autostartandstay.common.room.AppExtraConfig;

/**
 * What a main-screen card shows of one configured app.
 */
public class AppOverviewCardModel {

    public final AppExtraConfig extraConfig;

    public AppOverviewCardModel(AppExtraConfig extraConfig) {
        this.extraConfig = extraConfig;
    }

    public String getTitle() {
        return extraConfig.appName;
    }

    public String getPackageName() {
        return extraConfig.appPackageName;
    }

    public int getPersistVisibility() {
        return extraConfig.persist ? View.VISIBLE : View.GONE;
    }

    public int getBrightnessVisibility() {
        // Brightness control shows its mark only when the app is also marked persist.
        return extraConfig.persist && extraConfig.persistScreenBrightnessControl ? View.VISIBLE : View.GONE;
    }
}
