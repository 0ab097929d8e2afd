/*
 * Robolectric tests of the joke text screen, reached by opening the list from the txvRofl home
 * label and tapping its first title. The stub servers send the text three lines a page, so the
 * screen's adapter grows by one page per scroll to the end. The previous and next buttons replace
 * the text with a neighbouring joke's and show a toast at either end of the list.
 */
package com.sc.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JokeContentTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    private static ActJokeContent openFirstJoke() throws Exception {
        ActJokeList list = JokeListTest.openList(R.id.txvRofl);
        ListView view = (ListView) list.findViewById(R.id.lvList);
        // The tapped row view is built by the list's own adapter, and the text screen it starts is
        // taken from Host.next once the list has settled.
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        Host.settle(list);
        return (ActJokeContent) Host.next(1000);
    }

    private static String text(ActJokeContent content, int id) {
        return ((TextView) content.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheTextUnderItsHeaderAndSharesIt() throws Exception {
        ActJokeContent content = openFirstJoke();
        assertEquals("减肥计划", text(content, R.id.txvContentTitle));
        assertEquals("2026-11-03来自笑话集", text(content, R.id.txvTime));
        assertEquals(3, content.adapter.getCount());
        assertEquals("朋友说他要减肥，每天只吃一顿饭。", content.adapter.getItem(0));

        // Share starts a chooser, so the ACTION_SEND intent is read from the chooser's
        // EXTRA_INTENT; the shared text begins with the joke and ends with the app's signature
        // line.
        content.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(content).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String shared = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(shared, shared.startsWith("朋友说他要减肥") && shared.endsWith("\n----来自《天天笑不停》"));
    }

    @Test
    public void scrollingToTheEndLoadsMoreText() throws Exception {
        ActJokeContent content = openFirstJoke();
        // With three lines a page, the counts 3, 6 and 7 mean a seven-line text over pages(7,3)=3
        // pages, so the second scroll adds only the last line, item 6; trim allows surrounding
        // whitespace on that item.
        JokeListTest.scrollToEnd((ListView) content.findViewById(R.id.lvContent), content);
        assertEquals(6, content.adapter.getCount());
        JokeListTest.scrollToEnd((ListView) content.findViewById(R.id.lvContent), content);
        assertEquals(7, content.adapter.getCount());
        assertEquals("我问喝什么水，他说：“奶茶也是水。”", ((String) content.adapter.getItem(6)).trim());
    }

    @Test
    public void previousAndNextStepThroughTheListAndStopAtItsEnds() throws Exception {
        ActJokeContent content = openFirstJoke();
        // On the first joke, previous shows the firstItem toast instead of moving.
        content.findViewById(R.id.btnLastItem).performClick();
        assertEquals(content.getString(R.string.firstItem), ShadowToast.getTextOfLatestToast());

        content.findViewById(R.id.btnNextItem).performClick();
        Host.settle(content);
        assertEquals("小明在街上问路：“请问火车站怎么走？”", content.adapter.getItem(0));
        // Once off the first joke, the header layout holding title and time is hidden.
        assertEquals(View.GONE, content.findViewById(R.id.contentTitleLayout).getVisibility());

        content.findViewById(R.id.btnLastItem).performClick();
        Host.settle(content);
        assertEquals("朋友说他要减肥，每天只吃一顿饭。", content.adapter.getItem(0));

        // Four steps from the first title reach the fifth, the last of the first page of five that
        // the list loaded, and next then gives the lastItem toast although the category holds
        // seven titles.
        for (int i = 0; i < 4; i++) {
            content.findViewById(R.id.btnNextItem).performClick();
            Host.settle(content);
        }
        assertEquals("面试官：“你最大的缺点是什么？”", content.adapter.getItem(0));
        content.findViewById(R.id.btnNextItem).performClick();
        assertEquals(content.getString(R.string.lastItem), ShadowToast.getTextOfLatestToast());
    }
}
