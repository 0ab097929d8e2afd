/*
 * Robolectric tests of the launch screen and of its report to the push stub, which appends each
 * received query string as one line to PushServer.REPORTS. reports() filters that file by fg. The
 * tests compare counts taken before and after, because the file is only appended to and may hold
 * lines from earlier runs.
 */
package com.sc.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.PushServer;
import unnamed.UrlRequestThread;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    /** The push stand-in's reports with the given fg, oldest first. */
    public static List<String> reports(String fg) throws Exception {
        // A missing file means nothing has been reported yet.
        if (!Files.exists(PushServer.REPORTS)) {
            return List.of();
        }
        // Wrapping each line in & lets fg=1001 match only as a whole parameter, so a line with
        // fg=10011 or xfg=1001 is not counted.
        return Files.readAllLines(PushServer.REPORTS).stream()
                .filter(line -> ("&" + line + "&").contains("&fg=" + fg + "&")).collect(Collectors.toList());
    }

    @Test
    public void firstLaunchReportsOnceThenOpensHome() throws Exception {
        int before = reports("1001").size();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sc.joke");
        // The package's launch intent drives ActWelcome through setup; the screen must start
        // ActJokeMain and finish itself.
        Activity welcome = Robolectric.buildActivity(ActWelcome.class, launch).setup().get();
        Activity home = Host.next(5000);
        assertTrue(home instanceof ActJokeMain);
        assertTrue(welcome.isFinishing());
        List<String> sent = reports("1001");
        assertEquals(before + 1, sent.size());
        String report = sent.get(sent.size() - 1);
        // The single new report carries channelid=2001 and command=1, and the firstGoingApp
        // preference must then read false.
        assertTrue(report, report.contains("channelid=2001") && report.contains("command=1"));
        assertFalse(welcome.getSharedPreferences("sharedmessage", 0).getBoolean("firstGoingApp", true));

        // A second launch reaches home again, with the flag already false, and adds no fg=1001
        // report.
        Robolectric.buildActivity(ActWelcome.class, launch).setup();
        assertTrue(Host.next(5000) instanceof ActJokeMain);
        assertEquals(before + 1, reports("1001").size());
    }

    @Test
    public void aReportWhoseValueHoldsASpaceStillGoesOut() throws Exception {
        Map<String, String> parameters = new HashMap<String, String>();
        parameters.put("fg", "1001");
        parameters.put("imei", "35 209900 176148");
        Context app = RuntimeEnvironment.getApplication();
        // run() is called directly, so the request finishes on the test thread before the file is
        // read; the spaces in the imei must arrive form-encoded as +.
        new UrlRequestThread(app, "http://s.example:5000/pushsystem/sp.do", parameters).run();
        List<String> sent = reports("1001");
        assertTrue(sent.toString(), sent.get(sent.size() - 1).contains("imei=35+209900+176148"));
        assertFalse(app.getSharedPreferences("sharedmessage", 0).getBoolean("firstGoingApp", true));
    }
}
