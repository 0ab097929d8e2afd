package com.sc.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    /**
     * Public so other test classes can open a fully loaded home screen.
     */
    public static ActJokeMain home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActJokeMain home = (ActJokeMain) Host.start(new Intent(app, ActJokeMain.class));
        Host.settle(home);
        return home;
    }

    @Test
    public void categoriesLoadAndALabelOpensItsJokeList() throws Exception {
        ActJokeMain home = home();
        home.findViewById(R.id.txvNonsuch).performClick();
        // Robolectric only records the started intent; its extras must carry classify id 3 and a
        // list of 7 entries.
        Intent list = shadowOf(home).getNextStartedActivity();
        assertEquals(ActJokeList.class.getName(), list.getComponent().getClassName());
        assertEquals("3", list.getStringExtra(ExtraKeys.keyClassifyId));
        assertEquals(7, ((List<?>) list.getSerializableExtra(ExtraKeys.keyList)).size());
    }

    @Test
    public void withoutNetworkHomeAndItsLabelsSayNoNetwork() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the active network cleared before start, the toast appears at once without
        // settling. A label click must show it again and start no activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActJokeMain home = (ActJokeMain) Host.start(new Intent(app, ActJokeMain.class));
        assertEquals(app.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        home.findViewById(R.id.txvCouple).performClick();
        assertEquals(app.getString(R.string.noNetwork), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void shortcutIsAskedForOnce() throws Exception {
        // Starting home twice must send exactly one INSTALL_SHORTCUT broadcast, with the shown
        // name and an intent for ActWelcome.
        home();
        home();
        List<Intent> asks = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction()))
                .collect(Collectors.toList());
        assertEquals(1, asks.size());
        assertEquals("天天笑不停", asks.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent target = asks.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(ActWelcome.class.getName(), target.getComponent().getClassName());
    }

    @Test
    public void aboutShowsVersionAndChannelThatStaysReadable() throws Exception {
        ActJokeMain home = home();
        shadowOf(home).clickMenuItem(R.id.menu_about);
        Activity about = Host.next(1000);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.txvVersion)).getText().toString());
        Button channel = (Button) about.findViewById(R.id.cnId);
        assertEquals("2001", channel.getText().toString());
        // The channel button's listener is replaced. A raw down/up touch must leave the text fully
        // opaque (alpha 255) after the looper runs, and must still reach the new listener.
        boolean[] clicked = new boolean[1];
        channel.setOnClickListener(v -> clicked[0] = true);
        long now = SystemClock.uptimeMillis();
        channel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        channel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        Host.idle(0);
        assertEquals(255, Color.alpha(channel.getCurrentTextColor()));
        assertTrue(clicked[0]);
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }

    /**
     * Checks that the latest dialog is showing the quitMessage text; both the back key and the
     * quit menu must open it.
     */
    private static Dialog quitDialog(ActJokeMain home) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(home.getString(R.string.quitMessage),
                ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        return dialog;
    }

    @Test
    public void quitClosesEveryScreenAndCancelOnlyTheDialog() throws Exception {
        ActJokeMain home = home();
        shadowOf(home).clickMenuItem(R.id.menu_about);
        Activity about = Host.next(1000);

        // A full down/up back pair opens the quit dialog. Its right button only dismisses it,
        // leaving both screens open. The left button, reached through the quit menu, finishes home
        // and the about screen together.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Dialog dialog = quitDialog(home);
        dialog.findViewById(R.id.rightButton).performClick();
        // idle(0) runs posted work so the dismissal shows before the asserts.
        Host.idle(0);
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing() || about.isFinishing());

        shadowOf(home).clickMenuItem(R.id.menu_quit);
        quitDialog(home).findViewById(R.id.leftButton).performClick();
        Host.idle(0);
        assertTrue(home.isFinishing() && about.isFinishing());
    }
}
