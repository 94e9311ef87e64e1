/*
 * Exercises the recipe page in two ways: from the launcher's weekly popular list, and through
 * ImageDetailActivity.startActivity with a recipe id, an author id and whether the heart shows.
 * build waits until the title is filled, so every assertion runs after the recipe has loaded. The
 * liking test also subscribes to the sticky collect-state bus and reads collections back from the
 * server, checking that a like reaches both.
 */
package com.daltedex.cookbook.imgdetailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.imgdetailpage.view.ImageDetailActivity;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeBody;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeRequestBody;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UpdateCollectStateEvent;
import com.daltedex.cookbook.uploadpage.service.CreateRecipeService;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The recipe page as the home tab's popular recipes, search results and my recipes open it,
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailActivityTest {
    @Before
    public void setUp() {
        StubServer.start();
    }

    @Test
    public void showsTheRecipeWithItsCountsMaterialsAndNumberedSteps() {
        // the launcher's home tab, first of this week's popular recipes
        TPDTabActivity tabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        // Waits until the popular list exists and has rows, since the home tab fills it only after
        // loading.
        Ui.waitUntil(() -> tabs.findViewById(R.id.rv_weekly_poplular) != null
                && ((RecyclerView) tabs.findViewById(R.id.rv_weekly_poplular)).getChildCount() > 0);
        ((RecyclerView) tabs.findViewById(R.id.rv_weekly_poplular)).getChildAt(0).performClick();
        Activity a = build(shadowOf(tabs).getNextStartedActivity());
        assertEquals("红烧肉", text(a, R.id.title));
        assertEquals("老王的厨房", text(a, R.id.nick_name));
        assertEquals("肥而不腻，入口即化。", text(a, R.id.description));
        assertEquals("小贴士", text(a, R.id.tips_title));
        assertEquals("炒糖色时用小火。", text(a, R.id.tips));
        assertEquals("7.7分", text(a, R.id.score));
        assertEquals("218浏览", text(a, R.id.view_count));
        assertEquals("3收藏", text(a, R.id.collect_count));

        RecyclerView materials = a.findViewById(R.id.material_list);
        // Three material rows, each holding a name and its quantity.
        assertEquals(3, materials.getChildCount());
        assertEquals("五花肉", text(materials.getChildAt(0), R.id.material));
        assertEquals("500克", text(materials.getChildAt(0), R.id.quantities));
        RecyclerView steps = a.findViewById(R.id.step_list);
        assertEquals(3, steps.getChildCount());
        // Each step's label is the fixed prefix plus its 1-based position.
        for (int i = 0; i < 3; i++) {
            assertEquals("步骤" + (i + 1), text(steps.getChildAt(i), R.id.step_id));
        }
        assertEquals("准备好食材：五花肉、冰糖、生抽。", text(steps.getChildAt(0), R.id.step_content));
        // The second step has no image, so its image view is gone while the first and third show
        // theirs.
        assertEquals(View.VISIBLE, steps.getChildAt(0).findViewById(R.id.step_img).getVisibility());
        assertEquals(View.GONE, steps.getChildAt(1).findViewById(R.id.step_img).getVisibility());
        assertEquals(View.VISIBLE, steps.getChildAt(2).findViewById(R.id.step_img).getVisibility());
    }

    @Test
    public void withoutDescriptionOrTipTheDefaultShowsAndTheTipsHide() {
        Ui.signIn();
        // Only the name is set, leaving the description and the tip empty. Creating a recipe needs
        // a signed-in user's token.
        UploadRecipeRequestBody recipe = new UploadRecipeRequestBody();
        recipe.setName("清炒时蔬");
        UploadRecipeBody body = new UploadRecipeBody();
        body.setData(recipe);
        NetHandler.createService(CreateRecipeService.class).createRecipe(CookbookEntry.getToken(), body).toBlocking().first();

        // my recipes open it without the heart
        Activity a = open(25, "10001", false);
        // Id 25 must be the recipe just created, as the title check shows.
        assertEquals("清炒时蔬", text(a, R.id.title));
        assertEquals("开启做菜之旅～", text(a, R.id.description));
        assertEquals(View.GONE, a.findViewById(R.id.tips_title).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.tips).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.like).getVisibility());
    }

    @Test
    public void theAvatarAndTheNickNameOpenTheAuthorPage() {
        Activity a = open(1, "10002", true);
        for (int id : new int[]{R.id.head, R.id.nick_name}) {
            a.findViewById(id).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(AuthorActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("10002", intent.getStringExtra("user_id"));
        }
    }

    @Test
    public void likingARecipeSignsInFirstThenFlipsTheHeartAndReachesMyCollections() {
        List<UpdateCollectStateEvent> events = new ArrayList<>();
        // Subscribed before the page opens, collecting every collect-state event posted, sticky
        // ones included.
        CookBookRxBus.getIns().toObservableSticky(UpdateCollectStateEvent.class).subscribe(events::add);
        Activity a = open(2, "10002", true);
        ImageView heart = a.findViewById(R.id.like);
        heart.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        Ui.signIn();
        heart.performClick();
        // The heart is checked right after the click, before the test waits for the toast.
        assertEquals(R.drawable.cb_heart_icon_checked, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Ui.waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collectedRecipes().contains(2));
        // The latest bus event names recipe 2.
        assertEquals(2, events.get(events.size() - 1).id);

        heart.performClick();
        assertEquals(R.drawable.cb_heart_icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Ui.waitUntil(() -> "收藏已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collectedRecipes().contains(2));
    }

    /** As search results, author recipes (likes shown) and my recipes (no likes) open it. */
    private static Activity open(int recipeId, String authorId, boolean showLike) {
        // A bare activity is the caller; the intent it starts is built into the recipe page.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ImageDetailActivity.startActivity(caller, recipeId, authorId, showLike);
        return build(shadowOf(caller).getNextStartedActivity());
    }

    private static Activity build(Intent intent) {
        Activity a = Robolectric.buildActivity(ImageDetailActivity.class, intent).setup().get();
        // An empty title means the recipe has not loaded yet.
        Ui.waitUntil(() -> text(a, R.id.title).length() > 0);
        return a;
    }

    private static List<Integer> collectedRecipes() {
        // Reads the signed-in user's collections from the server and keeps only the recipe ids.
        List<Integer> ids = new ArrayList<>();
        for (CbVideoModel model : NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), -1, 1).toBlocking().first().result.cbItemList) {
            if (model.isRecipe) {
                ids.add(model.id);
            }
        }
        return ids;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
