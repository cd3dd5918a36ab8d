/*
 * Robolectric tests for two helpers. One checks that DatabaseHandler.UpdateOrDelete keeps a stored
 * app while its autostop option is still on, even with stay off, and removes it once nothing is
 * left. The other checks that ReorderApps sorting with ReorderApps.AZ accepts an app whose title
 * is null and places it last.
 */
package com.miveto.autostartandstay.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.miveto.autostartandstay.containers.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OldCoreMendsTest {

    /**
     * Builds an App with only the package name and title set; every other field keeps what App's
     * constructor gives it.
     */
    static App app(String pkg, String title) {
        App app = new App();
        app.sys_details.packageName = pkg;
        app.sys_details.title = title;
        return app;
    }

    /** An app whose only option left is autostop stays; with nothing left it goes. */
    @Test
    public void updateOrDeleteKeepsAnAutostopOnlyApp() {
        DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
        App app = app("com.example.a", "A");
        app.options.stay = true;
        app.options.autostop.status = true;
        // The app is saved first with stay on, so the UpdateOrDelete calls below work on a row
        // that exists.
        db.addOrUpdate(app);

        app.options.stay = false;
        db.UpdateOrDelete(app);
        // Stay is off but autostop is still on, so the row must survive.
        assertNotNull(db.getApp("com.example.a"));

        app.options.autostop.status = false;
        // With stay and autostop both off, getApp returning null shows that the row was deleted.
        db.UpdateOrDelete(app);
        assertNull(db.getApp("com.example.a"));
    }

    @Test
    public void sortTakesAnAppWithoutTitle() {
        // The titles are in mixed case and one is null, so the comparator has to cope with a
        // missing title.
        List<App> list = new ArrayList<>(Arrays.asList(app("b", "beta"), app("a", "Alpha"), app("n", null)));
        new ReorderApps<>(list).sort(ReorderApps.AZ);
        assertEquals("Alpha", list.get(0).sys_details.title);
        assertEquals("beta", list.get(1).sys_details.title);
        assertNull(list.get(2).sys_details.title);
    }
}
