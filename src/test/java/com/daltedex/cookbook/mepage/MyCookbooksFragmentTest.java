/*
 * Tests the my-recipes page, index 2 of the Me tab, signed in as the stub user, who owns eight
 * recipes. The tests cover the add tile at row 0, the recipe rows and where they lead, the
 * permission check on the tile, and paging followed by a reload after a publish. Row counts are
 * written as add tile + recipes + footer. publishRecipe adds recipes on the server before the
 * launch, and newer recipes come first, as the title checks show. fullSpan reads the staggered
 * grid's layout params to check that a footer spans every column.
 */
package com.daltedex.cookbook.mepage;

import static com.daltedex.cookbook.mepage.MeApp.row;
import static com.daltedex.testsupport.Ui.waitUntil;
import static com.daltedex.cookbook.mepage.MeApp.started;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadCookbookSuccessEvent;
import com.daltedex.cookbook.uploadpage.view.CreateRecipesTitleActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The Me tab's third page, my recipes (get_user_data "0", type 3): the add tile, then the recipes. */
@RunWith(RobolectricTestRunner.class)
public class MyCookbooksFragmentTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Every test here needs the user's own recipes, so setUp signs in.
        Ui.signIn();
    }

    /**
     * The row at this position must already be laid out, or row cannot return it.
     */
    private static boolean fullSpan(RecyclerView list, int position) {
        return ((StaggeredGridLayoutManager.LayoutParams) row(list, position).getLayoutParams()).isFullSpan();
    }

    @Test
    public void showsMyRecipesAndOpensTheRecipePage() {
        TPDTabActivity launcher = MeApp.launchAt(2).get();
        RecyclerView list = MeApp.list(MeApp.page(launcher, 2), 1 + 8 + 1);

        assertEquals("创建菜谱", text(row(list, 0), R.id.tv_add));
        assertEquals("白切鸡", text(row(list, 1), R.id.tv_title));
        // With all eight recipes on one page, the footer at position 9 is blank.
        assertEquals("", text(row(list, 9), R.id.cs_tv_no_more_title));

        row(list, 1).performClick();
        Intent page = started(launcher, ImageDetailActivity.class);
        assertEquals(24, page.getIntExtra("recipe_id", 0));
        assertEquals("10001", page.getStringExtra("author_id"));
        // The user's own recipes open the detail page with the like button hidden, while collected
        // recipes show it.
        assertFalse(page.getBooleanExtra("show_like", true));
    }

    @Test
    public void addTileAsksForPermissionsThenStartsARecipe() {
        TPDTabActivity launcher = MeApp.launchAt(2).get();
        Fragment page = MeApp.page(launcher, 2);
        RecyclerView list = MeApp.list(page, 1 + 8 + 1);
        row(list, 0).performClick();
        // The first tap only shows a permission dialog fragment under the page's child fragment
        // manager. After the permissions are granted, a second tap starts the recipe title screen.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("permissionPackageDialog") != null);
        MeApp.grantPermissions();
        row(list, 0).performClick();
        started(launcher, CreateRecipesTitleActivity.class);
    }

    @Test
    public void pagesToTheEndAndReloadsAfterAPublish() {
        // Three published recipes make eleven in all. Page one then holds ten, and the footer at
        // position 11 is the full-width loading row.
        for (int i = 1; i <= 3; i++) {
            MeApp.publishRecipe("新菜谱" + i);
        }
        RecyclerView list = MeApp.list(MeApp.page(MeApp.launchAt(2).get(), 2), 1 + 10 + 1);
        assertTrue(fullSpan(list, 11));
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 11 + 1);
        // Rows 10 and 11 are the last two of the user's original recipes, because the published
        // ones sort first.
        assertEquals("红烧排骨", text(row(list, 10), R.id.tv_title));
        assertEquals("回锅肉", text(row(list, 11), R.id.tv_title));
        assertEquals("没有更多了", text(row(list, 12), R.id.cs_tv_no_more_title));
        assertTrue(fullSpan(list, 12));

        MeApp.publishRecipe("新菜谱4");
        // A fourth publish plus the upload-success event reloads from page one, which shows ten of
        // the twelve recipes. Scrolling then fetches the other two.
        CookBookRxBus.getIns().post(new UploadCookbookSuccessEvent());
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        assertEquals("新菜谱4", text(row(list, 1), R.id.tv_title));
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 12 + 1);
    }
}
