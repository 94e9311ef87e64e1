/*
 * Hosts a MyCollectionsFragment in the container of its layout, under a back button that closes
 * the page.
 */
package com.daltedex.cookbook.collection;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.cookbook.mepage.view.MyCollectionsFragment;
import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.ui.StatusBarUtil;
import com.daltedex.module_cookbook.R;

import rx.subscriptions.CompositeSubscription;

/**
 * 我的收藏页面
 */
public class CollectionActivity extends BaseAppCompatActivity {

    private static final String TAG = "CollectionActivity";

    private ImageView mBackIv;

    private CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.changeStatusBarV1(this);
        setContentView(R.layout.cb_activity_collection_layout);

        mBackIv = findViewById(R.id.back_iv);
        mBackIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        MyCollectionsFragment fragment = new MyCollectionsFragment();
        // commitAllowingStateLoss still commits after the state has been saved, at the cost of
        // losing this transaction if the activity is later restored from that state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, fragment)
                .commitAllowingStateLoss();
        // Marks the fragment visible at once, since nothing else in this activity sets the hint
        // for it.
        fragment.setUserVisibleHint(true);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mCompositeSubscription.clear();
    }
}
