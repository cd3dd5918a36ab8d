/*
 * Runs RemoteControlService over loopback and checks TVMainActivity's device scan against it. The
 * scan should list the device with its IP, name and port. A long press on the row must start
 * nothing. A click opens RemoteControlActivity for a result, and the values handed back are
 * written into the same UDPMessage the list holds. Once the service is destroyed, a second scan
 * runs out of retries, ends in the failed state and empties the list.
 */
package com.miveto.autostartandstay;

import static com.miveto.autostartandstay.network.LoopbackRemote.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.dd.processbutton.iml.ActionProcessButton;
import com.miveto.autostartandstay.containers.UDPMessage;
import com.miveto.autostartandstay.network.LoopbackRemote;
import com.miveto.autostartandstay.service.RemoteControlService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RemoteScanTest {

    /** The scan lists the device running the service; its row opens the device screen and
     *  takes back name, port and service state; with nobody answering, the scan retries, then fails. */
    @Test
    public void scanListsDeviceOpensItAndRetriesOnEmptyAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The name given here is the one the scanned row must report as dname.
        ServiceController<RemoteControlService> service = LoopbackRemote.start(app, "Living room");
        TVMainActivity tv = Robolectric.buildActivity(TVMainActivity.class).setup().get();
        ActionProcessButton scan = tv.findViewById(R.id.button_rc_scan);
        ListView devices = tv.findViewById(R.id.listView_remoteControl);

        scan.performClick();
        // The scan answers asynchronously, so this polls until the adapter exists and holds
        // exactly one device.
        waitFor(() -> devices.getAdapter() != null && devices.getAdapter().getCount() == 1);
        // A progress of 100 marks a scan that found something.
        assertEquals(100, scan.getProgress());
        // This reference is kept on purpose: the assertions after the result check the same
        // object, which shows the result updates it in place.
        UDPMessage device = (UDPMessage) devices.getAdapter().getItem(0);
        assertEquals("127.0.0.1", device.ip);
        assertEquals("Living room", device.dname);
        assertEquals(LoopbackRemote.port, device.port);

        // Advancing the looper 50 ms lays out the list, so getChildAt(0) returns a row view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // With no movement, the drag helper amounts to a long press held past the timeout; nothing
        // may be started for a result.
        RemoteControlActivityTest.drag(devices.getChildAt(0), 0, 0); // a long press offers the reboot alone
        assertNull(shadowOf(tv).getNextStartedActivityForResult());
        devices.getChildAt(0).performClick();
        ShadowActivity.IntentForResult open = shadowOf(tv).getNextStartedActivityForResult();
        assertEquals(RemoteControlActivity.class.getName(), open.intent.getComponent().getClassName());
        // RCROWPOSITION 0 chooses the row that takes the new name, port and service state.
        shadowOf(tv).receiveResult(open.intent, Activity.RESULT_OK, new Intent().putExtra("RCROWPOSITION", 0)
                .putExtra("RCNAME", "Bedroom").putExtra("RCPORT", 9500).putExtra("RCSRVC", true));
        assertEquals("Bedroom", device.dname);
        assertEquals(9500, device.port);

        service.destroy();
        // Nobody answers on loopback now.
        scan.performClick();
        // A progress of -1 together with a re-enabled button is the failed end state of the scan.
        waitFor(() -> scan.getProgress() == -1 && scan.isEnabled());
        // The static retry counter ends one past SCAN_RETRIES.
        assertEquals(TVMainActivity.RemoteControlFragment.SCAN_RETRIES + 1,
                TVMainActivity.RemoteControlFragment.current_scan_retries);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); // lays out the emptied list
        assertEquals(0, devices.getChildCount());
    }
}
