package com.daltedex.cookbook.mepage.view;

import android.view.View;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.module_cookbook.R;

/**
 * The feedback screen opened from the settings: a title bar with a back button and a line of
 * text. The server has no feedback call, so there is nothing to send.
 */
public class FeedbackActivity extends CbBaseActivity implements View.OnClickListener {

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_feedback;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindView() {
        findViewById(R.id.back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            onBackPressed();
        }
    }
}
