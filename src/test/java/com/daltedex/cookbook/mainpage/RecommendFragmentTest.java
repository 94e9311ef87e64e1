/*
 * Robolectric tests of the home tab's recommend page. setUp starts the stub server, launches
 * through Home, and waits until the banner pager has an adapter and both weekly RecyclerViews have
 * laid out rows, so tests can index children at once. The tests tap a banner, a recipe card and an
 * author avatar, then check the target class and extras of the intent read from the activity's
 * shadow.
 */
package com.daltedex.cookbook.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.testsupport.Ui;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The 推荐 page: banners (the most liked videos) and the two weekly rows (the eight most liked recipes). */
@RunWith(RobolectricTestRunner.class)
public class RecommendFragmentTest {

    /**
     * A fresh launcher for each test; the finders below look up ids across the whole activity
     * window.
     */
    private TPDTabActivity mActivity;

    @Before
    public void setUp() {
        StubServer.start();
        mActivity = Home.launch().get();
        // All three views must be filled before the tests read getChildAt(0), which would
        // otherwise return null.
        Ui.waitUntil(() -> banners().getAdapter() != null && upper().getChildCount() > 0 && lower().getChildCount() > 0);
    }

    @Test
    public void bannerTapOpensTheVideoPagerOverAllBanners() {
        View first = banners().getChildAt(0);
        assertEquals("三分钟学会红烧肉", ((TextView) first.findViewById(R.id.title_recommand)).getText().toString());

        first.performClick();

        Intent intent = next();
        assertEquals(CookbookDetailPagerActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped banner's id, 1, is sent as the target, along with all five banners as the
        // cached list, page 1, and no further pages.
        assertEquals(1, intent.getIntExtra("TAG_TARGET_ID", 0));
        assertEquals(5, ((List<?>) intent.getSerializableExtra("tag_cache_items")).size());
        assertEquals(1, intent.getIntExtra("tag_page_num", 0));
        assertFalse(intent.getBooleanExtra("tag_has_more", true));
    }

    @Test
    public void weeklyRowsRankTheRecipesAndOpenRecipeAndAuthor() {
        // The upper row holds four entries ranked from NO.1, and the lower row continues the
        // numbering at NO.5.
        assertEquals("NO.1 红烧肉", rank(upper().getChildAt(0)));
        assertEquals(4, upper().getAdapter().getItemCount());
        assertEquals("NO.5 可乐鸡翅", rank(lower().getChildAt(0)));

        upper().getChildAt(0).performClick();
        Intent recipe = next();
        assertEquals(ImageDetailActivity.class.getName(), recipe.getComponent().getClassName());
        // A card tap opens the recipe detail with its recipe id, its author id as a string, and
        // show_like set to true.
        assertEquals(1, recipe.getIntExtra("recipe_id", 0));
        assertEquals("10002", recipe.getStringExtra("author_id"));
        assertTrue(recipe.getBooleanExtra("show_like", false));

        // Only the avatar view opens the author page, here for the first card of the lower row.
        lower().getChildAt(0).findViewById(R.id.nick_name_headpic_weekly).performClick();
        Intent author = next();
        assertEquals(AuthorActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("10001", author.getStringExtra("user_id"));
    }

    private ViewPager banners() {
        return mActivity.findViewById(R.id.recommend_viewPager);
    }

    private RecyclerView upper() {
        return mActivity.findViewById(R.id.rv_weekly_poplular);
    }

    private RecyclerView lower() {
        return mActivity.findViewById(R.id.rv_weekly_poplular_below);
    }

    /**
     * The rank label holds both the NO. number and the recipe name.
     */
    private static String rank(View card) {
        return ((TextView) card.findViewById(R.id.name_weekly_popular_list)).getText().toString();
    }

    private Intent next() {
        return shadowOf(mActivity).getNextStartedActivity();
    }
}
