/*
 * Runs the whole video-publish path under Robolectric. The path goes through the form opened
 * through Flow, the device list that MediaStoreProvider feeds, and a preview playing through
 * ShadowMediaPlayer. It ends with the upload dialog and a publish to StubServer, whose stored
 * record is read back through Api. setUp installs a fresh provider and a player create listener
 * before every test, so mPlayers holds only players made in that test. The video helper writes a
 * real file and registers its duration and first frame with the Robolectric shadows;
 * VideoScreensTest reuses it.
 */
package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.cookbook.uploadpage.view.PublishSuccessfullyActivity;
import com.daltedex.cookbook.uploadpage.view.UploadActivity;
import com.daltedex.cookbook.uploadpage.view.VideoListActivity;
import com.daltedex.cookbook.uploadpage.view.VideoPreviewActivity;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Publishing a video: the form, a video of the device picked from the media store, its preview
 * and upload, then publish.
 */
@RunWith(RobolectricTestRunner.class)
public class PublishVideoTest {
    /**
     * A new provider is installed in each setUp; rows added to it are what VideoListActivity
     * lists.
     */
    private MediaStoreProvider mMedia;
    /**
     * Every MediaPlayer constructed after setUp is appended here by the create listener, so index
     * 0 is the first player the preview builds.
     */
    private final List<MediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        mMedia = MediaStoreProvider.install();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(player));
    }

    @Test
    public void publishesPickedVideoThatServerThenLists() throws Exception {
        // The 360 x 640 frame size given here is what the server record must report at the end as
        // width and height.
        File video = video("VID_1.mp4", 8000, 360, 640);
        // Row 1 points at the real file so its uploaded size can be compared; row 2's path has no
        // file and only supplies a 65 s duration to the list.
        mMedia.addVideo(1, 8000, video.length(), video.getPath());
        mMedia.addVideo(2, 65000, 2048, "/sdcard/DCIM/Camera/VID_2.mp4");
        AddRecipesVideoActivity add = Flow.openAdd();
        add.findViewById(R.id.video_choosen).performClick();
        UploadActivity form = Flow.follow(add, UploadActivity.class);
        View publish = form.findViewById(R.id.tv_publish);
        ((EditText) form.findViewById(R.id.et_title)).setText("我的家常豆腐");
        // A title alone does not enable publish; a video must come back to the form first.
        assertFalse(publish.isEnabled());

        form.findViewById(R.id.fl_preview).performClick();
        VideoListActivity list = Flow.follow(form, VideoListActivity.class);
        RecyclerView videos = list.findViewById(R.id.rv_video_list);
        // Three children are expected, the two videos plus the shoot tile at position 0, so the
        // first video is child 1.
        Ui.waitUntil(() -> videos.getChildCount() == 3);
        // Durations show as minutes and seconds: 8000 ms gives 00:08 and 65000 ms gives 01:05.
        assertEquals("00:08", ((TextView) videos.getChildAt(1).findViewById(R.id.tv_duration)).getText().toString());
        assertEquals("01:05", ((TextView) videos.getChildAt(2).findViewById(R.id.tv_duration)).getText().toString());
        videos.getChildAt(1).findViewById(R.id.iv_thumbnail).performClick();

        VideoPreviewActivity preview = Flow.follow(list, VideoPreviewActivity.class);
        // The preview starts playback by itself and loops; a second player being created would
        // break the size check.
        Ui.waitUntil(() -> mPlayers.size() == 1 && mPlayers.get(0).isPlaying());
        assertTrue(mPlayers.get(0).isLooping());
        View play = preview.findViewById(R.id.iv_play);
        // Tapping the player view toggles playback: the first tap pauses and shows iv_play, and
        // the second resumes and hides it.
        preview.findViewById(R.id.player_view).performClick();
        assertFalse(mPlayers.get(0).isPlaying());
        assertEquals(View.VISIBLE, play.getVisibility());
        preview.findViewById(R.id.player_view).performClick();
        assertTrue(mPlayers.get(0).isPlaying());
        assertEquals(View.GONE, play.getVisibility());

        // tv_next starts the upload inside UploadVideoDialog. When the upload ends, the preview
        // finishes, the list with it, and the form gets the video back, shown by iv_delete and an
        // enabled publish.
        preview.findViewById(R.id.tv_next).performClick();
        Ui.waitUntil(() -> preview.getSupportFragmentManager().findFragmentByTag("UploadVideoDialog") != null);
        Ui.waitUntil(preview::isFinishing);
        assertTrue(list.isFinishing());
        assertEquals(View.VISIBLE, form.findViewById(R.id.iv_delete).getVisibility());
        assertTrue(publish.isEnabled());

        // While logged out, publish fails with the failure toast and the form stays open; after
        // signing in again, the same button publishes.
        AccountUtil.logout(form, false);
        publish.performClick();
        Ui.waitUntil(() -> "哎呀！上传失败了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        Ui.signIn();
        publish.performClick();
        Ui.waitUntil(form::isFinishing);
        assertEquals(PublishSuccessfullyActivity.class.getName(),
                shadowOf(form).getNextStartedActivity().getComponent().getClassName());
        // The user's own items are queried with query_type 2 on page 1, and the first entry of
        // data_list is expected to be this publish.
        JsonObject mine = Api.get("get_user_data", "target_user_id=0&query_type=2&page_num=1")
                .getAsJsonArray("data_list").get(0).getAsJsonObject();
        assertEquals("我的家常豆腐", mine.get("title").getAsString());
        // The stored video's size must equal the local file's length, and a cover picture must
        // exist with a nonzero size.
        assertEquals(video.length(), Api.size(mine.get("video_url").getAsString()));
        assertTrue(Api.size(mine.get("pic_url").getAsString()) > 0);
        // Width and height come from the frame that video() registered, 360 by 640.
        assertEquals(360, mine.get("width").getAsInt());
        assertEquals(640, mine.get("height").getAsInt());
    }

    /** Leaving the preview while its upload runs: the upload's end no longer reaches the form. */
    @Test
    public void leavingPreviewDuringUploadDropsIt() throws Exception {
        File video = video("VID_1.mp4", 8000, 360, 640);
        mMedia.addVideo(1, 8000, video.length(), video.getPath());
        AddRecipesVideoActivity add = Flow.openAdd();
        add.findViewById(R.id.video_choosen).performClick();
        UploadActivity form = Flow.follow(add, UploadActivity.class);
        form.findViewById(R.id.fl_preview).performClick();
        VideoListActivity list = Flow.follow(form, VideoListActivity.class);
        RecyclerView videos = list.findViewById(R.id.rv_video_list);
        // Two children are expected: the shoot tile and the single video.
        Ui.waitUntil(() -> videos.getChildCount() == 2);
        videos.getChildAt(1).findViewById(R.id.iv_thumbnail).performClick();

        // The preview gets its own controller, built from the list's started intent, so the test
        // can drive its lifecycle to destroy.
        ActivityController<VideoPreviewActivity> preview =
                Robolectric.buildActivity(VideoPreviewActivity.class, shadowOf(list).getNextStartedActivity()).setup();
        preview.get().findViewById(R.id.tv_next).performClick();
        // Idling the main looper runs the work the click posted, so the upload is under way before
        // the back press.
        shadowOf(Looper.getMainLooper()).idle();
        preview.get().onBackPressed();
        preview.pause().stop().destroy();
        // A fixed two-second wait on the monotonic nanoTime clock gives a late upload result time
        // to arrive.
        long later = System.nanoTime() + 2_000_000_000L;
        Ui.waitUntil(() -> System.nanoTime() > later);
        // iv_delete staying GONE and the list not finishing show that nothing from the dropped
        // upload reached the form or the list.
        assertEquals(View.GONE, form.findViewById(R.id.iv_delete).getVisibility());
        assertFalse(list.isFinishing());
    }

    /**
     * A video file on the device (the stand-in server's clip) that the platform plays for
     * durationMs and whose first frame is w x h.
     */
    static File video(String name, int durationMs, int w, int h) throws Exception {
        // The clip is placed in the directory of a 1 x 1 probe picture made by Flow.picture.
        File file = new File(Flow.picture("probe.jpg", 1, 1).getParentFile(), name);
        try (InputStream in = PublishVideoTest.class.getClassLoader().getResourceAsStream("media/clip.mp4");
             FileOutputStream out = new FileOutputStream(file)) {
            // A missing resource fails here rather than as a null stream when the bytes are read.
            assertNotNull(in);
            out.write(in.readAllBytes());
        }
        // The media info is keyed by this path, so the player must open the same path string for
        // the duration to apply.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        // A blank w x h bitmap is registered at time 0 for this path; its size is what the publish
        // later reports as width and height.
        ShadowMediaMetadataRetriever.addFrame(file.getPath(), 0, Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
        return file;
    }
}
