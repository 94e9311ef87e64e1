/*
 * Drives the publish-success screen under Robolectric and checks where its two buttons lead. Close
 * must start the tab launcher with FLAG_ACTIVITY_CLEAR_TOP. Watch must start an intent that is
 * handed to one running launcher, which lands on its Me tab. The watch helper is called twice on
 * the same ActivityController, first with no extras and then with childIndex 2, so the second call
 * exercises newIntent on a launcher whose Me tab was already built. A CookBookRxBus subscription
 * counts UploadVideoSuccessEvent posts for the whole test and is released at its end.
 */
package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.daltedex.cookbook.mepage.MeApp;
import com.daltedex.cookbook.mepage.view.EditInfoActivity;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoSuccessEvent;
import com.daltedex.cookbook.uploadpage.view.PublishSuccessfullyActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDMePlaceHolderFragment;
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

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

@RunWith(RobolectricTestRunner.class)
public class PublishSuccessfullyActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        Ui.signIn();
    }

    @Test
    public void closeReturnsToTheTabs() {
        // setup() runs the activity through create, start and resume, so the view tree exists
        // before tv_close is clicked.
        PublishSuccessfullyActivity success = Robolectric.buildActivity(PublishSuccessfullyActivity.class).setup().get();
        success.findViewById(R.id.tv_close).performClick();
        // Unlike watch, which reads the application's shadow, this reads the next intent started
        // from the success activity itself.
        Intent tabs = shadowOf(success).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), tabs.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TOP gives a nonzero value only when that bit is set;
        // other flags may be present as well.
        assertNotEquals(0, tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * After a video (no extra) watch opens my videos, after a recipe (childIndex 2) my recipes, on
     * the launcher that is running, first with its Me tab never shown, then shown; nothing reaches
     * the main thread's uncaught exception handler, nor on a profile edit after.
     */
    @Test
    public void watchOpensTheMeTabOnThePublishedKind() {
        List<Object> events = new ArrayList<>();
        // The subscription is made before the launcher is built, so a post made during the first
        // watch is not missed.
        Subscription subscription = CookBookRxBus.getIns().toObservable(UploadVideoSuccessEvent.class).subscribe(events::add);
        // The whole flow, including the profile edit, runs inside this call, whose result must
        // equal an empty list.
        assertEquals(new ArrayList<>(), Ui.uncaught(() -> {
            // One launcher controller is shared by both watch calls, so the recipe case reaches an
            // activity that has already shown its Me tab.
            ActivityController<TPDTabActivity> launcher = Robolectric.buildActivity(TPDTabActivity.class).setup();
            TPDTabActivity video = watch(launcher, new Intent());
            // The inner pager is at page 1 for the case without an extra and at page 2 for the
            // recipe case below.
            assertEquals(1, ((ViewPager) video.findViewById(R.id.container_vp)).getCurrentItem());
            Ui.waitUntil(() -> Ui.shows(video.getWindow().getDecorView(), "曲奇饼干"));
            Ui.waitUntil(() -> Ui.shows(video.getWindow().getDecorView(), "小厨娘"));
            // This is checked only after the Me content has loaded, so any post made while the tab
            // came up is counted; a second post would fail it.
            assertEquals(1, events.size());

            // childIndex 2 is copied by putExtras in watch, so it travels on the success screen's
            // intent.
            TPDTabActivity recipe = watch(launcher, new Intent().putExtra("childIndex", 2));
            assertEquals(2, ((ViewPager) recipe.findViewById(R.id.container_vp)).getCurrentItem());
            Ui.waitUntil(() -> Ui.shows(recipe.getWindow().getDecorView(), "白切鸡"));
            Ui.waitUntil(() -> Ui.shows(recipe.getWindow().getDecorView(), "小厨娘"));

            // The profile is edited from the recipe case's Me tab, which checks that the launcher
            // still responds after its second newIntent.
            MeApp.me(recipe).getView().findViewById(R.id.tv_edit_info).performClick();
            EditInfoActivity edit = MeApp.follow(recipe, EditInfoActivity.class);
            ((EditText) edit.findViewById(R.id.et_name)).setText("大厨");
            edit.findViewById(R.id.tv_save).performClick();
            Ui.waitUntil(() -> Ui.shows(recipe.getWindow().getDecorView(), "大厨"));
        }));
        // Unsubscribing stops the events list from receiving posts made by later tests on the bus
        // reached through getIns().
        subscription.unsubscribe();
    }

    /**
     * Taps watch on the success screen and hands the intent it starts to the running launcher, as
     * the platform does (clear top, single top): the Me tab, with one MeInfoFragment.
     */
    private static TPDTabActivity watch(ActivityController<TPDTabActivity> launcher, Intent extras) {
        // The extras are copied onto an explicit intent, so an empty Intent carries no childIndex
        // and the activity's default applies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishSuccessfullyActivity.class).putExtras(extras);
        PublishSuccessfullyActivity success = Robolectric.buildActivity(PublishSuccessfullyActivity.class, intent).setup().get();
        success.findViewById(R.id.tv_watch).performClick();
        // The application's shadow is read, so the next started activity is found whichever
        // context the click used to start it.
        Intent tabs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), tabs.getComponent().getClassName());
        // newIntent delivers the intent to the existing activity instead of building a new one, as
        // clear top with single top routes it to the running instance.
        TPDTabActivity activity = launcher.newIntent(tabs).get();
        // The outer pager belongs to the host module, so its R class is named in full.
        assertEquals(TPDTabActivity.TAB_ME, ((ViewPager) activity.findViewById(com.menu.matrix_cooking.R.id.tab_pager)).getCurrentItem());
        // container_vp exists only once the Me tab content is inflated, so later lookups depend on
        // this wait.
        Ui.waitUntil(() -> activity.findViewById(R.id.container_vp) != null);
        for (Fragment tab : activity.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TPDMePlaceHolderFragment) {
                // A count other than one, such as a second child fragment added on the repeated
                // watch, keeps this condition false.
                Ui.waitUntil(() -> tab.getChildFragmentManager().getFragments().size() == 1);
            }
        }
        return activity;
    }
}
