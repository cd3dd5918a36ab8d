/*
 * Robolectric tests of TVMainActivity's enabled-apps screen: option checkboxes and the trigger
 * dialog, the long-press menu, swipe-to-delete with undo, search, the hint steps, the fab's
 * installed-app list and the stopping dialog of the service toggle. setUp installs three launcher
 * packages before every test. Each test then writes its rows with stored() before open() builds
 * the activity, so the list is filled from the DB at creation. The row() helper forces a
 * fixed-size layout and finds a shown row by its text. swipe() and awaitGroups() drive touch input
 * and wait for filters that run on their own thread.
 */
package com.miveto.autostartandstay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.miveto.autostartandstay.TVMainActivity.EnabledAppsFragment;
import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.AppOptions;
import com.miveto.autostartandstay.service.SnPService;
import com.miveto.autostartandstay.utils.DatabaseHandler;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The enabled apps, their hints and adding an app on the TV main screen. */
@RunWith(RobolectricTestRunner.class)
public class TVMainActivityTest {

    /**
     * The labels given in setUp are Calculator, Camera and Maps, and the tests find rows by those
     * labels.
     */
    static final String CALC = "com.example.calc", CAMERA = "com.example.camera", MAPS = "com.example.maps";

    /**
     * Kept so tests can pause, stop or destroy the activity they opened.
     */
    private ActivityController<TVMainActivity> controller;

    static Context ctx() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs whatever is already queued on the main looper without advancing the clock.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call opens its own DatabaseHandler and writes the row straight away, so it must come
     * before open() for the list to show it.
     */
    static App stored(String pkg, boolean stay, boolean persist) {
        App app = new App();
        app.sys_details.packageName = pkg;
        app.options.stay = stay;
        app.options.persist = persist;
        new DatabaseHandler(ctx()).addOrUpdate(app);
        return app;
    }

    /**
     * Returns null once the row has been deleted; several tests assert exactly that.
     */
    static App db(String pkg) {
        return new DatabaseHandler(ctx()).getApp(pkg);
    }

    @Before
    public void setUp() {
        SnPTestDevice.install(CALC, "Calculator", Intent.CATEGORY_LAUNCHER);
        SnPTestDevice.install(CAMERA, "Camera", Intent.CATEGORY_LAUNCHER);
        SnPTestDevice.install(MAPS, "Maps", Intent.CATEGORY_LAUNCHER);
    }

    private TVMainActivity open() {
        // setup() alone can leave posted work pending, so the looper is drained before the
        // activity is handed back.
        controller = Robolectric.buildActivity(TVMainActivity.class).setup();
        idle();
        return controller.get();
    }

    static ExpandableListView list(TVMainActivity a) {
        return (ExpandableListView) a.findViewById(R.id.list_enabled_apps);
    }

    /** The shown row (group or child) whose text view `id` reads `text`. */
    static View row(ViewGroup list, int id, String text) {
        // A forced 720×1600 measure and layout makes the list bind a child view for every row that
        // fits, which keeps the search below current after expanding or filtering.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1600);
        // Only attached children are searched, so a row scrolled out of view is reported as null.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = (TextView) list.getChildAt(i).findViewById(id);
            if (tv != null && text.contentEquals(tv.getText())) return list.getChildAt(i);
        }
        return null;
    }

    static View group(TVMainActivity a, String title) {
        return row(list(a), R.id.textView_apps_group_apptitle, title);
    }

    /**
     * Drags horizontally from x=10 to x=610, with moves at 60, 110 and so on up to 610 (twelve
     * steps) at matching timestamps, then lifts at t+700.
     */
    static void swipe(View row) {
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        for (int x = 60; x <= 610; x += 50)
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + x, MotionEvent.ACTION_MOVE, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 610, y, 0));
        // Drains the looper so the removal posted by the swipe takes effect before the caller
        // counts groups.
        idle();
    }

    /** Filters run on their own thread: wait until the list shows `count` groups. */
    static void awaitGroups(TVMainActivity a, int count) throws InterruptedException {
        // Polls for at most 200 × 10 ms, about two seconds. The final assertion then reports the
        // actual count on a timeout.
        for (int i = 0; i < 200 && list(a).getExpandableListAdapter().getGroupCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, list(a).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void enabledAppsShowTheDbAndTheirTogglesAndTriggerDialogWriteIt() {
        // Calculator holds Stay and Maps holds Persist, which sets up the refusal checked below.
        stored(CALC, true, false);
        stored(MAPS, false, true);
        TVMainActivity a = open();

        assertEquals(2, list(a).getExpandableListAdapter().getGroupCount());
        View calc = group(a, "Calculator");
        assertNotNull(group(a, "Maps"));
        // Expanding the group shows its option rows, which row() can then find by their text.
        calc.findViewById(R.id.button_apps_group_expand).performClick();
        idle();

        // Persist is refused while Maps holds it; Stay off keeps the row as long as another option is on.
        row(list(a), R.id.textView_apps_item_option, "Persist").findViewById(R.id.checkBox_apps_item).performClick();
        assertFalse(db(CALC).options.persist);
        row(list(a), R.id.textView_apps_item_option, "Autostart").findViewById(R.id.checkBox_apps_item).performClick();
        Dialog trigger = ShadowDialog.getLatestDialog();
        ((Spinner) trigger.findViewById(R.id.spinner_as_action)).setSelection(19);
        idle();
        ((EditText) trigger.findViewById(R.id.editText_as_popup)).setText("");
        trigger.findViewById(R.id.button_as_ok).performClick();
        App calcDb = db(CALC);
        assertTrue(calcDb.options.autostart.status);
        assertEquals(AppOptions.AOIntent.ACTION_SCREEN_ON, calcDb.options.autostart.intent);
        assertEquals(0, calcDb.options.autostart.delay);

        row(list(a), R.id.textView_apps_item_option, "Stay").findViewById(R.id.checkBox_apps_item).performClick();
        assertFalse(db(CALC).options.stay);
        // Turning Stay off leaves Autostart on, and the row stays in the DB.
        assertTrue(db(CALC).options.autostart.status);
    }

    @Test
    public void longPressMenuStartsAndKillsTheApp() {
        stored(CALC, true, false);
        TVMainActivity a = open();

        // Item 0 of the long-press menu starts the app and item 1 kills it.
        group(a, "Calculator").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(a).getNextStartedActivity();
        assertEquals(CALC, started.getComponent().getPackageName());

        group(a, "Calculator").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ActivityManager am = (ActivityManager) a.getSystemService(Context.ACTIVITY_SERVICE);
        // The shadow ActivityManager records the package passed for a background kill.
        assertEquals(CALC, shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void clearingAnAppThatHoldsNoPersistKeepsTheOnePersistApp() {
        stored(CALC, true, false);
        stored(MAPS, false, true);
        TVMainActivity a = open();

        // Item 6 of the menu is clicked first, then item 5. Afterwards Calculator is gone from the
        // DB while Maps still holds Persist.
        group(a, "Calculator").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(6);
        group(a, "Calculator").performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(5);
        assertNull(db(CALC));
        assertTrue(db(MAPS).options.persist);
    }

    @Test
    public void longPressOpensTheMenuAndNotTheDetails() {
        stored(CALC, true, false);
        TVMainActivity a = open();
        View calc = group(a, "Calculator");
        long t = SystemClock.uptimeMillis();
        calc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // The clock is advanced 200 ms past the long-press timeout, so the long press fires before
        // the UP event is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        calc.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The UP after a long press must not also count as a click that opens the details screen.
        assertNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void onAnUnrootedDeviceAutostopAsksNothingAndOnlyItsRowIsGrey() {
        stored(CALC, true, false);
        stored(MAPS, true, false);
        TVMainActivity a = open();
        // The flags are cleared after the activity has opened, so they apply to the Autostop click
        // below.
        MainActivity.HAS_ROOT = false;
        MainActivity.IS_ROOTED = false;
        group(a, "Calculator").findViewById(R.id.button_apps_group_expand).performClick();
        idle();
        row(list(a), R.id.textView_apps_item_option, "Autostop").performClick();
        // On an unrooted device, clicking Autostop shows no dialog at all.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        // Scrolled off, the greyed row is recycled for other rows, which stay black.
        group(a, "Maps").findViewById(R.id.button_apps_group_expand).performClick();
        ExpandableListView l = list(a);
        // Called for its full-height measure and layout pass only; the returned row is ignored.
        row(l, R.id.textView_apps_item_option, "");
        // Shrinking the list to 250 px leaves room for only a few rows, so scrolling has to
        // recycle views.
        l.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY));
        l.layout(0, 0, 720, 250);
        // Thirty scrolls of 30 px move the list 900 px, so views bound to the grey Autostop row
        // get reused for other options.
        for (int k = 0; k < 30; k++) {
            l.scrollListBy(30);
            for (int i = 0; i < l.getChildCount(); i++) {
                TextView option = (TextView) l.getChildAt(i).findViewById(R.id.textView_apps_item_option);
                // Every option other than Autostop must be drawn in opaque black, 0xFF000000.
                if (option != null && !"Autostop".contentEquals(option.getText()))
                    assertEquals(option.getText().toString(), 0xFF000000, option.getCurrentTextColor());
            }
        }
    }

    @Test
    public void swipeWorksOnceAScrollHasComeToRest() {
        stored(CALC, true, false);
        stored(MAPS, true, false);
        TVMainActivity a = open();
        // The Maps row is captured before the scroll, and the swipe below goes to that view.
        View maps = group(a, "Maps");
        long t = SystemClock.uptimeMillis();
        // A vertical drag from y=20 to y=300 in 40 px steps scrolls the list. The idle afterwards
        // lets it come to rest.
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 60; y <= 300; y += 40)
            list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        list(a).dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 300, 0));
        idle();

        swipe(maps);
        assertEquals(1, list(a).getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void swipeRemovesWithUndoAndTheDiscardDeletesTheRows() {
        stored(CALC, true, false);
        stored(MAPS, true, false);
        TVMainActivity a = open();

        swipe(group(a, "Maps"));
        // The row leaves the list, but its DB row stays while undo is still offered.
        assertEquals(1, list(a).getExpandableListAdapter().getGroupCount());
        assertNotNull(db(MAPS));
        PopupWindow undo = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup bar = (ViewGroup) undo.getContentView();
        // The last child of the undo bar is the button that restores the row.
        bar.getChildAt(bar.getChildCount() - 1).performClick();
        assertEquals(2, list(a).getExpandableListAdapter().getGroupCount());

        swipe(group(a, "Maps"));
        // Pausing commits the pending removal: only the swiped app, Maps, is deleted.
        controller.pause();
        assertNull(db(MAPS));
        assertNotNull(db(CALC));
    }

    @Test
    public void searchNarrowsAndWidensAgain() throws InterruptedException {
        stored(CALC, true, false);
        stored(CAMERA, true, false);
        stored(MAPS, true, false);
        TVMainActivity a = open();

        Toolbar bar = (Toolbar) a.findViewById(androidx.appcompat.R.id.action_bar);
        // The action view is expanded before the query is set on its SearchView.
        bar.getMenu().findItem(R.id.menu_tv_search).expandActionView();
        SearchView search = (SearchView) bar.getMenu().findItem(R.id.menu_tv_search).getActionView();
        // Matching ignores case. "ca" matches Calculator and Camera, "cal" only Calculator, "c"
        // both again, since Maps has no c, and "" all three.
        search.setQuery("ca", false);
        awaitGroups(a, 2);
        search.setQuery("cal", false);
        awaitGroups(a, 1);
        search.setQuery("c", false);
        awaitGroups(a, 2);
        search.setQuery("", false);
        awaitGroups(a, 3);
    }

    @Test
    public void hintStepsAndDoneIsKeptInTheDb() {
        TVMainActivity a = open();
        View hint1 = a.findViewById(R.id.textView_enabled_apps_hint_layout);
        View hint2 = a.findViewById(R.id.textView_enabled_apps_hint_layout2);
        assertEquals(View.VISIBLE, hint1.getVisibility());

        // Three clicks step through the first hint until it hides and the second one shows.
        hint1.performClick();
        hint1.performClick();
        hint1.performClick();
        assertEquals(View.GONE, hint1.getVisibility());
        assertEquals(View.VISIBLE, hint2.getVisibility());
        a.findViewById(R.id.button_enabled_apps_hint_done).performClick();
        assertEquals(View.GONE, hint2.getVisibility());
        // The done button stores 0 for this hint key, and a reopened screen reads that value.
        assertEquals(0, new DatabaseHandler(ctx()).getHintStatus(DatabaseHandler.KEY_HINT_ANDSY_APPS));

        // The activity is destroyed and rebuilt, so the hidden hint must come from the DB rather
        // than from view state.
        controller.pause().stop().destroy();
        a = open();
        assertEquals(View.GONE, a.findViewById(R.id.textView_enabled_apps_hint_layout).getVisibility());
    }

    @Test
    public void fabListsInstalledAppsNameSearchNarrowsThemAndAClickOpensTheDetails() {
        // Running AsyncTasks inline on the calling thread fills the installed-app list before
        // idle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TVMainActivity a = open();
        ListView apps = (ListView) a.findViewById(R.id.listView_applist);

        a.findViewById(R.id.fab).performClick();
        idle();
        // The sliding layer is a static field of the fragment, so it can be checked without the
        // fragment instance.
        assertTrue(EnabledAppsFragment.mSlidingLayer.isOpened());
        assertNotNull(row(apps, R.id.textView_app_apptitle, "Camera"));
        assertNotNull(row(apps, R.id.textView_app_apptitle, "Maps"));

        a.onBackPressed();
        assertFalse(EnabledAppsFragment.mSlidingLayer.isOpened());
        // A long press on the fab opens the list together with the name search field.
        a.findViewById(R.id.fab).performLongClick();
        EditText field = (EditText) a.findViewById(R.id.editText_applist_searchfield);
        assertEquals(View.VISIBLE, field.getVisibility());
        field.setText("ca");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        // "ca" leaves Calculator and Camera and drops Maps.
        assertEquals(2, apps.getAdapter().getCount());
        assertNull(row(apps, R.id.textView_app_apptitle, "Maps"));

        row(apps, R.id.textView_app_apptitle, "Camera").performClick();
        Intent details = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AppDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(CAMERA, ((App) details.getSerializableExtra("app")).sys_details.packageName);
        // An app opened from the installed-app list reaches the details screen with app_type 1.
        assertEquals(1, details.getIntExtra("app_type", 0));
    }

    @Test
    public void stoppingDialogClosesAndToggleTurnsOffWhenTheServiceHasStopped() {
        TVMainActivity a = open();
        // A created SnPService makes the toggle show its on state when the activity is checked.
        ServiceController<SnPService> snp = Robolectric.buildService(SnPService.class).create();
        try {
            idle();
            View toggle = a.findViewById(R.id.button_service_toggle);
            assertEquals(R.drawable.button_srvc_on, shadowOf(toggle.getBackground()).getCreatedFromResId());
            toggle.performClick();
            // The static progress dialog stays up while the service is stopping.
            assertTrue(TVMainActivity.progressDialog.isShowing());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(SnPService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

            // Destroying the service is what closes the dialog and switches the toggle to off.
            snp.destroy();
            idle();
            assertFalse(TVMainActivity.progressDialog.isShowing());
            assertEquals(R.drawable.button_srvc_off, shadowOf(toggle.getBackground()).getCreatedFromResId());
        } finally {
            // Makes sure the service does not outlive a test that failed part-way.
            if (SnPService.isRunning()) snp.destroy();
        }
    }
}
