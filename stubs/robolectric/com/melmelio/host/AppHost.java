package com.melmelio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.stack.ControlPointService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The app's host here (stands in for the Android device): Robolectric has already created the
 * application from the manifest; this starts the launcher activity with its launcher intent,
 * answers its bindService with the app's own ControlPointService, as the system would (an unbind
 * calls no onServiceDisconnected), and lets the main looper run. The device is on a home Wi-Fi
 * network, whose address is this machine's.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Launches the launcher activity and runs the main looper for the given time. */
    public static ActivityController<StreamControlActivity> launch(Duration runFor) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("Home");
        shadowOf(wifi).setInetAddress(InetAddress.getLoopbackAddress());
        shadowOf(wifi).setSupplicantState(SupplicantState.COMPLETED);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ControlPointService service = Robolectric.buildService(ControlPointService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ControlPointService.class), service.onBind(null));
        // A device calls onServiceDisconnected only when the service's process goes, not on unbind.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<StreamControlActivity> controller =
                Robolectric.buildActivity(StreamControlActivity.class, launcher).setup();
        run(runFor);
        return controller;
    }

    /** Lets the main looper run its tasks, and those posted in the given time. */
    public static void run(Duration time) {
        for (long ms = 0; ms < time.toMillis(); ms += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Runs the main looper until done holds, for at most 10 s of real time: what the app's
     * background threads (network, loaders) post comes in real time.
     */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(20);
        }
    }

    /** What the screen shows: the visible texts, view by view. */
    public static String screen(Activity activity) {
        StringBuilder out = new StringBuilder();
        texts(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : view.getResources().getResourceEntryName(view.getId());
            out.append(id).append(": ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
