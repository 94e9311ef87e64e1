/*
 * Checks the separate rules and error paths of the video form, the device video list and the
 * preview. Each screen is built on its own rather than through the whole flow. setUp starts
 * StubServer, prepares device storage through Flow, signs in and installs a fresh
 * MediaStoreProvider, so each test starts with no videos unless it adds rows. The form is fed by
 * posting UploadVideoEvent on CookBookRxBus, the list by provider rows and a resolvable camera
 * activity, and the preview by a file made with PublishVideoTest.video. Failures are checked by
 * their toasts and by what is or is not started next.
 */
package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoEvent;
import com.daltedex.cookbook.uploadpage.view.UploadActivity;
import com.daltedex.cookbook.uploadpage.view.VideoListActivity;
import com.daltedex.cookbook.uploadpage.view.VideoPreviewActivity;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The video form, the device's video list (and recording) and the preview: their rules and error
 * paths.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoScreensTest {
    /**
     * These are the four permissions the shoot action requests under code 222, in the same order
     * as the grant results passed below.
     */
    private static final String[] CAMERA = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MediaStoreProvider mMedia;

    @Before
    public void setUp() throws Exception {
        StubServer.start();
        Flow.deviceStorage();
        Ui.signIn();
        mMedia = MediaStoreProvider.install();
    }

    /** Publish needs a video back and a title; a failed publish says so; delete drops the video. */
    @Test
    public void formPublishesOnlyWithVideoAndTitle() {
        UploadActivity form = Robolectric.buildActivity(UploadActivity.class).setup().get();
        View publish = form.findViewById(R.id.tv_publish);
        // The form receives its video through the bus; no file exists at this path, and only the
        // form's reaction to the event is checked.
        CookBookRxBus.getIns().post(new UploadVideoEvent("/sdcard/DCIM/Camera/VID_1.mp4", new CbUploadBean()));
        Ui.waitUntil(() -> form.findViewById(R.id.iv_delete).getVisibility() == View.VISIBLE);
        // With a video present but an empty title, publish stays off; typing the title turns it
        // on.
        assertFalse(publish.isEnabled());
        ((EditText) form.findViewById(R.id.et_title)).setText("蛋炒饭");
        assertTrue(publish.isEnabled());

        // Requests are pointed at port 9 on the loopback address, so the publish request fails and
        // the failure toast must appear.
        NetHandler.setBaseUrl("http://127.0.0.1:9/");
        publish.performClick();
        Ui.waitUntil(() -> "哎呀！上传失败了".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(form.isFinishing());
        // Delete drops the video, which disables publish again even though the title remains.
        form.findViewById(R.id.iv_delete).performClick();
        assertFalse(publish.isEnabled());
        assertEquals(View.GONE, form.findViewById(R.id.iv_delete).getVisibility());
    }

    @Test
    public void formAsksToReadTheVideosFirst() {
        UploadActivity form = Robolectric.buildActivity(UploadActivity.class).setup().get();
        form.findViewById(R.id.fl_preview).performClick();
        // The request code is read back from the shadow instead of being assumed.
        Ui.waitUntil(() -> shadowOf(form).getLastRequestedPermission() != null);
        // A denial must show the permission toast and must start no VideoListActivity.
        form.onRequestPermissionsResult(shadowOf(form).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("请授与读取媒体文件的权限", ShadowToast.getTextOfLatestToast());
        // This drains every intent the form started; String.valueOf keeps an intent without a
        // component from throwing.
        for (Intent next; (next = shadowOf(form).getNextStartedActivity()) != null; ) {
            assertNotEquals(VideoListActivity.class.getName(), String.valueOf(next.getComponent()));
        }
    }

    @Test
    public void listShowsEmptyImageWithoutVideos() {
        // No rows were added, so the list must show iv_empty_list.
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        Ui.waitUntil(() -> list.findViewById(R.id.iv_empty_list).getVisibility() == View.VISIBLE);
    }

    /** Turned, the list is made again and shows the videos the loader kept; a new video joins them once. */
    @Test
    public void listShowsVideosAgainWhenRecreated() {
        mMedia.addVideo(1, 8000, 2048, "/sdcard/DCIM/Camera/VID_1.mp4");
        ActivityController<VideoListActivity> list = Robolectric.buildActivity(VideoListActivity.class).setup();
        Ui.waitUntil(() -> ((RecyclerView) list.get().findViewById(R.id.rv_video_list)).getChildCount() == 2);
        // recreate replaces the activity, so the RecyclerView is looked up again on the new
        // instance afterward.
        list.recreate();
        RecyclerView videos = list.get().findViewById(R.id.rv_video_list);
        Ui.waitUntil(() -> videos.getChildCount() == 2);
        assertEquals(View.GONE, list.get().findViewById(R.id.iv_empty_list).getVisibility());
        // addVideo notifies the video collection URI, and the list's cursor carries the URI it
        // queried as its notification URI, so the list reloads.
        mMedia.addVideo(2, 5000, 4096, "/sdcard/DCIM/Camera/VID_2.mp4");
        Ui.waitUntil(() -> videos.getChildCount() != 2);
        // Waiting for any change and then asserting 3 catches a row added twice as well as a row
        // that never appears.
        assertEquals(3, videos.getChildCount());
    }

    @Test
    public void listRefusesVideoOverThirtyMegabytes() {
        // One byte over 30 MiB is 31457281; the list reads this size from the provider's size
        // column, with no file behind it.
        mMedia.addVideo(1, 8000, 30 * 1024 * 1024 + 1, "/sdcard/DCIM/Camera/VID_1.mp4");
        VideoListActivity list = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView videos = list.findViewById(R.id.rv_video_list);
        Ui.waitUntil(() -> videos.getChildCount() == 2);
        videos.getChildAt(1).findViewById(R.id.iv_thumbnail).performClick();
        assertEquals("视频太大了", ShadowToast.getTextOfLatestToast());
        // No preview is started for the refused row.
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    /**
     * Shoot: tips, then the permissions (denied: settings), then the camera, whose video is
     * previewed, also when the list was made again from its saved state while the camera recorded.
     */
    @Test
    public void recordsVideoWithTheCamera() throws Exception {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.VideoCamera";
        // Without this ResolveInfo the package manager resolves no activity for the capture
        // intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        ActivityController<VideoListActivity> controller = Robolectric.buildActivity(VideoListActivity.class).setup();
        VideoListActivity list = controller.get();
        RecyclerView videos = list.findViewById(R.id.rv_video_list);
        // Only the shoot tile is shown, since no videos were added.
        Ui.waitUntil(() -> videos.getChildCount() == 1);

        // shoot opens the tips dialog and taps its action, which requests CAMERA's permissions
        // under code 222.
        shoot(list, videos);
        assertEquals(222, shadowOf(list).getLastRequestedPermission().requestCode);
        // With all four denied, the list shows a toast and opens the system settings screen.
        list.onRequestPermissionsResult(222, CAMERA, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("没有授权完请继续操作", ShadowToast.getTextOfLatestToast());
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(list).getNextStartedActivity().getAction());

        shoot(list, videos);
        // Permissions are granted on the application before the result is delivered, so later
        // permission checks also pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        list.onRequestPermissionsResult(222, CAMERA, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(list).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.getAction());
        // The capture intent limits recording to 15 seconds and to 30 MiB, 31457280 bytes.
        assertEquals(15, capture.getIntExtra(MediaStore.EXTRA_DURATION_LIMIT, 0));
        assertEquals(30L * 1024 * 1024, capture.getLongExtra(MediaStore.EXTRA_SIZE_LIMIT, 0));
        // Acting as the camera app, this writes 4096 bytes through the content resolver to the
        // EXTRA_OUTPUT URI.
        try (OutputStream os = new FileOutputStream(list.getContentResolver()
                .openFileDescriptor(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), "w").getFileDescriptor())) {
            os.write(new byte[4096]);
        }
        Bundle state = new Bundle();
        // The list is saved and destroyed before the result arrives, and a new list is built from
        // the bundle, so the output path must survive in saved state.
        controller.saveInstanceState(state).pause().stop().destroy();
        VideoListActivity again = Robolectric.buildActivity(VideoListActivity.class).setup(state).get();
        // The result uses request code 909 and carries no data, so the recorded path can come only
        // from the restored state.
        shadowOf(again).callOnActivityResult(909, Activity.RESULT_OK, null);

        Intent preview = shadowOf(again).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        File recorded = new File(preview.getStringExtra("TAG_VIDEO_PATH"));
        // The recorded file holds exactly the 4096 bytes written above.
        assertEquals(4096, recorded.length());
        // The first broadcast asks the media scanner to scan the recorded path.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(recorded.getPath(), scan.getData().getPath());
    }

    @Test
    public void previewRefusesVideoOverThirtyMegabytes() throws Exception {
        File video = PublishVideoTest.video("VID_big.mp4", 8000, 360, 640);
        try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
            // setLength pads the clip to one byte over 30 MiB, so only the file size triggers the
            // refusal.
            file.setLength(30 * 1024 * 1024 + 1);
        }
        VideoPreviewActivity preview = openPreview(video);
        preview.findViewById(R.id.tv_next).performClick();
        assertEquals("视频太大了", ShadowToast.getTextOfLatestToast());
        // No upload dialog was added for the refused file.
        assertNull(preview.getSupportFragmentManager().findFragmentByTag("UploadVideoDialog"));
    }

    /** No first frame, so no cover: the upload stops with its message instead of waiting on. */
    @Test
    public void previewReportsVideoWhoseFrameCannotBeTaken() throws Exception {
        File video = PublishVideoTest.video("VID_3.mp4", 8000, 360, 640);
        // Resetting the retriever shadow clears the frame that video() registered, so no first
        // frame can be taken.
        org.robolectric.shadows.ShadowMediaMetadataRetriever.reset();
        VideoPreviewActivity preview = openPreview(video);
        preview.findViewById(R.id.tv_next).performClick();
        Ui.waitUntil(() -> "哎呀，上传失败了！可能发生了一些问题，请再试试！".equals(ShadowToast.getTextOfLatestToast()));
        Ui.waitUntil(() -> preview.getSupportFragmentManager().findFragmentByTag("UploadVideoDialog") == null);
        // The dialog goes away while the preview stays open for another try.
        assertFalse(preview.isFinishing());
    }

    /**
     * Taps the shoot tile at position 0, waits for the tips dialog to show, then taps its action
     * button.
     */
    private static void shoot(VideoListActivity list, RecyclerView videos) {
        videos.getChildAt(0).findViewById(R.id.iv_shoot).performClick();
        Ui.waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.upload_video_tip_action).performClick();
    }

    /**
     * Builds the preview straight from a TAG_VIDEO_PATH extra, without going through the list.
     */
    private static VideoPreviewActivity openPreview(File video) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPreviewActivity.class)
                .putExtra("TAG_VIDEO_PATH", video.getPath());
        return Robolectric.buildActivity(VideoPreviewActivity.class, intent).setup().get();
    }
}
