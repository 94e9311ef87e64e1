/*
 * Tests the search results screen against the stub server. It is opened either from the search
 * screen with a keyword, or directly with the category intent that the categories tab sends. open
 * stores the controller, the activity and the result list in fields, and rows, label, shows and
 * scrollToEnd read those fields. Each test must therefore call open or openCategory first, and a
 * second call replaces the earlier screen. The tests cover paging to the no-more row, the empty
 * and no-network states with retry, pull-to-refresh, opening a row, the in-place search box and
 * its cancel, recreation, and leaving the screen.
 */
package com.daltedex.cookbook.searchpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.cookbook.searchpage.view.SearchFragment;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.cookbook.searchpage.view.SearchResultFragment;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;

/** The search results screen: by keyword (from the search screen) and by category. */
@RunWith(RobolectricTestRunner.class)
public class SearchResultTest {
    /**
     * Replaced by each open, and recreatedScreenKeepsOneResultsListWhoseBoxOpensTheSearch swaps
     * mResults for the recreated activity.
     */
    private ActivityController<SearchResultActivity> mController;
    private SearchResultActivity mResults;
    private RecyclerView mList;

    @Before
    public void setUp() {
        StubServer.start();
    }

    private SearchResultActivity open(Intent intent) {
        // setup moves the activity through create, start and resume, so the first request has
        // already been sent.
        mController = Robolectric.buildActivity(SearchResultActivity.class, intent).setup();
        mResults = mController.get();
        mList = mResults.findViewById(R.id.rv_cookbook);
        return mResults;
    }

    /** Results as the categories tab opens them. */
    private SearchResultActivity openCategory(String typeId, String typeName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchResultActivity.class);
        // A category search has an empty keyword, author "0", and the type id and name. The label
        // then shows the name.
        intent.putExtra("search_key", "");
        intent.putExtra("search_type_id", typeId);
        intent.putExtra("search_type_name", typeName);
        intent.putExtra("search_author_id", "0");
        return open(intent);
    }

    /**
     * Counts adapter items, footer included, not the children that are laid out.
     */
    private int rows() {
        return mList.getAdapter().getItemCount();
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String label() {
        return text(mResults.findViewById(R.id.content), R.id.tv_search);
    }

    /** True when the page state with this text shows instead of the list. */
    private boolean shows(int stateTextId) {
        ArrayList<View> found = new ArrayList<>();
        mResults.findViewById(R.id.multiple_layout).findViewsWithText(found, mResults.getString(stateTextId),
                View.FIND_VIEWS_WITH_TEXT);
        // A state counts only if its view is shown and the list is hidden, so a state view left in
        // the layout but invisible does not pass.
        return !found.isEmpty() && found.get(0).isShown() && !mList.isShown();
    }

    /** Scrolls to the end of the list and lets it settle. */
    private void scrollToEnd() {
        // The smooth scroll is animated. Thirty 100 ms steps of the main looper advance three
        // seconds so it can finish and bind the footer.
        mList.smoothScrollToPosition(rows() - 1);
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void keywordSearchShowsRecipeRows() {
        // The intent comes from the home search box. Submitting a keyword starts the results
        // activity, and its intent is taken from the search screen's shadow.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, SearchTest.tapHomeSearchBox()).setup().get();
        EditText box = search.findViewById(R.id.et_search);
        box.setText("红烧");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        open(shadowOf(search).getNextStartedActivity());

        Ui.waitUntil(() -> rows() > 0);
        assertEquals("红烧", label());
        assertEquals(5, rows());   // 11, 7, 5, 1 and the end row
        View first = mList.getChildAt(0);
        assertEquals("红烧鸡块", text(first, R.id.tv_title));
        // Each row's count line combines score, views and collections, separated by two spaces.
        assertEquals("8.7分  187浏览  0收藏", text(first, R.id.tv_view_count));
        assertEquals("老王的厨房", text(first, R.id.tv_author));
        // Up to ten rows, the end row stays blank.
        scrollToEnd();
        assertEquals("", text(mList.getLayoutManager().findViewByPosition(4), R.id.cs_tv_no_more_title));
    }

    @Test
    public void morePagesOnScrollingThenNoMore() {
        openCategory("101", "家常菜");
        Ui.waitUntil(() -> rows() > 0);
        assertEquals("家常菜", label());
        // A page holds ten rows. Page two brings four more, giving 14 + footer = 15, after which
        // no more loads.
        assertEquals(11, rows());   // page 1 and the loading row

        scrollToEnd();
        Ui.waitUntil(() -> rows() == 15);
        scrollToEnd();
        View end = mList.getLayoutManager().findViewByPosition(14);
        assertEquals(mResults.getString(R.string.cb_no_more), text(end, R.id.cs_tv_no_more_title));
        assertEquals(15, rows());
    }

    @Test
    public void noMatchShowsTheEmptyState() {
        openCategory("303", "湘菜");
        // Category 303 has no matches on the stub server, so the empty state takes the list's
        // place.
        Ui.waitUntil(() -> shows(R.string.cb_state_empty));
    }

    @Test
    public void noNetworkStateRetriesWhenTheServerIsBack() {
        String server = NetHandler.getBaseUrl();
        // Port 1 refuses connections, so the first load fails and the no-network state appears.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        openCategory("101", "家常菜");
        Ui.waitUntil(() -> shows(R.string.cb_state_no_network));

        NetHandler.setBaseUrl(server);
        // Retry requests page one again from the restored server, and the list comes back.
        mResults.findViewById(R.id.cb_state_retry).performClick();
        Ui.waitUntil(() -> rows() == 11);
        assertTrue(mList.isShown());
    }

    @Test
    public void pullToRefreshShowsTheServersNewData() throws Exception {
        openCategory("1013", "鸡肉");
        Ui.waitUntil(() -> rows() > 0);
        View first = mList.getChildAt(0);
        assertEquals("8.7分  187浏览  0收藏", text(first, R.id.tv_view_count));
        // Someone reads the recipe: one view more on the server.
        new URL(NetHandler.getBaseUrl() + "yellowpage_v3/matrix_general/cookbook/get_recipe?recipe_id=11").openStream().close();

        // A drag from y 10 to 400 in 60-pixel steps pulls the header far enough to start a
        // refresh. All the events share timestamp t.
        View swipe = mResults.findViewById(R.id.swipe_load_layout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 40; y <= 400; y += 60) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        Ui.waitUntil(() -> {
            // Each poll advances the looper by 50 ms so the refresh animation and its callback
            // run. The view count must rise from 187 to 188.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return text(mList.getChildAt(0), R.id.tv_view_count).equals("8.7分  188浏览  0收藏");
        });
        // The header goes back: the list is at the top again.
        Ui.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return mList.getTop() == 0;
        });
    }

    @Test
    public void rowOpensTheRecipePage() {
        openCategory("1013", "鸡肉");
        Ui.waitUntil(() -> rows() > 0);
        mList.getChildAt(0).performClick();
        Intent detail = shadowOf(mResults).getNextStartedActivity();
        assertEquals(ImageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first row opens the image detail page with recipe 11 and its author.
        assertEquals(11, detail.getIntExtra("recipe_id", 0));
        assertEquals("10002", detail.getStringExtra("author_id"));
    }

    @Test
    public void boxOpensANewSearchInPlace() {
        openCategory("1013", "鸡肉");
        Ui.waitUntil(() -> rows() > 0);
        // Tapping the label shows a search fragment over the results and hides the list.
        mResults.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        EditText box = mResults.findViewById(R.id.et_search);
        assertTrue(box.isShown());
        assertFalse(mList.isShown());

        box.setText("排骨");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(box.isShown());
        // The new search stays in the same activity: no activity is started, the label changes,
        // and the list reloads with the three matches.
        assertNull(shadowOf(mResults).getNextStartedActivity());
        assertEquals("排骨", label());
        Ui.waitUntil(() -> rows() == 3 && text(mList.getChildAt(0), R.id.tv_title).equals("红烧排骨"));
        assertEquals("糖醋排骨", text(mList.getChildAt(1), R.id.tv_title));
    }

    @Test
    public void cancelOnTheNewSearchReturnsToTheResults() {
        openCategory("1013", "鸡肉");
        Ui.waitUntil(() -> rows() > 0);
        mResults.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The activity has its own cancel with the same id, and that one finishes it, so the click
        // goes through the search fragment's view.
        for (Fragment f : mResults.getSupportFragmentManager().getFragments()) {
            if (f instanceof SearchFragment) {
                f.getView().findViewById(R.id.tv_cancel).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mList.isShown());
        assertFalse(mResults.isFinishing());
    }

    @Test
    public void recreatedScreenKeepsOneResultsListWhoseBoxOpensTheSearch() {
        openCategory("1013", "鸡肉");
        Ui.waitUntil(() -> rows() > 0);
        // recreate rebuilds the activity from saved state. Exactly one results fragment must
        // survive, not a restored one plus a new one.
        mResults = mController.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        int lists = 0;
        for (Fragment f : mResults.getSupportFragmentManager().getFragments()) {
            lists += f instanceof SearchResultFragment ? 1 : 0;
        }
        assertEquals(1, lists);

        mResults.findViewById(R.id.tv_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mResults.findViewById(R.id.et_search).isShown());
    }

    @Test
    public void backAndCancelLeave() {
        openCategory("1013", "鸡肉");
        // Back finishes the screen, so a fresh one is opened to check the cancel button.
        mResults.findViewById(R.id.iv_back).performClick();
        assertTrue(mResults.isFinishing());
        openCategory("1013", "鸡肉");
        mResults.findViewById(R.id.tv_cancel).performClick();
        assertTrue(mResults.isFinishing());
    }
}
