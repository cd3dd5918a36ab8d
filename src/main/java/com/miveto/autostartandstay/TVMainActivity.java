package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;

import com.dd.processbutton.iml.ActionProcessButton;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.lib.FloatingActionButton;
import com.miveto.autostartandstay.lib.SlidingLayer;
import com.miveto.autostartandstay.network.RCScanner;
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
import de.timroes.swipetodismiss.SwipeDismissList.OnDismissCallback;
import de.timroes.swipetodismiss.SwipeDismissList.Undoable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * TV main screen: the enabled apps (with the add-app layer) beside the remote device scan.
 * The listeners of both fragments are nested classes of the fragments.
 */
public class TVMainActivity extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    static final String TAG = TVMainActivity.class.getName();

    /** Request codes of the screens started from the lists (RCAdapter, list adapters). */
    public static final int REQUEST_REMOTE_CONTROL = 2;
    public static final int REQUEST_APP_DETAILS = 3;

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
            hintLayout.setOnClickListener(new HintClickListener(this, hintTv, hintLayout, hintLayout2));
            rootView.findViewById(R.id.button_enabled_apps_hint_done).setOnClickListener(new HintDoneClickListener(this, hintLayout2));
            rootView.findViewById(R.id.button_enabled_apps_hint_later).setOnClickListener(new HintLaterClickListener(this, hintLayout2));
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

            swipeList = new SwipeDismissList(expListView, new AppDismissCallback(this));
            swipeList.setAutoHideDelay(3000);
            swipeList.setRequireTouchBeforeDismiss(false);
            adapter_enabled_apps.setOnTouchListener(swipeList);
            expListView.setOnScrollListener(new SwipeScrollListener(this, swipeList));
            return expListView;
        }

        private void initButtons(ExpandableListView expListView) {
            FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
            fab.attachToListView(expListView);
            fab.setOnClickListener(new AddAppClickListener(this));
            fab.setOnLongClickListener(new AdvancedSearchLongClickListener(this));

            rootView.findViewById(R.id.button_service_toggle).setOnClickListener(new ServiceToggleClickListener(this));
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
            EditText searchField = (EditText) rootView.findViewById(R.id.editText_applist_searchfield);
            CheckBox cb_thmb = (CheckBox) rootView.findViewById(R.id.checkBox_applist_thumbnails);

            if (type == ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT) {
                searchField.setVisibility(View.GONE);
                new GetInstalledApps("", cb_thmb.isChecked()).execute();
            } else if (type == ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH) {
                searchField.setHint(Html.fromHtml("<small><small><small>"
                        + getString(R.string.editText_advSearch_searchfield_hint)
                        + "</small></small></small>"));
                searchField.setOnEditorActionListener(new SearchEditorActionListener(this, cb_thmb, searchField));
                searchField.setVisibility(View.VISIBLE);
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
                activity.runOnUiThread(new ShowAppListRunnable(this));
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                if (fragment.rootView != null) {
                    fragment.rootView.findViewById(R.id.progressBar_applist).setVisibility(View.GONE);
                }
            }

            /**
             * Rebuilds the search list from TVMainActivity.appList with a fresh adapter.
             */
            static class ShowAppListRunnable implements Runnable {
                final GetInstalledApps outer;

                ShowAppListRunnable(GetInstalledApps getInstalledApps) {
                    this.outer = getInstalledApps;
                }

                @SuppressLint({"NewApi"})
                public void run() {
                    ListView listView_search = (ListView) this.outer.fragment.rootView.findViewById(R.id.listView_applist);
                    // The ReorderApps result is discarded, so any ordering has to happen on appList itself.
                    new ReorderApps<>(TVMainActivity.appList).sort(ReorderApps.AZ);
                    TVMainActivity.appList_adapter = new SearchAppsListAdapter(this.outer.fragment.getActivity(), TVMainActivity.appList, this.outer.keepThumbnails);
                    listView_search.setAdapter(TVMainActivity.appList_adapter);
                    // Always-visible fast scroll is only set on API 19 and up. SuppressLint covers this call.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        listView_search.setFastScrollAlwaysVisible(true);
                    }
                }
            }
        }

        /**
         * Walks the first hint through its steps. Each click clears the lowest set bit of hintStatus, so
         * from 7 it goes 7 → 6 → 4 → 0.
         */
        static class HintClickListener implements OnClickListener {
            final EnabledAppsFragment fragment;
            private final RelativeLayout hintLayout;
            private final RelativeLayout hintLayout2;
            private final TextView hintTv;

            HintClickListener(EnabledAppsFragment enabledAppsFragment, TextView hintTv, RelativeLayout hintLayout, RelativeLayout hintLayout2) {
                this.fragment = enabledAppsFragment;
                this.hintTv = hintTv;
                this.hintLayout = hintLayout;
                this.hintLayout2 = hintLayout2;
            }

            public void onClick(View v) {
                // Odd values show hint 1 and clear bit 1. Values 2 and 6 show hint 2. Value 4 swaps to the
                // second hint layout. Zero or any other value does nothing.
                if (EnabledAppsFragment.hintStatus == 1 || EnabledAppsFragment.hintStatus == 3 || EnabledAppsFragment.hintStatus == 5 || EnabledAppsFragment.hintStatus == 7) {
                    this.hintTv.setText(Html.fromHtml(String.format(this.fragment.getResources().getString(R.string.textView_enabled_apps_hint_1))));
                    EnabledAppsFragment.hintStatus -= 1;
                } else if (EnabledAppsFragment.hintStatus == 2 || EnabledAppsFragment.hintStatus == 6) {
                    this.hintTv.setText(Html.fromHtml(String.format(String.format(this.fragment.getResources().getString(R.string.textView_enabled_apps_hint_2)))));
                    EnabledAppsFragment.hintStatus -= 2;
                } else if (EnabledAppsFragment.hintStatus == 4) {
                    this.hintLayout.setVisibility(View.GONE);
                    this.hintLayout2.setVisibility(View.VISIBLE);
                    EnabledAppsFragment.hintStatus -= 4;
                }
            }
        }

        /**
         * Hides the second hint and stores the current hintStatus under "hint_andsy_apps".
         */
        static class HintDoneClickListener implements OnClickListener {
            final EnabledAppsFragment fragment;
            private final RelativeLayout hintLayout2;

            HintDoneClickListener(EnabledAppsFragment enabledAppsFragment, RelativeLayout hintLayout2) {
                this.fragment = enabledAppsFragment;
                this.hintLayout2 = hintLayout2;
            }

            public void onClick(View v) {
                this.hintLayout2.setVisibility(View.GONE);
                // By this point the click sequence has normally brought hintStatus down to 0.
                TVMainActivity.db.updateHintStatus(DatabaseHandler.KEY_HINT_ANDSY_APPS, EnabledAppsFragment.hintStatus);
            }
        }

        /**
         * Resets hintStatus to 7 so all hint steps run again. It does not write to the database, so the
         * stored value stays as it was.
         */
        static class HintLaterClickListener implements OnClickListener {
            final EnabledAppsFragment fragment;
            private final RelativeLayout hintLayout2;

            HintLaterClickListener(EnabledAppsFragment enabledAppsFragment, RelativeLayout hintLayout2) {
                this.fragment = enabledAppsFragment;
                this.hintLayout2 = hintLayout2;
            }

            public void onClick(View v) {
                EnabledAppsFragment.hintStatus = 7;
                this.hintLayout2.setVisibility(View.GONE);
            }
        }

        /**
         * Handles a swipe dismiss. The item leaves the adapter at once, and the database deletion is
         * deferred to the returned Undoable.
         */
        static class AppDismissCallback implements OnDismissCallback {
            final EnabledAppsFragment fragment;

            AppDismissCallback(EnabledAppsFragment enabledAppsFragment) {
                this.fragment = enabledAppsFragment;
            }

            public Undoable onDismiss(ListView listView, int itemPosition, int listPosition) {
                // itemPosition is used as a group index into the expandable adapter.
                App deletedItem = (App) EnabledAppsFragment.adapter_enabled_apps.getGroup(itemPosition);
                EnabledAppsFragment.adapter_enabled_apps.remove(deletedItem);
                return new RemovedAppUndoable(this, deletedItem);
            }

            /**
             * Undo entry for one dismissed app. Its database rows are deleted only when the undo is discarded.
             */
            static class RemovedAppUndoable extends Undoable {
                final AppDismissCallback outer;
                private final App deletedItem;

                RemovedAppUndoable(AppDismissCallback dismissCallback, App app) {
                    this.outer = dismissCallback;
                    this.deletedItem = app;
                }

                public void undo() {
                    // The rows were never deleted, so undoing only has to put the item back into the adapter.
                    EnabledAppsFragment.adapter_enabled_apps.addOrUpdate(this.deletedItem);
                }

                public String getTitle() {
                    return String.valueOf(this.deletedItem.sys_details.title) + " " + this.outer.fragment.getResources().getString(R.string.undo_message_removed);
                }

                public void discard() {
                    // Both the app row and its broadcast receiver row are keyed by the same package name.
                    TVMainActivity.db.deleteApp(this.deletedItem.sys_details.packageName);
                    TVMainActivity.db.deleteBrcstRcvr(this.deletedItem.sys_details.packageName);
                }
            }
        }

        /**
         * Turns swiping off while the list scrolls and back on when it comes to rest, so a scroll gesture
         * isn't taken as a dismiss.
         */
        static class SwipeScrollListener implements OnScrollListener {
            final EnabledAppsFragment fragment;
            private final SwipeDismissList swipeList;

            SwipeScrollListener(EnabledAppsFragment enabledAppsFragment, SwipeDismissList swipeList) {
                this.fragment = enabledAppsFragment;
                this.swipeList = swipeList;
            }

            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                this.swipeList.setSwipeDisabled(scrollState != SCROLL_STATE_IDLE);
            }

            public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Swiping follows the scroll state alone; onScroll also fires while the list scrolls.
            }
        }

        /**
         * Opens the add-item layer on the default screen. When the layer is already open it does nothing,
         * so the current screen is kept.
         */
        static class AddAppClickListener implements OnClickListener {
            final EnabledAppsFragment fragment;

            AddAppClickListener(EnabledAppsFragment enabledAppsFragment) {
                this.fragment = enabledAppsFragment;
            }

            public void onClick(View v) {
                if (!EnabledAppsFragment.mSlidingLayer.isOpened()) {
                    EnabledAppsFragment.mSlidingLayer.openLayer(true);
                    this.fragment.showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT);
                }
            }
        }

        /**
         * Long click opens the add-item layer on the advanced search screen.
         */
        static class AdvancedSearchLongClickListener implements OnLongClickListener {
            final EnabledAppsFragment fragment;

            AdvancedSearchLongClickListener(EnabledAppsFragment enabledAppsFragment) {
                this.fragment = enabledAppsFragment;
            }

            public boolean onLongClick(View v) {
                if (!EnabledAppsFragment.mSlidingLayer.isOpened()) {
                    EnabledAppsFragment.mSlidingLayer.openLayer(true);
                    this.fragment.showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH);
                }
                // Returning false leaves the event unconsumed, so the click listener may still run on
                // release. Its isOpened guard then skips it.
                return false;
            }
        }

        /**
         * Toggles the service. If either service is running it stops them, otherwise it starts one.
         */
        static class ServiceToggleClickListener implements OnClickListener {
            final EnabledAppsFragment fragment;

            ServiceToggleClickListener(EnabledAppsFragment enabledAppsFragment) {
                this.fragment = enabledAppsFragment;
            }

            public void onClick(View v) {
                if (SnPServiceHandler.getInstance().isSnPServiceRunning() || SnPServiceHandler.getInstance().isUserIntentListenerServiceRunning()) {
                    TVMainActivity.progressDialog = new ProgressDialog(this.fragment.getActivity());
                    TVMainActivity.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.progress_stopping_service));
                    // The dialog cannot be cancelled by the user, so only code can close it.
                    TVMainActivity.progressDialog.setCancelable(false);
                    TVMainActivity.progressDialog.show();
                    // The stop call is posted 200 ms later on the main looper instead of running inside
                    // the click.
                    new Handler(this.fragment.getActivity().getMainLooper()).postDelayed(new StopServiceRunnable(this), 200);
                    // Returning here keeps a stop click from also starting the service.
                    return;
                }
                SnPServiceHandler.getInstance().startSnPService(this.fragment.getActivity());
            }

            /**
             * Runs on the main looper 200 ms after the stopping dialog was shown.
             */
            static class StopServiceRunnable implements Runnable {
                final ServiceToggleClickListener outer;

                StopServiceRunnable(ServiceToggleClickListener clickListener) {
                    this.outer = clickListener;
                }

                public void run() {
                    SnPServiceHandler.getInstance().stopSnPService(this.outer.fragment.getActivity(), true);
                }
            }
        }

        /**
         * Starts an installed-apps search when the keyboard's search action is used.
         */
        static class SearchEditorActionListener implements OnEditorActionListener {
            final EnabledAppsFragment fragment;
            private final CheckBox cbThumb;
            private final EditText searchText;

            SearchEditorActionListener(EnabledAppsFragment enabledAppsFragment, CheckBox cbThumb, EditText searchText) {
                this.fragment = enabledAppsFragment;
                this.cbThumb = cbThumb;
                this.searchText = searchText;
            }

            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other actions return false and keep their default
                // handling.
                if (actionId != EditorInfo.IME_ACTION_SEARCH) {
                    return false;
                }
                if (this.cbThumb.isChecked()) {
                    // The checkbox state is passed as the boolean argument.
                    this.fragment.new GetInstalledApps(this.searchText.getText().toString(), true).execute(new Void[0]);
                } else {
                    this.fragment.new GetInstalledApps(this.searchText.getText().toString(), false).execute(new Void[0]);
                }
                HelperFunctions.getInstance().hideSoftKeyboard(this.fragment.getActivity());
                // Returning true consumes the search action.
                return true;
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
        static Handler scanResultHandler;
        View rootView;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_remote_control, container, false);
            scanResultHandler = new ScanResultHandler(this);

            ActionProcessButton button = (ActionProcessButton) rootView.findViewById(R.id.button_rc_scan);
            button.setOnClickListener(new ScanClickListener(this, button));
            return rootView;
        }

        /**
         * Receives scan results as a List of UDPMessage in msg.obj.
         */
        static class ScanResultHandler extends Handler {
            final RemoteControlFragment fragment;

            ScanResultHandler(RemoteControlFragment remoteControlFragment) {
                this.fragment = remoteControlFragment;
            }

            public void handleMessage(Message msg) {
                // Results that arrive after the fragment is detached are dropped, since getActivity() and
                // rootView are then unusable.
                if (this.fragment.isAdded()) {
                    List<UDPMessage> remoteApps = (List) msg.obj;
                    // An empty result clears the list. The scan then retries until current_scan_retries
                    // equals SCAN_RETRIES.
                    if (remoteApps.size() == 0) {
                        if (RemoteControlFragment.adapter != null) {
                            RemoteControlFragment.adapter.clearData();
                            RemoteControlFragment.adapter.notifyDataSetChanged();
                        }
                        // The counter rises after each empty result. It is reset to 0 on click, so an
                        // empty scan makes SCAN_RETRIES further attempts before the button shows progress
                        // -1.
                        if (RemoteControlFragment.current_scan_retries == RemoteControlFragment.SCAN_RETRIES) {
                            ActionProcessButton button = (ActionProcessButton) this.fragment.rootView.findViewById(R.id.button_rc_scan);
                            button.setProgress(-1);
                            button.setEnabled(true);
                        } else {
                            new RCScanner(TVMainActivity.mActivity, TVMainActivity.mWifi, RemoteControlFragment.scanResultHandler).start();
                        }
                        RemoteControlFragment.current_scan_retries++;
                        return;
                    }
                    ActionProcessButton button2 = (ActionProcessButton) this.fragment.rootView.findViewById(R.id.button_rc_scan);
                    button2.setProgress(100);
                    button2.setEnabled(true);
                    // Every non-empty result gets a new adapter, which replaces the previous list.
                    RemoteControlFragment.adapter = new RCAdapter(this.fragment.getActivity(), remoteApps);
                    ((ListView) this.fragment.rootView.findViewById(R.id.listView_remoteControl)).setAdapter(RemoteControlFragment.adapter);
                }
            }
        }

        /**
         * Starts a new remote scan. The button stays disabled until the handler re-enables it.
         */
        static class ScanClickListener implements OnClickListener {
            final RemoteControlFragment fragment;
            private final ActionProcessButton button;

            ScanClickListener(RemoteControlFragment remoteControlFragment, ActionProcessButton button) {
                this.fragment = remoteControlFragment;
                this.button = button;
            }

            public void onClick(View v) {
                this.button.setEnabled(false);
                this.button.setProgress(50);
                new RCScanner(TVMainActivity.mActivity, TVMainActivity.mWifi, RemoteControlFragment.scanResultHandler).start();
                // Resetting the counter gives each click a full set of retries.
                RemoteControlFragment.current_scan_retries = 0;
            }
        }
    }
}
