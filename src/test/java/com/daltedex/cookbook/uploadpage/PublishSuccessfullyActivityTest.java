package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoSuccessEvent;
import com.daltedex.cookbook.uploadpage.view.PublishSuccessfullyActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        PublishSuccessfullyActivity success = Robolectric.buildActivity(PublishSuccessfullyActivity.class).setup().get();
        success.findViewById(R.id.tv_close).performClick();
        Intent tabs = shadowOf(success).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), tabs.getComponent().getClassName());
        assertNotEquals(0, tabs.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /** After a video (no extra) watch opens my videos, after a recipe (childIndex 2) my recipes. */
    @Test
    public void watchOpensTheMeTabOnThePublishedKind() {
        List<Object> events = new ArrayList<>();
        Subscription subscription = CookBookRxBus.getIns().toObservable(UploadVideoSuccessEvent.class).subscribe(events::add);
        TPDTabActivity video = watch(new Intent());
        assertEquals(1, ((ViewPager) video.findViewById(R.id.container_vp)).getCurrentItem());
        Ui.waitUntil(() -> shows(video.getWindow().getDecorView(), "曲奇饼干"));
        assertEquals(1, events.size());

        TPDTabActivity recipe = watch(new Intent().putExtra("childIndex", 2));
        assertEquals(2, ((ViewPager) recipe.findViewById(R.id.container_vp)).getCurrentItem());
        Ui.waitUntil(() -> shows(recipe.getWindow().getDecorView(), "白切鸡"));
        subscription.unsubscribe();
    }

    /** Taps watch on the success screen and opens the tabs as the app asks. */
    private static TPDTabActivity watch(Intent extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishSuccessfullyActivity.class).putExtras(extras);
        PublishSuccessfullyActivity success = Robolectric.buildActivity(PublishSuccessfullyActivity.class, intent).setup().get();
        success.findViewById(R.id.tv_watch).performClick();
        Intent tabs = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TPDTabActivity.class.getName(), tabs.getComponent().getClassName());
        TPDTabActivity activity = Robolectric.buildActivity(TPDTabActivity.class, tabs).setup().get();
        assertEquals(TPDTabActivity.TAB_ME, ((ViewPager) activity.findViewById(com.menu.matrix_cooking.R.id.tab_pager)).getCurrentItem());
        Ui.waitUntil(() -> activity.findViewById(R.id.container_vp) != null);
        return activity;
    }

    private static boolean shows(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
