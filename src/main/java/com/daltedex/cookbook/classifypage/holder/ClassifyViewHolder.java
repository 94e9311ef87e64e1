/*
 * Keeps the tile's ImageView, looked up once per holder, so ClassifyAdapter can load or clear
 * images at bind time without searching again.
 */
package com.daltedex.cookbook.classifypage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.module_cookbook.R;

/**
 * @description 分类界面三级类holder
 **/
public class ClassifyViewHolder extends RecyclerView.ViewHolder {
	public ImageView classifyImg;

	public ClassifyViewHolder(View itemView) {
		super(itemView);
		classifyImg = itemView.findViewById(R.id.classify_img);
	}
}
