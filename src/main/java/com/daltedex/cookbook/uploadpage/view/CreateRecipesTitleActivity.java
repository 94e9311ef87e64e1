/*
 * First step of writing a recipe: collects a title and hands it to CreateRecipesDetailActivity. A
 * TextWatcher on the title field keeps the "next step" text disabled and black while the field is
 * empty. It turns the text clickable and highlighted once the field holds any character. On "next
 * step", the typed title travels in the extra "recipeName".
 */
package com.daltedex.cookbook.uploadpage.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

public class CreateRecipesTitleActivity extends CbBaseActivity implements View.OnClickListener {

    private EditText editRecipeTitle;
    private TextView nextStepTv;
    private ImageView backButton;


    @Override
    protected int getLayout() {
        return R.layout.cb_activity_create_recipes_name;
    }

    @Override
    protected void bindView() {
        // Counts one visit to the recipe edit page each time the views are bound.
        StatRecorder.record(StatConst.STAT_PATH, "key_upload_recipe_edit_page_number", 1);
        nextStepTv = findViewById(R.id.next_step);
        editRecipeTitle = findViewById(R.id.add_recipes_title);
        backButton = findViewById(R.id.back_button);

        backButton.setOnClickListener(this);
        editRecipeTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text counts, even a single space. Typing "a" gives length 1, which
                // makes the view clickable and highlighted; deleting back to length 0 makes it
                // unclickable and black again.
                if (s.length() > 0) {
                    nextStepTv.setClickable(true);
                    nextStepTv.setTextColor(getResources().getColor(R.color.cb_tv_clickable));
                } else {
                    nextStepTv.setClickable(false);
                    nextStepTv.setTextColor(getResources().getColor(R.color.black));
                }
            }
        });

        // setOnClickListener makes a view clickable as a side effect. setClickable(false)
        // therefore has to come after it, or the button would start out active with an empty
        // title.
        nextStepTv.setOnClickListener(this);
        nextStepTv.setClickable(false);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.next_step) {
            Intent intent = new Intent(this, CreateRecipesDetailActivity.class);
            Bundle bundle = new Bundle();
            // The title is sent exactly as typed, with no trimming.
            bundle.putString("recipeName", editRecipeTitle.getText().toString());
            intent.putExtras(bundle);
            // This screen is not finished, so backing out of the detail screen returns here with
            // the title still in the field.
            startActivity(intent);
        } else if (id == R.id.back_button) {
            this.finish();
        }
    }
}
