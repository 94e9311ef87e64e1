/*
 * Shows a looping preview of a local video and, when the user taps next, checks its size, extracts
 * a cover image, uploads the video and the cover, then posts the remote URLs on the event bus and
 * closes. onCreate reads the path from the launching intent and binds the player. The next button
 * starts a chain: checkVideoSize, then the loading dialog, then preUpload, which extracts the
 * cover off the main thread and hands its path to uploadVideo. Both stages keep their
 * subscriptions in one composite that onDestroy clears. The play icon's visibility doubles as the
 * record of a user pause, which onResume consults.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.base.tplog.TLog;
import com.daltedex.cookbook.detailpage.view.FancyBrowserPlayerView;
import com.daltedex.cookbook.detailpage.view.IVideoStateHook;
import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.ui.verticalviewpager.IFancyPlayerStateSync;
import com.daltedex.cookbook.uploadpage.dialog.UploadVideoDialog;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadVideoEvent;
import com.daltedex.cookbook.uploadpage.utils.MediaMetadataUtils;
import com.daltedex.cookbook.uploadpage.utils.PictureFileUtils;
import com.daltedex.cookbook.uploadpage.utils.UploadAliyunUtil;
import com.daltedex.cookbook.uploadpage.utils.VideoUtils;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.baseutil.thread.BackgroundExecutor;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class VideoPreviewActivity extends BaseAppCompatActivity implements View.OnClickListener,
        IVideoStateHook, IFancyPlayerStateSync {
    /**
     * Intent extra key written by start and read back in initData.
     */
    private static final String TAG_VIDEO_PATH = "TAG_VIDEO_PATH";
    /**
     * Toast text shared by the cover-extraction failure path and the upload failure path.
     */
    private static final String ERROR_HINT = "哎呀，上传失败了！可能发生了一些问题，请再试试！";
    private FancyBrowserPlayerView mPlayerView;
    private String mCurrentVideoPath;
    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();
    private UploadVideoDialog mUploadVideoDialog;
    private ImageView mPlayerIv;
    private OnUploadListener mOnUploadListener;
    /**
     * Set by preUpload just before uploadVideo runs; the upload completion handler reads it to get
     * the cover's pixel size.
     */
    private String mCoverPath;


    /**
     * Starting an activity from a non-Activity context, such as an application or service,
     * requires FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, VideoPreviewActivity.class);
        intent.putExtra(TAG_VIDEO_PATH, path);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV2(this);
        setContentView(R.layout.cb_activity_video_preview);
        // initData must run before initPlayer, because bind reads mCurrentVideoPath.
        initData();
        initView();
        initPlayer();
    }

    private void initData() {
        Intent intent = getIntent();
        // Without the extra there is nothing to preview, so the user gets a toast and the activity
        // is asked to finish.
        if (intent.hasExtra(TAG_VIDEO_PATH)) {
            mCurrentVideoPath = intent.getStringExtra(TAG_VIDEO_PATH);
        } else {
            ToastUtil.showMessage(this, "视频异常");
            finish();
        }
    }


    private void initView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        mPlayerIv = findViewById(R.id.iv_play);
        mPlayerView = findViewById(R.id.player_view);
        mPlayerView.setOnClickListener(this);
    }

    private void initPlayer() {
        mPlayerView.setOnClickListener(this);
        // This activity is passed as both player callbacks, since it implements IVideoStateHook
        // and IFancyPlayerStateSync.
        mPlayerView.bind(mCurrentVideoPath, this, this);
        mPlayerView.setIsLoop(true);
        mPlayerView.playVideo();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.tv_next) {
            // Only a video within the size limit gets the loading dialog and the extraction and
            // upload chain; otherwise a toast is the only effect.
            if (checkVideoSize()) {
                showLoading();
                preUpload();
            } else {
                ToastUtil.showMessage(this, "视频太大了");
            }
        } else if (id == R.id.player_view) {
            playOrPause();
        }
    }


    /**
     * Any exception while reading the size returns false, so an unreadable file is reported the
     * same way as an oversized one. The limit is 30 × 1024 × 1024: a file of exactly 31457280
     * bytes passes because of <=, and one more byte fails.
     */
    private boolean checkVideoSize() {
        File videoFile = new File(mCurrentVideoPath);
        try {
            long videoSize = MediaMetadataUtils.getFileSize(videoFile);
            TLog.i("ZZB", "VideoSize == " + videoSize);
            TLog.i("ZZB", "MAX_VIDEO_SIZE == 31457280");
            // 30 MB upper limit
            return videoSize <= 31457280L;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The play icon's visibility records a user pause. pauseForce shows it and resumeForce hides
     * it, and onResume reads it so it does not restart a video the user paused.
     */
    private void playOrPause() {
        if (mPlayerView != null) {
            if (mPlayerView.isPlaying()) {
                mPlayerView.pauseForce();
                mPlayerIv.setVisibility(View.VISIBLE);
            } else {
                mPlayerView.resumeForce();
                mPlayerIv.setVisibility(View.GONE);
            }
        }
    }


    private void uploadVideo(final String videoPath, final String coverPath) {
        File videoFile = new File(videoPath);
        File coverFile = new File(coverPath);
        // The millisecond clock followed by a random 0–15 gives a prefix shared by both uploads,
        // e.g. 123456789 and 12 give "12345678912", so the video and cover names match.
        String prefix = String.valueOf(System.currentTimeMillis()) + new Random().nextInt(16);
        // The extension is whatever follows the last dot, e.g. "/x/clip.mp4" gives "mp4". With no
        // dot, lastIndexOf returns -1, so the whole path becomes the extension.
        final String videoFileName = prefix + "." + videoPath.substring(videoPath.lastIndexOf(".") + 1);
        final String coverFileName = prefix + ".jpg";
        final String videoPathUrl = UploadAliyunUtil.getAliyunUploadUrl(videoFileName);
        TLog.e(TAG, "video Url is : " + videoPathUrl);
        final String coverPathUrl = UploadAliyunUtil.getAliyunUploadUrl(coverFileName);
        TLog.e(TAG, "cover Url is : " + coverPathUrl);
        // The combined byte size of both files is the denominator for a single 0–100 progress
        // value across the two uploads.
        final long totalCount = videoFile.length() + coverFile.length();
        // A one-element array lets the anonymous map function mutate a running total that persists
        // across the video and the cover emissions.
        final long[] currentFinishCount = {0};
        // uploads video then cover, mapping the accumulated byte count to a percentage of both files;
        // kept in the composite subscription so onDestroy drops its callbacks
        Subscription subscription = Observable.concat(uploadFile(videoFile, videoPathUrl), uploadFile(coverFile, coverPathUrl))
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long count) {
                        // Each emitted count is added to the total. For example, with totalCount
                        // 1000, emissions of 500 and then 300 yield 50 and then 80.
                        currentFinishCount[0] += count;
                        return (int) (currentFinishCount[0] * 100.0f / totalCount);
                    }
                })
                .distinct()
                .throttleLast(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                    // Receives percentages only after distinct has dropped repeats and
                    // throttleLast has kept the latest value per 16 ms window; here they are only
                    // logged.
                    @Override
                    public void call(Integer progress) {
                        TLog.e(TAG, "progress is : " + progress);

                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On any upload error the dialog is dismissed but the activity stays open,
                        // so the user can tap next again.
                        TLog.e(TAG, "upload error " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        ToastUtil.showMessageInCenter(VideoPreviewActivity.this, ERROR_HINT);
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onErrorOccur();
                        }
                        dismissLoading();

                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        TLog.e(TAG, "upload complete ");
                        dismissLoading();
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onUploaded();
                        }
                        // mCoverPath is set in preUpload before uploadVideo is called. If the
                        // cover cannot be decoded, a 1080x1920 portrait size is sent instead.
                        BitmapFactory.Options picOption = PictureFileUtils.getPicOption(mCoverPath);
                        CbUploadBean bean = new CbUploadBean();
                        bean.videoUrl = videoPathUrl;
                        bean.picUrl = coverPathUrl;
                        if (picOption != null) {
                            bean.coverHeight = picOption.outHeight;
                            bean.coverWidth = picOption.outWidth;
                        } else {
                            bean.coverHeight = 1920;
                            bean.coverWidth = 1080;
                        }
                        // The event carries the local video path together with the remote URLs and
                        // cover size. finish then closes the preview once the event has been
                        // posted.
                        CookBookRxBus.getIns().post(new UploadVideoEvent(mCurrentVideoPath, bean));
                        finish();
                    }
                });
        mCompositeSubscription.add(subscription);
    }

    /**
     * Adapts the callback-based Aliyun upload into an Observable of counts. Because concat
     * subscribes to the cover's Observable only after the video's completes, the two files upload
     * one after the other. Every callback checks isUnsubscribed, so once onDestroy clears the
     * subscription, late callbacks are ignored rather than delivered.
     */
    private Observable<Long> uploadFile(final File file, final String remotePath) {
        return Observable.unsafeCreate(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                UploadAliyunUtil.uploadShortVideo(file, remotePath, new UploadAliyunUtil.OnAliyunUploadListener() {
                    @Override
                    public void onUploadCount(long count) {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(count);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onError(new RuntimeException("upload video file failed."));
                        }
                    }

                    @Override
                    public void onUploadComplete() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onCompleted();
                        }
                    }
                });
            }
        });
    }

    /**
     * On success, stores the cover path and starts uploadVideo on the main thread. A failure takes
     * the same toast, listener and dismiss path as an upload error, so no upload is attempted.
     */
    private void preUpload() {
        Subscription subscribe = parseCoverFromVideo(mCurrentVideoPath)
                .subscribeOn(BackgroundExecutor.postui())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String coverFilePath) {
                        TLog.e(TAG, "parse complete");
                        TLog.e(TAG, "cover file path is : " + coverFilePath);
                        mCoverPath = coverFilePath;
                        uploadVideo(mCurrentVideoPath, coverFilePath);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        TLog.e(TAG, "parse error : " + throwable.getMessage());
                        TLog.printStackTrace(throwable);
                        ToastUtil.showMessageInCenter(VideoPreviewActivity.this, ERROR_HINT);
                        if (mOnUploadListener != null) {
                            mOnUploadListener.onErrorOccur();
                        }
                        dismissLoading();
                    }
                });
        mCompositeSubscription.add(subscribe);
    }

    /**
     * The file name and directory are worked out when this method is called, not on subscription,
     * and the directory is created on the calling thread with the mkdirs result only logged. The
     * name has one-second resolution, so two calls within the same second produce the same cover
     * path.
     */
    private Observable<String> parseCoverFromVideo(final String videoPath) {
        File saveDir = new File(Environment.getExternalStorageDirectory(), "/Cooking/CropImage/");
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        String prefix = "Cooking_";
        String fileName = prefix + dateFormat.format(new Date()) + ".jpg";

        if (!saveDir.exists()) {
            TLog.e(TAG, "cache dir not exists");
            boolean result = saveDir.mkdirs();
            TLog.e(TAG, "mkdirs result is : " + result);
        }
        final String coverFilePath = saveDir.getAbsolutePath() + File.separator + fileName;
        return Observable.just(videoPath)
                .flatMap(new Func1<String, Observable<String>>() {
                    @Override
                    public Observable<String> call(final String videoPath) {
                        // The extraction runs inside flatMap, so it happens on the subscription
                        // scheduler chosen in preUpload, and any exception it throws reaches
                        // preUpload's error handler.
                        return Observable.just(VideoUtils.splitCoverFromVideo(videoPath, coverFilePath));
                    }
                });
    }


    /**
     * Creates a fresh dialog on each call. commitAllowingStateLoss avoids the exception a normal
     * commit throws after the activity's state has been saved.
     */
    private void showLoading() {
        mUploadVideoDialog = new UploadVideoDialog();
        getSupportFragmentManager()
                .beginTransaction()
                .add(mUploadVideoDialog, "UploadVideoDialog")
                .commitAllowingStateLoss();
    }

    /**
     * The null check covers a dismiss before any dialog has been shown.
     */
    private void dismissLoading() {
        if (mUploadVideoDialog != null) {
            mUploadVideoDialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Playback follows the activity lifecycle: it resumes in onResume, unless the user paused it
     * (the play icon shows), and is forced to pause in onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mPlayerView != null && mPlayerIv.getVisibility() != View.VISIBLE) {
            mPlayerView.resumeForce();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPlayerView != null) {
            mPlayerView.pauseForce();
        }
    }

    @Override
    protected void onDestroy() {
        // clear unsubscribes the pending extraction and upload, so their callbacks no longer reach
        // this finished activity.
        super.onDestroy();
        if (mCompositeSubscription != null) {
            mCompositeSubscription.clear();
        }
    }

    @Override
    public void onPlayResume() {

    }

    @Override
    public void setPlayIconVisibility(int visibility) {

    }

    /**
     * Always reports the icon as hidden; this activity tracks its own play icon through mPlayerIv
     * instead.
     */
    @Override
    public boolean isPlayIconVisible() {
        return false;
    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingEnd() {

    }

    @Override
    public void onSurfaceDestroyed() {

    }

    @Override
    public void onRenderingStart() {

    }

    /**
     * onUploaded fires when both files have uploaded, before the bus event is posted; onErrorOccur
     * fires on an extraction failure or an upload failure.
     */
    public interface OnUploadListener {
        void onUploaded();

        void onErrorOccur();
    }
}
