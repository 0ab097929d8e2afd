/*
 * Robolectric tests of the joke list screen opened from a home label: the first page of titles,
 * the grid of category tags paged with left and right buttons, further pages loaded on scroll, an
 * error reply shown in a dialog, and a tapped title opening the text screen. openList and
 * scrollToEnd are shared with JokeContentTest. The data comes from stub servers started once for
 * the class.
 */
package com.sc.joke;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import unnamed.Category;
import unnamed.ExtraKeys;

@RunWith(RobolectricTestRunner.class)
public class JokeListTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.startServers();
    }

    /** Opens the joke list from the home screen's label. */
    public static ActJokeList openList(int label) throws Exception {
        ActJokeMain home = HomeTest.home();
        home.findViewById(label).performClick();
        ActJokeList list = (ActJokeList) Host.next(1000);
        // The list is settled before it is returned, so callers can count its first page at once.
        Host.settle(list);
        return list;
    }

    /** Scrolls the list to its end as the framework reports it to the scroll listener. */
    static void scrollToEnd(AbsListView view, Activity screen) throws Exception {
        // AbsListView keeps its scroll listener in a private field and has no public getter, so
        // Robolectric's ReflectionHelpers reads it to call the app's listener directly.
        AbsListView.OnScrollListener listener = ReflectionHelpers.getField(view, "mOnScrollListener");
        int count = view.getAdapter().getCount();
        // First visible 0 plus a visible count equal to the total puts the last row in view; for
        // example, five rows give onScroll(view, 0, 5, 5). The idle state change follows, and the
        // screen is settled so that the load finishes before any assertion.
        listener.onScroll(view, 0, count, count);
        listener.onScrollStateChanged(view, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        Host.settle(screen);
    }

    private static String tag(GridView grid, int position) {
        // The cell is built fresh from the adapter with no convert view, so its label shows the
        // tag page that is current.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((Button) cell.findViewById(R.id.btnClassify)).getText().toString();
    }

    private static String title(int position) {
        // ActJokeList.jokeList is static, so this reads the titles of whichever list screen loaded
        // last.
        return ActJokeList.jokeList.get(position).getTitle();
    }

    @Test
    public void firstPageShowsTheCategorysTitlesUnderItsTags() throws Exception {
        ActJokeList list = openList(R.id.txvRofl);
        // Five rows match the stub's five titles a page; on its first page the tag grid's adapter
        // holds six cells and the left button is hidden.
        assertEquals(5, list.jokeAdapter.getCount());
        assertEquals("减肥计划", title(0));
        GridView grid = (GridView) list.findViewById(R.id.gvClass);
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals("夫妻", tag(grid, 0));
        assertEquals("推荐", tag(grid, 5));
        assertEquals(View.GONE, list.findViewById(R.id.btnLeft).getVisibility());
    }

    @Test
    public void aTagSwitchesTheListToItsCategory() throws Exception {
        ActJokeList list = openList(R.id.txvRofl);
        GridView grid = (GridView) list.findViewById(R.id.gvClass);
        // The click goes to the btnClassify button inside the cell built for position 2, and the
        // category it selects holds a single title.
        grid.getAdapter().getView(2, null, grid).findViewById(R.id.btnClassify).performClick();
        Host.settle(list);
        assertEquals(1, list.jokeAdapter.getCount());
        assertEquals("极品同事", title(0));
    }

    @Test
    public void gridPagesFiveTagsAtATime() throws Exception {
        ActJokeList list = openList(R.id.txvCouple);
        GridView grid = (GridView) list.findViewById(R.id.gvClass);
        // Right shows the next tag page, which has two cells, and hides itself; left returns to
        // the six-cell first page and hides itself.
        list.findViewById(R.id.btnRigth).performClick();
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("校园", tag(grid, 0));
        assertEquals(View.GONE, list.findViewById(R.id.btnRigth).getVisibility());
        list.findViewById(R.id.btnLeft).performClick();
        assertEquals(6, grid.getAdapter().getCount());
        assertEquals(View.GONE, list.findViewById(R.id.btnLeft).getVisibility());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilTheLast() throws Exception {
        ActJokeList list = openList(R.id.txvRofl);
        ListView view = (ListView) list.findViewById(R.id.lvList);
        // Seven titles fill pages(7,5)=2 stub pages, so the first scroll adds two rows and the
        // second leaves the count at 7.
        scrollToEnd(view, list);
        assertEquals(7, list.jokeAdapter.getCount());
        assertEquals("网购", title(6));
        scrollToEnd(view, list);
        assertEquals(7, list.jokeAdapter.getCount());
    }

    @Test
    public void anErrorReplyShowsTheServersDescription() throws Exception {
        Category gone = new Category();
        gone.setId("99");
        gone.setName("旧分类");
        gone.setClassifyId("199");
        ArrayList<Category> categories = new ArrayList<>();
        categories.add(gone);
        Bundle extras = new Bundle();
        extras.putSerializable(ExtraKeys.keyList, categories);
        extras.putString(ExtraKeys.keyId, "109");
        // The list is started directly with a hand-made bundle of one category and keyId 109. For
        // an id the stub does not hold, it replies error="1" with the description 没有找到该内容, which
        // must appear in the dialog's content view.
        Activity list = Host.start(new Intent(RuntimeEnvironment.getApplication(), ActJokeList.class).putExtras(extras));
        Host.settle(list);
        TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.content);
        assertEquals("没有找到该内容", message.getText().toString());
    }

    @Test
    public void aTappedTitleOpensThatJoke() throws Exception {
        ActJokeList list = openList(R.id.txvRofl);
        ListView view = (ListView) list.findViewById(R.id.lvList);
        view.performItemClick(view.getAdapter().getView(0, null, view), 0, 0);
        Host.settle(list);
        Activity content = Host.next(1000);
        assertTrue(content instanceof ActJokeContent);
        // A joke opened from the txvRofl list must show 爆笑 in the text screen's header title.
        assertEquals("爆笑", ((TextView) content.findViewById(R.id.txvTitle)).getText().toString());
    }
}
