/*
 * Tests the author page by reaching it as a user does: launcher, then the home tab's second page,
 * then a card's avatar. Each test starts a stub server and compares header fields, tab labels and
 * list rows against its data. It also checks the extras of the activities each tap starts and
 * drives the collapsing bar and paging. Requests are made to fail by switching the network base
 * URL to an unreachable address.
 */
package com.daltedex.cookbook.authorpage;

import static com.daltedex.cookbook.mepage.MeApp.row;
import static com.daltedex.testsupport.Ui.waitUntil;
import static com.daltedex.cookbook.mepage.MeApp.started;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mepage.MeApp;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The author page: header, the recipes and videos tabs, the collapsing bar, search. */
@RunWith(RobolectricTestRunner.class)
public class AuthorActivityTest {
    /**
     * Stub server address, kept so a test can restore it after pointing requests somewhere
     * unreachable.
     */
    private String mBaseUrl;

    @Before
    public void setUp() {
        mBaseUrl = StubServer.start().getBaseUrl();
    }

    /**
     * Taps the author's avatar on a card of the home tab's 家常菜 page (newest first: card 0 is by
     * 10001, card 1 by 10002) and waits for the author page's tabs.
     */
    private static AuthorActivity open(int card) {
        // setup() takes the launcher through create, start and resume, so its tabs exist.
        TPDTabActivity launcher = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        ViewPager pages = launcher.findViewById(R.id.view_pager);
        // Waits for at least two pages, since page index 1 is opened next.
        waitUntil(() -> pages.getAdapter() != null && pages.getAdapter().getCount() > 1);
        pages.setCurrentItem(1, false);
        Fragment page = MeApp.page(pages, 1);
        // More than one row must be laid out, so that card 0 or card 1 can be clicked.
        waitUntil(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(R.id.cookbook_rv)).getChildCount() > 1);
        ((RecyclerView) page.getView().findViewById(R.id.cookbook_rv)).getChildAt(card).findViewById(R.id.user_avatar_iv).performClick();
        AuthorActivity author = MeApp.follow(launcher, AuthorActivity.class);
        // Two tab views mean both the recipes tab and the videos tab are built.
        waitUntil(() -> tabs(author).getChildCount() == 2);
        return author;
    }

    private static ViewGroup tabs(AuthorActivity author) {
        // The tab views sit inside the TabLayout's first child, not directly in the TabLayout.
        return (ViewGroup) ((ViewGroup) author.findViewById(R.id.tab_l)).getChildAt(0);
    }

    /**
     * A tab's list. The page loads the author twice and builds its pager twice; the pager keeps
     * showing the first fragments, so they are found by the pager's tag, not through the adapter.
     */
    private static RecyclerView list(AuthorActivity author, int tab, int minRows) {
        // FragmentPagerAdapter tags each fragment with the pager's view id and the position, so
        // each tab's fragment can be looked up directly.
        String tag = "android:switcher:" + R.id.viewPager + ":" + tab;
        waitUntil(() -> author.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return MeApp.list(author.getSupportFragmentManager().findFragmentByTag(tag), minRows);
    }

    @Test
    public void headerTabsAndWhatTheyOpen() {
        AuthorActivity author = open(1);
        // Expected counts come from the same service the page uses, so they are not hard-coded.
        UserInfoBean info = NetHandler.createService(CookBookService.class).getUserInfo(null, "10002")
                .toBlocking().first().result;
        assertEquals("老王的厨房", MeApp.text(author, R.id.nick_name));
        waitUntil(() -> MeApp.showsPicture((ImageView) author.findViewById(R.id.head_iv)));
        assertEquals(String.valueOf(info.likeNum), MeApp.text(author, R.id.collect_num));
        assertEquals(String.valueOf(info.likedNum), MeApp.text(author, R.id.collected_num));
        assertEquals("菜谱10", ((TextView) tabs(author).getChildAt(0)).getText().toString());
        assertEquals("视频7", ((TextView) tabs(author).getChildAt(1)).getText().toString());

        RecyclerView recipes = list(author, 0, 10 + 1);
        // All ten recipes fit, and the extra footer row at index 10 has an empty no-more title.
        assertEquals("", text(row(recipes, 10), R.id.cs_tv_no_more_title));
        assertEquals("水煮鱼", text(row(recipes, 0), R.id.tv_title));
        row(recipes, 0).performClick();
        Intent page = started(author, ImageDetailActivity.class);
        // A recipe row opens the image detail page for recipe 23 of author 10002, with liking
        // enabled.
        assertEquals(23, page.getIntExtra("recipe_id", 0));
        assertEquals("10002", page.getStringExtra("author_id"));
        assertTrue(page.getBooleanExtra("show_like", false));

        tabs(author).getChildAt(1).performClick();
        RecyclerView videos = list(author, 1, 7 + 1);
        assertEquals("西红柿蛋汤", text(row(videos, 0), R.id.tv_title));
        row(videos, 0).performClick();
        Intent pager = started(author, CookbookDetailPagerActivity.class);
        // A video row opens the pager at video 18, with all seven loaded items cached in the
        // intent and type id -2.
        assertEquals(18, pager.getIntExtra("TAG_TARGET_ID", 0));
        @SuppressWarnings("unchecked")
        List<ShowItem> items = (List<ShowItem>) pager.getSerializableExtra("tag_cache_items");
        assertEquals(7, items.size());
        assertEquals("10002", items.get(0).getAuthorId());
        assertEquals(-2, pager.getIntExtra("tag_type_id", 0));

        author.findViewById(R.id.author_back).performClick();
        // Back finishes the author page instead of starting another screen.
        assertTrue(author.isFinishing());
    }

    @Test
    public void collapsedBarSwapsTheSearchBoxForTheSmallAvatar() {
        AuthorActivity author = open(1);
        View searchBox = author.findViewById(R.id.view_search_bg);
        searchBox.performClick();
        Intent search = started(author, SearchActivity.class);
        assertTrue(search.getBooleanExtra("hide", false));
        assertEquals("10002", search.getStringExtra("author_id"));

        ((AppBarLayout) author.findViewById(R.id.app_bar_layout)).setExpanded(false, false);
        // Collapsing without animation hides the search box and its text, and shows the small
        // avatar and the toolbar's search icon.
        waitUntil(() -> searchBox.getVisibility() == View.GONE);
        assertEquals(View.GONE, author.findViewById(R.id.tv_search).getVisibility());
        assertEquals(View.VISIBLE, author.findViewById(R.id.top_head_iv).getVisibility());
        author.findViewById(R.id.author_search).performClick();
        assertEquals("10002", started(author, SearchActivity.class).getStringExtra("author_id"));

        ((AppBarLayout) author.findViewById(R.id.app_bar_layout)).setExpanded(true, false);
        // Expanding again brings the search box back and hides the toolbar search icon.
        waitUntil(() -> searchBox.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, author.findViewById(R.id.author_search).getVisibility());
    }

    @Test
    public void recipesPageToTheEnd() {
        // Three recipes are published while signed in. Card 0's author then has one more recipe
        // than the first page of ten, so a drag at the end adds an eleventh row before the footer.
        Ui.signIn();
        for (int i = 1; i <= 3; i++) {
            MeApp.publishRecipe("新菜谱" + i);
        }
        RecyclerView recipes = list(open(0), 0, 10 + 1);
        MeApp.dragAtEnd(recipes);
        waitUntil(() -> recipes.getAdapter().getItemCount() == 11 + 1);
        assertEquals("回锅肉", text(row(recipes, 10), R.id.tv_title));
        // Once no page is left, the footer row shows its no-more title instead of an empty one.
        assertEquals("没有更多了", text(row(recipes, 11), R.id.cs_tv_no_more_title));
    }

    /**
     * Videos with no network: a failed first page leaves no rows to page after (a drag asks for no
     * page 2), and sign-in loads page 1; a failed next page is asked for again by a later drag.
     */
    @Test
    public void videosAfterFailedRequests() {
        Ui.signIn();
        for (int i = 1; i <= 3; i++) {
            MeApp.publishVideo("新视频" + i);
        }
        AuthorActivity author = open(0);
        // Requests now go to an unreachable address, so the first video page fails.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        tabs(author).getChildAt(1).performClick();
        RecyclerView videos = list(author, 1, 1);
        // Gives the failed request time to finish before the real server is restored.
        MeApp.pause(1000);
        NetHandler.setBaseUrl(mBaseUrl);
        MeApp.dragAtEnd(videos);
        MeApp.pause(1000);
        // Only the footer row remains: with no rows loaded, the drag asked for no further page.
        assertEquals(1, videos.getAdapter().getItemCount());

        // Signing in again loads page one: ten videos plus the footer.
        Ui.signIn();
        waitUntil(() -> videos.getAdapter().getItemCount() == 10 + 1);
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        // This next page fails; the later drag, with the server back, asks for it again and adds
        // the eleventh row.
        MeApp.dragAtEnd(videos);
        MeApp.pause(1000);
        NetHandler.setBaseUrl(mBaseUrl);
        MeApp.dragAtEnd(videos);
        waitUntil(() -> videos.getAdapter().getItemCount() == 11 + 1);
    }
}
