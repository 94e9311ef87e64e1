/*
 * Shows the logged-in phone number, formatted, or a fixed text when logged out, with a back button
 * that closes the screen.
 */
package com.daltedex.cookbook.mepage.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.utils.PhoneNumberUtil;
import com.daltedex.dialer.base.account.AccountUtil;
import com.daltedex.module_cookbook.R;

public class SafeActivity extends CbBaseActivity implements View.OnClickListener{
    private ImageView mBackIv;
    private String mPhoneNumber;
    private TextView mPhoneNumberTv;

    public static void startActivity(Context context) {
        Intent intent = new Intent();
        intent.setClass(context,SafeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_safe;
    }

    @Override
    protected void initData() {
        // May be null or empty; only a non-empty value is cut.
        mPhoneNumber = AccountUtil.getLoginNormalizePhone();
        if(!TextUtils.isEmpty(mPhoneNumber)) {
            // Keeps everything after the first three characters. A non-empty value shorter than
            // three characters makes substring throw.
            mPhoneNumber = mPhoneNumber.substring(3);
        }
    }

    @Override
    protected void bindView() {
        mBackIv = findViewById(R.id.back);
        mPhoneNumberTv = findViewById(R.id.phone_number);
        mBackIv.setOnClickListener(this);
        // bindView reads mPhoneNumber, so it depends on initData having run first.
        if (AccountUtil.isLogged()) {
            mPhoneNumberTv.setText(PhoneNumberUtil.formatPhoneNumber(mPhoneNumber));
        } else {
            mPhoneNumberTv.setText("未登录");
        }

    }

    @Override
    public void onClick(View v) {
        // Only the back button is given this listener.
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
