/*
 * Drives the second step of creating a recipe. It picks cover and step images from the camera or
 * the album, walks a four-level category tree fetched from the server, and checks the form before
 * publishing. RecipeDetailTotalAdapter holds the form state, and this activity answers its
 * callbacks through OnClickTextLisitner. Publishing runs as a chain: first the cover image, then
 * each step image in list order, uploaded one after another through uploadToAli. Only after the
 * last image completes does upload post the recipe body. Every network and upload subscription
 * goes into mCompositeSubscription, which onDestroy cancels.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.classifypage.model.ClassifyBean;
import com.daltedex.cookbook.classifypage.model.FirstClassifyBean;
import com.daltedex.cookbook.classifypage.model.FourthClassifyBean;
import com.daltedex.cookbook.classifypage.model.SecondClassifyBean;
import com.daltedex.cookbook.classifypage.model.ThirdClassifyBean;
import com.daltedex.cookbook.net.BaseResponse;
import com.daltedex.cookbook.net.CbUploadBean;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.cookbook.uploadpage.adapter.RecipeDetailTotalAdapter;
import com.daltedex.cookbook.uploadpage.contract.UploadPageContract;
import com.daltedex.cookbook.uploadpage.dialog.UploadVideoDialog;
import com.daltedex.cookbook.uploadpage.model.MaterialsBean;
import com.daltedex.cookbook.uploadpage.model.StepsBean;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeBody;
import com.daltedex.cookbook.uploadpage.model.UploadRecipeRequestBody;
import com.daltedex.cookbook.uploadpage.presenter.UploadPagePresenter;
import com.daltedex.cookbook.uploadpage.rxbus.CookBookRxBus;
import com.daltedex.cookbook.uploadpage.rxbus.UploadCookbookSuccessEvent;
import com.daltedex.cookbook.uploadpage.service.CreateRecipeService;
import com.daltedex.cookbook.uploadpage.utils.PermissionUtils;
import com.daltedex.cookbook.uploadpage.utils.UploadAliyunUtil;
import com.daltedex.cookbook.utils.FileUtil;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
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

/**
 * Acts as both the adapter's click listener and the upload contract's view. The adapter's
 * callbacks lead back into the image-picking, category and publishing flows below.
 */
public class CreateRecipesDetailActivity extends CbBaseActivity implements RecipeDetailTotalAdapter.OnClickTextLisitner, UploadPageContract.View {

    /**
     * Step label view saved by addPicStepUpload and passed to the adapter when a step image
     * arrives.
     */
    public TextView tvMenuCamera;
    private RecyclerView detailContainer;
    private RecipeDetailTotalAdapter recipeDetailTotalAdapter;
    /**
     * Working copy of the adapter's material count, read from the adapter before each increment.
     */
    private int materialNumber;
    private int stepNumber;
    private List<FirstClassifyBean> firstClassifyBeans;
    private List<SecondClassifyBean> secondClassifyBeans;
    private List<ThirdClassifyBean> thirdClassifyBeans;
    private List<FourthClassifyBean> fourthClassifyBeans;
    private List<String> firstClassifyLine;
    private List<String> secondClassifyLine;
    private List<String> thirdClassifyLine;
    private List<String> fourthClassifyLine;
    /**
     * Root of the category response; firstClassifyBeans is its data list.
     */
    private ClassifyBean mClassifyBean;
    /**
     * Collects the classify fetch, every image upload and the recipe post, so onDestroy can cancel
     * any that are still pending.
     */
    private CompositeSubscription mCompositeSubscription;
    /**
     * Set as a side effect of getThirdClassifyBean and getFourthCatId, then reported to the
     * adapter by setZeroClassifyLine. uploadRecipe reads its own catId from the adapter instead.
     */
    private int catId;
    private UploadRecipeRequestBody uploadRecipeRequestBody;
    private UploadRecipeBody uploadRecipeBody;
    private String recipeName;
    /**
     * Filled by uploadRecipe. The upload chain then writes each step image URL into it by index.
     */
    private List<StepsBean> stepsBeans;
    private List<File> stepCoverFiles;
    /**
     * 0 means the cover image, and any other value is the step position whose image is being
     * picked. It is read when the camera or album result comes back.
     */
    private int uploadPicPosition;
    /**
     * This field and the next are the views of the step that asked for an image. They are kept
     * here until the picker returns.
     */
    private ImageView coverView;
    private ImageView menuCamera;
    /**
     * The file the camera app writes its photo into. It is reused as the result when
     * REQUEST_THUMBNAIL comes back.
     */
    private File mCameraTempFile;
    /**
     * Request code for the camera capture. The album pick uses the literal 1.
     */
    private static final int REQUEST_THUMBNAIL = 2;
    /**
     * At most one chooser dialog at a time. It is set back to null after either button so the next
     * call builds a fresh one.
     */
    private TDialog mCameraDialog;
    private PermissionUtils mPermissUtils = new PermissionUtils();
    /**
     * Assigned only through setPresenter, and the image-pick callbacks need it to be set before
     * they run.
     */
    private UploadPageContract.Presenter mPresenter;
    /**
     * Loading dialog shown during publishing. It stays non-null after dismissal, and dismissing it
     * again goes through dismissLoading.
     */
    private UploadVideoDialog mUploadVideoDialog;

    public CreateRecipesDetailActivity() {
        // The category name lists are created here so the getters below can clear and refill them
        // without null checks.
        mCompositeSubscription = new CompositeSubscription();
        firstClassifyLine = new ArrayList<>();
        secondClassifyLine = new ArrayList<>();
        thirdClassifyLine = new ArrayList<>();
        fourthClassifyLine = new ArrayList<>();
    }

    @Override
    public void setPresenter(UploadPageContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_create_recipe_detail;
    }

    @Override
    public void showRequestPermissionFailed() {
        ToastUtil.showMessageInCenter(mContext, "请授与读取媒体文件的权限");
    }

    @Override
    public void gotoVideoListActivity() {
        // Instead of opening any list, this shows the camera-or-album chooser.
        showCameraDialog();
    }

    private void showCameraDialog() {
        // A second tap while the chooser is showing does nothing.
        if (mCameraDialog != null && mCameraDialog.isShowing()) return;
        mCameraDialog = new TDialog(this, 2);
        mCameraDialog.getWindow().setGravity(Gravity.BOTTOM);
        mCameraDialog.setTitle("图片选择");
        mCameraDialog.setContentView(R.layout.cb_dialog_camera);
        mCameraDialog.setPositiveBtnText(R.string.cb_camera);
        mCameraDialog.setNegativeBtnText(R.string.cb_albume);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The positive button goes to the camera through the permission check, and the
                // negative one goes to the album. Either way the dialog closes and the reference
                // is dropped.
                if (v.getId() == R.id.positiveBtn) {
                    checkPermission();
                    mCameraDialog.dismiss();
                    mCameraDialog = null;
                } else if (v.getId() == R.id.negativeBtn) {
                    selectPicsFromAlbum();
                    mCameraDialog.dismiss();
                    mCameraDialog = null;
                }
            }
        };
        mCameraDialog.setOnNegativeBtnClickListener(listener);
        mCameraDialog.setOnPositiveBtnClickListener(listener);
        mCameraDialog.show();
    }

    public void cameraPreviewPage() {
        // An empty path from FileUtil means no camera intent is started at all.
        String path = FileUtil.getRecipeCoverPath();
        if (!TextUtils.isEmpty(path)) {
            mCameraTempFile = new File(path);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String authority = getPackageName() + ".provider";
            // On SDK versions above M the file is shared through a content URI from FileProvider,
            // using the authority packageName plus ".provider". Older versions pass a plain file
            // URI.
            Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M ? FileProvider.getUriForFile(this, authority, mCameraTempFile) : Uri.fromFile(mCameraTempFile);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The result comes back in onActivityResult under REQUEST_THUMBNAIL, and the photo is
            // already written to mCameraTempFile.
            startActivityForResult(cameraIntent, REQUEST_THUMBNAIL);
        }
    }

    private void checkPermission() {
        // Before M there are no runtime permission prompts. The PermissionUtils checks decide
        // whether to open the camera, and if they fail the app settings page opens.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (mPermissUtils.checkPermissionForUnder() && mPermissUtils.checkPermissionForUnderM(this)) {
                cameraPreviewPage();
            } else {
                ToastUtil.showMessage(this, "没有授权完请继续操作");
                mPermissUtils.openSetting(this);
            }
        } else {
            // The same four permissions are checked and requested below. Both arrays must stay in
            // step.
            if (mPermissUtils.requestMutiPermission(this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"})) {
                // Even when requestMutiPermission passes, the camera opens only if cameraAngin
                // also returns true.
                if (PermissionUtils.cameraAngin()) {
                    cameraPreviewPage();
                }
            } else {
                // REQUEST_CODE_ASK_MUTI_PERMISSIONS is the code onRequestPermissionsResult matches
                // before starting the camera.
                requestPermissions(new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
                        "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, PermissionUtils.REQUEST_CODE_ASK_MUTI_PERMISSIONS);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the result for the multi-permission request is handled. On success it opens the
        // camera, and on refusal the user is sent to settings.
        if (requestCode == PermissionUtils.REQUEST_CODE_ASK_MUTI_PERMISSIONS) {
            if (mPermissUtils.onRequestPermissionsResult(this, requestCode, permissions, grantResults)) {
                cameraPreviewPage();
            } else {
                ToastUtil.showMessage(this, "没有授权完请继续操作");
                mPermissUtils.openSetting(this);
            }
        }
    }

    @Override
    protected void bindView() {
        // Counts one visit to this step page.
        StatRecorder.record(StatConst.STAT_PATH, "key_upload_recipe_step_page_number", 1);

        detailContainer = findViewById(R.id.recipes_detail_container);
        // The adapter receives recipeName, which initData reads from the intent extras.
        recipeDetailTotalAdapter = new RecipeDetailTotalAdapter(this, recipeName);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        detailContainer.setLayoutManager(manager);
        detailContainer.setAdapter(recipeDetailTotalAdapter);
        // The container itself does not take focus in touch mode.
        detailContainer.setFocusableInTouchMode(false);
        initWeightAdapter();
        // Starts the category fetch. Its result fills the adapter's first-level line.
        getClassifyData();
    }

    private void initWeightAdapter() {
        recipeDetailTotalAdapter.setOnClickTextLisitner(this);
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getIntent().getExtras();
        // The intent must carry extras. getExtras returning null would fail here.
        recipeName = bundle.getString("recipeName");
        // The presenter is not stored here, and mPresenter is only ever assigned through
        // setPresenter.
        new UploadPagePresenter(this);
    }

    @Override
    public void addMaterailNumber() {
        // The current count comes from the adapter, so the adapter stays the single source of the
        // number. For example, a count of 3 becomes 4 and is written back.
        materialNumber = recipeDetailTotalAdapter.getMaterialNumber();
        materialNumber++;
        recipeDetailTotalAdapter.setMaterialNumber(materialNumber);
    }

    @Override
    public void addPicUpload(int positionNumber) {
        // The permission request goes first and the target position is recorded after it.
        // onActivityResult then uses that position to route the image.
        mPresenter.requestVideoPermission();
        uploadPicPosition = positionNumber;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the album pick started in selectPicsFromAlbum. The image path is read
        // from the DATA column of the first cursor row.
        if (requestCode == 1 && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Only the DATA column is queried. A null cursor ends handling with no image.
            Cursor cursor = getContentResolver().query(selectedImage, filePathColumns, null,
                    null, null);
            if (cursor == null) {
                return;
            }
            try {
                // Assumes the picked URI gives at least one row.
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
                String imagePath = cursor.getString(columnIndex);
                showImage(imagePath);
            } finally {
                cursor.close();
            }
        } else if (requestCode == REQUEST_THUMBNAIL && resultCode == RESULT_OK) {
            // Position 0 replaces the cover. Any other position updates that step, using the views
            // saved by addPicStepUpload.
            if (uploadPicPosition == 0) {
                recipeDetailTotalAdapter.updateRecipeCover(mCameraTempFile);
            } else {
                recipeDetailTotalAdapter.updateRecipeStepCover(mCameraTempFile, coverView, menuCamera, tvMenuCamera, uploadPicPosition);
            }
        }
    }


    private void showImage(String imagePath) {
        // The same routing as the camera result, but fed an album path string instead of a File.
        if (uploadPicPosition == 0) {
            recipeDetailTotalAdapter.updateRecipeCover(imagePath);
        } else {
            recipeDetailTotalAdapter.updateRecipeStepCover(imagePath, coverView, menuCamera, tvMenuCamera, uploadPicPosition);
        }
    }

    public void selectPicsFromAlbum() {
        Intent intent = new Intent();
        /* 开启Pictures画面Type设定为image */
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            intent.setAction(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(
                    Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        }
        // Request code 1 is what onActivityResult matches for album results.
        startActivityForResult(intent, 1);
    }

    @Override
    public void addStepNumber() {
        // Same pattern as addMaterailNumber: read from the adapter, add one, write back.
        stepNumber = recipeDetailTotalAdapter.getStepNumber();
        stepNumber++;
        recipeDetailTotalAdapter.setStepNumber(stepNumber);
    }

    @Override
    public void addPicStepUpload(int positionNumber, ImageView coverView, ImageView menuCamera, TextView tvMenuCamera) {
        // Besides the position, this keeps the step's image and label views so the result can be
        // shown in that row.
        mPresenter.requestVideoPermission();
        uploadPicPosition = positionNumber;
        this.coverView = coverView;
        this.menuCamera = menuCamera;
        this.tvMenuCamera = tvMenuCamera;
    }

    public void getClassifyData() {
        // Asks CookBookService for the category tree with the current token and argument 1. It
        // runs on the io scheduler and delivers to the main thread.
        Subscription subscription = NetHandler.createService(CookBookService.class)
                .getClassifyData(CookbookEntry.getToken(), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse<ClassifyBean>>() {
                               @Override
                               public void call(BaseResponse<ClassifyBean> response) {
                                   Log.d("TTTT", "response:" + response);
                                   // A null response leaves the adapter's first line untouched. A
                                   // failure is only logged.
                                   if (response != null) {
                                       mClassifyBean = response.result;
                                       firstClassifyBeans = mClassifyBean.getDataList();
                                       fourthClassifyLine.clear();
                                       // Each top-level section name becomes one entry of the
                                       // first line, in server order.
                                       for (int i = 0; i < firstClassifyBeans.size(); i++) {
                                           firstClassifyLine.add(firstClassifyBeans.get(i).getSectionName());
                                       }
                                       recipeDetailTotalAdapter.setFirstClassifyLine(firstClassifyLine);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("TTTT", "response:" + throwable);
                    }
                });
        // Registered so onDestroy cancels it if the activity closes before the response arrives.
        mCompositeSubscription.add(subscription);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels pending requests and uploads, so their callbacks no longer reach the destroyed
        // screen.
        mCompositeSubscription.unsubscribe();
    }

    public List<SecondClassifyBean> getSecondClassifyBean(String name, List<FirstClassifyBean> list) {
        // index starts at 0, so a name that matches nothing selects the first entry. The list must
        // not be empty.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getSectionName())) {
                index = i;
                break;
            }
        }
        return list.get(index).getSecondClassifyList();
    }

    public List<String> getSecondClassifyLine(List<SecondClassifyBean> list) {
        // The same list object is cleared and refilled on every call, so the returned reference is
        // shared with the adapter.
        secondClassifyLine.clear();
        for (int i = 0; i < list.size(); i++) {
            secondClassifyLine.add(list.get(i).getCatalogName());
        }
        return secondClassifyLine;
    }

    public List<ThirdClassifyBean> getThirdClassifyBean(String name, List<SecondClassifyBean> list) {
        // Like the second-level lookup, a missing name falls back to index 0.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getCatalogName())) {
                index = i;
                break;
            }
        }
        // Records the chosen second-level catalog id. It is the catId reported when no deeper
        // level exists.
        catId = list.get(index).getCatalogId();
        return list.get(index).getThirdClassifyList();
    }

    public List<String> getThirdClassifyLine(List<ThirdClassifyBean> list) {
        thirdClassifyLine.clear();
        for (int i = 0; i < list.size(); i++) {
            thirdClassifyLine.add(list.get(i).getTitle());
        }
        return thirdClassifyLine;
    }

    public List<FourthClassifyBean> getFourthClassifyBean(String name, List<ThirdClassifyBean> list) {
        int index = 0;
        // The search is skipped for a null or empty list, and index stays 0.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i).getTitle())) {
                    index = i;
                    break;
                }
            }
        }
        return list.get(index).getFourthClassifyList();
    }

    public List<String> getFourthClassifyLine(List<FourthClassifyBean> list) {
        // Cleared and refilled in place, so the adapter's earlier reference sees the new names.
        fourthClassifyLine.clear();
        for (int i = 0; i < list.size(); i++) {
            fourthClassifyLine.add(list.get(i).getCatalogName());
        }
        return fourthClassifyLine;
    }

    public void getFourthCatId(String name, List<FourthClassifyBean> list) {
        // A missing name falls back to the first entry.
        int index = 0;
        for (int i = 0; i < list.size(); i++) {
            if (name.equals(list.get(i).getCatalogName())) {
                index = i;
                break;
            }
        }
        // Overwrites the second-level catId with the fourth-level one.
        catId = list.get(index).getCatalogId();
    }

    /**
     * level is the one being chosen, 1 to 4. Each level loads the next level's names. When there
     * is no deeper level, setZeroClassifyLine reports the choice with the current catId and level.
     */
    @Override
    public void classify(int level, String name) {
        if (level == 1) {
            // Level 1 only fills the second line. It never reports a final choice, because every
            // section is treated as having children.
            secondClassifyBeans = getSecondClassifyBean(name, firstClassifyBeans);
            secondClassifyLine = getSecondClassifyLine(secondClassifyBeans);
            recipeDetailTotalAdapter.setSecondClassifyLine(secondClassifyLine);
        } else if (level == 2) {
            // This call also sets catId to the chosen second-level id.
            thirdClassifyBeans = getThirdClassifyBean(name, secondClassifyBeans);
            if (thirdClassifyBeans != null && thirdClassifyBeans.size() > 0) {
                thirdClassifyLine = getThirdClassifyLine(thirdClassifyBeans);
                if (thirdClassifyLine != null && thirdClassifyLine.size() != 0) {
                    recipeDetailTotalAdapter.setThirdClassifyLine(thirdClassifyLine);
                }
            } else {
                // No third level: the choice ends at level 2 with the catId just set.
                recipeDetailTotalAdapter.setZeroClassifyLine(name, catId, 2);
            }
        } else if (level == 3) {
            // The fourth-level lookup runs only when the third list has entries.
            if (thirdClassifyBeans != null && thirdClassifyBeans.size() > 0) {
                fourthClassifyBeans = getFourthClassifyBean(name, thirdClassifyBeans);
            }
            if (fourthClassifyBeans != null && fourthClassifyBeans.size() > 0) {
                fourthClassifyLine = getFourthClassifyLine(fourthClassifyBeans);
                recipeDetailTotalAdapter.setFourthClassifyLine(fourthClassifyLine);
            } else {
                // No fourth level: the level-3 choice is reported with the catId still left from
                // level 2.
                recipeDetailTotalAdapter.setZeroClassifyLine(name, catId, 3);
            }
        } else {
            // Level 4 is the deepest, so it always ends the choice with its own catalog id.
            getFourthCatId(name, fourthClassifyBeans);
            recipeDetailTotalAdapter.setZeroClassifyLine(name, catId, 4);
        }
    }

    private void showLoading() {
        mUploadVideoDialog = new UploadVideoDialog();
        // commitAllowingStateLoss lets the dialog be added even after the activity state is saved,
        // where a plain commit would throw.
        getSupportFragmentManager().beginTransaction().add(mUploadVideoDialog, "UploadVideoDialog").commitAllowingStateLoss();
    }

    private void dismissLoading() {
        // Safe to call before any dialog has been shown.
        if (mUploadVideoDialog != null) {
            mUploadVideoDialog.dismissAllowingStateLoss();
        }
    }

    public void upload(UploadRecipeBody uploadRecipeBody) {

        String token = CookbookEntry.getToken();
        // The loading dialog is dismissed as soon as the recipe post starts, not when it returns.
        dismissLoading();
        // Posts the finished body with the current token. A thrown error and a missing response
        // both lead to showPublishFailed.
        Subscription subscription = NetHandler.createService(CreateRecipeService.class)
                .createRecipe(token, uploadRecipeBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResponse>() {
                               @Override
                               public void call(BaseResponse response) {
                                   if (response != null) {
                                       // Only errMsg "OK" counts as success. That path broadcasts
                                       // the event, opens the success page with childIndex 2,
                                       // records the stat and closes this screen. Any other
                                       // response shows the failure.
                                       if (response.errMsg.equals("OK")) {
                                           ToastUtil.showMessage(getApplicationContext(), "传送菜谱成功");
                                           CookBookRxBus.getIns().post(new UploadCookbookSuccessEvent());
                                           Intent intent = new Intent(CreateRecipesDetailActivity.this, PublishSuccessfullyActivity.class);
                                           intent.putExtra("childIndex", 2);
                                           startActivity(intent);
                                           StatRecorder.record(StatConst.STAT_PATH, "key_upload_recipe_successful_number", 1);
                                           finish();
                                       } else {
                                           showPublishFailed();
                                       }
                                   } else {
                                       showPublishFailed();
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Log.d("TTTT", "response:" + throwable);
                        showPublishFailed();
                    }
                });
        // The post is cancelled too if the activity is destroyed first.
        mCompositeSubscription.add(subscription);
    }


    @Override
    public void uploadRecipe() {
        // Checks run in this order, and the first missing field shows its own message and stops:
        // cover, name, description, materials, steps, category. A category id of 0 counts as no
        // category chosen.
        String cover = recipeDetailTotalAdapter.getCover();
        if (cover == null || TextUtils.isEmpty(cover)) {
            ToastUtil.showMessageInCenter(this, "请上传封面图片");
            return;
        }
        String recipeName = recipeDetailTotalAdapter.getRecipeName();
        if (recipeName == null || TextUtils.isEmpty(recipeName)) {
            ToastUtil.showMessageInCenter(this, "请给菜谱起名字");
            return;
        }
        String recipeDesc = recipeDetailTotalAdapter.getRecipeDesc();
        if (recipeDesc == null || TextUtils.isEmpty(recipeDesc)) {
            ToastUtil.showMessageInCenter(this, "请给菜谱填写适合的描述");
            return;
        }
        List<MaterialsBean> materials = recipeDetailTotalAdapter.getMaterials();
        if (materials == null || materials.size() == 0) {
            ToastUtil.showMessageInCenter(this, "请填写正确的用料");
            return;
        }
        stepsBeans = recipeDetailTotalAdapter.getSteps();
        if (stepsBeans == null || stepsBeans.size() == 0) {
            ToastUtil.showMessageInCenter(this, "请填写正确的菜谱步骤");
            return;
        }
        // This local catId, read from the adapter, shadows the field of the same name.
        int catId = recipeDetailTotalAdapter.getCatId();
        if (catId == 0) {
            ToastUtil.showMessageInCenter(this, "请在分类中选择合适的选项");
            return;
        }
        // The body is built only after every check passes. Cover and step image URLs are not set
        // yet, because the upload chain fills them in.
        showLoading();
        uploadRecipeBody = new UploadRecipeBody();
        uploadRecipeRequestBody = new UploadRecipeRequestBody();
        uploadRecipeRequestBody.setCat_id(catId);
        uploadRecipeRequestBody.setName(recipeName);
        uploadRecipeRequestBody.setRecipe_desc(recipeDesc);
        uploadRecipeRequestBody.setTip(recipeDetailTotalAdapter.getTip());
        uploadRecipeRequestBody.setMaterials(materials);
        stepCoverFiles = recipeDetailTotalAdapter.getStepCoverFiles();
        // Starts the chain with the cover file at index -1, and the completion of each upload
        // triggers the next one.
        uploadToAli(recipeDetailTotalAdapter.getCoverFile(), -1);
    }

    @Override
    public void editMaterial(boolean edit) {
        // Passes the edit toggle to the adapter's material section.
        recipeDetailTotalAdapter.setMaterialEditable(edit);
    }

    @Override
    public void editStep(boolean edit) {
        // Passes the edit toggle to the adapter's step section.
        recipeDetailTotalAdapter.setStepEditable(edit);
    }

    /**
     * Uploads one image to a new object name and, when it completes, chains the next one. Index -1
     * is the cover. Indexes 0..n-1 are step images, matched by position to stepsBeans, so
     * stepsBeans must hold at least as many entries as stepCoverFiles. The recipe itself is posted
     * only after the last image completes. A failed image ends the chain: the loading dialog goes,
     * the failure is shown and upload is never reached.
     */
    public String uploadToAli(final File file, final int index) {
        final Random random = new Random();
        // The object name is the current time in milliseconds followed by a random number from 0
        // to 15. For example, 12345 with suffix 7 gives "123457.jpg".
        String name = String.valueOf(System.currentTimeMillis());
        int suffix = random.nextInt(16);
        name = name + suffix;
        final String aliyunUploadUrl = UploadAliyunUtil.getAliyunUploadUrl(name + ".jpg");
        // uploadedCount is a one-element array so the anonymous mapper can add to it. For example,
        // with totalCount 2000, chunks of 500 and 500 map to 25 and then 50 percent.
        final long totalCount = file.length();
        final long[] uploadedCount = {0};
        Subscription subscription = uploadFile(file, aliyunUploadUrl).map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long count) {
                        uploadedCount[0] += count;
                        return (int) (uploadedCount[0] * 100f / totalCount);
                    }
                })
                .distinct()
                .throttleLast(16, TimeUnit.MILLISECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Integer>() {
                               @Override
                               public void call(Integer progress) {

                               }
                           }, new Action1<Throwable>() {
                               @Override
                               public void call(Throwable throwable) {
                                   // A failed image stops the chain here. Neither the remaining
                                   // images nor the recipe post are started.
                                   showPublishFailed();
                               }
                           },
                        new Action0() {
                            @Override
                            public void call() {
                                // index -1 is the cover image, otherwise the step image at that index
                                if (index == -1) {
                                    // The URL stored is the one computed before the upload, not
                                    // anything returned by the service.
                                    uploadRecipeRequestBody.setCover(aliyunUploadUrl);
                                } else {
                                    // The step index must be valid in stepsBeans, or this throws
                                    // on the main thread.
                                    stepsBeans.get(index).setImg(aliyunUploadUrl);
                                }
                                int nextIndex = index + 1;
                                // After the cover (index -1), nextIndex is 0, so the step files are
                                // uploaded in list order. With no step files, the recipe is posted
                                // right after the cover.
                                if (nextIndex < stepCoverFiles.size()) {
                                    uploadToAli(stepCoverFiles.get(nextIndex), nextIndex);
                                } else {
                                    // Reached once, after the final image. For example, with two
                                    // step files the order is cover, step 0, step 1, and then
                                    // nextIndex 2 equals the size, so the post goes out.
                                    uploadRecipeRequestBody.setSteps(stepsBeans);
                                    uploadRecipeBody.setData(uploadRecipeRequestBody);
                                    upload(uploadRecipeBody);
                                }
                            }
                        }
                );

        mCompositeSubscription.add(subscription);
        // The URL is returned before the upload finishes. Callers get the name, not proof of
        // success.
        return aliyunUploadUrl;
    }

    public void uploadStepCover() {
    }


    private Observable<Long> uploadFile(final File file, final String remotePath) {
        // Turns the callback-based upload into an Observable. Byte counts become onNext, a failure
        // becomes onError, and completion becomes onCompleted.
        return Observable.unsafeCreate(new Observable.OnSubscribe<Long>() {
            @Override
            public void call(final Subscriber<? super Long> subscriber) {
                UploadAliyunUtil.uploadShortVideo(file, remotePath, new UploadAliyunUtil.OnAliyunUploadListener() {
                    @Override
                    public void onUploadCount(long count) {
                        // Each callback checks isUnsubscribed, so events arriving after
                        // onDestroy's unsubscribe are dropped.
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            subscriber.onNext(count);
                        }
                    }

                    @Override
                    public void onUploadFailed() {
                        if (subscriber != null && !subscriber.isUnsubscribed()) {
                            // The message text is fixed whatever the file is. uploadToAli's error
                            // handler ignores the Throwable anyway.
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

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void showPublishBtnClickable() {

    }

    @Override
    public void showPublishFailed() {
        // Shared failure path for image uploads and the recipe post: it closes the loading dialog
        // and then shows the failure toast.
        dismissLoading();
        ToastUtil.showMessage(mContext, "哎呀！上传失败了");
    }

    @Override
    public void showPublishSuceess() {

    }

    @Override
    public void showVideoThumbnail(CbUploadBean bean, String videoPath) {

    }
}
