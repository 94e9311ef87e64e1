/*
 * Entry screen where the user picks between uploading a video and writing a recipe. Tapping the
 * video choice opens UploadActivity, tapping the recipe choice opens CreateRecipesTitleActivity,
 * and each choice adds 1 to its own counter under the shared stat path. The back arrow just
 * finishes this screen.
 */
package com.daltedex.cookbook.uploadpage.view;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

public class AddRecipesVideoActivity extends CbBaseActivity implements View.OnClickListener {

    private ImageView backButton;

    private ImageView videoChoosen, recipeChoosen;


    @Override
    protected int getLayout() {
        return R.layout.cb_activity_create_recipes;
    }

    @Override
    protected void bindView() {
        videoChoosen = findViewById(R.id.video_choosen);
        recipeChoosen = findViewById(R.id.recipes_choosen);
        backButton = findViewById(R.id.back_button);

        backButton.setOnClickListener(this);
        videoChoosen.setOnClickListener(this);
        recipeChoosen.setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // This screen stays in the back stack under the opened screen, so pressing back there
        // returns here. The counter is recorded after the start request has been issued.
        if (id == R.id.video_choosen) {
            startActivity(new Intent(mContext, UploadActivity.class));
            StatRecorder.record(StatConst.STAT_PATH, "key_upload_video_number", 1);
        } else if (id == R.id.recipes_choosen) {
            startActivity(new Intent(mContext, CreateRecipesTitleActivity.class));
            StatRecorder.record(StatConst.STAT_PATH, "key_upload_recipe_number", 1);
        } else if (id == R.id.back_button) {
            // Finishes only this screen.
            this.finish();
        }
    }
}
