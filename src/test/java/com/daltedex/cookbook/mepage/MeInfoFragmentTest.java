/*
 * Robolectric tests of the Me tab's header against the stub server, which setUp starts before each
 * test. Each test launches the tab activity through MeApp, takes the header view from
 * me(launcher), clicks on it, and uses follow to reach the activity that the click started. The
 * tests cover four flows. Signed out, the header prompts for sign-in and then shows the stub user.
 * A profile edit reloads the header's name. The avatar opens a full-size view that its back button
 * closes. One test checks that the video and recipe pages finish loading while signed out.
 */
package com.daltedex.cookbook.mepage;

import static com.daltedex.cookbook.mepage.MeApp.follow;
import static com.daltedex.cookbook.mepage.MeApp.me;
import static com.daltedex.testsupport.Ui.waitUntil;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.daltedex.cookbook.mepage.view.BigIconActivity;
import com.daltedex.cookbook.mepage.view.EditInfoActivity;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MeInfoFragmentTest {

    @Before
    public void setUp() {
        // The server has to be running before any launch, because the header and the pages load
        // their data from it.
        StubServer.start();
    }

    @Test
    public void signedOutHeaderSignsInOnATap() {
        TPDTabActivity launcher = MeApp.launchMeTab();
        View header = me(launcher).getView();
        // Signed out, the name field holds the sign-in prompt and the edit-info link is hidden.
        // Both change only once the stub account has loaded.
        assertEquals("点我登录", text(header, R.id.tv_name));
        assertEquals(View.GONE, header.findViewById(R.id.tv_edit_info).getVisibility());

        // Tapping the name is what opens the login screen. follow hands back that started activity
        // so its login button can be clicked.
        header.findViewById(R.id.tv_name).performClick();
        follow(launcher, LoginActivity.class).findViewById(com.menu.matrix_cooking.R.id.login_btn).performClick();
        // Sign-in completes asynchronously, so the test waits for the stub user's name before it
        // checks the edit link, which only shows when signed in.
        waitUntil(() -> "小厨娘".equals(text(header, R.id.tv_name)));
        assertEquals(View.VISIBLE, header.findViewById(R.id.tv_edit_info).getVisibility());
        waitUntil(() -> MeApp.showsPicture((ImageView) header.findViewById(R.id.self_avatar_iv)));
    }

    /** Signed out, my videos and my recipes, when shown, end loading on their add tiles, as my collections do. */
    @Test
    public void signedOutPagesEndLoading() {
        TPDTabActivity launcher = MeApp.launchMeTab();
        ViewPager pages = me(launcher).getView().findViewById(R.id.container_vp);
        // Indices 1 and 2 of the pager are the my-videos and my-recipes pages.
        for (int index = 1; index <= 2; index++) {
            pages.setCurrentItem(index, false);
            RecyclerView list = MeApp.list(MeApp.page(pages, index), 1);
            // A list that already has rows can still show the loading text in its footer, so both
            // conditions must hold before the page counts as settled.
            waitUntil(() -> list.getChildCount() > 0 && !Ui.shows(list, "正在加载…"));
        }
    }

    @Test
    public void headerReloadsAfterAProfileEdit() {
        // Signing in before the launch lets the header load the stub user directly, without going
        // through the login screen.
        Ui.signIn();
        TPDTabActivity launcher = MeApp.launchMeTab();
        View header = me(launcher).getView();
        waitUntil(() -> "小厨娘".equals(text(header, R.id.tv_name)));

        header.findViewById(R.id.tv_edit_info).performClick();
        EditInfoActivity edit = follow(launcher, EditInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("大厨");
        edit.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "大厨".equals(text(header, R.id.tv_name)));
    }

    @Test
    public void avatarOpensTheBigAvatar() {
        Ui.signIn();
        TPDTabActivity launcher = MeApp.launchMeTab();
        View header = me(launcher).getView();
        waitUntil(() -> "小厨娘".equals(text(header, R.id.tv_name)));

        header.findViewById(R.id.self_avatar_iv).performClick();
        BigIconActivity big = follow(launcher, BigIconActivity.class);
        ImageView icon = big.findViewById(R.id.iv_big_icon);
        waitUntil(() -> MeApp.showsPicture(icon));
        big.findViewById(R.id.iv_back).performClick();
        // The back button finishes the big-avatar activity rather than starting another one.
        assertTrue(big.isFinishing());
    }
}
