package com.daltedex.cookbook.uploadpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.daltedex.cookbook.uploadpage.view.AddRecipesVideoActivity;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;
import com.daltedex.smartdialer.v6.TPDTabActivity;
import com.daltedex.testsupport.Ui;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/**
 * Starts the publishing screens as the app joins them, and stands for what the platform gives
 * them (pictures on the device).
 */
class Flow {

    /** Signed in and with the permissions "+" asks for, taps "+" on the launcher's home tab. */
    static AddRecipesVideoActivity openAdd() {
        Ui.signIn();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CallerShowUtils.PERMISSIONS);
        TPDTabActivity tabs = Robolectric.buildActivity(TPDTabActivity.class).setup().get();
        Ui.waitUntil(() -> tabs.findViewById(R.id.iv_add) != null);
        tabs.findViewById(R.id.iv_add).performClick();
        return follow(tabs, AddRecipesVideoActivity.class);
    }

    /** Builds the activity that the screen started last, as the platform would. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Lays out external storage as a device does, the public folders and the app's own under one
     * directory, and drops the file provider's roots kept from an earlier test's folders.
     */
    static void deviceStorage() throws Exception {
        ShadowEnvironment.setExternalStorageDirectory(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getParentFile().toPath());
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A w x h JPEG picture in the device's camera folder. */
    static File picture(String name, int w, int h) throws IOException {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream os = new FileOutputStream(file)) {
            writeJpeg(os, w, h);
        }
        return file;
    }

    static void writeJpeg(OutputStream os, int w, int h) {
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 80, 40));
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
    }
}
