/*
 * Sets the status bar of an activity's window in one of two styles, each gated on the API level
 * that supports it; older devices keep their default bar.
 */
package com.daltedex.dialer.base.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /**
     * Ordinary pages: a white status bar with dark icons (where the platform has dark icons).
     */
    public static void changeStatusBarV1(Activity activity) {
        Window window = activity.getWindow();
        // Dark status bar icons exist only from API 23; below that white icons would vanish on a
        // white bar, so nothing is changed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.WHITE);
            // setSystemUiVisibility replaces all earlier flags on the decor view rather than
            // adding to them.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * Full-screen video pages: the content runs under a transparent status bar.
     */
    public static void changeStatusBarV2(Activity activity) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            // LAYOUT_FULLSCREEN lets content draw under the bar; LAYOUT_STABLE keeps the insets
            // steady while bars show or hide.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // API 19 and 20 have no setStatusBarColor, so the translucent status flag is used
            // there.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
