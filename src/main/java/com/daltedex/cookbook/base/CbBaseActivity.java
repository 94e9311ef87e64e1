/*
 * Base activity that fixes the setup order for subclasses: it changes the status bar before
 * super.onCreate, then sets the subclass layout and stores the context. It then calls initData
 * and, last of all, bindView.
 */
package com.daltedex.cookbook.base;

import android.content.Context;
import android.os.Bundle;

import com.daltedex.dialer.base.activity.BaseAppCompatActivity;
import com.daltedex.dialer.base.ui.StatusBarUtil;

public abstract class CbBaseActivity extends BaseAppCompatActivity {
	protected Context mContext;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		StatusBarUtil.changeStatusBarV1(this);
		super.onCreate(savedInstanceState);
		setContentView(getLayout());
		mContext = this;
		initData();
		bindView();
	}

	protected abstract int getLayout();

	protected abstract void bindView();

	protected abstract void initData();
}
