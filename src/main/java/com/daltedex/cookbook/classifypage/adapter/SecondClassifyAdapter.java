/*
 * Recycler adapter that lists third-level categories as plain text rows. Binding sets the row text
 * to the category name and installs a tap handler on the whole row. The handler records a stat
 * event with the name and then opens SearchResultActivity for that category's id and name. The
 * constructor keeps the caller's list reference, so rows follow it in order.
 */
package com.daltedex.cookbook.classifypage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.cookbook.classifypage.holder.SecondClassifyViewHolder;
import com.daltedex.cookbook.classifypage.model.FourthClassifyBean;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.List;

/**
 * @description 三级分类界面的适配器
 **/
public class SecondClassifyAdapter extends RecyclerView.Adapter<SecondClassifyViewHolder> {
	private List<FourthClassifyBean> mFourthClassifyBeanList;
	private Context mContext;

	public SecondClassifyAdapter(Context context, List<FourthClassifyBean> fourthClassifyBeanList) {
		this.mContext = context;
		this.mFourthClassifyBeanList = fourthClassifyBeanList;
	}

	@Override
	public SecondClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.cb_item_classify_text, parent, false);
		return new SecondClassifyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(SecondClassifyViewHolder holder, int position) {
		final FourthClassifyBean bean = mFourthClassifyBeanList.get(position);
		// Reads the same list item again to get the name shown on the row.
		String catalogName = mFourthClassifyBeanList.get(position).getCatalogName();
		holder.classifyTv.setText(catalogName);
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatRecorder.record(StatConst.STAT_PATH, "key_click_classify_item", bean.getCatalogName());
				if(bean!= null){
					// Uses the same search entry as leaf tiles in ClassifyAdapter: an empty first
					// argument, the id as a string, and a fixed "0".
					SearchResultActivity.start(mContext,"", bean.getCatalogId() + "", bean.getCatalogName(), "0");
				}
			}
		});
	}

	@Override
	public int getItemCount() {
		return mFourthClassifyBeanList.size();
	}
}
