/*
 * Sets up the application at start: PermissionUtil is initialized, then CookbookEntry gets an
 * adapter that supplies the application as context, looks up string resources by name and switches
 * the launcher's tab. Tab switches travel as extras on the launch intent, named by the two
 * constants here, which TPDTabActivity reads.
 */
package com.daltedex.smartdialer;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daltedex.cookbook.CookbookEntry;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.IntentUtil;

public class CookingApplication extends Application {
    public static final String EXTRA_TAB_INDEX = "tab_index";
    public static final String EXTRA_ME_INFO_INDEX = "me_info_index";

    @Override
    public void onCreate() {
        super.onCreate();
        PermissionUtil.init(this);
        CookbookEntry.init(new CookbookEntry.IAdapter() {
            @Override
            public Context getAppContext() {
                return CookingApplication.this;
            }

            @Override
            public String getControllerValue(String key) {
                int id = getResources().getIdentifier(key, "string", getPackageName());
                // A name with no string resource gives id 0, which maps to an empty string instead
                // of a failed lookup.
                return id == 0 ? "" : getString(id);
            }

            @Override
            public void checkTab(int index, int subIndex) {
                Intent intent = IntentUtil.getStartupIntentClearTop(CookingApplication.this);
                // NEW_TASK is required to start an activity from the application context; with
                // CLEAR_TOP and SINGLE_TOP, a running launcher receives the intent in onNewIntent
                // instead of being created again.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_TAB_INDEX, index);
                intent.putExtra(EXTRA_ME_INFO_INDEX, subIndex);
                startActivity(intent);
            }
        });
    }
}
