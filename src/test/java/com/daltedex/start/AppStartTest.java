/*
 * Robolectric tests of the app's launch screen, each building the tab activity through
 * Robolectric's activity controller after the test server has been brought back to its seed. The
 * first test checks the home layout right after start-up: the application class, the three tabs,
 * their fragments in order and the first tab selected. The second calls CookbookEntry.checkTab,
 * catches the activity start it records, hands that intent back to the running activity, then
 * checks that both the outer tab and the inner page moved.
 */
package com.daltedex.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.smartdialer.CookingApplication;
import com.daltedex.smartdialer.v6.TPDClassifyPlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDMatrixPlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDMePlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.menu.matrix_cooking.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Runs before each test, so every test starts with the server at its seed and NetHandler
        // pointed at it, whatever an earlier test in the same JVM changed.
        StubServer.start();
    }

    @Test
    public void theLauncherHostsTheThreeTabsOnHome() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CookingApplication);
        // setup() takes the activity through create, start and resume, so its views and fragments
        // exist before the checks below.
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class).setup().get();

        assertSame(RuntimeEnvironment.getApplication(), CookbookEntry.getAppContext());
        ViewPager pager = activity.findViewById(R.id.tab_pager);
        assertEquals(0, pager.getCurrentItem());
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_bar)).getTabCount());
        // The indices follow the order in which the fragment manager holds the fragments, so these
        // checks expect the three tab fragments to be the first three added.
        assertTrue(activity.getSupportFragmentManager().getFragments().get(0) instanceof TPDMatrixPlaceHolderFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(1) instanceof TPDClassifyPlaceHolderFragment);
        assertTrue(activity.getSupportFragmentManager().getFragments().get(2) instanceof TPDMePlaceHolderFragment);
    }

    @Test
    public void checkTabBringsTheLauncherToTheMeSubPage() {
        ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class).setup();
        ViewPager tabs = controller.get().findViewById(R.id.tab_pager);
        // Going to the last tab and back leaves the pager on tab 0, so the later check for tab 2
        // can pass only through the intent.
        tabs.setCurrentItem(2);
        tabs.setCurrentItem(0);

        CookbookEntry.checkTab(2, 1);
        // Robolectric only records the started activity and does not deliver it, so newIntent
        // below passes it to the activity that is already running.
        Intent intent = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), intent.getComponent().getClassName());
        controller.newIntent(intent);

        assertEquals(2, tabs.getCurrentItem());
        // Work posted to the main looper runs only once it is idled, so the inner pager is read
        // after that.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ViewPager mePages = controller.get().findViewById(com.daltedex.module_cookbook.R.id.container_vp);
        assertEquals(1, mePages.getCurrentItem());
    }
}
