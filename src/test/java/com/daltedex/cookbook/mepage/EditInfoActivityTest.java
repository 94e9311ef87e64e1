package com.daltedex.cookbook.mepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.view.EditInfoActivity;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        Ui.signIn();
    }

    private static void grantAll() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(CallerShowUtils.PERMISSIONS);
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
    }

    private static EditInfoActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInfoActivity.class);
        intent.putExtra("user_info", new UserInfoBean("小厨娘", null));
        return Robolectric.buildActivity(EditInfoActivity.class, intent).setup().get();
    }

    private static void tapSheet(String text) {
        ViewGroup content = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        click(content, text);
    }

    private static boolean click(View v, String text) {
        if (v instanceof Button && text.contentEquals(((Button) v).getText())) {
            v.performClick();
            return true;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (click(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void writeJpeg(Uri uri) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static UserInfoBean serverUser() {
        return NetHandler.createService(CookBookService.class).getUserInfo(CookbookEntry.getToken(), "0")
                .toBlocking().first().result;
    }

    @Test
    public void cameraThenCropThenSave() throws IOException {
        grantAll();
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("拍照");
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(photo);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        writeJpeg(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);

        ((EditText) edit.findViewById(R.id.et_name)).setText("大厨");
        edit.findViewById(R.id.tv_save).performClick();
        Ui.waitUntil(edit::isFinishing);
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        UserInfoBean user = serverUser();
        assertEquals("大厨", user.name);
        assertTrue(user.iconUrl, user.iconUrl.endsWith(".jpg"));
    }

    @Test
    public void albumWithCropCancelledSavesNameOnly() {
        grantAll();
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("从相册中选择");
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_CANCELED, null);

        ((EditText) edit.findViewById(R.id.et_name)).setText("大厨");
        edit.findViewById(R.id.tv_save).performClick();
        Ui.waitUntil(edit::isFinishing);
        UserInfoBean user = serverUser();
        assertEquals("大厨", user.name);
        assertTrue(user.iconUrl, user.iconUrl.endsWith("avatar1.png"));
    }

    @Test
    public void cancelAsksNothing() {
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("permissionPackageDialog"));
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("取消");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(edit).getLastRequestedPermission());
    }

    @Test
    public void permissionDeniedToasts() {
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("拍照");
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest request = shadowOf(edit).getLastRequestedPermission();
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("没有授权完请继续操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFailsWhenServerUnreachable() {
        EditInfoActivity edit = open();
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        edit.findViewById(R.id.tv_save).performClick();
        Ui.waitUntil(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
