/*
 * Tests the collections entry. With the stub server running and a user signed in, the launcher's
 * heart must start CollectionActivity. That page must host MyCollectionsFragment, load at least
 * four collections and finish on back.
 */
package com.daltedex.cookbook.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.daltedex.cookbook.mepage.view.MyCollectionsFragment;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My collections: the launcher, signed in, then the home tab's heart. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void heartOpensCollectionsHostingTheListAndBackLeaves() {
        // Signs in before the launcher is built, so the collections load for a known user.
        Ui.signIn();
        TPDTabActivity tabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        // The heart is part of the home tab's content, which may not be built yet when setup
        // returns.
        Ui.waitUntil(() -> tabs.findViewById(R.id.top_bar_heart_iv) != null);
        tabs.findViewById(R.id.top_bar_heart_iv).performClick();
        Intent intent = shadowOf(tabs).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), intent.getComponent().getClassName());

        CollectionActivity page = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        assertTrue(page.getSupportFragmentManager().findFragmentById(R.id.container) instanceof MyCollectionsFragment);
        // Hosted outside a pager, the list still loads: user 10001's four collections.
        RecyclerView list = page.findViewById(R.id.collection_rv);
        // Waits for at least four rows, because the adapter fills only after the request returns.
        Ui.waitUntil(() -> list.getAdapter().getItemCount() >= 4);

        page.findViewById(R.id.back_iv).performClick();
        assertTrue(page.isFinishing());
    }
}
