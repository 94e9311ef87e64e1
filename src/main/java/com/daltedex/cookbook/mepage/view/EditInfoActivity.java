/*
 * Lets the user change their name and avatar, then saves both through the presenter. Tapping the
 * avatar may first show a one-time permission dialog, then an action sheet whose choice is kept in
 * selectImgType. Once the presenter reports permission granted, requestPermissionSuccess opens the
 * camera or the gallery. onActivityResult sends both paths through the system crop screen, which
 * writes to mTempFile. Save passes the name, and that file if it was written, to the presenter;
 * its success callback posts an EditInfoEvent and closes the screen.
 */
package com.daltedex.cookbook.mepage.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnItemClickListener;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.mepage.contract.EditInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.presenter.EditInfoPresenter;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.EditInfoEvent;
import com.daltedex.cookbook.utils.BitmapUtil;
import com.daltedex.cookbook.utils.FileUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.io.File;

public class EditInfoActivity extends CbBaseActivity implements View.OnClickListener, OnItemClickListener, EditInfoContract.View {

    private static final String EXTRA_USER_INFO = "user_info";
    private ImageView mIconIv;
    private EditText mNameEt;
    private UserInfoBean mUserInfo;

    /**
     * 创建临时文件（装修改之后的图片）
     */
    private File mTempFile = null; //创建临时文件，为了获取调用相机，拍摄好的图片
    /**
     * 图片类型
     */
    private static final int IMAGE = 1;
    /**
     * With IMAGE above, these are the onActivityResult request codes for the gallery pick, the
     * camera shot and the crop screen.
     */
    private static final int REQUEST_THUMBNAIL = 2;
    private static final int REQUEST_CROP = 3;
    private AlertView mAlertIconView;
    private EditInfoContract.Presenter mPresenter;

    private static final int IMAGE_START_CAMERA = 0;//相机
    private static final int IMAGE_START_PHOTO = 1;//相册
    /**
     * Stays -1 until the action sheet reports a choice; requestPermissionSuccess starts nothing
     * for any value but the two constants above.
     */
    private int selectImgType = -1;
    /**
     * Set once the permission dialog has been shown, so later taps go straight to their action for
     * the rest of this activity's life.
     */
    private boolean mHasShowPermissionWin = false;

    public static void startActivity(Context context, UserInfoBean info) {
        Intent intent = new Intent(context, EditInfoActivity.class);
        intent.putExtra(EXTRA_USER_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_edit_info;
    }

    @Override
    protected void initData() {
        if (Build.VERSION.SDK_INT >= 24) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // The presenter is not kept here; mPresenter is set only through setPresenter, so the
        // presenter's constructor must call it before any click reaches mPresenter.
        new EditInfoPresenter(this);
        if (getIntent() != null) {
            this.mUserInfo = (UserInfoBean) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        }
        if (mUserInfo == null) {
            mUserInfo = new UserInfoBean();
        }
    }

    @Override
    protected void bindView() {
        mIconIv = findViewById(R.id.iv_icon);
        mNameEt = findViewById(R.id.et_name);
        mNameEt.setOnClickListener(this);
        mIconIv.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        if (!TextUtils.isEmpty(mUserInfo.name)) {
            mNameEt.setText(mUserInfo.name);
        }
        if (!TextUtils.isEmpty(mUserInfo.iconUrl)) {
            GlideUtils.LoadCircleImageFormNet(mContext, mUserInfo.iconUrl, mIconIv);
        } else {
            GlideUtils.LoadCircleImageFormNet(mContext, R.drawable.cb_icon_place_holder, mIconIv);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.iv_icon) {
            // Without all permissions, the first tap only shows the dialog and is swallowed; the
            // next tap opens the action sheet.
            if (!showPermissionWin()) {
                StatRecorder.record(StatConst.STAT_PATH, "key_edit_icon", 1);
                selectIconDialog();
            }
        } else if (id == R.id.tv_save) {
            // mTempFile is named before the camera, album or crop runs, so it is passed only once
            // a picture has been written to it; a name-only edit passes null as the file.
            mPresenter.save(mNameEt.getText().toString(), mTempFile != null && mTempFile.exists() ? mTempFile : null);
        } else if (id == R.id.et_name) {
            // Tapping the name only records a stat; the text itself is read from the field when
            // Save is tapped.
            if (!showPermissionWin()) {
                StatRecorder.record(StatConst.STAT_PATH, "key_edit_name", 1);
            }
        }
    }

    private boolean showPermissionWin() {
        // Returns true only when it has just shown the dialog; after that it returns false even if
        // permissions stay denied.
        if (!CallerShowUtils.allPermissionAllow(this) && !mHasShowPermissionWin) {
            PermissionPackageDialog dialog = new PermissionPackageDialog();
            getSupportFragmentManager().beginTransaction().add(dialog, "permissionPackageDialog").commitAllowingStateLoss();
            mHasShowPermissionWin = true;  // 授权框只弹一次
            return true;
        }
        return false;
    }

    // 修改头像弹出框
    private void selectIconDialog() {
        // The sheet is built once and reused; its listener and context are both this activity, so
        // item taps arrive in onItemClick.
        if (mAlertIconView == null) {
            // 修改头像的弹窗相关
            mAlertIconView = new AlertView("上传头像", null, "取消",
                    null, new String[]{"拍照", "从相册中选择"}, this, AlertView.Style.ActionSheet, this);
        }
        mAlertIconView.show();

    }

    @Override
    public void onItemClick(Object alertView, int position) {
        // The position indexes the button array: 0 is the camera and 1 is the gallery, matching
        // IMAGE_START_CAMERA and IMAGE_START_PHOTO. Cancel (-1) asks for nothing.
        selectImgType = position;
        if (position == -1) {
            return;
        }
        // Opening the camera or gallery waits for the presenter's requestPermissionSuccess or
        // requestPermissionFailed callback.
        mPresenter.requestPermission();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are dropped, so the icon view keeps its current image.
        if (resultCode == Activity.RESULT_OK) {
            try {
                switch (requestCode) {
                    // Camera path: the shot already written to mTempFile goes through
                    // BitmapUtil.changePic, then that file is fed to the crop screen.
                    case REQUEST_THUMBNAIL:
                        BitmapUtil.changePic(mTempFile);
                        Uri uri = Uri.fromFile(mTempFile);
                        startPhotoZoom(uri);
                        break;
                    // Gallery path: the picked content URI goes to crop; a null intent or a null
                    // URI starts nothing.
                    case IMAGE:
                        if (data != null)
                            startPhotoZoom(data.getData());
                        break;
                    // The crop app wrote to mTempFile, so the view now shows the local file; it is
                    // uploaded only when Save is tapped.
                    case REQUEST_CROP:
                        GlideUtils.LoadCircleImageFormNet(mContext, mTempFile, mIconIv);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startPhotoZoom(Uri uri) {
        // 裁剪图片意图
        if (uri == null || TextUtils.isEmpty(uri.toString())) {
            return;
        }

        // These extras are read by system crop apps: a 1:1 frame, no bitmap returned in the
        // result, output written to EXTRA_OUTPUT as JPEG, and face detection off.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        // 裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        //最终保存图片的路径
        String path = FileUtil.getUserIconPath();
        if (!TextUtils.isEmpty(path)) {
            mTempFile = new File(path);
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); //关闭人脸识别
        startActivityForResult(intent, REQUEST_CROP);

    }

    @Override
    public void setPresenter(EditInfoContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showSaveSuccess() {
        // The EditInfoEvent is posted on the bus before this screen finishes.
        StatRecorder.record(StatConst.STAT_PATH, "key_edit_info_successfully", 1);
        CookBookRxBus.getIns().post(new EditInfoEvent());
        ToastUtil.showMessage(mContext, "修改成功！");
        finish();
    }

    @Override
    public void showSaveFailed() {
        // The screen stays open with the edited name and picture, so Save can be tapped again.
        ToastUtil.showMessage(mContext, "修改失败！");
    }

    // 获取权限成功之后启动相机或者相册
    @Override
    public void requestPermissionSuccess() {
        try {
            // The target file is named before launch; the camera writes its shot straight into it
            // through EXTRA_OUTPUT.
            String path = FileUtil.getUserIconPath();
            if (!TextUtils.isEmpty(path)) {
                mTempFile = new File(path);
                //开始使用相机intent
                if (IMAGE_START_CAMERA == selectImgType) {
                    Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                    startActivityForResult(cameraIntent, REQUEST_THUMBNAIL);
                } else if (IMAGE_START_PHOTO == selectImgType) {
                    //开始相册
                    Intent intent = new Intent(Intent.ACTION_PICK, null);
                    intent.setType("image/*");
                    // The picked image comes back as a URI in the result data, handled under the
                    // IMAGE code.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, path);
                    startActivityForResult(intent, IMAGE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestPermissionFailed() {
        // Nothing opens; the user must tap the avatar and choose again.
        ToastUtil.showMessage(this, "没有授权完请继续操作");
    }
}
