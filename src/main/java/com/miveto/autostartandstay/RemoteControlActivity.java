/*
 * Shows the apps enabled on one remote device and lets the user change them over TCP: refresh the
 * list, toggle the remote service, add apps from a sliding panel, swipe an app away with undo,
 * edit remote settings and reboot a rooted device. Each request goes through TCPSend; list
 * requests name one of two Handlers, which put the reply into the enabled-apps or scan-apps
 * adapter and copy the reported service and root status into static fields. onCreate must read the
 * parcel before building the title or sending anything, and it must create the handlers before the
 * first GET_LIST_EN request names enabledAppsHandler. Toggling and deleting only update the local
 * view, and the next list reply overwrites the local state. On back, the possibly edited name,
 * port and service state go back to the caller as result extras.
 */
package com.miveto.autostartandstay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import androidx.core.view.MenuItemCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.containers.AppTCP;
import com.miveto.autostartandstay.containers.RCActivityParcel;
import com.miveto.autostartandstay.containers.RemoteAppStatus;
import com.miveto.autostartandstay.containers.TCPMessage;
import com.miveto.autostartandstay.lib.FloatingActionButton;
import com.miveto.autostartandstay.lib.SlidingLayer;
import com.miveto.autostartandstay.network.TCPSend;
import com.miveto.autostartandstay.utils.listadapters.RCExpandableListAdapter;
import com.miveto.autostartandstay.utils.listadapters.RCSearchAppsListAdapter;
import com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype;
import com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder;

import de.timroes.swipetodismiss.SwipeDismissList;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity reference, progress dialog, both handlers and the parcel are static, so a newer
 * instance of this activity overwrites them for every instance.
 */
@SuppressLint("HandlerLeak")
public class RemoteControlActivity extends AppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code that showSettings uses and that onActivityResult matches to re-read the edited
     * name and port.
     */
    public static final int RESULT_SETTINGS = 1;

    /**
     * Last created instance, set in initOnCreate; the static helpers and anonymous listeners reach
     * the activity through it.
     */
    private static RemoteControlActivity activity;
    /**
     * Set by showProgressDialog; dismissed by the timeout runnable or by the first enabled-apps
     * reply.
     */
    private static ProgressDialog progressDialog;
    /**
     * Local belief about the remote service: seeded from the parcel, flipped by either toggle,
     * overwritten by each list reply, and returned as RCSRVC on back.
     */
    private static boolean service_running;
    /**
     * Receives GET_LIST_EN replies from the initial load and from pull-to-refresh.
     */
    private static Handler enabledAppsHandler;
    /**
     * Receives both GET_LIST_ALL and GET_LIST_CUSTOM replies for the add-app panel.
     */
    private static Handler scanAppsHandler;
    /**
     * Connection data from the calling screen; the settings result can change its port and name.
     */
    private static RCActivityParcel parcel;
    private SwipeRefreshLayout swipeLayout;
    private SwipeDismissList swipeList;
    private ExpandableListView expListView;
    private RCExpandableListAdapter adapter_enabled_apps;
    private RCSearchAppsListAdapter adapter_scan_apps;
    private List<AppTCP> enAppList;
    private SlidingLayer mSlidingLayer;
    private Menu menu;
    private ListView appListView;
    private ProgressBar progressBar;
    /**
     * True when any app in the latest enabled-apps reply has options.persist set; reset to false
     * on each create.
     */
    public static boolean has_persist;

    // Device root status
    public static boolean HAS_ROOT = false;
    /**
     * Both root flags stay false until the first list reply arrives; IS_ROOTED decides whether the
     * reboot item opens its dialog.
     */
    public static boolean IS_ROOTED = false;

    /**
     * Chooses how the add-app panel fills: DEFAULT requests every remote app, ADVANCED_SEARCH
     * waits for a typed query.
     */
    private enum ADD_NEW_ITEM_SCREEN_TYPE {
        DEFAULT,
        ADVANCED_SEARCH,
    }

    static final String TAG = RemoteControlActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remotecontrol);

        //Initialize UI
        initOnCreate();

        //Get data from the calling activity
        getDataFromLastActivity();

        getSupportActionBar().setTitle(Html.fromHtml("<small><small><small>" + parcel.getName() + " (" + parcel.getIp()
                + ":" + parcel.getPort() + ")" + "</small></small></small>"));
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_TITLE
                | ActionBar.DISPLAY_SHOW_CUSTOM);

        //Disable hints on Apps List
        hideHints();

        //init Buttons
        assignButtons();

        //Initialize communication handlers
        initTCPHandler();

        //Connect and receive all the Apps. SHOW PROGRESS DIALOG
        new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.GET_LIST_EN, enabledAppsHandler).send();
        // The dialog cannot be cancelled. It closes on the list reply in enabledAppsHandler or after 4000
        // ms, whichever comes first.
        showProgressDialog(4000);
    }

    /**
     * Binds the views, creates both adapters on empty lists, and sets up the add-app panel,
     * swipe-to-dismiss with undo, and pull-to-refresh. It must run before any reply arrives,
     * because the handlers write into these adapters and views.
     */
    @SuppressLint("NewApi")
	private void initOnCreate() {
        // Assigned first, because the adapters below and the static helpers take the activity from
        // this field.
        activity = this;

        expListView = (ExpandableListView) findViewById(R.id.list_enabled_apps);
        appListView = (ListView) findViewById(R.id.listView_applist);
        progressBar = (ProgressBar) findViewById(R.id.progressBar_applist);

        // The field is static, so it would otherwise keep the value left by a previous instance.
        has_persist = false;
        enAppList = new ArrayList<>();
        adapter_enabled_apps = new RCExpandableListAdapter(activity, enAppList, expListView);
        adapter_scan_apps = new RCSearchAppsListAdapter(activity, new ArrayList<AppTCP>());

        expListView.setAdapter(adapter_enabled_apps);
        appListView.setAdapter(adapter_scan_apps);

        // Start the creation of the Sliding Layout
        mSlidingLayer = (SlidingLayer) findViewById(R.id.slidingLayer1);
        // With an offset of 0 nothing of the closed panel stays visible; it slides in from the
        // right, and a tap closes it.
        mSlidingLayer.setOffsetWidth(0);
        mSlidingLayer.setStickTo(SlidingLayer.STICK_TO_RIGHT);
        mSlidingLayer.setCloseOnTapEnabled(true);

        // Adding swipe-to-dismiss feature
        SwipeDismissList.OnDismissCallback callback = new SwipeDismissList.OnDismissCallback() {
            @Override
            public SwipeDismissList.Undoable onDismiss(ListView listView,
                                                       int groupPosition, int childPosition) {

                // Only the group is removed; childPosition is ignored. The removal is local until
                // discard runs, so undo needs no network call.
                final AppTCP deletedItem = (AppTCP) adapter_enabled_apps.getGroup(groupPosition);
                adapter_enabled_apps.remove(deletedItem);

                return new SwipeDismissList.Undoable() {
                    public void undo() {
                        // Undo only restores the row locally, because nothing has been sent yet.
                        adapter_enabled_apps.addOrUpdate(deletedItem);
                    }

                    public String getTitle() {
                        return deletedItem.sys_details.title + " deleted";
                    }

                    // Runs once the undo chance is gone, after the auto-hide delay or when onPause
                    // calls discardUndo; only then is the remote device told.
                    public void discard() {
                        // Reset the options and send them to the remote device
                        deletedItem.options = new AppOptions();
                        new TCPSend(deletedItem, TCPMessage.Query.SEND_CMD).send();
                    }
                };
            }
        };

        this.swipeList = new SwipeDismissList(expListView, callback);
        // The undo offer hides after 3000 ms, which commits the deletion through discard.
        swipeList.setAutoHideDelay(3000);
        swipeList.setRequireTouchBeforeDismiss(false);

        // Rows pass their touches to swipeList through the adapter, which is how a swipe reaches
        // the dismiss callback.
        this.adapter_enabled_apps.setOnTouchListener(swipeList);

        // Add swipe to refresh functionality to device's enabled apps
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light, android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // A scroll starting turns swipe-to-dismiss off and coming to rest turns it back on.
        expListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                swipeList.setSwipeDisabled(scrollState != SCROLL_STATE_IDLE);
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Swiping follows the scroll state alone; onScroll also fires while the list scrolls.
            }
        });

        swipeList.setSwipeRefreshLayout(swipeLayout);
    }

    @Override
    public void onRefresh() {
        // The reply goes to enabledAppsHandler, which stops the refresh spinner.
        new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.GET_LIST_EN, enabledAppsHandler).send();
    }

    /**
     * Wires the service toggle button and the floating add button. A tap on the add button opens
     * the panel in default mode, and a long press opens it in advanced search mode.
     */
    private void assignButtons() {
        final Button btn = (Button) findViewById(R.id.button_service_toggle);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle is sent without waiting for a reply. The button, menu icon and
                // service_running flip locally right away, and the next list reply overwrites them
                // with the remote status. A menu not yet created takes the state when it is.
                new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.TOGGLE_SERVICE).send();

                if (service_running) {
                    btn.setBackgroundResource(R.drawable.button_srvc_off);
                    if (menu != null) menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_off);
                    service_running = false;
                } else {
                    btn.setBackgroundResource(R.drawable.button_srvc_on);
                    if (menu != null) menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_on);
                    service_running = true;
                }


            }
        });

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.attachToListView(expListView);

        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard stops a second tap from sending another GET_LIST_ALL while the panel
                // is already open.
                if (!mSlidingLayer.isOpened()) {
                    mSlidingLayer.openLayer(true);
                    showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT);
                }
            }
        });

        fab.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (!mSlidingLayer.isOpened()) {
                    mSlidingLayer.openLayer(true);
                    showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH);
                }
                // Returning false leaves the long press unconsumed, so the click listener can
                // still fire on release. isOpened is already true by then, so the click is skipped
                // and advanced mode stays.
                return false;
            }
        });
    }

    /**
     * Sets up the panel's search field for the chosen mode; the thumbnails checkbox is hidden in
     * both modes.
     */
    private void showAddNewItemLayer(ADD_NEW_ITEM_SCREEN_TYPE type) {
        final EditText searchField = (EditText) findViewById(R.id.editText_applist_searchfield);
        CheckBox cb_thmb = (CheckBox) findViewById(R.id.checkBox_applist_thumbnails);
        cb_thmb.setVisibility(View.GONE);

        // Default mode hides the search field and fetches every remote app. scanAppsHandler
        // hides the progress bar again.
        if (type == ADD_NEW_ITEM_SCREEN_TYPE.DEFAULT) {
            searchField.setVisibility(View.GONE);

            progressBar.setVisibility(View.VISIBLE);

            // Its reply goes to scanAppsHandler, which fills adapter_scan_apps.
            new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.GET_LIST_ALL, scanAppsHandler).send();
        } else if (type == ADD_NEW_ITEM_SCREEN_TYPE.ADVANCED_SEARCH) {
            searchField.setHint(Html.fromHtml("<small><small><small>"
                    + getString(R.string.editText_advSearch_searchfield_hint)
                    + "</small></small></small>"));
            // A new listener replaces the old one each time advanced mode opens, so only one is
            // ever attached.
            searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;

                    // Other editor actions return false and keep their default handling.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        progressBar.setVisibility(View.VISIBLE);

                        // The field text is sent exactly as typed, including an empty string.
                        new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.GET_LIST_CUSTOM,
                                searchField.getText().toString(), scanAppsHandler).send();

                        // toggleSoftInput hides the keyboard here because it is still showing
                        // after typing.
                        RemoteControlActivity.hideSoftKeyboard();

                        handled = true;
                    }
                    return handled;
                }
            });
            searchField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Without extras, parcel and service_running keep the static values from an earlier instance.
     */
    private void getDataFromLastActivity() {
        Bundle data = getIntent().getExtras();

        if (data != null) {
            parcel = (RCActivityParcel) data.getParcelable(RCActivityParcel.PARCEL_TAG);
            service_running = parcel.isServiceRunning();
        }
    }

    /**
     * Both hint layouts are hidden, so no hint shows over the remote list.
     */
    private void hideHints() {
        RelativeLayout hint_layout1 = (RelativeLayout) findViewById(R.id.textView_enabled_apps_hint_layout);
        RelativeLayout hint_layout2 = (RelativeLayout) findViewById(R.id.textView_enabled_apps_hint_layout2);

        hint_layout1.setVisibility(View.GONE);
        hint_layout2.setVisibility(View.GONE);
    }

    /**
     * Both handlers are built without a Looper argument, so they bind to the calling thread's
     * looper. Called from onCreate, that is the main thread, where touching the views is allowed.
     */
    private void initTCPHandler() {
        enabledAppsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // msg.obj must hold a TCPMessage; its appList and status are both read.
                TCPMessage reply = (TCPMessage) msg.obj;
                List<AppTCP> remote_appList = reply.appList;
                RemoteAppStatus rmtStatus = reply.status;

                // The dialog is null only before one exists. On later refreshes, dismissing the
                // already closed dialog has no visible effect.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }

                // Stops the spinner for both the initial load and pull-to-refresh.
                swipeLayout.setRefreshing(false);
                // The reply replaces the whole list, which drops any local rows not yet committed.
                adapter_enabled_apps.setData(remote_appList);

                has_persist = hasPersist(remote_appList);

                // Set correct image for Service status
                final Button btn = (Button) findViewById(R.id.button_service_toggle);
                // This replaces any local toggle guess with the state the remote device reported.
                // A reply before the menu exists leaves the icon to onCreateOptionsMenu.
                if (rmtStatus.service_running) {
                    btn.setBackgroundResource(R.drawable.button_srvc_on);
                    if (menu != null) menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_on);
                    service_running = true;
                } else {
                    btn.setBackgroundResource(R.drawable.button_srvc_off);
                    if (menu != null) menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_off);
                    service_running = false;
                }

                // Root status
                HAS_ROOT = rmtStatus.hasRoot;
                IS_ROOTED = rmtStatus.isRooted;
            }

            // Stops at the first persistent app. For example, with A (persist false) and B
            // (persist true), it returns true after checking two apps; an empty list returns
            // false.
            private boolean hasPersist(List<AppTCP> remote_appList) {
                boolean found = false;

                for (AppTCP app : remote_appList) {
                    if (app.options.persist) {
                        found = true;
                        break;
                    }
                }

                return found;
            }
        };

        // One handler serves both the full list and the custom search, so the newest reply
        // replaces whatever the panel showed.
        scanAppsHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                TCPMessage reply = (TCPMessage) msg.obj;
                List<AppTCP> remote_appList = reply.appList;

                progressBar.setVisibility(View.GONE);

                adapter_scan_apps.setData(remote_appList);
            }
        };
    }

    /**
     * Stores the menu for the toggle code, sets the service icon from service_running, and adds a
     * search box that filters whichever list is visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;

        getMenuInflater().inflate(R.menu.remote_control, menu);
        menu.findItem(R.id.menu_rc_info_srvc).setIcon(service_running ? R.drawable.ic_info_srvc_on : R.drawable.ic_info_srvc_off);

        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        searchView.setQueryHint(getResources().getString(R.string.editText_enabled_apps_inputSearch));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Length of the previous query, used to detect a deleted character.
            private int string_size_before = 0;

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {

                // When the panel is open, the search filters the scan results; otherwise it
                // filters the enabled apps.
                if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
                    if (adapter_scan_apps != null) {
                        // A filter narrows the current data, so a shorter query first restores the
                        // full list. For example, going from "cam" to "ca" gives 2 < 3, so
                        // resetData runs and then "ca" is applied.
                        if (newText.length() < string_size_before) {
                            adapter_scan_apps.resetData();
                        }
                        adapter_scan_apps.getFilter().filter(newText);
                    }
                } else if (adapter_enabled_apps != null) {
                    if (newText.length() < string_size_before) {
                        adapter_enabled_apps.resetData();
                    }
                    adapter_enabled_apps.getFilter().filter(newText);
                }
                // Updated on every change, so the next call compares against this length.
                string_size_before = newText.length();
                // Returning false lets the SearchView keep its default handling.
                return false;
            }
        });

        MenuItemCompat.setActionView(menu.findItem(R.id.menu_rc_search), searchView);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        // Handle item selection
        switch (item.getItemId()) {
            // Does the same as the toggle button; menu is non-null here, because the selected item
            // came from it.
            case R.id.menu_rc_info_srvc:
                final Button btn = (Button) findViewById(R.id.button_service_toggle);
                new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.TOGGLE_SERVICE).send();
                if (service_running) {
                    btn.setBackgroundResource(R.drawable.button_srvc_off);
                    menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_off);
                    service_running = false;
                } else {
                    btn.setBackgroundResource(R.drawable.button_srvc_on);
                    menu.findItem(R.id.menu_rc_info_srvc).setIcon(R.drawable.ic_info_srvc_on);
                    service_running = true;
                }
                break;
            case R.id.menu_rc_settings:
                showSettings();
                break;
            case R.id.menu_rc_reboot:
                // IS_ROOTED is false until a list reply has reported root status, so the toast
                // also shows before the first reply.
                if (IS_ROOTED) {
                    final NiftyDialogBuilder dialogBuilder = NiftyDialogBuilder.getInstance(this);
                    dialogBuilder
                            .setParamsHeightWidth(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                            .withTitle(getResources().getString(R.string.dialog_caution))
                            .withTitleColor("#ffffff")
                            .withDividerColor("#ffffff")
                            .withMessage(getResources().getString(R.string.dialog_reboot_remote_device_confirm))
                            .withMessageColor("#007bff")
                            .setMessageGravity(Gravity.CENTER)
                            .withDialogColor("#F0F0F0")
                            .isCancelableOnTouchOutside(false)
                            .withDuration(900)
                            .withEffect(Effectstype.Shake)
                            .withButton1Text(getResources().getString(R.string.yes))
                            .withButton2Text(getResources().getString(R.string.no))
                            .setButton1Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new TCPSend(parcel.getIp(), parcel.getPort(), TCPMessage.Query.REBOOT_DEVICE).send();
                                    // finish() skips onBackPressed, so no result extras are set
                                    // after a reboot.
                                    activity.finish();
                                    dialogBuilder.dismiss();
                                }
                            })
                            .setButton2Click(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogBuilder.dismiss();
                                }
                            })
                            .clearCustomView().show();

                } else
                    Toast.makeText(activity, "Remote device NOT rooted! Aborting...",
                            Toast.LENGTH_SHORT).show();
                break;
            // Going through onBackPressed closes an open panel first, and otherwise returns the
            // result extras.
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    /**
     * Opens the settings screen in remote mode for this device's IP and port; the reply comes back
     * under RESULT_SETTINGS.
     */
    private void showSettings() {
        Intent i = new Intent(this, UserSettingsActivity.class);
        i.putExtra(UserSettingsActivity.BUNDLE_TAG, UserSettingsActivity.REMOTE_SETTINGS);
        i.putExtra(UserSettingsActivity.BUNDLE_IP, parcel.getIp());
        i.putExtra(UserSettingsActivity.BUNDLE_PORT, parcel.getPort());

        startActivityForResult(i, RESULT_SETTINGS);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For the settings request the result code is ignored, and the preferences are re-read
        // whatever the user did.
        switch (requestCode) {
            case RESULT_SETTINGS:
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
                // The default "0000" parses to 0.
                try {
                    parcel.setPort(Integer.parseInt(pref.getString("pref_rc_port", "0000")));
                } catch (NumberFormatException e) {
                    // An empty port, saved while no remote settings had arrived, keeps the device's port.
                }
                // The default string is used when no device name is stored.
                parcel.setName(pref.getString("pref_rc_deviceName", "0.0.0.0"));

                ActionBar actionBar = getSupportActionBar();
                String title = parcel.getName() + " (" + parcel.getIp() + ":" + parcel.getPort() + ")";
                // Two small tags are used here instead of three, so this title shows larger than
                // the one set in onCreate.
                actionBar.setTitle(Html.fromHtml("<small><small>" + title + "</small></small>"));
                break;
            // Request 4 carries an edited app: APPUPDATEACTION true adds or updates it, false
            // removes it, and in both cases the app is sent with SEND_CMD.
            case 4:
                if (resultCode == Activity.RESULT_OK) {
                    AppTCP app = (AppTCP) data.getSerializableExtra("APPUPDATE");
                    boolean app_update = data.getBooleanExtra("APPUPDATEACTION", false);


                    if (adapter_enabled_apps != null) {
                        if (app_update) {
                            adapter_enabled_apps.addOrUpdate(app);
                        } else {
                            adapter_enabled_apps.remove(app);
                        }
                        new TCPSend(app, TCPMessage.Query.SEND_CMD).send();
                    }
                }
                break;
        }
    }

    /**
     * The runnable reads the static field when it runs, so it dismisses whichever dialog is
     * current at that moment. The Handler posts to the calling thread's looper.
     */
    private static void showProgressDialog(int timeout) {
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(activity.getResources().getString(R.string.progress_getting_remote_apps));
        progressDialog.setCancelable(false);
        progressDialog.show();

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                progressDialog.dismiss();
            }
        }, timeout);
    }

    private static void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mSlidingLayer != null) {
            // Closes the panel without animation, so it is closed when the activity returns.
            mSlidingLayer.closeLayer(false);
        }

        if (swipeList != null) {
            // Ends any pending undo, so a swiped-away app is committed through discard before the
            // activity leaves.
            swipeList.discardUndo();
        }
    }

    @Override
    public void onBackPressed() {

        // The first back press only closes an open panel; a second one leaves the activity.
        if (mSlidingLayer != null && mSlidingLayer.isOpened()) {
            mSlidingLayer.closeLayer(true);
        } else {
            Intent data = new Intent();
            // Returns the row position with the possibly edited name and port and the current
            // service state.
            data.putExtra("RCROWPOSITION", parcel.getRow_position());
            data.putExtra("RCNAME", parcel.getName());
            data.putExtra("RCPORT", parcel.getPort());
            data.putExtra("RCSRVC", service_running);

            // When this activity runs inside a parent activity, the result is set on the parent
            // instead.
            if (getParent() == null) {
                setResult(Activity.RESULT_OK, data);
            } else {
                getParent().setResult(Activity.RESULT_OK, data);
            }

            super.onBackPressed();
        }
    }

}
