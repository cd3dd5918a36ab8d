/*
 * Runs one activity, service or broadcast receiver of the app inside Robolectric, chosen by system
 * properties. It builds one intent from the action and extras properties, optionally adds an App
 * or an RCActivityParcel, and then dispatches on the class's type. An activity is set up and its
 * visible texts are printed depth-first. Its window is then laid out at 1080 by 1920 and saved as
 * a PNG. The main looper is idled at the end, so posted work runs before the method returns.
 */
package com.miveto.autostartandstay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.startup.InitializationProvider;

import com.miveto.autostartandstay.containers.App;
import com.miveto.autostartandstay.containers.RCActivityParcel;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Not part of the suite: starts one of the app's starts in Robolectric, the app's host, as README says:
 * mvn -q test -Dtest=Launch -Dstart=TVMainActivity [-Daction=android.intent.action.BOOT_COMPLETED]
 * Extras for screens that others start: -Dextras=KEY=value,KEY2=3 (numbers go as int), -Dapp=package (an App in
 * "app"), -Ddevice=ip:port (the RCActivityParcel of a scanned device).
 * An activity's visible texts are printed and its window is written to target/&lt;start&gt;.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        // The name is relative to the app package: TVMainActivity becomes
        // com.miveto.autostartandstay.TVMainActivity. The default is the main screen under
        // ui.activity.
        String start = System.getProperty("start", "ui.activity.MainActivity");
        Class<?> c = Class.forName("com.miveto.autostartandstay." + start);
        // the host starts the manifest's content provider (WorkManager's initialiser) with the process
        Robolectric.setupContentProvider(InitializationProvider.class, "com.miveto.autostartandstay.androidx-startup");
        // A missing action property gives an intent with a null action.
        Intent intent = new Intent(System.getProperty("action"));
        // Empty extras split into one empty string, which has no '=' and is skipped. The limit of
        // 2 keeps any further '=' in the value, so K=a=b gives key K and value a=b.
        for (String kv : System.getProperty("extras", "").split(",")) {
            String[] p = kv.split("=", 2);
            if (p.length == 2) {
                // Whole numbers, with an optional minus sign, are stored as int, so KEY2=3 adds
                // the int 3 while 3.5 stays a String. A number outside the int range makes
                // parseInt throw.
                if (p[1].matches("-?\\d+")) intent.putExtra(p[0], Integer.parseInt(p[1]));
                else intent.putExtra(p[0], p[1]);
            }
        }
        if (System.getProperty("app") != null) {
            App app = new App();
            // The package name and the title both take the property's value.
            app.sys_details.packageName = app.sys_details.title = System.getProperty("app");
            intent.putExtra("app", app);
        }
        if (System.getProperty("device") != null) {
            // Expects host:port. The host string fills both string arguments, and a value without
            // a port throws.
            String[] d = System.getProperty("device").split(":");
            intent.putExtra(RCActivityParcel.PARCEL_TAG, new RCActivityParcel(d[0], Integer.parseInt(d[1]), d[0], false, false, 0));
        }
        if (Activity.class.isAssignableFrom(c)) {
            // setClass points the intent at the chosen class within the application's context.
            Activity a = Robolectric.buildActivity(c.asSubclass(Activity.class), intent.setClass(RuntimeEnvironment.getApplication(), c)).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = a.getWindow().getDecorView();
            print(root);
            // Measures and lays out at exactly the bitmap's size, so the drawing fills it.
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
            Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target", start + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Quality is ignored for PNG, which is lossless.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("window written to " + png);
        } else if (Service.class.isAssignableFrom(c)) {
            // Creates the service, then delivers one start command with flags 0 and start id 1.
            Robolectric.buildService(c.asSubclass(Service.class), intent).create().startCommand(0, 1);
            System.out.println(start + " started");
        } else {
            // Any other class is treated as a BroadcastReceiver with a no-argument constructor;
            // otherwise the cast or the constructor lookup throws.
            BroadcastReceiver r = (BroadcastReceiver) c.getDeclaredConstructor().newInstance();
            r.onReceive(RuntimeEnvironment.getApplication(), intent);
            System.out.println(start + " received " + intent.getAction());
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View v) {
        // Skips hidden and gone subtrees entirely, so only visible texts are printed.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
