/*
 * Shows a user's avatar full-screen. start packs a UserInfoBean into the intent, initData reads it
 * back or falls back to an empty bean, and bindView loads its iconUrl with Glide and wires the
 * back button.
 */
package com.daltedex.cookbook.mepage.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.module_cookbook.R;

public class BigIconActivity extends CbBaseActivity implements View.OnClickListener {

    private static final String EXTRA_USER_INFO = "user_info";
    private UserInfoBean mUserInfoBean;

    /**
     * The bean travels as a Serializable extra under EXTRA_USER_INFO, which initData reads back.
     */
    public static void start(Context context, UserInfoBean info) {
        Intent intent = new Intent(context, BigIconActivity.class);
        intent.putExtra(EXTRA_USER_INFO, info);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_big_icon;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            this.mUserInfoBean = (UserInfoBean) intent.getSerializableExtra(EXTRA_USER_INFO);
        }
        // A missing or unreadable extra leaves an empty bean, so bindView can read iconUrl without
        // a null check.
        if (mUserInfoBean == null) {
            mUserInfoBean = new UserInfoBean();
        }
    }

    @Override
    protected void bindView() {
        findViewById(R.id.iv_back).setOnClickListener(this);
        // 显示用户大头像
        ImageView iv = findViewById(R.id.iv_big_icon);
        // SOURCE caches the original downloaded image on disk rather than the center-cropped
        // result.
        Glide.with(mContext).load(mUserInfoBean.iconUrl).centerCrop().placeholder(R.drawable.cb_icon_place_holder).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(iv);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            onBackPressed();
        }
    }
}
