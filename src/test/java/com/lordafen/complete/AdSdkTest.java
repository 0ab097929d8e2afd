package com.lordafen.complete;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.sc.joke.Host;
import com.sc.joke.JokeListTest;
import com.sc.joke.R;
import com.sc.joke.WelcomeTest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.DownloadInfo;
import unnamed.DownloadTask;

@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    /** Runs the main thread until the task has finished and its result has been handled. */
    private static void finish(AsyncTask<?, ?, ?> task) throws Exception {
        // Polls up to 100 times with 50 ms sleeps. The final idle(0) runs the onPostExecute posted
        // by the last background step, and the assert fails the test if the task never finished.
        for (int i = 0; i < 100 && task.getStatus() != AsyncTask.Status.FINISHED; i++) {
            Host.idle(50);
        }
        Host.idle(0);
        assertEquals(AsyncTask.Status.FINISHED, task.getStatus());
    }

    private static SharedPreferences sdkPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("mMessage", 0);
    }

    @Test
    public void initKeepsDeviceAndChannelOnce() throws Exception {
        JokeListTest.openList(R.id.txvRofl);
        String device = sdkPrefs().getString("imi", null);
        // The device id must be 32 lowercase hex characters and the channel 2001; opening a second
        // list must leave the device id as it was.
        assertTrue(device, device.matches("[0-9a-f]{32}"));
        assertEquals("2001", sdkPrefs().getString("cid", null));
        JokeListTest.openList(R.id.txvCold);
        assertEquals(device, sdkPrefs().getString("imi", null));
    }

    @Test
    public void heartbeatAsksForABannerTaskAndRetriesWithoutOne() throws Exception {
        // Clears any timer left by an earlier test and installs a fresh PeriodicTask, so the
        // non-null timer asserted below comes from this run.
        if (MoMan.timer != null) {
            MoMan.timer.cancel();
        }
        MoMan.timer = null;
        MoMan.timerTask = new PeriodicTask();
        // Only reports after this count are searched, because the server keeps the reports of
        // earlier tests.
        int before = WelcomeTest.reports("-600").size();
        JokeListTest.openList(R.id.txvRofl);
        // the first request leaves before AppWallSDK.init has kept the ids; the retry carries them
        String ids = "&pos=p07&channelid=2001&imei=" + sdkPrefs().getString("imi", "") + "&";
        // Polls for up to 10 s until one new ask carries position, channel and device id together.
        long end = System.currentTimeMillis() + 10000;
        List<String> asks;
        do {
            Host.idle(50);
            asks = WelcomeTest.reports("-600");
        } while (!asks.subList(before, asks.size()).stream().anyMatch(ask -> ask.contains(ids))
                && System.currentTimeMillis() < end);
        assertNotNull(MoMan.timer);
        MoMan.timer.cancel();
        assertTrue(asks.toString(), asks.subList(before, asks.size()).stream().anyMatch(ask -> ask.contains(ids)));
    }

    @Test
    public void packageAddedWithNoPendingDownloadChangesNothing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // init runs first so the snapshot already holds its values; the broadcast must reach
        // exactly one manifest receiver and change neither the preferences nor the wDatabase.db
        // file.
        AppWallSDK.init(app, null, null);
        Map<String, ?> before = sdkPrefs().getAll();
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        assertEquals(1, Host.deliver(added));
        assertEquals(before, sdkPrefs().getAll());
        assertFalse(app.getDatabasePath("wDatabase.db").exists());
    }

    @Test
    public void aTaskAfterExitIsDroppedAndAnEmptyAnswerAfterATaskRetriesAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        if (MoMan.timer != null) {
            MoMan.timer.cancel();
        }
        MoMan.timer = null;
        // A task answer arriving after completelyExit must be dropped; after initParams, an empty
        // answer must schedule a retry, which shows as a non-null timer.
        MoMan.completelyExit();
        MoMan.initParams(app, null);
        MoMan.callback.invoke("{\"tasks\":[]}", "ntjd");
        MoMan.completelyExit();
        MoMan.callback.invoke("{\"tasks\":[]}", "ntjd");
        MoMan.initParams(app, null);
        MoMan.callback.invoke("", "ntjd");
        assertNotNull(MoMan.timer);
        MoMan.timer.cancel();
    }

    @Test
    public void aBannerImageTheServerDoesNotHaveIsNotReportedDownloaded() throws Exception {
        AdItem image = new AdItem();
        image.imageUrl = "http://jokes.example:8082/banner.png";
        image.localPath = new File("target/banner.png").getAbsolutePath();
        List<Object> done = new ArrayList<>();
        AdImageDownloadTask task = new AdImageDownloadTask(RuntimeEnvironment.getApplication(), (item, tag) -> done.add(tag), image);
        task.execute();
        finish(task);
        assertTrue(done.toString(), done.isEmpty());
    }

    @Test
    public void theHeartbeatGoesOutOnAMobileNetworkWithoutAProxy() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A connected mobile network with extra info "cmnet" drives the TYPE_MOBILE branch; with
        // no system proxy set, the heartbeat must still go out directly and add exactly one
        // report.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("cmnet");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        int before = WelcomeTest.reports("-600").size();
        new PeriodicTask().run();
        for (int i = 0; i < 100 && WelcomeTest.reports("-600").size() == before; i++) {
            Host.idle(50);
        }
        if (MoMan.timer != null) {
            MoMan.timer.cancel();
        }
        assertEquals(before + 1, WelcomeTest.reports("-600").size());
    }

    @Test
    public void aBannerAppTheServerDoesNotHaveIsNotReportedDownloaded() throws Exception {
        // type and notifyMode are passed as they stand; any message the task sends to the handler
        // would land in done, which must stay empty because the file is missing.
        DownloadInfo app = new DownloadInfo();
        app.url = "http://jokes.example:8082/game.apk";
        app.filePath = new File("target/game.apk").getAbsolutePath();
        app.type = "buf";
        app.notifyMode = "n";
        List<Integer> done = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper(), message -> done.add(message.what));
        DownloadTask task = new DownloadTask(RuntimeEnvironment.getApplication(), handler, app, null);
        task.execute();
        finish(task);
        assertTrue(done.toString(), done.isEmpty());
    }
}
