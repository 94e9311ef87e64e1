/*
 * RecyclerView adapter that shows one row per MaterialsBean, inflating cb_item_detail_material for
 * each holder and writing the bean's name and unit into it. The list is kept by reference, so
 * changes the caller makes appear once the adapter is notified.
 */
package com.daltedex.cookbook.imgdetailpage.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.cookbook.imgdetailpage.holder.MyMaterialViewHolder;
import com.daltedex.cookbook.imgdetailpage.model.MaterialsBean;
import com.daltedex.module_cookbook.R;

import java.util.List;

public class MyMaterialAdapter extends RecyclerView.Adapter<MyMaterialViewHolder> {

    private Context mContext;

    private List<MaterialsBean> mMaterialList;

    public MyMaterialAdapter(Context context, List<MaterialsBean> materialList) {
        mContext = context;
        mMaterialList = materialList;
    }

    @Override
    public MyMaterialViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.cb_item_detail_material, parent, false);
        return new MyMaterialViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyMaterialViewHolder holder, int position) {
        // Both text views are set on every bind, so a recycled row never keeps the previous item's
        // text.
        holder.material.setText(mMaterialList.get(position).getName());
        holder.quantities.setText(mMaterialList.get(position).getUnit());
    }

    @Override
    public int getItemCount() {
        return mMaterialList.size();
    }

}
