package com.miveto.autostartandstay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.dd.processbutton.iml.ActionProcessButton;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.lib.FloatingActionButton;
import com.miveto.autostartandstay.lib.SlidingLayer;
import com.miveto.autostartandstay.service.SnPService;
import com.miveto.autostartandstay.utils.DatabaseHandler;
import com.miveto.autostartandstay.utils.HelperFunctions;
import com.miveto.autostartandstay.utils.MyOnQueryTextListener;
import com.miveto.autostartandstay.utils.ReorderApps;
import com.miveto.autostartandstay.utils.SnPServiceHandler;
import com.miveto.autostartandstay.utils.listadapters.ExpandableListAdapter;
import com.miveto.autostartandstay.utils.listadapters.RCAdapter;
import com.miveto.autostartandstay.utils.listadapters.SearchAppsListAdapter;
import com.miveto.autostartandstay.utils.root.RootTools;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * TV main screen: the enabled apps (with the add-app layer) beside the remote device scan.
 * The listeners of both fragments are the TVMainActivity$... classes of this package.
 */
public class TVMainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    static final String TAG = TVMainActivity.class.getName();

    /** Request codes of the screens started from the lists (RCAdapter, list adapters). */
    static final int REQUEST_REMOTE_CONTROL = 2;
    static final int REQUEST_APP_DETAILS = 3;

    static DatabaseHandler db;
    static ProgressDialog progressDialog;
    static List<App> appList;
    static SearchAppsListAdapter appList_adapter;
    static Activity mActivity;
    static WifiManager mWifi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_main);
        initStatics(this);

        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_enabled_apps, new EnabledAppsFragment())
                    .add(R.id.container_remote_control, new RemoteControlFragment())
                    .commit();
        }
    }

    /**
     * Sets the statics the fragments and their listeners use. The option rows read the root
     * state from MainActivity's flags, so they are set here too.
     */
    static void initStatics(Activity activity) {
        mActivity = activity;
        mWifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        db = new DatabaseHandler(activity);
        MainActivity.HAS_ROOT = HelperFunctions.getInstance().hasRoot(activity);
        MainActivity.IS_ROOTED = new RootTools().isDeviceRooted(activity);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
        updateServiceToggle(this, SnPServiceHandler.getInstance().isSnPServiceRunning());
    }

    @Override
    protected void onPause() {
        super.onPause();
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * SnPService writes its state under KEY_SNP_SERVICE_STATUS when it starts and stops: the
     * stopping dialog closes and the toggle shows the new state.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if (SnPService.PreferencesKeys.KEY_SNP_SERVICE_STATUS.equals(key)) {
            boolean running = sharedPreferences.getBoolean(key, false);
            if (!running && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            updateServiceToggle(this, running);
        }
    }

    static void updateServiceToggle(Activity activity, boolean running) {
        Button btn = (Button) activity.findViewById(R.id.button_service_toggle);
        if (btn != null) {
            btn.setBackgroundResource(running ? R.drawable.button_srvc_on : R.drawable.button_srvc_off);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request 3: AppDetailsActivity hands back the app and whether it still has options.
     * Request 2: RemoteControlActivity hands back the device row's name, port and service state.
     */
    static void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_APP_DETAILS:
                if (EnabledAppsFragment.adapter_enabled_apps != null) {
                    App app = (App) data.getSerializableExtra("APPUPDATE");
                    if (data.getBooleanExtra("APPUPDATEACTION", false)) {
                        EnabledAppsFragment.adapter_enabled_apps.addOrUpdate(app);
                    } else {
                        EnabledAppsFragment.adapter_enabled_apps.remove(app);
                    }
                }
                break;
            case REQUEST_REMOTE_CONTROL:
                if (RemoteControlFragment.adapter != null) {
                    RemoteControlFragment.adapter.updateRow(data.getStringExtra("RCNAME"),
                            data.getIntExtra("RCPORT", 0), data.getBooleanExtra("RCSRVC", false),
                            data.getIntExtra("RCROWPOSITION", 0));
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the add-app layer first.
        if (EnabledAppsFragment.mSlidingLayer != null && EnabledAppsFragment.mSlidingLayer.isOpened()) {
            EnabledAppsFragment.mSlidingLayer.closeLayer(true);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The configured apps: hints, option list with swipe-to-remove, service toggle, and the
     * sliding layer that lists the installed apps to add.
     */
    public static class EnabledAppsFragment extends Fragment {

        static int hintStatus;
        static ExpandableListAdapter adapter_enabled_apps;
        static SlidingLayer mSlidingLayer;
        View rootView;
        SwipeDismissList swipeList;

        /**
         * DEFAULT lists every installed app at once. ADVANCED_SEARCH waits for a typed name.
         */
        enum ADD_NEW_ITEM_SCREEN_TYPE {
            DEFAULT,
            ADVANCED_SEARCH,
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_enabled_apps, container, false);
            setHasOptionsMenu(true);
            initHints();
            ExpandableListView expListView = initList();
            initButtons(expListView);
            return rootView;
        }

        private void initHints() {
            RelativeLayout hintLayout = (RelativeLayout) rootView.findViewById(R.id.textView_enabled_apps_hint_layout);
            RelativeLayout hintLayout2 = (RelativeLayout) rootView.findViewById(R.id.textView_enabled_apps_hint_layout2);
            TextView hintTv = (TextView) rootView.findViewById(R.id.textView_enabled_apps_hint);

            // Bit mask of the hint steps still to show (7 on a new database).
            hintStatus = TVMainActivity.db.getHintStatus(DatabaseHandler.KEY_HINT_ANDSY_APPS);
            if (hintStatus > 0) {
                hintLayout.setVisibility(View.VISIBLE);
            }
            hintLayout.setOnClickListener(new TVMainActivity$EnabledAppsFragment$1(this, hintTv, hintLayout, hintLayout2));
            rootView.findViewById(R.id.button_enabled_apps_hint_done).setOnClickListener(new TVMainActivity$EnabledAppsFragment$2(this, hintLayout2));
            rootView.findViewById(R.id.button_enabled_apps_hint_later).setOnClickListener(new TVMainActivity$EnabledAppsFragment$3(this, hintLayout2));
        }

        private ExpandableListView initList() {
            ExpandableListView expListView = (ExpandableListView) rootView.findViewById(R.id.list_enabled_apps);

            // The adapter's letter index expects the list in A-Z order.
            List<App> enAppList = TVMainActivity.db.getAllApps(getActivity());
            new ReorderApps<App>(enAppList).sort(ReorderApps.AZ);
            adapter_enabled_apps = new ExpandableListAdapter(getActivity(), TVMainActivity.db, enAppList, expListView);
            expListView.setAdapter(adapter_enabled_apps);

            mSlidingLayer = (SlidingLayer) rootView.findViewById(R.id.slidingLayer1);
            mSlidingLayer.setOffsetWidth(0);
            mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
            mSlidingLayer.setCloseOnTapEnabled(true);

            swipeList = new SwipeDismissList(expListView, new TVMainActivity$EnabledAppsFragment$4(this));
            swipeList.setAutoHideDelay(3000);
            swipeList.setRequireTouchBeforeDismiss(false);
            adapter_enabled_apps.setOnTouchListener(swipeList);
            expListView.setOnScrollListener(new TVMainActivity$EnabledAppsFragment$5(this, swipeList));
            return expListView;
        }

        private void initButtons(ExpandableListView expListView) {
            FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
            fab.attachToListView(expListView);
            fab.setOnClickListener(new TVMainActivity$EnabledAppsFragment$6(this));
            fab.setOnLongClickListener(new TVMainActivity$EnabledAppsFragment$7(this));

            rootView.findViewById(R.id.button_service_toggle).setOnClickListener(new TVMainActivity$EnabledAppsFragment$8(this));
        }

        @Override
        public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            inflater.inflate(R.menu.tv_main, menu);
            SearchView searchView = (SearchView) menu.findItem(R.id.menu_tv_search).getActionView();
            searchView.setQueryHint(getString(R.string.editText_enabled_apps_inputSearch));
            MyOnQueryTextListener queryTextListener = new MyOnQueryTextListener();
            queryTextListener.setAdapter(adapter_enabled_apps);
            searchView.setOnQueryTextListener(queryTextListener);
        }

        void showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE type) {
            EditText rl_search = (EditText) rootView.findViewById(R.id.editText_applist_searchfield);
            CheckBox cb_thmb = (CheckBox) rootView.findViewById(R.id.checkBox_applist_thumbnails);

            if (type == ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT) {
                rl_search.setVisibility(View.GONE);
                new GetInstalledApps("", cb_thmb.isChecked()).execute();
            } else if (type == ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH) {
                rl_search.setHint(Html.fromHtml("<small><small><small>"
                        + getString(R.string.editText_advSearch_searchfield_hint)
                        + "</small></small></small>"));
                rl_search.setOnEditorActionListener(new TVMainActivity$EnabledAppsFragment$9(this, cb_thmb, rl_search));
                rl_search.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPause() {
            super.onPause();
            // Leaving the screen closes the layer and makes a pending swipe removal final.
            if (mSlidingLayer != null) {
                mSlidingLayer.closeLayer(false);
            }
            if (swipeList != null) {
                swipeList.discardUndo();
            }
        }

        /**
         * Lists the installed apps whose title starts with searchText (all for ""), into
         * TVMainActivity.appList, and hands the list to the layer on the UI thread.
         */
        class GetInstalledApps extends AsyncTask<Void, Void, Void> {
            final EnabledAppsFragment fragment = EnabledAppsFragment.this;
            final String searchText;
            final boolean keepThumbnails;

            GetInstalledApps(String searchText, boolean keepThumbnails) {
                this.searchText = searchText;
                this.keepThumbnails = keepThumbnails;
            }

            @Override
            protected void onPreExecute() {
                fragment.rootView.findViewById(R.id.progressBar_applist).setVisibility(View.VISIBLE);
            }

            @Override
            protected Void doInBackground(Void... params) {
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return null;
                }
                PackageManager pm = activity.getPackageManager();
                String search = searchText.toLowerCase(Locale.getDefault());
                List<App> apps = new ArrayList<App>();
                HashSet<String> uniqueAppset = new HashSet<String>();
                for (PackageInfo pInfo : HelperFunctions.getInstance().getInstalledPackages(activity, 0)) {
                    if (uniqueAppset.add(pInfo.packageName)) {
                        App app = new App();
                        app.sys_details.title = pInfo.applicationInfo.loadLabel(pm).toString();
                        app.sys_details.packageName = pInfo.packageName;
                        if (app.sys_details.title.toLowerCase(Locale.getDefault()).startsWith(search)) {
                            apps.add(app);
                        }
                    }
                }
                TVMainActivity.appList = apps;
                activity.runOnUiThread(new TVMainActivity$EnabledAppsFragment$GetInstalledApps$1(this));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (fragment.rootView != null) {
                    fragment.rootView.findViewById(R.id.progressBar_applist).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Scan for remote devices (RCScanner) and the list of devices found (RCAdapter).
     */
    public static class RemoteControlFragment extends Fragment {

        static RCAdapter adapter;
        static int current_scan_retries = 0;
        static final int SCAN_RETRIES = 3;
        static Handler mHandler_scan;
        View rootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_remote_control, container, false);
            mHandler_scan = new TVMainActivity$RemoteControlFragment$1(this);

            ActionProcessButton button = (ActionProcessButton) rootView.findViewById(R.id.button_rc_scan);
            button.setOnClickListener(new TVMainActivity$RemoteControlFragment$2(this, button));
            return rootView;
        }
    }
}
