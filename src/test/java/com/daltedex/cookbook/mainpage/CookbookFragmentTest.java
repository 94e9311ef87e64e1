/*
 * Checks a home category grid inside the launcher: paging, pull to refresh, and taps that open the
 * pager, an author or search results. It also covers the permission limit on taps, likes arriving
 * through the sticky bus, a failed load with retry, and the absence of ads. Most tests use the
 * StubServer data; two use a CannedServer whose replies change mid-test, to reach an empty next
 * page and an emptied category. Gestures are dispatched as raw touch events.
 */
package com.daltedex.cookbook.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.testsupport.Ui;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.commercial.FullADManager;
import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A category's video grid (家常菜: videos 12..3 on page 1, 2 and 1 on page 2). */
@RunWith(RobolectricTestRunner.class)
public class CookbookFragmentTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @After
    public void tearDown() {
        // likeMadeOnThePagerShowsInTheGrid posts a sticky event; without this, later grids would
        // still receive it.
        CookBookRxBus.getIns().removeAllStickyEvents();
    }

    @Test
    public void gridShowsTheCategorysVideosInTwoColumns() {
        RecyclerView grid = Home.openGrid(Home.launch().get(), 1);

        // Ten videos of the first page plus one trailing row.
        assertEquals(10 + 1, grid.getAdapter().getItemCount());
        View first = grid.getChildAt(0);
        assertEquals("清炒时蔬", text(first, R.id.cookbook_name_tv));
        assertEquals("小厨娘", text(first, R.id.user_name_tv));
        // Two columns; the cover keeps the video's 720:1280.
        assertEquals(text(grid.getChildAt(1), R.id.cookbook_name_tv), "京酱肉丝");
        assertTrue(grid.getChildAt(1).getLeft() > first.getRight() - 1);
        View cover = first.findViewById(R.id.cv_cover);
        // Height follows width by 1280/720 within 1 px: a 360 px wide cover is 640 px tall.
        assertEquals(cover.getWidth() * 1280 / 720, cover.getHeight(), 1);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageThenNoMore() {
        RecyclerView grid = Home.openGrid(Home.launch().get(), 1);

        scrollToEnd(grid);
        // Page 2 adds two videos, giving 12 plus the trailing row.
        Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 12 + 1);
        scrollToEnd(grid);

        // Position 12, after the twelve videos, is the no-more row; position 10 is page 2's first
        // video.
        View last = grid.getLayoutManager().findViewByPosition(12);
        assertNotNull(last.findViewById(R.id.cs_tv_no_more_title));
        assertEquals("糖醋排骨的家常做法", text(grid.getLayoutManager().findViewByPosition(10), R.id.cookbook_name_tv));
    }

    @Test
    public void pullToRefreshLoadsTheFirstPageAgain() {
        RecyclerView grid = Home.openGrid(Home.launch().get(), 1);
        scrollToEnd(grid);
        Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 12 + 1);
        grid.scrollToPosition(0);
        // Waits until the list cannot scroll further up, so the next drag pulls rather than
        // scrolls.
        Ui.waitUntil(() -> !grid.canScrollVertically(-1));

        // The grid's parent is the container that receives the pull.
        ViewGroup swipe = (ViewGroup) grid.getParent();
        pull(swipe);

        // Only the first page remains, and the grid sits back at its top edge.
        Ui.waitUntil(() -> grid.getAdapter().getItemCount() == 10 + 1 && grid.getTop() == 0);
    }

    @Test
    public void emptyNextPageEndsPagingWithTheNoMoreRow() throws Exception {
        // Ten videos with ids 1 to 10 and has_next true, so the grid will ask for page 2.
        StringBuilder page = new StringBuilder("{\"has_next\":true,\"video_list\":[");
        for (int id = 1; id <= 10; id++) {
            page.append(id > 1 ? "," : "").append("{\"id\":").append(id).append(",\"width\":720,\"height\":1280}");
        }
        Map<String, String> results = new HashMap<>();
        results.put("get_cat_list", "{\"cat_list\":[{\"id\":2,\"name\":\"家常菜\",\"tag_list\":[\"红烧\"]}]}");
        results.put("get_video_list", page.append("]}").toString());
        CannedServer server = new CannedServer(results);
        try {
            // Tab 0, since the canned category list holds a single category.
            RecyclerView grid = Home.openGrid(Home.launch().get(), 0);
            // Replaced only after the first page has loaded: the next request gets an empty list
            // while has_next is still true.
            results.put("get_video_list", "{\"has_next\":true,\"video_list\":[]}");

            scrollToEnd(grid);
            // The empty page must still end paging, leaving the no-more row right after the ten
            // videos, at position 10.
            Ui.waitUntil(() -> grid.getLayoutManager().findViewByPosition(10).findViewById(R.id.cs_tv_no_more_title) != null);
        } finally {
            server.stop();
        }
    }

    @Test
    public void pullToRefreshOnACategoryThatEmptiedEndsAndClearsTheGrid() throws Exception {
        Map<String, String> results = new HashMap<>();
        results.put("get_cat_list", "{\"cat_list\":[{\"id\":2,\"name\":\"家常菜\",\"tag_list\":[\"红烧\"]}]}");
        results.put("get_video_list", "{\"has_next\":false,\"video_list\":[{\"id\":7,\"title\":\"鱼香肉丝\",\"width\":720,\"height\":1280}]}");
        CannedServer server = new CannedServer(results);
        try {
            RecyclerView grid = Home.openGrid(Home.launch().get(), 0);
            // The category now has nothing, and the refresh must clear the grid entirely, trailing
            // row included.
            results.put("get_video_list", "{\"has_next\":false,\"video_list\":[]}");

            pull((ViewGroup) grid.getParent());

            Ui.waitUntil(() -> grid.getTop() == 0 && grid.getAdapter().getItemCount() == 0);
        } finally {
            server.stop();
        }
    }

    @Test
    public void tagChipOpensSearchResultsForTheTag() {
        TPDTabActivity activity = Home.launch().get();
        RecyclerView grid = Home.openGrid(activity, 1);
        RecyclerView chips = Home.page(activity, 1).getView().findViewById(R.id.rv_classify);

        assertEquals("红烧", ((TextView) chips.getChildAt(0)).getText().toString());
        chips.getChildAt(0).performClick();

        // The chip's own text becomes the search key.
        Intent intent = next(activity);
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("红烧", intent.getStringExtra("search_key"));
        assertEquals("0", intent.getStringExtra("search_author_id"));
    }

    @Test
    public void tapOnACoverOpensTheVideoPagerAtThatVideo() {
        TPDTabActivity activity = Home.launch().get();
        RecyclerView grid = Home.openGrid(activity, 1);

        // Child 1 is the second video, id 11, since the first page runs from 12 down to 3.
        grid.getChildAt(1).performClick();

        Intent intent = next(activity);
        assertEquals(CookbookDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(11, intent.getIntExtra("TAG_TARGET_ID", 0));
        assertEquals(10, items(intent).size());
        // Besides the target id and the ten loaded items, the pager gets the type id, the page
        // reached and whether more pages remain.
        assertEquals(2, intent.getIntExtra("tag_type_id", 0));
        assertEquals(1, intent.getIntExtra("tag_page_num", 0));
        assertTrue(intent.getBooleanExtra("tag_has_more", false));
    }

    @Test
    public void tapOnTheAvatarOpensTheAuthor() {
        TPDTabActivity activity = Home.launch().get();
        RecyclerView grid = Home.openGrid(activity, 1);

        grid.getChildAt(1).findViewById(R.id.user_avatar_iv).performClick();

        Intent intent = next(activity);
        assertEquals(AuthorActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("10002", intent.getStringExtra("user_id"));
    }

    @Test
    public void fourthTapWithoutPermissionsAsksForThemInstead() {
        TPDTabActivity activity = Home.launch().get();
        RecyclerView grid = Home.openGrid(activity, 1);
        // Nothing grants the permission package here. next() consumes each started intent, so each
        // of the first three taps must start one.
        for (int i = 0; i < 3; i++) {
            grid.getChildAt(0).performClick();
            assertNotNull(next(activity));
        }

        // The fourth tap starts nothing and adds the dialog to the page fragment's child fragment
        // manager instead. Idling lets that transaction run.
        grid.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(next(activity));
        assertNotNull(Home.page(activity, 1).getChildFragmentManager().findFragmentByTag("permissionPackageDialog"));
    }

    @Test
    public void likeMadeOnThePagerShowsInTheGrid() {
        TPDTabActivity activity = Home.launch().get();
        RecyclerView grid = Home.openGrid(activity, 1);

        // A sticky event marking video 12 as liked, delivered once the looper idles.
        CookBookRxBus.getIns().postStickyEvent(new UpdateCollectStateEvent(12, true));
        shadowOf(Looper.getMainLooper()).idle();
        grid.getChildAt(0).performClick();

        // Video 12, the first cover, is liked; its neighbour 11 is not.
        List<ShowItem> items = items(next(activity));
        assertTrue(items.get(0).isLiked());
        assertFalse(items.get(1).isLiked());
    }

    @Test
    public void failedPageLoadShowsNoNetworkAndRetryLoads() {
        TPDTabActivity activity = Home.launch().get();
        String url = NetHandler.getBaseUrl();
        // The bad base URL is set before tab 2 is first shown, so its first page load fails and
        // shows the retry view.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        Home.pager(activity).setCurrentItem(2, false);
        final View page = Home.page(activity, 2).getView();
        Ui.waitUntil(() -> page.findViewById(R.id.cb_state_retry).isShown());

        NetHandler.setBaseUrl(url);
        page.findViewById(R.id.cb_state_retry).performClick();

        // Retrying with the real URL fills the grid and hides the retry view.
        Ui.waitUntil(() -> Home.grid(Home.page(activity, 2)).getChildCount() > 0);
        assertFalse(page.findViewById(R.id.cb_state_retry).isShown());
        assertEquals("曲奇饼干", text(Home.grid(Home.page(activity, 2)).getChildAt(0), R.id.cookbook_name_tv));
    }

    @Test
    public void adStandInServesNoneSoNoAdRowOrFullScreenAdShows() {
        ActivityController<TPDTabActivity> controller = Home.launch();
        TPDTabActivity activity = controller.get();
        RecyclerView grid = Home.openGrid(activity, 1);
        // The ad cache retries on its own; let it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Records three watched videos, then pauses and resumes the launcher. Even so, no activity
        // may start and no grid row may carry the ad label.
        for (int id = 1; id <= 3; id++) {
            FullADManager.getInstance().addWatchVideoCount(id);
        }
        controller.pause().resume();

        assertEquals(10 + 1, grid.getAdapter().getItemCount());
        for (int i = 0; i < grid.getChildCount(); i++) {
            // text returns null for rows without that view, and the equals check then passes.
            assertFalse("广告".equals(text(grid.getChildAt(i), R.id.user_name_tv)));
        }
        assertNull(next(activity));
    }

    /** Drags the list up until it is at its end and has come to rest. */
    private static void scrollToEnd(RecyclerView grid) {
        // Runs at least once. Each round drags up 200 px and waits for the scroll to stop, ending
        // when the list cannot move further down.
        do {
            drag(grid, -200);
            Ui.waitUntil(() -> grid.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        } while (grid.canScrollVertically(1));
    }

    /** Drags the list down by 300 px and lets go. */
    private static void pull(ViewGroup swipe) {
        drag(swipe, 300);
    }

    private static void drag(View view, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // A downward drag starts 20 px from the top, and an upward one starts low enough to end at
        // 20: dy -200 runs from 220 to 20.
        float y = dy > 0 ? 20 : 20 - dy;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Fifteen moves come 10 ms apart, and the up event at 160 ms follows the last by 10 ms.
        for (int i = 1; i <= 15; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + dy * i / 15f, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 160, MotionEvent.ACTION_UP, x, y + dy, 0));
    }

    @SuppressWarnings("unchecked")
    private static List<ShowItem> items(Intent intent) {
        return (List<ShowItem>) intent.getSerializableExtra("tag_cache_items");
    }

    private static String text(View card, int id) {
        TextView view = card.findViewById(id);
        // Null when the card has no such view.
        return view == null ? null : view.getText().toString();
    }

    private static Intent next(TPDTabActivity activity) {
        // Consumes the intent, so a second call returns the next one, or null.
        return shadowOf(activity).getNextStartedActivity();
    }
}
