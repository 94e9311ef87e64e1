/*
 * Drives the video pager end to end. Each test builds the launcher, taps a cover on a home
 * category grid (or a row of my collections), and builds the pager from the intent that tap
 * started. It then acts on the pager with touches dispatched to its root view and with frames run
 * on the main looper. Every media player the pager creates is recorded in mPlayers, so tests check
 * playback on the real player objects and count how many were made. mTabs and mController always
 * hold the latest launcher and pager, which later steps reuse to tap again or to pause, stop and
 * destroy the pager.
 */
package com.daltedex.cookbook.detailpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.authorpage.view.AuthorActivity;
import com.daltedex.cookbook.detailpage.handler.TugHandler;
import com.daltedex.cookbook.mepage.MeApp;
import com.daltedex.cookbook.detailpage.model.ShowItem;
import com.daltedex.cookbook.detailpage.view.ScrollHintView;
import com.daltedex.cookbook.mainpage.model.CbVideoModel;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.dialer.base.account.LoginActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.pref.PrefUtil;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The video pager as a tap on a cover of the home grid opens it from the launcher, and as my
 * collections open it, against the stand-in server; Robolectric's media player stands for the
 * decoder.
 */
@RunWith(RobolectricTestRunner.class)
public class CookbookDetailPagerActivityTest {
    private Application mApp;
    /**
     * Filled by the create listener set in setUp, in creation order. Index 0 is the opened page's
     * player, and a swipe to a new page is expected to add exactly one entry.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();
    /**
     * Set by build(). Tests use it to pause and resume the pager, or to destroy it before opening
     * the next one.
     */
    private ActivityController<CookbookDetailPagerActivity> mController;
    /**
     * Set by open() and by aFailedLoadIsAskedAgainOnTheNextPage. tapCover reads it, so it must
     * hold a launcher before any tap.
     */
    private TPDTabActivity mTabs;

    @Before
    public void setUp() {
        StubServer.start();
        mApp = RuntimeEnvironment.getApplication();
        // Every data source reports a 10000 ms duration and no preparation delay, so players are
        // ready at once and their playing state can be asserted after a short frame run.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
        // Granted by default so the permission-package dialog stays away. The two daily-limit
        // tests deny them again first.
        shadowOf(mApp).grantPermissions(CallerShowUtils.PERMISSIONS);
        // Marks the swipe hint as already shown. theSwipeHintShowsOnTheFirstRunOnly clears it to
        // test the first run.
        PrefUtil.setKey("CB_KEY_SCROLL_HINT_DISPLAYED", true);
        // the app's preloading outlives the activities a test leaves open
        TugHandler.getInstance().close();
    }

    @Test
    public void opensAtTheTappedVideoAndVerticalSwipesChangePage() {
        // Tab 1, cover 3 opens the pager at index 3. Each page's view carries its position as its
        // id, which is how pager.findViewById(3) finds it.
        FragmentActivity a = open(1, 3);
        ViewPager pager = a.findViewById(R.id.vertical_vp);
        assertEquals(3, pager.getCurrentItem());
        View page = pager.findViewById(3);
        assertEquals(pager.getHeight(), page.getHeight());
        assertEquals("红烧排骨", text(page, R.id.title_tv));
        assertEquals("老王的厨房", text(page, R.id.nick_name));
        assertEquals(View.VISIBLE, page.findViewById(R.id.heart_iv).getVisibility());
        assertNotNull(page.findViewById(R.id.layout_fancy_browser_player));

        // An upward drag from 80% to 20% of the height moves to the next page. The new page gets
        // its own player, so two exist now.
        swipe(a, 0.8f, 0.2f);
        assertEquals(4, pager.getCurrentItem());
        assertNotNull(pager.findViewById(4).findViewById(R.id.layout_fancy_browser_player));
        assertEquals(2, mPlayers.size());
        swipe(a, 0.2f, 0.8f);
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void nearTheEndMoreVideosLoadAndPastTheEndNoMore() {
        // Cover 9 is the last of the ten videos on the category's first page. Opening there makes
        // the pager load the next page, which brings the count to 12.
        FragmentActivity a = open(1, 9);
        ViewPager pager = a.findViewById(R.id.vertical_vp);
        assertEquals(9, pager.getCurrentItem());
        Ui.waitUntil(() -> pager.getAdapter().getCount() == 12);
        swipe(a, 0.8f, 0.2f);
        swipe(a, 0.8f, 0.2f);
        assertEquals(11, pager.getCurrentItem());
        View page = pager.findViewById(11);
        assertEquals("三分钟学会红烧肉", text(page, R.id.title_tv));
        assertEquals("老王的厨房", text(page, R.id.nick_name));

        // At the last index an upward swipe keeps the page and shows the no-more toast instead.
        swipe(a, 0.8f, 0.2f);
        assertEquals(11, pager.getCurrentItem());
        assertEquals("没有更多了哦～", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedLoadIsAskedAgainOnTheNextPage() {
        mTabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        tapCover(1, 7);
        // The grid has already loaded from the server. The base URL is swapped before the pager is
        // built, so only the pager's own load of more videos fails and the count stays at 10.
        String server = NetHandler.getBaseUrl();
        NetHandler.setBaseUrl("http://127.0.0.1:9/");
        FragmentActivity a = build(shadowOf(mTabs).getNextStartedActivity());
        ViewPager pager = a.findViewById(R.id.vertical_vp);
        frames(a, 500);
        assertEquals(10, pager.getAdapter().getCount());

        // With the URL restored, moving one page on to index 8 asks for more again. The count
        // reaching 12 shows the earlier failure did not stop later loads.
        NetHandler.setBaseUrl(server);
        swipe(a, 0.8f, 0.2f);
        Ui.waitUntil(() -> pager.getAdapter().getCount() == 12);
    }

    @Test
    public void theSettledPagePlaysLoopingAndATapPausesAndResumes() {
        FragmentActivity a = open(1, 0);
        View page = ((ViewPager) a.findViewById(R.id.vertical_vp)).findViewById(0);
        // The opened page's player is the first one created.
        MediaPlayer player = mPlayers.get(0);
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(View.VISIBLE, page.findViewById(R.id.video_cover_iv).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading_layout).getVisibility());

        // Simulates the first rendered frame; the cover and loading views hide only after it.
        shadowOf(player).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertEquals(View.GONE, page.findViewById(R.id.video_cover_iv).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.loading_layout).getVisibility());

        // A tap in the middle of the screen toggles playback and the play icon.
        tap(a);
        assertFalse(player.isPlaying());
        assertEquals(View.VISIBLE, page.findViewById(R.id.cb_video_play_icon).getVisibility());
        tap(a);
        assertTrue(player.isPlaying());
        assertEquals(View.GONE, page.findViewById(R.id.cb_video_play_icon).getVisibility());
    }

    @Test
    public void aCachedVideoPlaysFromItsFileAndASettleDoesNotRestartIt() {
        FragmentActivity a = open(1, 0);
        // Waits until the preloader holds a local file for index 1's URL before swiping, so the
        // next page's player is given that file instead of the URL.
        Ui.waitUntil(() -> cached(a, 1));
        String file = TugHandler.getInstance().getLocalFilePath(item(a, 1).getVideoUrl());

        swipe(a, 0.8f, 0.2f);
        assertEquals(2, mPlayers.size());
        MediaPlayer player = mPlayers.get(1);
        assertEquals(DataSource.toDataSource(file), shadowOf(player).getDataSource());
        // a slow drag under half a page snaps back to the same page
        swipe(a, 0.6f, 0.4f, 50);
        // The drag makes ten moves 50 ms apart, covering 20% of the height in 500 ms, and does not
        // turn the page. A count still at 2 shows that settling back created no new player, and
        // the current one kept playing.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vertical_vp)).getCurrentItem());
        assertEquals(2, mPlayers.size());
        assertTrue(player.isPlaying());
    }

    @Test
    public void pagesLoadedFromMyCollectionsHoldOnlyItsVideos() {
        // Collecting needs a signed-in user. Ids 2 to 9 are added to the collections before the
        // launcher opens.
        Ui.signIn();
        for (int id = 2; id <= 9; id++) {
            MeApp.collect(id, 0, true);
        }
        TPDTabActivity launcher = MeApp.launchAt(0).get();
        RecyclerView list = MeApp.list(MeApp.page(launcher, 0), 10 + 1);
        // Rows showing the tiny play icon are videos; the loop keeps the last such position among
        // the first ten rows.
        int lastVideo = 0;
        for (int position = 0; position < 10; position++) {
            if (MeApp.row(list, position).findViewById(R.id.tiny_play).getVisibility() == View.VISIBLE) {
                lastVideo = position;
            }
        }
        // my collections open the pager at their first page's last video
        MeApp.row(list, lastVideo).performClick();
        // The intent carries the 9 videos of that first page.
        Intent intent = shadowOf(launcher).getNextStartedActivity();
        assertEquals(9, items(intent).size());
        FragmentActivity a = build(intent);
        ViewPager pager = a.findViewById(R.id.vertical_vp);
        // After the pager's own load, the count must be exactly 10, one more item than the intent
        // carried.
        Ui.waitUntil(() -> pager.getAdapter().getCount() > 9);
        assertEquals(10, pager.getAdapter().getCount());
    }

    @Test
    public void eachOpeningPreloadsTheOpenedVideoAndTheNextTwo() {
        FragmentActivity a = open(1, 3);
        // Opening at index 3 must preload indices 3, 4 and 5. The pager is then destroyed before a
        // second opening on another tab.
        Ui.waitUntil(() -> cached(a, 3) && cached(a, 4) && cached(a, 5));
        mController.pause().stop().destroy();

        FragmentActivity baking = open(2, 0);
        // The second pager, on tab 2 at index 0, must preload 0, 1 and 2 as well.
        Ui.waitUntil(() -> cached(baking, 0) && cached(baking, 1) && cached(baking, 2));
    }

    @Test
    public void offWifiTheWarningPausesContinuePlaysAndBackLeaves() {
        ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports Wi-Fi as disconnected, with nothing sent yet to tell receivers.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        FragmentActivity a = open(1, 0);
        MediaPlayer player = mPlayers.get(0);
        View hint = a.findViewById(R.id.no_wifi_hint_layout);
        // The warning is still hidden: the pager reacts to the connectivity broadcast, not to the
        // state it opened in.
        assertEquals(View.GONE, hint.getVisibility());

        networkChanged();
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertFalse(player.isPlaying());
        a.findViewById(R.id.video_traffic_continue_play_btn).performClick();
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(player.isPlaying());
        // continuing holds for the rest of this screen
        networkChanged();
        assertEquals(View.GONE, hint.getVisibility());
        assertTrue(player.isPlaying());

        // On a fresh pager, the warning's back button finishes the activity.
        FragmentActivity b = open(1, 0);
        networkChanged();
        b.findViewById(R.id.video_traffic_back_btn).performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void likingAVideoSignsInFirstThenChangesTheHeartTheServerAndTheGrid() {
        FragmentActivity a = open(1, 0);
        ImageView heart = ((ViewPager) a.findViewById(R.id.vertical_vp)).findViewById(0).findViewById(R.id.heart_iv);

        // Signed out, the heart opens the login screen instead of liking.
        heart.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        Ui.signIn();
        // Index 0 of tab 1 is video 12, so the server's collections must now contain 12.
        heart.performClick();
        Ui.waitUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.cb_heart_icon_checked, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertTrue(collected().contains(12));
        // the grid hears of it: its next tap hands the pager the video as liked
        tapCover(1, 0);
        assertTrue(items(shadowOf(mTabs).getNextStartedActivity()).get(0).isLiked());

        // A second click undoes the like on the heart, on the server and in the grid's next
        // intent.
        heart.performClick();
        Ui.waitUntil(() -> "收藏已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.cb_heart_icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
        assertFalse(collected().contains(12));
        tapCover(1, 0);
        assertFalse(items(shadowOf(mTabs).getNextStartedActivity()).get(0).isLiked());
    }

    @Test
    public void theAvatarAndTheNickNameOpenTheAuthorPage() {
        FragmentActivity a = open(1, 0);
        View page = ((ViewPager) a.findViewById(R.id.vertical_vp)).findViewById(0);
        // Both views open the same author page with the page author's user id.
        for (int id : new int[]{R.id.head_iv, R.id.nick_name}) {
            page.findViewById(id).performClick();
            Intent intent = shadowOf(a).getNextStartedActivity();
            assertEquals(AuthorActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("10001", intent.getStringExtra("user_id"));
        }
    }

    @Test
    public void theSwipeHintShowsOnTheFirstRunOnly() {
        // Clearing the flag makes this the first run.
        PrefUtil.setKey("CB_KEY_SCROLL_HINT_DISPLAYED", false);
        FragmentActivity a = open(1, 0);
        ViewGroup root = a.findViewById(R.id.show_detail_root_view);
        // The hint is added as a direct child of the root only once the first frame renders.
        assertNull(hintOf(root));
        shadowOf(mPlayers.get(0)).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertNotNull(hintOf(root));
        // The tap that dismisses the hint does not pause playback.
        tap(a);
        assertNull(hintOf(root));
        assertTrue(mPlayers.get(0).isPlaying());

        // The first run stored the flag, so the second pager (whose player is the second created)
        // shows no hint.
        FragmentActivity b = open(1, 0);
        shadowOf(mPlayers.get(1)).invokeInfoListener(MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        assertNull(hintOf(b.findViewById(R.id.show_detail_root_view)));
    }

    @Test
    public void withoutThePermissionPackageTheThirdVideoOfTheDayAsksForIt() {
        // With the permissions denied, opening counts as the first video of the day and each swipe
        // adds one. No dialog shows after the first swipe; it shows on the second swipe, the third
        // video.
        shadowOf(mApp).denyPermissions(CallerShowUtils.PERMISSIONS);
        FragmentActivity a = open(1, 0);
        swipe(a, 0.8f, 0.2f);
        assertEquals(0, dialogs(a).size());
        swipe(a, 0.8f, 0.2f);
        assertEquals(1, dialogs(a).size());
        // Closing the dialog finishes the pager.
        dialogs(a).get(0).getView().findViewById(R.id.permission_package_close).performClick();
        assertTrue(a.isFinishing());
        mController.pause().stop().destroy();

        // the same day the next video asks at once; granting the package lifts the limit
        FragmentActivity b = open(1, 7);
        // The day's count carries over to a new pager, so the next opening shows the dialog at
        // once.
        assertEquals(1, dialogs(b).size());
        dialogs(b).get(0).getView().findViewById(R.id.permission_package_action).performClick();
        shadowOf(mApp).grantPermissions(CallerShowUtils.PERMISSIONS);
        // After the grant, a pause and resume brings the pager back to the front. It must stay
        // open, and the visit record must be empty.
        mController.pause().resume();
        assertFalse(b.isFinishing());
        assertTrue(mApp.getSharedPreferences("visitRecord", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void aNewDayStartsANewCount() {
        shadowOf(mApp).denyPermissions(CallerShowUtils.PERMISSIONS);
        // what yesterday's last screen left
        mApp.getSharedPreferences("visitRecord", Context.MODE_PRIVATE).edit()
                .putStringSet("visited_ids", new HashSet<>(Arrays.asList("1", "2", "3")))
                .putLong("visited_time", System.currentTimeMillis() - 24 * 3600 * 1000L).commit();
        // Three visits stamped 24 h (86400000 ms) ago would reach the limit if they counted today.
        // Neither opening nor one swipe shows the dialog.
        FragmentActivity a = open(1, 0);
        assertEquals(0, dialogs(a).size());
        swipe(a, 0.8f, 0.2f);
        assertEquals(0, dialogs(a).size());
    }

    private static List<PermissionPackageDialog> dialogs(FragmentActivity a) {
        // Runs 200 ms of frames first, so a dialog the pager shows from posted work is attached
        // before the fragments are read.
        frames(a, 200);
        List<PermissionPackageDialog> dialogs = new ArrayList<>();
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof PermissionPackageDialog) {
                dialogs.add((PermissionPackageDialog) f);
            }
        }
        return dialogs;
    }

    /**
     * Checks only the root's direct children and returns the first hint view, or null when none is
     * attached.
     */
    private static View hintOf(ViewGroup root) {
        for (int i = 0; i < root.getChildCount(); i++) {
            if (root.getChildAt(i) instanceof ScrollHintView) {
                return root.getChildAt(i);
            }
        }
        return null;
    }

    private static ShowItem item(FragmentActivity a, int index) {
        // Reads the item at index from the pager's adapter, which must be a ShowDetailAdapter.
        return ((ShowDetailAdapter) ((ViewPager) a.findViewById(R.id.vertical_vp)).getAdapter()).getItem(index);
    }

    /**
     * A URL counts as cached when the preloader maps it to a path other than the URL itself.
     */
    private static boolean cached(FragmentActivity a, int index) {
        String url = item(a, index).getVideoUrl();
        return !url.equals(TugHandler.getInstance().getLocalFilePath(url));
    }

    /**
     * Reads the signed-in user's collection from the server with a blocking call and returns every
     * item's id, without filtering by kind.
     */
    private static List<Integer> collected() {
        List<Integer> ids = new ArrayList<>();
        for (CbVideoModel model : NetHandler.createService(CookBookService.class)
                .getVideoItems(CookbookEntry.getToken(), -1, 1).toBlocking().first().result.cbItemList) {
            ids.add(model.id);
        }
        return ids;
    }

    /** Starts the app, shows a category of the home tab and taps the cover at position. */
    private FragmentActivity open(int tab, int position) {
        // Builds a new launcher on each call and replaces mTabs, so later tapCover calls go to
        // this launcher.
        mTabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        tapCover(tab, position);
        return build(shadowOf(mTabs).getNextStartedActivity());
    }

    /**
     * Waits until the home pager has the tab, shows it without animation, then waits for the
     * grid's first rows. getItem must return the fragment on screen, because the wait reads that
     * fragment's view. Scrolling to the position first lays out its row, so the row can be found
     * and clicked.
     */
    private void tapCover(int tab, int position) {
        ViewPager home = mTabs.findViewById(R.id.view_pager);
        Ui.waitUntil(() -> home.getAdapter() != null && home.getAdapter().getCount() > tab);
        home.setCurrentItem(tab, false);
        Fragment page = ((FragmentPagerAdapter) home.getAdapter()).getItem(tab);
        Ui.waitUntil(() -> page.getView() != null && grid(page).getChildCount() > 0);
        grid(page).scrollToPosition(position);
        Ui.waitUntil(() -> grid(page).getLayoutManager().findViewByPosition(position) != null);
        grid(page).getLayoutManager().findViewByPosition(position).performClick();
    }

    @SuppressWarnings("unchecked")
    private static List<ShowItem> items(Intent pagerIntent) {
        return (List<ShowItem>) pagerIntent.getSerializableExtra("tag_cache_items");
    }

    private static RecyclerView grid(Fragment page) {
        return page.getView().findViewById(R.id.cookbook_rv);
    }

    private FragmentActivity build(Intent intent) {
        // setup() takes the pager through create, start and resume, and the 100 ms of frames let
        // the first page settle. Replaces mController.
        mController = Robolectric.buildActivity(CookbookDetailPagerActivity.class, intent).setup();
        frames(mController.get(), 100);
        return mController.get();
    }

    private static void networkChanged() {
        // The broadcast reaches every registered receiver, including older pagers still open.
        // Idling the main looper delivers it before the caller asserts.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** Runs the main looper and draws the window, frame by frame, as the display would. */
    private static void frames(Activity a, int ms) {
        View decor = a.getWindow().getDecorView();
        // The bitmap matches the decor's size. Each pass advances the looper 16 ms and draws, so
        // ms is rounded up to whole frames: 500 ms gives 32 passes (0, 16, ..., 496).
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < ms; i += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** A finger moving from one height to another (fractions of the screen), in the middle. */
    private static void swipe(Activity a, float from, float to) {
        // Ten moves 10 ms apart make a 100 ms gesture, which the tests rely on to turn the page.
        swipe(a, from, to, 10);
    }

    private static void swipe(Activity a, float from, float to, int stepMs) {
        View root = a.findViewById(R.id.show_detail_root_view);
        float x = root.getWidth() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, from * root.getHeight(), 0));
        for (int i = 1; i <= 10; i++) {
            // The points are evenly spaced: from 0.8 to 0.2, the first move is at 0.74 of the
            // height and the tenth at 0.2.
            float y = (from + (to - from) * i / 10) * root.getHeight();
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + i * stepMs, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // The up event shares the last move's time and position. Then 600 ms of frames (38 passes)
        // let the pager settle.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * stepMs, MotionEvent.ACTION_UP, x, to * root.getHeight(), 0));
        frames(a, 600);
    }

    private static void tap(Activity a) {
        View root = a.findViewById(R.id.show_detail_root_view);
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up come 50 ms apart at the centre with no move, so the gesture is a tap. The
        // 400 ms of frames let its effect run before the caller checks.
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(a, 400);
    }
}
