/*
 * Checks that the add-app screen fills its list with installed apps, with Clock placed before Maps
 * although Maps was installed first, and that tapping a row starts the edit screen with that app's
 * label and package as extras. The test starts androidx.startup's provider by hand so the app's
 * initialisers run and the list can fill. Shared test state and AppInitializer's singleton are
 * reset before and after each test.
 */
package com.miveto.autostartandstay.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.miveto.autostartandstay.common.AndsyTestSupport.background;
import static com.miveto.autostartandstay.common.AndsyTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.AppInitializer;
import androidx.startup.InitializationProvider;

import com.miveto.autostartandstay.SnPTestDevice;
import com.miveto.autostartandstay.R;
import com.miveto.autostartandstay.common.AndsyTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AddAppActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Each test has its own app: androidx.startup's record of what it initialised is the app's too. */
    @Before
    @After
    public void reset() {
        AndsyTestSupport.reset();
        // Clearing the static singleton lets the next setupContentProvider run the initialisers
        // again for that test's application.
        ReflectionHelpers.setStaticField(AppInitializer.class, "sInstance", null);
    }

    @Test
    public void listsInstalledAppsAndOpensThePickedOne() throws Exception {
        // A null category installs the apps without a launcher category, and both must still
        // appear in the list.
        SnPTestDevice.install("com.example.maps", "Maps", null);
        SnPTestDevice.install("com.example.clock", "Clock", null);
        // the app's WorkManager initialiser, as the manifest declares it
        Robolectric.setupContentProvider(InitializationProvider.class, app.getPackageName() + ".androidx-startup");

        AddAppActivity activity = Robolectric.buildActivity(AddAppActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rw_add_app);
        // the app list is empty at first: the worker fills it
        assertTrue(waitFor(() -> list.getChildCount() >= 2));
        String shown = MainActivityTest.text(list);
        // Clock comes before Maps although it was installed second, so the order does not follow
        // install order; on failure the message shows the whole list text.
        assertTrue(shown, shown.indexOf("Clock") >= 0 && shown.indexOf("Clock") < shown.indexOf("Maps"));

        // Clicks each row whose text holds Maps; only one row matches here, so exactly one
        // activity start follows.
        for (int i = 0; i < list.getChildCount(); i++)
            if (MainActivityTest.text(list.getChildAt(i)).contains("Maps")) list.getChildAt(i).performClick();
        // Robolectric records started intents instead of launching them; this takes the one the
        // click produced.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditAppActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("Maps", edit.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_NAME));
        assertEquals("com.example.maps", edit.getStringExtra(AddAppActivity.ACTIVITY_INTENT_EXTRA_APP_PACKAGE_NAME));
    }
}
