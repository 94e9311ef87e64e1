/*
 * Form for publishing a video with a title. The constructor call in initData creates the
 * presenter, and mPresenter is assigned only through setPresenter. Tapping the preview area asks
 * the presenter for media permission. The presenter reports results through showVideoThumbnail,
 * showRequestPermissionFailed, showPublishSuceess or showPublishFailed. showPublishBtnClickable
 * enables publishing only when a video is selected and the title is non-empty. Publishing copies
 * the title into the bean from showVideoThumbnail and hands it to the presenter.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.uploadpage.contract.UploadPageContract;
import com.daltedex.cookbook.uploadpage.presenter.UploadPagePresenter;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.advertisement.util.GlideRoundTransform;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

public class UploadActivity extends CbBaseActivity implements TextWatcher, View.OnClickListener,
        UploadPageContract.View{

    private ImageView mPreviewIv;
    private ImageView mDeleteIv;
    private EditText mTitleEt;
    private TextView mPublishTv;
    /**
     * One of the two conditions checked by showPublishBtnClickable; set by showVideoThumbnail and
     * cleared by the delete icon.
     */
    private boolean mIsVideoSelected;
    /**
     * Comes from the presenter in showVideoThumbnail. Its title field is filled only at the moment
     * of publishing.
     */
    private CbUploadBean mUploadBean;

    private UploadPageContract.Presenter mPresenter;

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_upload;
    }

    @Override
    protected void initData() {
        // The instance is not stored here, so the next line depends on the presenter having passed
        // itself to setPresenter while being constructed.
        new UploadPagePresenter(this);
        mPresenter.initUploadVideoRxBus();
    }

    @Override
    protected void bindView() {
        mPreviewIv = findViewById(R.id.iv_preview);
        mDeleteIv = findViewById(R.id.iv_delete);
        mTitleEt = findViewById(R.id.et_title);
        mPublishTv = findViewById(R.id.tv_publish);

        mPublishTv.setOnClickListener(this);
        mDeleteIv.setOnClickListener(this);
        findViewById(R.id.fl_preview).setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        mTitleEt.addTextChangedListener(this);
        // Posted with a 100 ms delay so that the keyboard request runs after binding has finished,
        // not in the middle of it.
        mTitleEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard();
            }
        }, 100);

        // Sets the starting state: no video selected, so the button starts gray and disabled.
        showPublishBtnClickable();
    }

    private void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mTitleEt, 0);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_preview) {
            mPresenter.requestVideoPermission();
        } else if (id == R.id.iv_delete) {
            // Clears the preview to a fully transparent drawable and resets the flag. mUploadBean
            // is kept, but the button stays disabled until a new video is shown.
            mPreviewIv.setImageDrawable(new ColorDrawable(Color.parseColor("#00000000")));
            mDeleteIv.setVisibility(View.GONE);
            mIsVideoSelected = false;
            showPublishBtnClickable();
        } else if (id == R.id.tv_publish) {
            // Without a bean from showVideoThumbnail there is nothing to publish, so the tap does
            // nothing.
            if (mUploadBean != null) {
                // The title is read at tap time, so edits made after picking the video are
                // included.
                mUploadBean.title = mTitleEt.getText().toString();
                mPresenter.upload(mUploadBean);
            }
        } else if (id == R.id.iv_back) {
            UploadActivity.this.onBackPressed();
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        showPublishBtnClickable();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mPresenter is assumed set by this point, since initData assigned it through the
        // presenter's constructor.
        mPresenter.destroy();
    }

    @Override
    public void showVideoThumbnail(CbUploadBean bean, String videoPath) {
        // Counts the selection of a video, not a finished publish; that is counted separately in
        // showPublishSuceess.
        StatRecorder.record(StatConst.STAT_PATH, "key_upload_success", 1);
        mUploadBean = bean;
        Glide.with(mContext)
                .load(videoPath)
                .asBitmap()
                .transform(new BitmapTransformation[]{new CenterCrop(this), new GlideRoundTransform(this, 3)})
                .into(mPreviewIv);
        mIsVideoSelected = true;
        mDeleteIv.setVisibility(View.VISIBLE);
    }

    @Override
    public void gotoVideoListActivity() {
        startActivity(new Intent(mContext, VideoListActivity.class));
    }

    @Override
    public void showRequestPermissionFailed() {
        ToastUtil.showMessageInCenter(mContext, "请授与读取媒体文件的权限");
    }

    @Override
    public void showPublishBtnClickable() {
        // A selected video with an empty title gives a gray, disabled button. A selected video
        // with the title "soup" gives a yellow, enabled button. The null check covers calls made
        // before bindView has found the field.
        if (!mIsVideoSelected || mTitleEt == null || TextUtils.isEmpty(mTitleEt.getText())) {
            mPublishTv.setBackgroundResource(R.drawable.cb_shape_publish_gray);
            mPublishTv.setEnabled(false);
        } else {
            mPublishTv.setBackgroundResource(R.drawable.cb_shape_publish_yellow);
            mPublishTv.setEnabled(true);
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showPublishSuceess() {
        StatRecorder.record(StatConst.STAT_PATH, "key_publish_success", 1);
        // Opens the success screen, then leaves this form through the back action so that it does
        // not stay underneath.
        this.startActivity(new Intent(this, PublishSuccessfullyActivity.class));
        this.onBackPressed();
    }

    @Override
    public void showPublishFailed() {
        ToastUtil.showMessage(mContext, "哎呀！上传失败了");
    }

    @Override
    public void setPresenter(UploadPageContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
