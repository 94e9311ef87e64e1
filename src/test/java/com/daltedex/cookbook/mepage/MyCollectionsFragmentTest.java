/*
 * Tests the collections page, index 0 of the Me tab, against the stub server. They check the mix
 * of video and recipe rows, where each kind of row leads, the add row when the list is empty or
 * signed out, and paging. The server's collections are changed with collect before launch, so
 * every count follows from it. The signed-in stub user starts with four collections (videos 1 and
 * 13, recipes 1 and 9), and openTwelve brings the total to twelve. mBaseUrl is saved in setUp so a
 * test can point NetHandler at a dead address and then restore it.
 */
package com.daltedex.cookbook.mepage;

import static com.daltedex.cookbook.mepage.MeApp.collect;
import static com.daltedex.cookbook.mepage.MeApp.row;
import static com.daltedex.testsupport.Ui.waitUntil;
import static com.daltedex.cookbook.mepage.MeApp.started;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mepage.adapter.MyCollectionAdapter;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.CookingApplication;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The Me tab's first page, my collections (get_video_list -1). */
@RunWith(RobolectricTestRunner.class)
public class MyCollectionsFragmentTest {
    /**
     * The stub server's address, needed to undo the broken base URL in
     * aFailedNextPageIsAskedForAgain.
     */
    private String mBaseUrl;

    @Before
    public void setUp() {
        mBaseUrl = StubServer.start().getBaseUrl();
    }

    /**
     * minRows counts every adapter row, footer included, which is why four items are passed as 4 +
     * 1.
     */
    private static RecyclerView open(TPDTabActivity launcher, int minRows) {
        return MeApp.list(MeApp.page(launcher, 0), minRows);
    }

    /** Signed in, with eight more videos collected: twelve collections, ten on the first page. */
    private static RecyclerView openTwelve() {
        Ui.signIn();
        // Videos 2 through 9 add eight collections to the default four, making 4 + 8 = 12. The
        // first page shows ten of them plus the footer, hence 10 + 1.
        for (int id = 2; id <= 9; id++) {
            collect(id, 0, true);
        }
        return open(MeApp.launchAt(0).get(), 10 + 1);
    }

    @Test
    public void showsCollectedVideosAndRecipes() {
        Ui.signIn();
        TPDTabActivity launcher = MeApp.launchAt(0).get();
        RecyclerView list = open(launcher, 4 + 1);

        View video = row(list, 0);
        assertEquals("戚风蛋糕", text(video, R.id.cookbook_name_tv));
        assertEquals("甜品控", text(video, R.id.user_name_tv));
        assertEquals(View.VISIBLE, video.findViewById(R.id.tiny_play).getVisibility());
        View recipe = row(list, 1);
        assertEquals("宫保鸡丁", text(recipe, R.id.cookbook_name_tv));
        assertEquals(View.GONE, recipe.findViewById(R.id.tiny_play).getVisibility());
        // Row 4 is the footer after the four items. When everything fits on one page it is the
        // no-more holder, but its title stays blank, unlike the end of a paged list.
        assertTrue(list.getChildViewHolder(row(list, 4)) instanceof MyCollectionAdapter.NoMoreVH);
        assertEquals("", text(row(list, 4), R.id.cs_tv_no_more_title));

        recipe.performClick();
        Intent page = started(launcher, ImageDetailActivity.class);
        // A collected recipe opens the image detail page with its id and author, and with the like
        // button shown.
        assertEquals(9, page.getIntExtra("recipe_id", 0));
        assertEquals("10002", page.getStringExtra("author_id"));
        assertTrue(page.getBooleanExtra("show_like", false));

        video.performClick();
        Intent pager = started(launcher, CookbookDetailPagerActivity.class);
        // The pager gets the tapped video's id and only the collection's two videos, with recipes
        // left out. It also gets type -1 and no further page to fetch.
        assertEquals(13, pager.getIntExtra("TAG_TARGET_ID", 0));
        @SuppressWarnings("unchecked")
        List<ShowItem> videos = (List<ShowItem>) pager.getSerializableExtra("tag_cache_items");
        assertEquals(2, videos.size());
        assertEquals("三分钟学会红烧肉", videos.get(1).getTitle());
        assertEquals(-1, pager.getIntExtra("tag_type_id", 0));
        assertFalse(pager.getBooleanExtra("tag_has_more", true));
    }

    @Test
    public void emptyListsAddRowSwitchesToTheHomeTab() {
        Ui.signIn();
        // Removing all four default collections leaves nothing to show but the add row.
        collect(1, 0, false);
        collect(13, 0, false);
        collect(0, 1, false);
        collect(0, 9, false);
        ActivityController<TPDTabActivity> controller = MeApp.launchAt(0);
        RecyclerView list = MeApp.list(MeApp.page(controller.get(), 0));
        waitUntil(() -> list.getChildCount() == 1);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.cb_me_go_collect), text(row(list, 0), R.id.tv_add));

        row(list, 0).performClick();
        // The add row starts the tab activity again, with the home tab index as an extra.
        // newIntent delivers that intent to the running activity, and its pager must then switch
        // to tab 0.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(0, home.getIntExtra(CookingApplication.EXTRA_TAB_INDEX, -1));
        controller.newIntent(home);
        assertEquals(0, ((ViewPager) controller.get().findViewById(com.menu.matrix_cooking.R.id.tab_pager)).getCurrentItem());
    }

    @Test
    public void signedOutAddRowSignsInAndLoads() {
        TPDTabActivity launcher = MeApp.launchAt(0).get();
        RecyclerView list = MeApp.list(MeApp.page(launcher, 0));
        // Signed out, row 0 is the add row and it leads to login. After the stub login, the same
        // page has to load the four collections without being reopened.
        row(list, 0).performClick();
        MeApp.follow(launcher, LoginActivity.class).findViewById(com.menu.matrix_cooking.R.id.login_btn).performClick();
        open(launcher, 4 + 1);
    }

    @Test
    public void pagingEndsWithTheNoMoreRow() {
        RecyclerView list = openTwelve();
        // With ten rows shown, position 10 is the loading footer, which asks for page two once it
        // is scrolled into view.
        assertTrue(list.getChildViewHolder(row(list, 10)) instanceof MyCollectionAdapter.FooterVH);
        MeApp.scrollToEnd(list);
        // Page two brings the last two items, giving 12 + 1 rows, and the footer then reads the
        // no-more text.
        waitUntil(() -> list.getAdapter().getItemCount() == 12 + 1);
        MeApp.scrollToEnd(list);
        assertEquals("没有更多了", text(row(list, 12), R.id.cs_tv_no_more_title));
    }

    @Test
    public void afterAReloadPagingStartsAgainFromPageTwo() {
        RecyclerView list = openTwelve();
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 + 1);

        // Video 9 is removed on the server and the collect-state event is posted, so the page
        // reloads from page one and shows ten of the eleven left. The next scroll must then ask
        // for page two again to fetch the eleventh, not continue from where paging stood before.
        collect(9, 0, false);
        CookBookRxBus.getIns().post(new UpdateCollectStateEvent(9, false));
        waitUntil(() -> list.getAdapter().getItemCount() == 10 + 1);
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 11 + 1);
    }

    @Test
    public void aFailedNextPageIsAskedForAgain() {
        RecyclerView list = openTwelve();
        // Port 1 on the loopback address refuses connections, so the next-page request fails.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        MeApp.scrollToEnd(list);
        // The pause lets the failed request finish before the address is restored. The second
        // scroll then has to request the same page again.
        MeApp.pause(1000);
        NetHandler.setBaseUrl(mBaseUrl);
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 12 + 1);
    }
}
