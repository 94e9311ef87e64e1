/*
 * Checks the chooser that "+" on the home tab opens: Flow.openAdd signs in, grants permissions and
 * builds the chooser, and the test then reads each intent the chooser starts.
 */
package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.cookbook.uploadpage.view.CreateRecipesTitleActivity;
import com.daltedex.cookbook.uploadpage.view.UploadActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddRecipesVideoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** "+" on the home tab: the video tile opens the video form, the recipe tile the title; back closes. */
    @Test
    public void choosesVideoOrRecipeAndGoesBack() {
        // openAdd also signs in and grants CallerShowUtils.PERMISSIONS before tapping "+".
        AddRecipesVideoActivity add = Flow.openAdd();

        // Each tile starts its target, and getNextStartedActivity consumes the recorded intent, so
        // the second read sees only the recipe tile's intent.
        add.findViewById(R.id.video_choosen).performClick();
        assertEquals(UploadActivity.class.getName(), shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        add.findViewById(R.id.recipes_choosen).performClick();
        assertEquals(CreateRecipesTitleActivity.class.getName(),
                shadowOf(add).getNextStartedActivity().getComponent().getClassName());
        // Choosing a tile leaves the chooser open; only the back button finishes it.
        assertFalse(add.isFinishing());

        add.findViewById(R.id.back_button).performClick();
        assertTrue(add.isFinishing());
    }
}
