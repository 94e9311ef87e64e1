/*
 * Tests the settings screen, opened from the Me tab's settings icon, against the stub server.
 * Signed in, its rows lead to profile editing, the account page and feedback, and sign-out asks
 * for confirmation in a dialog. Signed out, the edit and sign-out rows are absent. The cache row
 * shows the size of the app's cache directory and empties it. The last test pauses the open
 * screen, signs in, resumes it, and expects nothing to be thrown.
 */
package com.daltedex.cookbook.mepage;

import static com.daltedex.cookbook.mepage.MeApp.follow;
import static com.daltedex.cookbook.mepage.MeApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.view.EditInfoActivity;
import com.daltedex.cookbook.mepage.view.FeedbackActivity;
import com.daltedex.cookbook.mepage.view.SafeActivity;
import com.daltedex.cookbook.mepage.view.SettingActivity;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** The Me tab's settings icon. */
    private static SettingActivity open() {
        // open always goes through the Me tab, so the screen gets the same intent that the icon
        // builds.
        TPDTabActivity launcher = MeApp.launchMeTab();
        MeApp.me(launcher).getView().findViewById(R.id.self_setting_iv).performClick();
        return follow(launcher, SettingActivity.class);
    }

    @Test
    public void signedInRows() {
        Ui.signIn();
        SettingActivity setting = open();
        Ui.waitUntil(() -> "小厨娘".equals(text(setting, R.id.nick_name)));
        assertEquals("1.0", text(setting, R.id.version));

        setting.findViewById(R.id.layout_edit).performClick();
        EditInfoActivity edit = follow(setting, EditInfoActivity.class);
        // The edit screen receives the user info as a serializable extra and fills its name field
        // from it.
        assertEquals("小厨娘", ((UserInfoBean) edit.getIntent().getSerializableExtra("user_info")).name);
        assertEquals("小厨娘", text(edit, R.id.et_name));

        setting.findViewById(R.id.layout_safe).performClick();
        // The account page shows the stub user's phone number, grouped with spaces.
        assertEquals("138 0000 0001", text(follow(setting, SafeActivity.class), R.id.phone_number));

        setting.findViewById(R.id.cl_feedback).performClick();
        FeedbackActivity feedback = follow(setting, FeedbackActivity.class);
        feedback.findViewById(R.id.back).performClick();
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void cacheSizeAndClearing() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.jpg");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // 2048 zero bytes are written into the cache directory. They are shown as 2048 / 1024
            // = 2.00KB, with two decimals.
            out.write(new byte[2048]);
        }
        SettingActivity setting = open();
        assertEquals("2.00KB", text(setting, R.id.cache_size));
        // Clearing deletes the file, resets the label to 0B and shows a toast.
        setting.findViewById(R.id.layout_clean).performClick();
        assertEquals("0B", text(setting, R.id.cache_size));
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void signOutThroughDialog() {
        Ui.signIn();
        SettingActivity setting = open();
        setting.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The negative button closes the dialog and leaves the account signed in.
        dialog.findViewById(R.id.negativeBtn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(AccountUtil.isLogged());

        setting.findViewById(R.id.logout).performClick();
        // The positive button signs out, finishes the settings screen and starts the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveBtn).performClick();
        assertFalse(AccountUtil.isLogged());
        assertTrue(setting.isFinishing());
        follow(setting, LoginActivity.class);
    }

    @Test
    public void signedOutLayout() {
        SettingActivity setting = open();
        // Signed out, these rows are missing from the layout altogether, so findViewById returns
        // null rather than a hidden view.
        assertNull(setting.findViewById(R.id.layout_edit));
        assertNull(setting.findViewById(R.id.logout));
        setting.findViewById(R.id.layout_safe).performClick();
        assertEquals("未登录", text(follow(setting, SafeActivity.class), R.id.phone_number));
    }

    /** Opened signed out, then signed in on the login screen: the user info that comes back on resume. */
    @Test
    public void signingInWhileOpenSignedOut() {
        // The test expects the list returned by Ui.uncaught to be empty, so nothing may be thrown
        // while the screen resumes signed in and reloads the user info.
        assertEquals(new ArrayList<>(), Ui.uncaught(() -> {
            TPDTabActivity launcher = MeApp.launchMeTab();
            MeApp.me(launcher).getView().findViewById(R.id.self_setting_iv).performClick();
            // The settings activity is built from the intent the Me tab started, so the test can
            // pause and resume it by hand around the sign-in.
            ActivityController<SettingActivity> setting = Robolectric.buildActivity(SettingActivity.class,
                    MeApp.started(launcher, SettingActivity.class)).setup();
            setting.pause();
            Ui.signIn();
            setting.resume();
            // The pause gives the user-info request started on resume time to finish inside the
            // block.
            MeApp.pause(1000);
        }));
    }
}
