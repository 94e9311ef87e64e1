/*
 * Recycler adapter that shows each second-level category as an image tile and routes taps on it. A
 * tap records a stat event with the category name. If the category has a sub-list, the tap opens
 * SecondClassifyActivity with the tapped bean. Otherwise it opens SearchResultActivity for that
 * category's id and name. The constructor keeps the caller's list reference, so tiles follow that
 * list in order.
 */
package com.daltedex.cookbook.classifypage.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.daltedex.cookbook.classifypage.holder.ClassifyViewHolder;
import com.daltedex.cookbook.classifypage.model.SecondClassifyBean;
import com.daltedex.cookbook.classifypage.view.SecondClassifyActivity;
import com.daltedex.cookbook.searchpage.view.SearchResultActivity;
import com.daltedex.cookbook.utils.GlideUtils;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.List;

/**
 * @description 分类二级界面适配器
 **/
public class ClassifyAdapter extends RecyclerView.Adapter<ClassifyViewHolder>{
	private List<SecondClassifyBean> mSecondClassifyBeanList;
	private Context mContext;

	public ClassifyAdapter(Context context, List<SecondClassifyBean> secondClassifyBeanList) {
		this.mContext = context;
		this.mSecondClassifyBeanList = secondClassifyBeanList;
	}

	@Override
	public ClassifyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.cb_item_classify_img, parent, false);
		return new ClassifyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ClassifyViewHolder holder, final int position) {
		// Final so the click listener created below can read this item when it is tapped.
		final SecondClassifyBean bean = mSecondClassifyBeanList.get(position);
		String imgUrl = bean.getImgUrl();
		// For a null or empty URL no load is started, and the ImageView's earlier load and picture are
		// cleared.
		if (!TextUtils.isEmpty(imgUrl)) {
			GlideUtils.LoadImage(mContext, imgUrl,holder.classifyImg);
		} else {
			Glide.clear(holder.classifyImg);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				StatRecorder.record(StatConst.STAT_PATH, "key_click_classify_item", bean.getCatalogName());
				if(bean.isHasSecond()){
					Intent intent = new Intent(mContext, SecondClassifyActivity.class);
					// SecondClassifyBean implements Serializable, which is what lets putExtra
					// carry the whole bean to the next screen.
					intent.putExtra("second_classify_bean",mSecondClassifyBeanList.get(position));
					mContext.startActivity(intent);
				}else{
					// The int id goes in as a string (42 becomes "42"), and the empty first
					// argument and the "0" last argument are fixed here.
					SearchResultActivity.start(mContext,"", bean.getCatalogId() + "", bean.getCatalogName(), "0");
				}
			}
		});

	}

	@Override
	public int getItemCount() {
		// Reads the held list's size on each call, so changes to that list show once the adapter
		// is notified.
		return mSecondClassifyBeanList.size();
	}
}
