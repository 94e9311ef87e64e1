/*
 * Shows local videos in a three-column grid and lets the user record a new one with the system
 * camera. MediaUtils loads the video list through loader callbacks, and the results are copied
 * into mVideos, the list the adapter also holds. The adapter's shoot entry opens a tip dialog,
 * then permission checks run, then a capture intent is launched. Its output path is stored in
 * mCameraVideoPath and kept across saved state. On a good result the file is scanned into the
 * media store and opened in VideoPreviewActivity. Any UploadVideoEvent from the shared bus
 * finishes this screen.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.ui.UploadVideoTipDialog;
import com.daltedex.cookbook.uploadpage.adapter.VideoListAdapter;
import com.daltedex.cookbook.uploadpage.model.MediaItem;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoEvent;
import com.daltedex.cookbook.uploadpage.utils.MediaUtils;
import com.daltedex.cookbook.uploadpage.utils.PermissionUtils;
import com.daltedex.cookbook.uploadpage.utils.PictureFileUtils;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoListActivity extends BaseAppCompatActivity implements View.OnClickListener,
        VideoListAdapter.OnShootListener{

    private static final int VIDEO_QUALITY_HIGH = 1;
    private static final int VIDEO_QUALITY_LOW = 0;
    /**
     * Sent as EXTRA_DURATION_LIMIT, which the capture intent reads in seconds.
     */
    private static final int VIDEO_DURATION = 15;
    /**
     * Bundle key under which mCameraVideoPath is saved and restored.
     */
    private static final String KEY_VIDEO_COVER_PATH = "video_cover_path";
    /**
     * 30 × 1024 × 1024 = 31,457,280 bytes. It is cast to long when sent, because EXTRA_SIZE_LIMIT
     * is read as a long.
     */
    private static final int VIDEO_MAX_SIZE = 30 * 1024 * 1024;

    private RecyclerView mRecyclerView;
    private VideoListAdapter mVideoListAdapter;
    /**
     * Holds the bus subscription so that onDestroy can drop it.
     */
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    /**
     * The same instance is given to the adapter, so it must be changed in place and never
     * reassigned.
     */
    private List<MediaItem> mVideos = new ArrayList<>();
    private ImageView mEmptyView;
    private PermissionUtils mPermissUtils;

    /**
     * Set right before the camera launches and read when result 909 comes back.
     */
    protected String mCameraVideoPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_activity_video_list);
        // The camera may record while this process is gone, so the output path comes back with
        // the saved state.
        if (savedInstanceState != null) {
            mCameraVideoPath = savedInstanceState.getString(KEY_VIDEO_COVER_PATH);
        }
        // initView must run before getLocalVideos, because the load callback uses
        // mVideoListAdapter and mEmptyView.
        initUploadVideoRxBus();
        initData();
        initView();
        getLocalVideos();
    }

    private void initData() {
        mPermissUtils = new PermissionUtils();
    }

    private void initView() {
        mRecyclerView = findViewById(R.id.rv_video_list);
        mEmptyView = findViewById(R.id.iv_empty_list);
        findViewById(R.id.iv_back).setOnClickListener(this);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setLayoutManager(layoutManager);
        layoutManager.findFirstVisibleItemPosition();
        mVideoListAdapter = new VideoListAdapter(this, mVideos);
        mVideoListAdapter.setOnShootListener(this);
        mRecyclerView.setAdapter(mVideoListAdapter);
    }

    private void getLocalVideos() {
        MediaUtils.PhotoDirLoaderCallbacks dirLoaderCallbacks =
                new MediaUtils.PhotoDirLoaderCallbacks(new MediaUtils.PhotosResultCallback() {
                    @Override
                    public void onMediaLoadFinishCallback(List<MediaItem> mediaItems) {
                        // The adapter holds mVideos itself, so results replace its content in place
                        // (the loader loads again when the media store changes) and then notified;
                        // no results shows the empty image instead.
                        if (mediaItems != null && mediaItems.size()>0) {
                            mVideos.clear();
                            mVideos.addAll(mediaItems);
                            mVideoListAdapter.notifyDataSetChanged();
                        } else {
                            // Only makes the empty image visible; nothing in this screen hides it
                            // again.
                            showEmptyUI();
                        }
                    }
                });

        MediaUtils.getVideoList(this, dirLoaderCallbacks);
    }

    private void showEmptyUI() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    private void initUploadVideoRxBus() {
        Subscription subscription = CookBookRxBus.getIns()
                .toObservableSticky(UploadVideoEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UploadVideoEvent>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        TLog.printStackTrace(e);
                    }

                    @Override
                    public void onNext(UploadVideoEvent uploadVideoEvent) {
                        // Any UploadVideoEvent closes this screen. The subscription observes on
                        // the main thread, so finish runs on the UI thread.
                        VideoListActivity.this.finish();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            VideoListActivity.this.onBackPressed();
        }
    }

    @Override
    public void onShoot() {
        UploadVideoTipDialog dialog = new UploadVideoTipDialog();
        // commitAllowingStateLoss lets the dialog be added even after the activity's state has
        // been saved, instead of throwing.
        getSupportFragmentManager().beginTransaction().add(dialog, "uploadVideoTipDialog").commitAllowingStateLoss();
        dialog.setOnDialogListener(new UploadVideoTipDialog.OnDialogListener() {
            @Override
            public void onActionButtonClick() {
                checkPermission();
            }
        });
    }

    private void checkPermission() {
        // Android6.0需要动态获取权限
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Both checks must pass. Otherwise a toast appears and the permission settings open
            // instead of the camera.
            if (mPermissUtils.checkPermissionForUnder()
                    && mPermissUtils.checkPermissionForUnderM(this)) {
                startOpenCameraVideo();
            } else {
                ToastUtil.showMessage(this, "没有授权完请继续操作");
                mPermissUtils.openSetting(this);
            }
        } else {

            // On API 23 and up, the camera opens at once only when both utility checks pass;
            // otherwise all four permissions are requested with REQUEST_CODE_ASK_MUTI_PERMISSIONS,
            // handled in onRequestPermissionsResult.
            if (mPermissUtils.requestMutiPermission(this, new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
                // When the permission check passes but cameraAngin returns false, neither the
                // camera opens nor is any permission requested.
                if (PermissionUtils.cameraAngin()) {
                    startOpenCameraVideo();
                }
            } else {
                requestPermissions(new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PermissionUtils.REQUEST_CODE_ASK_MUTI_PERMISSIONS);
            }

        }
    }

    public void startOpenCameraVideo() {
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // Without an app that can handle video capture, nothing happens and mCameraVideoPath keeps
        // its old value.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The path is stored before launching because the result intent is not read for it;
            // onActivityResult rebuilds the file from this field.
            File cameraFile = PictureFileUtils.createCameraFile(this, PictureFileUtils.TYPE_VIDEO, "", "");
            mCameraVideoPath = cameraFile.getAbsolutePath();

            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    parUri(cameraFile));
            // 设置视频录制的最长时间
            intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT,
                    VIDEO_DURATION);
            // 录制的视频有大小限制，当达到这个限制，视频会自动保存，完成此次录像

            intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, (long) VIDEO_MAX_SIZE);
            // 909 is the request code matched in onActivityResult.
            startActivityForResult(intent, 909);

        }
    }
    private Uri parUri(File cameraFile) {
        Uri imageUri;
        String authority = getPackageName() + ".provider";
        // Above API 23, a content URI from FileProvider is used, because exposing file URIs to
        // another app throws from API 24 onward. The authority is the package name plus
        // ".provider".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            imageUri = FileProvider.getUriForFile(this, authority, cameraFile);
        } else {
            imageUri = Uri.fromFile(cameraFile);
        }
        return imageUri;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the four-permission request started in checkPermission is handled. If the utility
        // reports any missing grant, a toast appears and settings open.
        if (requestCode == PermissionUtils.REQUEST_CODE_ASK_MUTI_PERMISSIONS) {
            if (mPermissUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
                startOpenCameraVideo();
            } else {
                ToastUtil.showMessage(this, "没有授权完请继续操作");
                mPermissUtils.openSetting(this);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed capture is ignored, leaving mCameraVideoPath as it was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 909:
                    File file = new File(mCameraVideoPath);
                    // The scan broadcast adds the new file to the media store, so the video list
                    // loader can pick it up.
                    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                    VideoPreviewActivity.start(this, mCameraVideoPath);
                    break;
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the pending camera output path that onCreate restores.
        outState.putString(KEY_VIDEO_COVER_PATH, mCameraVideoPath);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mCompositeSubscription != null) {
            // Unsubscribes from the bus, so no event can call finish on this destroyed screen.
            mCompositeSubscription.clear();
        }
    }
}
