/*
 * Robolectric tests of the profile edit screen, reached from the Me tab while signed in against
 * the stub server. open waits until the Me header shows the profile, taps edit, and builds the
 * started EditInfoActivity with MeApp.follow. The photo tests answer the camera or album request,
 * write a small JPEG to each output URI, and feed results back through the shadow. They then save
 * and read the user back from the server. Other tests cover the permission package dialog, a
 * denied permission request, and a save against an unreachable base URL.
 */
package com.daltedex.cookbook.mepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.view.EditInfoActivity;
import com.daltedex.cookbook.net.CookBookService;
import com.daltedex.dialer.base.baseutil.net.NetHandler;
import com.daltedex.module_cookbook.R;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.StubServer;
import com.daltedex.testsupport.Ui;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EditInfoActivityTest {

    @Before
    public void setUp() {
        StubServer.start();
        // Every test runs signed in, so the Me tab shows a profile with an edit button.
        Ui.signIn();
    }

    /** The Me tab's edit button, once the header shows the profile. */
    private static EditInfoActivity open() {
        TPDTabActivity launcher = MeApp.launchMeTab();
        View header = MeApp.me(launcher).getView();
        // Waiting for the header's name ensures the profile has loaded before edit is tapped.
        Ui.waitUntil(() -> "小厨娘".equals(MeApp.text(header, R.id.tv_name)));
        header.findViewById(R.id.tv_edit_info).performClick();
        return MeApp.follow(launcher, EditInfoActivity.class);
    }

    private static void tapSheet(String text) {
        ArrayList<View> buttons = new ArrayList<>();
        // Searches the latest dialog for views with this text and taps the first match; throws
        // IndexOutOfBoundsException if none matches.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(buttons, text, View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
    }

    private static void writeJpeg(Uri uri) throws IOException {
        // An 8 by 8 bitmap saved as JPEG at quality 90 puts a real image file at the URI's path,
        // which must be a file path.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(uri.getPath()))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    private static UserInfoBean serverUser() {
        // Reads the signed-in user's profile from the server with a blocking call, so assertions
        // see what the save stored.
        return NetHandler.createService(CookBookService.class).getUserInfo(CookbookEntry.getToken(), "0")
                .toBlocking().first().result;
    }

    @Test
    public void cameraThenCropThenSave() throws IOException {
        MeApp.grantPermissions();
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("拍照");
        // The first request for a result is the camera capture, and its EXTRA_OUTPUT is where the
        // photo must be written before the result comes back.
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writeJpeg(photo);
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, null);
        // After the camera result the screen starts a crop with its own output URI, which also
        // needs a file before it returns OK.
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
        // The uploaded avatar's URL ends in .jpg; the message argument shows the actual URL if the
        // check fails.
        assertTrue(user.iconUrl, user.iconUrl.endsWith(".jpg"));
    }

    @Test
    public void albumWithCropCancelledSavesNameOnly() {
        MeApp.grantPermissions();
        EditInfoActivity edit = open();
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("从相册中选择");
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.getData());
        // A cancelled crop leaves the avatar as it was, so only the name changes and the icon
        // stays avatar1.png.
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
        // Without granted permissions, the first tap adds the permission package dialog, and the
        // second tap then shows the photo sheet.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(edit.getSupportFragmentManager().findFragmentByTag("permissionPackageDialog"));
        edit.findViewById(R.id.iv_icon).performClick();
        tapSheet("取消");
        shadowOf(Looper.getMainLooper()).idle();
        // Choosing 取消 on the sheet requests no permission at all.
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
        // Answers every requested permission as denied, under the same request code, as a refusal
        // in the system prompt would.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        edit.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        assertEquals("没有授权完请继续操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveFailsWhenServerUnreachable() {
        EditInfoActivity edit = open();
        // Set after open, so the profile loads but the save fails. The screen then stays open and
        // shows the failure toast.
        NetHandler.setBaseUrl("http://127.0.0.1:1/");
        edit.findViewById(R.id.tv_save).performClick();
        Ui.waitUntil(() -> "修改失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
