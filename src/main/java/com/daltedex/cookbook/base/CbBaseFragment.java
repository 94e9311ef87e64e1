/*
 * Base fragment that inflates the subclass layout without attaching it to the container, then
 * calls initData and then bindView on the new view. mContext is set in onAttach, which Android
 * runs before onCreateView, so both hooks can use it.
 */
package com.daltedex.cookbook.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.dialer.base.fragment.BaseFragment;

public abstract class CbBaseFragment extends BaseFragment {
	protected Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayout(), container, false);
		initData();
		bindView(view);
		return view;
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.mContext = context;
	}

	protected abstract int getLayout();

	protected abstract void bindView(View view);

	protected abstract void initData();
}
