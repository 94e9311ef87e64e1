package com.daltedex.permission.utils;

import android.content.Context;
import android.content.Intent;

public class IntentUtil {

    /**
     * The app's launcher activity, brought to the front over the screens above it.
     */
    public static Intent getStartupIntentClearTop(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
