package com.miveto.autostartandstay;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.miveto.autostartandstay.databinding.ActivityMainBindingImpl;
import com.miveto.autostartandstay.databinding.CardConfigOverviewAppBindingImpl;
import com.miveto.autostartandstay.databinding.CardMainAppOverviewBindingImpl;
import com.miveto.autostartandstay.databinding.ContentMainBindingImpl;
import com.miveto.autostartandstay.databinding.DialogConfigureAppBindingImpl;
import com.miveto.autostartandstay.databinding.FragmentAddAppBindingImpl;
import com.miveto.autostartandstay.databinding.FragmentEditAppBindingImpl;
import com.miveto.autostartandstay.databinding.ItemAddAppBindingImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout id to binding class for the app's bound layouts; the root of each must carry the tag
 * "layout/<name>_0".
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int[] LAYOUTS = {R.layout.activity_main, R.layout.card_config_overview_app,
            R.layout.card_main_app_overview, R.layout.content_main, R.layout.dialog_configure_app,
            R.layout.fragment_add_app, R.layout.fragment_edit_app, R.layout.item_add_app};
    private static final String[] NAMES = {"activity_main", "card_config_overview_app",
            "card_main_app_overview", "content_main", "dialog_configure_app",
            "fragment_add_app", "fragment_edit_app", "item_add_app"};
    private static final String[] BR_NAMES = {"_all", "listener", "model", "viewModel", "viewModelMainContent"};

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int i = indexOf(layoutId);
        if (i < 0) return null;
        Object tag = view.getTag();
        if (tag == null) throw new RuntimeException("view must have a tag");
        if (!("layout/" + NAMES[i] + "_0").equals(tag))
            throw new IllegalArgumentException("The tag for " + NAMES[i] + " is invalid. Received: " + tag);
        if (layoutId == R.layout.activity_main) return new ActivityMainBindingImpl(component, view);
        if (layoutId == R.layout.card_config_overview_app) return new CardConfigOverviewAppBindingImpl(component, view);
        if (layoutId == R.layout.card_main_app_overview) return new CardMainAppOverviewBindingImpl(component, view);
        if (layoutId == R.layout.content_main) return new ContentMainBindingImpl(component, view);
        if (layoutId == R.layout.dialog_configure_app) return new DialogConfigureAppBindingImpl(component, view);
        if (layoutId == R.layout.fragment_add_app) return new FragmentAddAppBindingImpl(component, view);
        if (layoutId == R.layout.fragment_edit_app) return new FragmentEditAppBindingImpl(component, view);
        return new ItemAddAppBindingImpl(component, view);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        for (int i = 0; i < NAMES.length; i++) {
            if (("layout/" + NAMES[i] + "_0").equals(tag)) return LAYOUTS[i];
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id >= 0 && id < BR_NAMES.length ? BR_NAMES[id] : null;
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        List<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    private static int indexOf(int layoutId) {
        for (int i = 0; i < LAYOUTS.length; i++) if (LAYOUTS[i] == layoutId) return i;
        return -1;
    }
}
