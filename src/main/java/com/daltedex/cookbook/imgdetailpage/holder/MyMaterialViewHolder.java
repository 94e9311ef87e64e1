/*
 * Holds the two text views of a material row, looked up once when the holder is built, so
 * MyMaterialAdapter can set them on every bind without searching again.
 */
package com.daltedex.cookbook.imgdetailpage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;

public class MyMaterialViewHolder extends RecyclerView.ViewHolder {

    public TextView material;

    public TextView quantities;

    public MyMaterialViewHolder(View view) {
        super(view);

        material = view.findViewById(R.id.material);
        quantities = view.findViewById(R.id.quantities);
    }
}
