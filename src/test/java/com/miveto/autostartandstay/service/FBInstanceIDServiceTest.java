/*
 * Checks that the instance-ID refresh action resolves to FBInstanceIDService. It then delivers
 * that action to the service and compares the first log line under the service's tag with the
 * token FirebaseInstanceId returns.
 */
package com.miveto.autostartandstay.service;

import static org.junit.Assert.*;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FBInstanceIDServiceTest {

    /** The instance-ID event reaches the service, which reads and logs the new token. */
    @Test
    public void tokenRefreshReadsNewToken() {
        // Setting the package limits resolution to services declared by this app.
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT").setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> r = RuntimeEnvironment.getApplication().getPackageManager().queryIntentServices(event, 0);
        // The first resolved service must be FBInstanceIDService, so the app's declarations route
        // this action to it.
        assertEquals(FBInstanceIDService.class.getName(), r.get(0).serviceInfo.name);

        // startCommand hands the event intent to the service as a started command.
        Robolectric.buildService(FBInstanceIDService.class, event).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertTrue(token.length() > 0);
        // Only the first log entry under the tag is compared, and it must match the token read
        // above exactly.
        assertEquals("Refreshed token: " + token, ShadowLog.getLogsForTag("AndsyFirebaseIIDService").get(0).msg);
    }
}
