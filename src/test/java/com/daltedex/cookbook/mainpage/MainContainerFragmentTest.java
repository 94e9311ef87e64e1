/*
 * Robolectric tests of the home tab's container: its category bar and pages, the no-network state
 * and retry, the top-bar buttons, and the guide popup. Each test drives the launcher through Home
 * and checks views, started intents, the permission dialog and popups. Started screens are read
 * from the activity's shadow, and each read takes the next recorded intent. container searches the
 * launcher's fragments and their child fragments for the MainContainerFragment, and
 * permissionDialog looks up the dialog by tag in that fragment's child manager.
 */
package com.daltedex.cookbook.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.PopupWindow;

import com.daltedex.cookbook.collection.CollectionActivity;
import com.daltedex.cookbook.mainpage.view.CookbookFragment;
import com.daltedex.cookbook.mainpage.view.MainContainerFragment;
import com.daltedex.cookbook.mainpage.view.RecommendFragment;
import com.daltedex.cookbook.searchpage.view.SearchActivity;
import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.dialer.base.account.LoginActivity;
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
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The home tab's container: category bar and pages, no-network state, top bar, guide popup. */
@RunWith(RobolectricTestRunner.class)
public class MainContainerFragmentTest {

    @Before
    public void setUp() {
        // Runs before every test, so each launch has a server to load categories and pages from.
        StubServer.start();
    }

    @Test
    public void categoryBarHasAPagePerCategory() {
        TPDTabActivity activity = Home.launch().get();

        // The first page is the recommend page and later pages are CookbookFragment pages, in the
        // order of the category titles.
        assertEquals(Arrays.asList("推荐", "家常菜", "烘焙", "快手菜"), Home.tabTitles(activity));
        assertTrue(Home.page(activity, 0) instanceof RecommendFragment);
        assertTrue(Home.page(activity, 3) instanceof CookbookFragment);
    }

    @Test
    public void titlesFollowThePagesWhenACategoryHasNone() throws Exception {
        Map<String, String> results = new HashMap<>();
        // Replaces the category reply with three categories: 推荐 and 饮品 with empty tag lists, and
        // 家常菜 with one tag.
        results.put("get_cat_list", "{\"cat_list\":[{\"id\":1,\"name\":\"推荐\",\"tag_list\":[]},"
                + "{\"id\":5,\"name\":\"饮品\",\"tag_list\":[]},{\"id\":2,\"name\":\"家常菜\",\"tag_list\":[\"红烧\"]}]}");
        CannedServer server = new CannedServer(results);
        try {
            TPDTabActivity activity = Home.launch().get();

            // 饮品 has no tags and is not 推荐, so it gets no page.
            assertEquals(Arrays.asList("推荐", "家常菜"), Home.tabTitles(activity));
        } finally {
            // Stopped in finally, so a failed assertion does not leave this server running for
            // later tests.
            server.stop();
        }
    }

    @Test
    public void failedLoadShowsNoNetworkAndRetryLoads() {
        // Kept so that the working base URL can be restored before the retry.
        String url = NetHandler.getBaseUrl();
        // Nothing is expected to listen on port 1 of the loopback address, so the category load
        // fails.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        // Built directly rather than with Home.launch, because launch waits for titles that never
        // arrive here.
        final TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        Ui.waitUntil(() -> activity.findViewById(R.id.cb_state_retry) != null
                && activity.findViewById(R.id.cb_state_retry).isShown());
        assertTrue(Home.tabTitles(activity).isEmpty());

        NetHandler.setBaseUrl(url);
        activity.findViewById(R.id.cb_state_retry).performClick();
        // With the base URL restored, the retry loads all four categories, hides the retry view
        // and shows the pager.
        Ui.waitUntil(() -> Home.tabTitles(activity).size() == 4);
        assertFalse(activity.findViewById(R.id.cb_state_retry).isShown());
        assertTrue(activity.findViewById(R.id.view_pager).isShown());
    }

    @Test
    public void searchBoxOpensSearch() {
        TPDTabActivity activity = Home.launch().get();

        activity.findViewById(R.id.tv_search).performClick();

        assertEquals(SearchActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void heartSignsInFirstThenOpensCollections() {
        TPDTabActivity activity = Home.launch().get();

        activity.findViewById(R.id.top_bar_heart_iv).performClick();
        // While signed out, the heart opens login; after Ui.signIn the same tap opens collections.
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        Ui.signIn();
        activity.findViewById(R.id.top_bar_heart_iv).performClick();
        assertEquals(CollectionActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void addSignsInThenAsksForPermissionsThenOpensPublishing() {
        ActivityController<TPDTabActivity> controller = Home.launch();
        TPDTabActivity activity = controller.get();

        activity.findViewById(R.id.iv_add).performClick();
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());
        // Pausing and resuming around sign-in acts as a return from the login screen. Only after
        // resume does the dialog appear, and no screen has been started yet.
        controller.pause();
        Ui.signIn();
        controller.resume();
        Ui.waitUntil(() -> permissionDialog(activity) != null);
        assertNull(next(activity));

        permissionDialog(activity).getView().findViewById(R.id.permission_package_action).performClick();
        // The permissions are granted, then another pause and resume acts as a return to the
        // activity, and that is when publishing opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CallerShowUtils.PERMISSIONS);
        controller.pause().resume();

        assertEquals(AddRecipesVideoActivity.class.getName(), next(activity).getComponent().getClassName());
    }

    @Test
    public void addWithoutPermissionsAndDialogClosedOpensNothing() {
        // Signed in before launch, so tapping add goes straight to the permission dialog.
        Ui.signIn();
        ActivityController<TPDTabActivity> controller = Home.launch();
        TPDTabActivity activity = controller.get();

        activity.findViewById(R.id.iv_add).performClick();
        Ui.waitUntil(() -> permissionDialog(activity) != null);
        permissionDialog(activity).getView().findViewById(R.id.permission_package_close).performClick();
        // No permissions were granted and the dialog was closed, so resuming starts nothing.
        controller.pause().resume();

        assertNull(next(activity));
    }

    @Test
    public void guidePopupShowsOnlyOnce() {
        Home.launch();
        Ui.waitUntil(() -> latestPopup() != null);
        PopupWindow first = latestPopup();
        assertTrue(first.isShowing());

        // The second launch idles two seconds on the main looper, and the latest popup is still
        // the first launch's, so no new guide was shown.
        Home.launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(first, latestPopup());
    }

    @Test
    public void leftWithinTheSecondTheGuideWaitsForTheNextStart() {
        // Left within the guide's second: no guide yet, and it shows on the next start.
        Robolectric.buildActivity(TPDTabActivity.class).setup().pause().stop().destroy();
        // Two seconds after destroy, any delayed guide task has had time to run, and none showed a
        // popup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(latestPopup());

        Home.launch();
        Ui.waitUntil(() -> latestPopup() != null);
    }

    private static PopupWindow latestPopup() {
        // Robolectric records the latest popup window shown in the application; null when none has
        // been shown.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static Intent next(TPDTabActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    static MainContainerFragment container(TPDTabActivity activity) {
        // Searches one level down, through each fragment's child fragments, and returns null when
        // none is a MainContainerFragment.
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                if (child instanceof MainContainerFragment) {
                    return (MainContainerFragment) child;
                }
            }
        }
        return null;
    }

    private static DialogFragment permissionDialog(TPDTabActivity activity) {
        // Returns null while the dialog is not added; throws NullPointerException if container
        // finds no container.
        return (DialogFragment) container(activity).getChildFragmentManager().findFragmentByTag("permissionPackageDialog");
    }
}
