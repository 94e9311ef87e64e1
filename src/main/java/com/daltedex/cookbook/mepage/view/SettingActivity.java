/*
 * Shows the cookbook settings screen: app version, cache size, feedback and account safety, plus
 * the profile header, edit entry and logout for a logged-in user. The layout, and which views get
 * bound, are chosen once from the login state when the screen is created. User info comes from the
 * presenter, which reports back through setPresenter, showUserInfo and getUserInfoFailed; it is
 * requested in initData and again on every onResume. Logout goes through a confirm dialog to
 * AccountUtil, and the account listener registered in initData then closes this screen and opens
 * login.
 */
package com.daltedex.cookbook.mepage.view;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.mepage.contract.MeInfoContract;
import com.daltedex.cookbook.mepage.model.UserInfoBean;
import com.daltedex.cookbook.mepage.presenter.MeInfoPresent;
import com.daltedex.cookbook.utils.CacheCleanUtil;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.dialer.base.account.IAccountListener;
import com.daltedex.dialer.base.ui.TDialog;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

public class SettingActivity extends CbBaseActivity implements View.OnClickListener, MeInfoContract.View {
    private static final String TAG = "SettingActivity";

    private TextView mNickNameTv;
    private ImageView mHeadIv;
    private TextView mLogoutTv;
    private ConstraintLayout mGotoEditCl;
    private ConstraintLayout mGotoSafeCl;
    private ConstraintLayout mCacheSizeCl;
    private TextView mCacheSizeTv;
    private TextView mVersion;

    private ImageView mBackIv;
    /**
     * Non-null only while a logout confirmation is open or was just built; it is reset to null
     * after either button.
     */
    private TDialog mLogoutDialog;
    /**
     * Registered with AccountUtil in initData and unregistered in onDestroy; being non-null means
     * it is already registered.
     */
    private IAccountListener mLoginListener;
    /**
     * Last user info received from the presenter, passed to EditInfoActivity; it is still null if
     * no reply has arrived yet.
     */
    private UserInfoBean mUserInfoBean;
    private MeInfoContract.Presenter mPresenter;

    /**
     * Launches the screen with an explicit intent that carries no extras.
     */
    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        // Read once when the layout is inflated, so logging in or out later does not switch
        // layouts while this screen lives.
        if (AccountUtil.isLogged()) {
            return R.layout.cb_activity_setting;
        }
        return R.layout.cb_activity_setting_logout;
    }

    @Override
    protected void initData() {
        // The presenter registers itself through setPresenter
        new MeInfoPresent(this);
        if (mPresenter != null) {
            mPresenter.getUserInfo();
        }
        mPresenter.start();
        initAccountListener();
    }

    @Override
    protected void bindView() {
        mCacheSizeCl = findViewById(R.id.layout_clean);
        mGotoSafeCl = findViewById(R.id.layout_safe);
        mCacheSizeTv = findViewById(R.id.cache_size);
        findViewById(R.id.cl_feedback).setOnClickListener(this);
        mBackIv = findViewById(R.id.back);
        mVersion = findViewById(R.id.version);
        mVersion.setText(getAppVersionName(this));
        mCacheSizeCl.setOnClickListener(this);
        mGotoSafeCl.setOnClickListener(this);
        mBackIv.setOnClickListener(this);
        // Edit, head, nick name and logout views are only looked up when logged in. Otherwise
        // those fields stay null, also after a later login, which is why the user info is shown
        // only where they were found.
        if (AccountUtil.isLogged()) {
            mGotoEditCl = findViewById(R.id.layout_edit);
            mHeadIv = findViewById(R.id.head);
            mNickNameTv = findViewById(R.id.nick_name);
            mLogoutTv = findViewById(R.id.logout);

            mGotoEditCl.setOnClickListener(this);
            mLogoutTv.setOnClickListener(this);
        }
        // If computing the size throws, the cache label keeps the layout's default text.
        try {
            mCacheSizeTv.setText(CacheCleanUtil.getTotalCacheSize(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void showUserInfo(UserInfoBean bean) {
        // A null result is ignored, so whatever is already shown stays.
        if (bean == null) {
            return;
        }
        mUserInfoBean = bean;
        // The nick name view stands in for the whole logged-in header: it is looked up together
        // with mHeadIv, so both are null or both are set.
        if (mNickNameTv != null) {
            // An empty name or icon URL leaves the current text or image unchanged rather than
            // blanking it.
            if (!TextUtils.isEmpty(bean.name)) {
                mNickNameTv.setText(bean.name);
            }
            if (!TextUtils.isEmpty(bean.iconUrl)) {
                GlideUtils.LoadCircleImageFormNetWithBorder(this, bean.iconUrl, mHeadIv);
            }
        }
    }

    @Override
    public void getUserInfoFailed() {
        // Resets the header to an empty name and the placeholder drawable, but only in the
        // logged-in layout.
        if (mNickNameTv != null) {
            mNickNameTv.setText("");
            GlideUtils.LoadCircleImageFormNet(this, R.drawable.cb_icon_place_holder, mHeadIv);
        }
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.layout_edit) {
            // The login state may have changed since the layout was chosen, so it is rechecked; a
            // logged-out user is sent to login, tagged with this class's simple name.
            if (AccountUtil.isLogged()) {
                EditInfoActivity.startActivity(this, mUserInfoBean);
            } else {
                AccountUtil.login(this, getClass().getSimpleName());
            }
        } else if (id == R.id.layout_safe) {
            SafeActivity.startActivity(this);
        } else if (id == R.id.layout_clean) {
            // Clears first and then re-measures, so the label shows what is left; the toast sits
            // inside the try and is skipped if measuring throws.
            CacheCleanUtil.clearAllCache(this);
            try {
                mCacheSizeTv.setText(CacheCleanUtil.getTotalCacheSize(this));
                ToastUtil.showMessage(this, "清理完成");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (id == R.id.logout) {
            // Rechecked so that a tap after the session has ended opens no dialog.
            if (AccountUtil.isLogged()) {
                showConfirmLogoutDialog();
            }
        } else if (id == R.id.cl_feedback) {
            startActivity(new Intent(mContext, FeedbackActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetched on every resume so changes made in EditInfoActivity show on return; the first
        // resume repeats the request already made in initData.
        if (mPresenter != null) {
            mPresenter.getUserInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter and detaches the listener, so AccountUtil no longer holds a
        // callback into this finished activity.
        if (mPresenter != null) {
            mPresenter.destroy();
        }
        if (mLoginListener != null) {
            AccountUtil.unregisterListener(mLoginListener);
        }
    }

    private void showConfirmLogoutDialog() {
        // Guards against stacking a second dialog on repeated taps.
        if (mLogoutDialog != null && mLogoutDialog.isShowing()) {
            return;
        }
        mLogoutDialog = new TDialog(this, 2);
        mLogoutDialog.setTitle("退出账号");
        mLogoutDialog.setContentView(R.layout.cb_dialog_logout);
        // One listener serves both buttons, told apart by view id; either path dismisses the
        // dialog and drops the reference, so the next tap builds a fresh dialog.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.positiveBtn) {
                    mLogoutDialog.dismiss();
                    // Dismissed before logging out so the dialog is gone before onLogoutSuccess
                    // finishes this activity.
                    logout();
                    mLogoutDialog = null;
                } else if (v.getId() == R.id.negativeBtn) {
                    mLogoutDialog.dismiss();
                    mLogoutDialog = null;
                }
            }
        };
        mLogoutDialog.setOnNegativeBtnClickListener(listener);
        mLogoutDialog.setOnPositiveBtnClickListener(listener);
        mLogoutDialog.show();
    }

    @Override
    public void setPresenter(MeInfoContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void logout() {
        // The outcome is handled by the listener from initAccountListener, not here.
        AccountUtil.logout(this, false);
    }

    private void initAccountListener() {
        // Returns early so a repeat call cannot register a second listener.
        if (mLoginListener != null) {
            return;
        }
        mLoginListener = new IAccountListener() {
            @Override
            public void onLoginSuccess(String uid) {
            }

            @Override
            public void onLogoutSuccess(boolean isNeedToLogout) {
                // Finishes this screen, whose layout was chosen for a logged-in user, and opens
                // login with this class's simple name.
                SettingActivity.this.finish();
                AccountUtil.login(SettingActivity.this, SettingActivity.class.getSimpleName());
            }
        };
        AccountUtil.registerListener(mLoginListener);
    }

    public String getAppVersionName(Context context) {
        // Starts empty so a failed lookup returns "" instead of null; if getPackageInfo throws,
        // this stays empty and the exception is logged.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            // Turns a null version name into the empty string for the version label.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }
}
