package com.daltedex.cookbook.imgdetailpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.daltedex.cookbook.imgdetailpage.holder.MyStepViewHolder;
import com.daltedex.cookbook.imgdetailpage.model.StepsBean;
import com.daltedex.module_cookbook.R;

import java.util.List;

/**
 * Shows one row per step: a label, an optional image and a description. The list is kept by
 * reference, as given.
 */
public class MyStepAdapter extends RecyclerView.Adapter<MyStepViewHolder> {

    private Context mContext;

    private List<StepsBean> mStepList;

    public MyStepAdapter(Context context, List<StepsBean> stepList) {
        mContext = context;
        mStepList = stepList;
    }

    @Override
    public MyStepViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.cb_item_detail_step, parent, false);
        return new MyStepViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyStepViewHolder holder, int position) {
        // The label is the fixed prefix joined with getStep(); for step 2 it reads the prefix
        // followed by 2.
        holder.stepId.setText("步骤" + mStepList.get(position).getStep());
        // A null or empty image address means the step has no picture. The image view is then set
        // to GONE, so it takes no space; a row recycled from such a step shows its image again.
        if (!TextUtils.isEmpty(mStepList.get(position).getImg())) {
            holder.stepImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mStepList.get(position).getImg())
                    .into(holder.stepImage);
        } else {
            holder.stepImage.setVisibility(View.GONE);
        }
        holder.stepDescription.setText(mStepList.get(position).getDesc());
    }

    @Override
    public int getItemCount() {
        return mStepList.size();
    }

}
