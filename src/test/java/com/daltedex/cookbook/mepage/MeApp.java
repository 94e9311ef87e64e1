package com.daltedex.cookbook.mepage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.GenericRequest;
import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.view.MeInfoFragment;
import com.daltedex.cookbook.net.CbCollectBean;
import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeBody;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeRequestBody;
import com.daltedex.cookbook.uploadpage.service.CreateRecipeService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.Ui;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.CookingApplication;
import com.daltedex.smartdialer.v6.TPDMePlaceHolderFragment;
import com.daltedex.smartdialer.v6.TPDTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;


/** Starts the app at its launcher, goes to the Me tab, and finds and drives its parts. */
public class MeApp {

    /** The launcher, with the Me tab tapped. */
    public static TPDTabActivity launchMeTab() {
        TPDTabActivity launcher = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        ((TabLayout) launcher.findViewById(com.menu.matrix_cooking.R.id.tab_bar)).getTabAt(2).select();
        Ui.waitUntil(() -> me(launcher) != null && me(launcher).getView() != null);
        return launcher;
    }

    /** The launcher as CookbookEntry.checkTab starts it: the Me tab at one of its pages. */
    public static ActivityController<TPDTabActivity> launchAt(int meIndex) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TPDTabActivity.class)
                .putExtra(CookingApplication.EXTRA_TAB_INDEX, 2)
                .putExtra(CookingApplication.EXTRA_ME_INFO_INDEX, meIndex);
        ActivityController<TPDTabActivity> controller = Robolectric.buildActivity(TPDTabActivity.class, intent).setup();
        Ui.waitUntil(() -> me(controller.get()) != null && me(controller.get()).getView() != null);
        return controller;
    }

    public static MeInfoFragment me(TPDTabActivity launcher) {
        for (Fragment tab : launcher.getSupportFragmentManager().getFragments()) {
            if (tab instanceof TPDMePlaceHolderFragment) {
                for (Fragment child : tab.getChildFragmentManager().getFragments()) {
                    if (child instanceof MeInfoFragment) {
                        return (MeInfoFragment) child;
                    }
                }
            }
        }
        return null;
    }

    /** A page of a pager (the Me tab's sub-pages, the author page's tabs). */
    public static Fragment page(ViewPager pager, int index) {
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(index);
    }

    public static Fragment page(TPDTabActivity launcher, int index) {
        return page((ViewPager) me(launcher).getView().findViewById(R.id.container_vp), index);
    }

    /** A page's list, once its first reply is shown (more rows than the trailing or add row). */
    public static RecyclerView list(Fragment page, int minRows) {
        Ui.waitUntil(() -> page.getView() != null && list(page).getAdapter().getItemCount() >= minRows);
        return list(page);
    }

    public static RecyclerView list(Fragment page) {
        View view = page.getView();
        View rv = view.findViewById(R.id.recycler_view);
        return (RecyclerView) (rv != null ? rv : view.findViewById(R.id.collection_rv));
    }

    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        Ui.waitUntil(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /** From the top, scrolls to the end as a fling would, and waits until the list is idle there. */
    public static void scrollToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        Ui.waitUntil(() -> list.getChildCount() > 0 && !list.canScrollVertically(-1));
        list.smoothScrollBy(0, 100000);
        Ui.waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** At the end, drags the list up by a finger's move and lets go. */
    public static void dragAtEnd(RecyclerView list) {
        scrollToEnd(list);
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        for (int y = 280; y >= 100; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 100, 0));
        Ui.waitUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
    }

    /** Builds the screen that was started last from a screen, as the platform would. */
    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, started(from, type)).setup().get();
    }

    /** The intent of the screen started last from a screen, which must be of the given type. */
    public static Intent started(Activity from, Class<? extends Activity> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /**
     * Whether the image shows a picture Glide loaded from a URL (as its cross-fade's end), not a
     * placeholder: those are pictures too, loaded by resource id.
     */
    public static boolean showsPicture(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideDrawable && loadedModel(image) instanceof String;
    }

    /** What the view's last Glide request (its tag) loaded; GenericRequest keeps it private. */
    private static Object loadedModel(ImageView image) {
        try {
            Field model = GenericRequest.class.getDeclaredField("model");
            model.setAccessible(true);
            return model.get(image.getTag());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Collects (or drops) a video, or a recipe when videoId is 0, as the signed-in user, on the server. */
    public static void collect(int videoId, int recipeId, boolean like) {
        NetHandler.createService(CookBookService.class)
                .collectVideo(CookbookEntry.getToken(), new CbCollectBean(like, videoId, recipeId), null)
                .toBlocking().first();
    }

    /** Publishes a video as the signed-in user, on the server, as the publishing screens do. */
    public static void publishVideo(String title) {
        CbUploadBean video = new CbUploadBean();
        video.title = title;
        video.picUrl = "media/video_cover1.jpg";
        video.videoUrl = "media/clip.mp4";
        NetHandler.createService(CookBookService.class).uploadVideo(CookbookEntry.getToken(), video)
                .toBlocking().first();
    }

    /** Publishes a recipe as the signed-in user, on the server, as the publishing screens do. */
    public static void publishRecipe(String name) {
        UploadRecipeRequestBody recipe = new UploadRecipeRequestBody();
        recipe.setName(name);
        recipe.setCover("media/recipe_cover1.jpg");
        UploadRecipeBody body = new UploadRecipeBody();
        body.setData(recipe);
        NetHandler.createService(CreateRecipeService.class).createRecipe(CookbookEntry.getToken(), body)
                .toBlocking().first();
    }

    /** Grants the permissions the add buttons and the photo sheet ask for. */
    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CallerShowUtils.PERMISSIONS);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /** Runs the main looper for a while (for replies that change nothing on the screen). */
    public static void pause(long millis) {
        long end = System.nanoTime() + millis * 1_000_000L;
        Ui.waitUntil(() -> System.nanoTime() > end);
    }

}
