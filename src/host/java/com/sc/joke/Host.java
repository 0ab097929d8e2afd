package com.sc.joke;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubs.JokeServer;
import stubs.PushServer;

/**
 * Plays the part of the Android system around the app under Robolectric: starts the stand-in
 * servers, starts the activities that the app asks for, and lets the main thread handle the
 * replies of the app's background requests.
 */
public final class Host {

    public static void startServers() throws Exception {
        JokeServer.start();
        PushServer.start();
    }

    /** Starts the activity of the intent, created and resumed. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits up to the given time for the next activity the app starts, and starts it. */
    public static Activity next(long millis) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        long end = System.currentTimeMillis() + millis;
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) == null && System.currentTimeMillis() < end) {
            idle(100);
        }
        return intent == null ? null : start(intent);
    }

    /** Runs the main thread until the screen's loading dialog (id 10000) is removed, up to 15 s. */
    public static void settle(Activity screen) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        do {
            idle(50);
        } while (shadowOf(screen).getDialogById(10000) != null && System.currentTimeMillis() < end);
    }

    /**
     * Delivers a broadcast to the manifest's receivers that the package manager resolves for it
     * (Robolectric's own delivery drops their data schemes); returns how many got it.
     */
    public static int deliver(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(intent, 0);
        for (ResolveInfo info : receivers) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(app, intent);
        }
        return receivers.size();
    }

    public static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
