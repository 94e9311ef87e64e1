/*
 * Tests the my-videos page, index 1 of the Me tab, against the stub server. The stub user owns
 * eight videos, and rows are counted as add tile + videos + footer. The tests check the rows and
 * the pager a video opens. They follow the add tile through sign-in and the permission dialog to
 * the upload screen. They also page through a longer list and check that it reloads when an
 * upload-success event is posted. publishVideo adds videos on the server before the launch, and
 * newer videos are listed first.
 */
package com.daltedex.cookbook.mepage;

import static com.daltedex.cookbook.mepage.MeApp.row;
import static com.daltedex.testsupport.Ui.waitUntil;
import static com.daltedex.cookbook.mepage.MeApp.started;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daltedex.cookbook.detailpage.CookbookDetailPagerActivity;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoSuccessEvent;
import com.daltedex.cookbook.uploadpage.view.UploadActivity;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The Me tab's second page, my videos (get_video_list -2): the add tile, then the videos. */
@RunWith(RobolectricTestRunner.class)
public class MyVideosFragmentTest {

    @Before
    public void setUp() {
        // setUp does not sign in, because the add-tile test has to begin signed out.
        StubServer.start();
    }

    @Test
    public void showsMyVideosAndOpensThePager() {
        Ui.signIn();
        TPDTabActivity launcher = MeApp.launchAt(1).get();
        RecyclerView list = MeApp.list(MeApp.page(launcher, 1), 1 + 8 + 1);

        assertEquals("发布视频", text(row(list, 0), R.id.tv_add));
        View first = row(list, 1);
        assertEquals("拍黄瓜", text(first, R.id.tv_title));
        assertEquals("0 收藏", text(first, R.id.tv_collect_count));
        // All eight videos fit on one page, so the footer at position 9 stays blank.
        assertEquals("", text(row(list, 9), R.id.cs_tv_no_more_title));

        row(list, 1).performClick();
        Intent pager = started(launcher, CookbookDetailPagerActivity.class);
        // The pager gets the tapped video's id and all eight of the user's videos, with author
        // name and id filled in. It also gets type -2 and no further page.
        assertEquals(19, pager.getIntExtra("TAG_TARGET_ID", 0));
        @SuppressWarnings("unchecked")
        List<ShowItem> videos = (List<ShowItem>) pager.getSerializableExtra("tag_cache_items");
        assertEquals(8, videos.size());
        assertEquals("小厨娘", videos.get(0).getAuthor());
        assertEquals("10001", videos.get(0).getAuthorId());
        assertEquals(-2, pager.getIntExtra("tag_type_id", 0));
        assertFalse(pager.getBooleanExtra("tag_has_more", true));
    }

    @Test
    public void addTileSignsInAsksForPermissionsThenPublishes() {
        TPDTabActivity launcher = MeApp.launchAt(1).get();
        Fragment page = MeApp.page(launcher, 1);
        RecyclerView list = MeApp.list(page);
        // Signed out, the tile leads to login. After the stub login the page loads the eight
        // videos without being reopened.
        row(list, 0).performClick();
        MeApp.follow(launcher, LoginActivity.class).findViewById(com.menu.matrix_cooking.R.id.login_btn).performClick();
        MeApp.list(page, 1 + 8 + 1);

        row(list, 0).performClick();
        // Signed in, the first tap only shows the permission dialog, and the upload screen starts
        // on the tap made after the permissions are granted.
        waitUntil(() -> page.getChildFragmentManager().findFragmentByTag("permissionPackageDialog") != null);
        MeApp.grantPermissions();
        row(list, 0).performClick();
        started(launcher, UploadActivity.class);
    }

    @Test
    public void pagesToTheEndAndReloadsAfterAPublish() {
        Ui.signIn();
        for (int i = 1; i <= 3; i++) {
            // Three published videos make eleven, so page one holds ten and scrolling brings in
            // the eleventh along with the no-more footer.
            MeApp.publishVideo("新视频" + i);
        }
        RecyclerView list = MeApp.list(MeApp.page(MeApp.launchAt(1).get(), 1), 1 + 10 + 1);
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 11 + 1);
        assertEquals("没有更多了", text(row(list, 12), R.id.cs_tv_no_more_title));

        MeApp.publishVideo("新视频4");
        // A fourth publish plus the upload-success event reloads from page one with the newest
        // video at row 1. Paging then reaches all twelve videos, so the footer sits at position
        // 13.
        CookBookRxBus.getIns().post(new UploadVideoSuccessEvent());
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 10 + 1);
        assertEquals("新视频4", text(row(list, 1), R.id.tv_title));
        MeApp.scrollToEnd(list);
        waitUntil(() -> list.getAdapter().getItemCount() == 1 + 12 + 1);
        assertNotNull(row(list, 13).findViewById(R.id.cs_tv_no_more_title));
    }
}
