/*
 * Tests the categories tab, reached from the launcher, and the sub-category page it opens. Each
 * test starts the stub server, selects the tab and waits for the section container to fill. It
 * then either checks section names and grid sizes or clicks tiles and inspects the next started
 * intent. A tile with sub-categories opens SecondClassifyActivity. A tile without them, or any
 * sub-category label, opens search results.
 */
package com.daltedex.cookbook.classifypage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.cookbook.classifypage.view.SecondClassifyActivity;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The categories tab (launcher, then the categories tab) and the sub-category page. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest {
    /**
     * The launcher from the last openCategories call, whose started intents the tile tests read.
     */
    private Activity mHost;

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Opens the categories tab and waits for its sections. */
    private ViewGroup openCategories() {
        TPDTabActivity host = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        ((TabLayout) host.findViewById(R.id.tab_bar)).getTabAt(TPDTabActivity.TAB_CLASSIFY).select();
        mHost = host;
        // The container belongs to the tab's fragment, so it is null until that fragment's content
        // exists.
        Ui.waitUntil(() -> host.findViewById(R.id.ll_container) != null
                && ((ViewGroup) host.findViewById(R.id.ll_container)).getChildCount() > 0);
        return host.findViewById(R.id.ll_container);
    }

    private static String name(View section) {
        return ((TextView) section.findViewById(R.id.item_main_name)).getText().toString();
    }

    private static RecyclerView grid(View section) {
        return section.findViewById(R.id.item_main_rv);
    }

    /**
     * Category searches carry an empty search key and author id 0, and differ only in type id and
     * type name.
     */
    private static void assertSearch(Intent intent, String typeId, String typeName) {
        assertEquals(SearchResultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("", intent.getStringExtra("search_key"));
        assertEquals(typeId, intent.getStringExtra("search_type_id"));
        assertEquals(typeName, intent.getStringExtra("search_type_name"));
        assertEquals("0", intent.getStringExtra("search_author_id"));
    }

    @Test
    public void tabShowsOneSectionPerGroupEachAGridOfTiles() {
        ViewGroup sections = openCategories();
        // Runs the looper half a second more, past the reply of any second request.
        long start = System.nanoTime();
        Ui.waitUntil(() -> System.nanoTime() - start > 500_000_000L);
        // Exactly three sections after the extra wait shows that a late reply added no duplicate
        // sections.
        assertEquals(3, sections.getChildCount());
        assertEquals("家常", name(sections.getChildAt(0)));
        assertEquals("烘焙甜点", name(sections.getChildAt(1)));
        assertEquals("菜系", name(sections.getChildAt(2)));
        RecyclerView first = grid(sections.getChildAt(0));
        assertEquals(4, first.getAdapter().getItemCount());
        // The item count and the laid-out child count are both four, so every tile of the first
        // grid is actually shown.
        assertEquals(4, first.getChildCount());
        assertEquals(3, grid(sections.getChildAt(2)).getAdapter().getItemCount());
    }

    @Test
    public void tileWithSubCategoriesOpensTheirPageWhoseLabelsOpenSearchResults() {
        ViewGroup sections = openCategories();
        grid(sections.getChildAt(0)).getChildAt(0).performClick();   // 家常菜
        Intent intent = shadowOf(mHost).getNextStartedActivity();
        assertEquals(SecondClassifyActivity.class.getName(), intent.getComponent().getClassName());

        // The started intent is fed to a real SecondClassifyActivity to check the page it builds.
        SecondClassifyActivity page = Robolectric.buildActivity(SecondClassifyActivity.class, intent).setup().get();
        assertEquals("家常菜", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        ViewGroup groups = page.findViewById(R.id.second_ll_container);
        assertEquals(2, groups.getChildCount());
        assertEquals("肉类", name(groups.getChildAt(0)));
        assertEquals("素菜", name(groups.getChildAt(1)));
        RecyclerView meat = grid(groups.getChildAt(0));
        assertEquals(3, meat.getChildCount());
        TextView beef = meat.getChildAt(1).findViewById(R.id.classify_tv);
        assertEquals("牛肉", beef.getText().toString());

        meat.getChildAt(1).performClick();
        // The second tile of the first group opens results for type 1012 under that tile's name.
        assertSearch(shadowOf(page).getNextStartedActivity(), "1012", "牛肉");

        page.findViewById(R.id.back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tileWithoutSubCategoriesOpensSearchResultsForIt() {
        ViewGroup sections = openCategories();
        grid(sections.getChildAt(0)).getChildAt(1).performClick();   // 汤羹
        // The first section's second tile has no sub-categories, so it goes straight to results
        // for type 102.
        assertSearch(shadowOf(mHost).getNextStartedActivity(), "102", "汤羹");
    }
}
