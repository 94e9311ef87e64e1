/*
 * Caches a step row's number label, picture and description, found once at construction;
 * MyStepAdapter fills them and hides the picture view when a step has no image.
 */
package com.daltedex.cookbook.imgdetailpage.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.module_cookbook.R;

public class MyStepViewHolder extends RecyclerView.ViewHolder {

    public TextView stepId;

    public ImageView stepImage;

    public TextView stepDescription;

    public MyStepViewHolder(View view) {
        super(view);

        stepId = view.findViewById(R.id.step_id);
        stepImage = view.findViewById(R.id.step_img);
        stepDescription = view.findViewById(R.id.step_content);
    }
}
