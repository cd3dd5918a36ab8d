/*
 * Checks that an RCActivityParcel put in an Intent survives being written to a Parcel and read
 * back, field by field.
 */
package com.miveto.autostartandstay.containers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RCActivityParcelTest {
    /** The scan row hands its device to the device screen in an Intent; the row position must survive. */
    @Test
    public void rowPositionSurvivesTheIntent() {
        Intent intent = new Intent().putExtra(RCActivityParcel.PARCEL_TAG,
                new RCActivityParcel("127.0.0.1", 5000, "TV", true, false, 3));
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // Rewinds the parcel; without this createFromParcel would start reading at the end of the
        // written data.
        parcel.setDataPosition(0);
        Intent received = Intent.CREATOR.createFromParcel(parcel);
        // Lets the extras unmarshal the app's own Parcelable class when they are read.
        received.setExtrasClassLoader(RCActivityParcel.class.getClassLoader());
        RCActivityParcel p = received.getParcelableExtra(RCActivityParcel.PARCEL_TAG);
        // Each expected value is the matching constructor argument: row 3, name "TV", port 5000,
        // running true.
        assertEquals(3, p.getRow_position());
        assertEquals("TV", p.getName());
        assertEquals(5000, p.getPort());
        assertTrue(p.isServiceRunning());
    }
}
