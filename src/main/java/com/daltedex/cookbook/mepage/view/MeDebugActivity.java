/*
 * Hosts a single MeInfoFragment opened on its video tab, so the profile page can be viewed on its
 * own.
 */
package com.daltedex.cookbook.mepage.view;

import android.os.Bundle;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.module_cookbook.R;

public class MeDebugActivity extends BaseAppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cb_activity_me_debug_layout);

        // replace swaps out any fragment restored into debug_container when the activity is
        // recreated.
        getSupportFragmentManager().beginTransaction().
                replace(R.id.debug_container, MeInfoFragment.newInstance(MeInfoFragment.EXTRA_INDEX_MY_VIDEO_FRAGMENT))
                .commitAllowingStateLoss();

    }
}
