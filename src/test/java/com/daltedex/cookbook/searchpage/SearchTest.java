/*
 * Drives the search screen the way a user reaches it: the launcher's home tab is built, its search
 * box is clicked, and the intent it started is used to build SearchActivity. Tests then type into
 * the box and send the keyboard's search action, and read the next started activity to see which
 * results screen opened and with what extras. openSearch stores the activity in mSearch, and box()
 * and searchFor() read that field, so every test calls openSearch first. Hot words need the server
 * started in setUp, and the permission tests count searches within one activity.
 */
package com.daltedex.cookbook.searchpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The search screen, from the home tab's search box. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    /**
     * Null until openSearch runs; box() and searchFor() dereference it.
     */
    private SearchActivity mSearch;

    @Before
    public void setUp() {
        // Runs before every test, so the hot-word request and any NetHandler call made while the
        // screens open reach a running StubServer.
        StubServer.start();
    }

    /** The launcher, then the home tab's search box. */
    static Intent tapHomeSearchBox() {
        // Robolectric only records the intent a click starts, so the caller must build
        // SearchActivity itself from the returned intent; the wait covers a search view that is
        // added after setup.
        TPDTabActivity tabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        Ui.waitUntil(() -> tabs.findViewById(R.id.tv_search) != null);
        tabs.findViewById(R.id.tv_search).performClick();
        return shadowOf(tabs).getNextStartedActivity();
    }

    private SearchActivity openSearch() {
        Intent intent = tapHomeSearchBox();
        // Checks the target class before building, so a wrong target fails here rather than inside
        // the built screen.
        assertEquals(SearchActivity.class.getName(), intent.getComponent().getClassName());
        mSearch = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        return mSearch;
    }

    private EditText box() {
        return mSearch.findViewById(R.id.et_search);
    }

    private Intent searchFor(String text) {
        box().setText(text);
        // Sends the keyboard's search action; getNextStartedActivity then gives null when nothing
        // was started, which emptyBoxDoesNothing relies on.
        box().onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return shadowOf(mSearch).getNextStartedActivity();
    }

    @Test
    public void keyboardSearchOpensResultsForTheText() {
        openSearch();
        // Runs main-looper work due within 150 ms, so a delayed request to show the keyboard has
        // happened before its visibility is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        InputMethodManager imm = (InputMethodManager) mSearch.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertTrue(box().hasFocus());

        Intent results = searchFor("红烧");
        assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
        assertEquals("红烧", results.getStringExtra("search_key"));
        // The type extra is present but empty, while the author extra is absent altogether and
        // reads as null.
        assertEquals("", results.getStringExtra("search_type_id"));
        assertNull(results.getStringExtra("search_author_id"));
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void emptyBoxDoesNothing() {
        openSearch();
        // Empty text starts nothing, so no intent is recorded.
        assertNull(searchFor(""));
    }

    @Test
    public void deleteShowsWithTextAndClearsIt() {
        openSearch();
        View delete = mSearch.findViewById(R.id.iv_delete);
        // The delete icon follows the box's text: it is gone while the box is empty and visible
        // once text is set.
        assertEquals(View.GONE, delete.getVisibility());
        box().setText("排骨");
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals("", box().getText().toString());
        assertEquals(View.GONE, delete.getVisibility());
    }

    @Test
    public void hotWordsShowAndATapRunsTheirSearch() {
        openSearch();
        ViewGroup words = mSearch.findViewById(R.id.flow_layout);
        // Waits for the eight hot words the server returns to be added as children; the first
        // child's text is then checked.
        Ui.waitUntil(() -> words.getChildCount() == 8);
        assertEquals("红烧肉", ((TextView) words.getChildAt(0)).getText().toString());

        // Tapping a word copies its text into the box and runs the same search, so the started
        // intent carries it as search_key.
        words.getChildAt(1).performClick();
        assertEquals("排骨", box().getText().toString());
        assertEquals("排骨", shadowOf(mSearch).getNextStartedActivity().getStringExtra("search_key"));
    }

    @Test
    public void hotWordsHideWhenTheServerCannotBeReached() {
        // Points requests at a local port that nothing is expected to serve, so the hot-word call
        // fails; both the title and the word layout end up GONE.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        openSearch();
        View title = mSearch.findViewById(R.id.tv_hot_search);
        Ui.waitUntil(() -> title.getVisibility() == View.GONE);
        assertEquals(View.GONE, mSearch.findViewById(R.id.flow_layout).getVisibility());
    }

    @Test
    public void cancelLeaves() {
        openSearch();
        mSearch.findViewById(R.id.tv_cancel).performClick();
        assertTrue(mSearch.isFinishing());
    }

    @Test
    public void sixthSearchAsksForMissingPermissionsInstead() {
        openSearch();
        // The first five searches each open results; the sixth starts nothing and shows
        // PermissionPackageDialog instead.
        for (int i = 0; i < 5; i++) {
            assertEquals(SearchResultActivity.class.getName(), searchFor("豆腐").getComponent().getClassName());
        }
        assertNull(searchFor("豆腐"));
        // The dialog fragment is added through posted work, so the looper is idled before it is
        // looked up by tag.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mSearch.getSupportFragmentManager().findFragmentByTag("PermissionPackageDialog") instanceof PermissionPackageDialog);
    }

    @Test
    public void sixthSearchRunsWhenPermissionsAreGranted() {
        // Granting CallerShowUtils.PERMISSIONS before the screen opens lets the sixth search open
        // results like the first five.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CallerShowUtils.PERMISSIONS);
        openSearch();
        for (int i = 0; i < 5; i++) {
            searchFor("豆腐");
        }
        assertEquals("豆腐", searchFor("豆腐").getStringExtra("search_key"));
    }
}
