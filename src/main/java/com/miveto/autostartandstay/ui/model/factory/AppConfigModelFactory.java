/*
 * Lets ViewModelProvider build an AppConfigModel from the application, the loaded AppExtraConfig
 * and the listener captured in the constructor.
 */
package com.miveto.autostartandstay.ui.model.factory;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.miveto.autostartandstay.common.room.AppExtraConfig;
import com.miveto.autostartandstay.ui.model.AppConfigModel;

/**
 * Creates the AppConfigModel of one app's loaded app_config row.
 */
public class AppConfigModelFactory implements ViewModelProvider.Factory {

    private final Application application;
    private final AppExtraConfig extraConfig;
    private final AppConfigModel.ModelListener listener;

    public AppConfigModelFactory(Application application, AppExtraConfig extraConfig, AppConfigModel.ModelListener listener) {
        this.application = application;
        this.extraConfig = extraConfig;
        this.listener = listener;
    }

    @NonNull
    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // Ignores modelClass and always returns an AppConfigModel cast to T, so this factory must
        // only be asked for that class.
        return (T) new AppConfigModel(application, extraConfig, listener);
    }
}
