/*
 * Keeps the row's TextView, looked up once per holder, so SecondClassifyAdapter can set each
 * category name at bind time without another lookup.
 */
package com.daltedex.cookbook.classifypage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;

/**
 * @description 三级分类界面的ViewHolder
 **/
public class SecondClassifyViewHolder extends RecyclerView.ViewHolder{
	public TextView classifyTv;

	public SecondClassifyViewHolder(View itemView) {
		super(itemView);
		classifyTv = itemView.findViewById(R.id.classify_tv);
	}
}
