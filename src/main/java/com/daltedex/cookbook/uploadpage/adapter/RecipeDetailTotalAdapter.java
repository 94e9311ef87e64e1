/*
 * Runs one RecyclerView screen for entering a recipe: a header with name, description and cover,
 * ingredient rows, numbered step rows with pictures, up to four classification rows and an upload
 * button. getItemCount and getItemViewType lay the sections out one after another from row
 * counters. onBindViewHolder turns a position back into an ingredient key or a step number by
 * subtracting the sizes of the sections above it. Typed text and chosen pictures go into maps
 * keyed by adapter position (ingredients) or by step number (descriptions and pictures), and the
 * getters at the end rebuild lists from those maps. Clicks go out through the OnClickTextLisitner,
 * while the public setters change counters, flags or images and then trigger a redraw.
 */
package com.daltedex.cookbook.uploadpage.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daltedex.cookbook.uploadpage.model.MaterialsBean;
import com.daltedex.cookbook.uploadpage.model.StepsBean;
import com.daltedex.cookbook.uploadpage.utils.UploadAliyunUtil;
import com.daltedex.dialer.base.ui.ToastUtil;
import com.daltedex.module_cookbook.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Rows appear in this order: top, ingredients, add-ingredient bar, steps, add-step bar,
 * classification rows, upload button, bottom line. With 2 ingredients, 3 steps and 1
 * classification row, the positions are 0 top, 1 to 2 ingredients, 3 add bar, 4 to 6 steps, 7
 * add-step bar, 8 classification, 9 upload and 10 line.
 */
public class RecipeDetailTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type ids run from 1 to 8, and TOP_COUNT is also the size of the top section through
     * topNumber. The classification type is 6 although its rows come after the add-step bar, so
     * the numbers do not follow row order; onCreateViewHolder and getItemViewType only compare
     * them for equality.
     */
    public final static int TOP_COUNT = 1;
    public final static int CLASSIFICATION_VIEW_TO_CHOOSE = TOP_COUNT + 5;
    public final static int FOOD_VIEW = TOP_COUNT + 1;
    public final static int FOOD_ADD_VIEW = TOP_COUNT + 2;
    public final static int STEP_VIEW = TOP_COUNT + 3;
    public final static int STEP_ADD_VIEW = TOP_COUNT + 4;
    public final static int BOTTOM_UPLOAD_VIEW = TOP_COUNT + 6;
    public final static int BOTTOM_UPLOAD_VIEW_LINE = TOP_COUNT + 7;
    /**
     * Choice lists for classification rows 1 to 4; onBindViewHolder picks one by the row's index
     * inside the classification section.
     */
    private List<String> firstClassifyLine = new ArrayList<>();
    private List<String> secondClassifyLine = new ArrayList<>();
    private List<String> thirdClassifyLine = new ArrayList<>();
    private List<String> fourthClassifyLine = new ArrayList<>();
    private List<String> classifyLine;
    /**
     * Row counts per section, whose sum is getItemCount. foodNumber and stepNumber change through
     * the setters and the remove buttons, and those buttons refuse to go below 1. Of the rest,
     * only classificationChooseNumber is ever changed after this point.
     */
    public int foodNumber = 1;
    private int topNumber = TOP_COUNT;
    private int addFoodNumber = 1;
    private int stepNumber = 1;
    private int stepAddNumber = 1;
    private int classificationChooseNumber = 1;
    private int bottomTitle = 1;
    private int bottomLine = 1;
    private Context mContext;
    private String recipeName;
    /**
     * Views of the bound top row, kept so updateRecipeCover can draw into them; they stay null
     * until the top row has been bound.
     */
    private ImageView coverView;
    private ImageView menuCamera;
    /**
     * Set only by updateRecipeCover: cover is the path string that getCover checks, and coverFile
     * is the same picture as a File.
     */
    private File coverFile;
    public TextView tvMenuCamera;
    /**
     * Name of the chosen classification, set by setZeroClassifyLine together with catId;
     * setClassificationView highlights the entry equal to it.
     */
    private String choosenOne;
    private String recipeDesc;
    private int catId = 0;
    private String tip = "";
    private String cover;
    /**
     * Reused by getSteps and getMaterials, which clear and refill the same instance, so a list
     * returned earlier changes on the next call.
     */
    private List<StepsBean> steps = new ArrayList<>();
    private List<MaterialsBean> materialsBeans = new ArrayList<>();
    //记录材料列表信息
    private Map<Integer, MaterialsBean> materialsBeanMap = new HashMap<>();

    //记录图文混排信息
    private Map<Integer, StepsBean> stepsBeanMap = new HashMap<>();

    //记录步骤图片实体
    private Map<Integer, File> stepCoverFileMap = new ConcurrentHashMap<>();
    /**
     * Whether the remove icons on ingredient and step rows are shown; they are read each time
     * those rows are bound.
     */
    private boolean isFoodEditable, isStepEditable;

    /**
     * The given name is shown in the top row; both values are only stored here.
     */
    public RecipeDetailTotalAdapter(Context context, String recipeName) {
        this.mContext = context;
        this.recipeName = recipeName;
    }

    /**
     * Any view type other than the seven checked gets the bottom-line layout, so
     * BOTTOM_UPLOAD_VIEW_LINE needs no branch of its own.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TOP_COUNT) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_detail_top, parent, false);
            return new RecipesCreateTopViewHolder(view);
        } else if (viewType == FOOD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_detail_material, parent, false);
            return new RecipeFoodViewHolder(view);
        } else if (viewType == FOOD_ADD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_add, parent, false);
            return new RecipeCreateAddViewHolder(view);
        } else if (viewType == STEP_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_step_detail, parent, false);
            return new RecipeCreateStepViewHolder(view);
        } else if (viewType == STEP_ADD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_step_add_hint, parent, false);
            return new RecipeStepAddHintViewHolder(view);
        } else if (viewType == CLASSIFICATION_VIEW_TO_CHOOSE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_classification_choose, parent, false);
            return new RecipeCreateClassificationChooseHolder(view);
        } else if (viewType == BOTTOM_UPLOAD_VIEW) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_acitivity_create_recipe_bottom, parent, false);
            return new RecipeCreateBottomViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.cb_activity_create_recipe_bottom_line, parent, false);
            return new RecipeCreateLineViewHolder(view);
        }
    }

    /**
     * Each holder type wires its listeners and fills its views from the adapter state. Listeners
     * capture position as it was at bind time, so rows whose index shifts must be bound again
     * before their buttons act on the right entry.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        Log.i("页面完全刷新=========", "位置：====" + position);
        if (viewHolder instanceof RecipesCreateTopViewHolder) {
            final RecipesCreateTopViewHolder recipesCreateTopViewHolder = (RecipesCreateTopViewHolder) viewHolder;
            // The cover click asks for a picture with index 0; the picture arrives later through
            // updateRecipeCover.
            recipesCreateTopViewHolder.coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTextLisitner.addPicUpload(0);
                }
            });
            recipesCreateTopViewHolder.recipeName.setText(recipeName);
            // Stored so updateRecipeCover can reach these views without the holder.
            coverView = recipesCreateTopViewHolder.coverView;
            menuCamera = recipesCreateTopViewHolder.menuCamera;
            tvMenuCamera = recipesCreateTopViewHolder.tvMenuCamera;
            // recipeDesc starts from what the field shows now and then follows every edit through
            // the watcher.
            recipeDesc = recipesCreateTopViewHolder.recipeDescEdit.getText().toString();
            recipesCreateTopViewHolder.recipeDescEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    recipeDesc = recipesCreateTopViewHolder.recipeDescEdit.getText().toString();
                }
            });
            // Read back after setText, so recipeName holds exactly the text the row displays.
            recipeName = recipesCreateTopViewHolder.recipeName.getText().toString();

        } else if (viewHolder instanceof RecipeFoodViewHolder) {
            final RecipeFoodViewHolder recipeFoodViewHolder = (RecipeFoodViewHolder) viewHolder;
            recipeFoodViewHolder.cbRemove.setVisibility(isFoodEditable ? View.VISIBLE : View.GONE);
            recipeFoodViewHolder.cbRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With one ingredient left, the row is kept and a toast is shown instead, so
                    // this button never empties the section.
                    if (foodNumber == 1) {
                        ToastUtil.showMessageInCenter(mContext, "最少需要一种食材");
                    } else {
                        // The entries below move up one with their rows, which are bound again. The
                        // counter drops before the removal notice, so the item count already
                        // matches when the list asks for it.
                        for (int key = position; key < topNumber + foodNumber; key++) {
                            // Example: ingredients sit at positions 1, 2 and 3, and position 2 is
                            // removed. Key 2 takes the entry from 3, and key 3 finds nothing at 4
                            // and is cleared. The map then holds keys 1 and 2, matching the two
                            // rows left.
                            MaterialsBean below = materialsBeanMap.remove(key + 1);
                            if (below == null) {
                                materialsBeanMap.remove(key);
                            } else {
                                materialsBeanMap.put(key, below);
                            }
                        }
                        foodNumber--;
                        notifyItemRemoved(position);
                        // Only rows from the removed position to the end of the ingredient section
                        // are rebound; in the example above that starts at position 2 with a count
                        // of 1 + 2 - 2 = 1.
                        notifyItemRangeChanged(position, topNumber + foodNumber - position);
                    }
                }
            });
            // Every edit of either field rebuilds the entry at the row's current position through
            // saveMaterial.
            recipeFoodViewHolder.materialName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveMaterial(recipeFoodViewHolder);
                }
            });

            recipeFoodViewHolder.materialVolumn.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    saveMaterial(recipeFoodViewHolder);
                }
            });
            // A row's view may have shown another row before, so the fields are set from this
            // position's entry (the watchers then store it again).
            MaterialsBean shown = materialsBeanMap.get(position);
            recipeFoodViewHolder.materialName.setText(shown == null ? "" : shown.getName());
            recipeFoodViewHolder.materialVolumn.setText(shown == null ? "" : shown.getUnit());
        } else if (viewHolder instanceof RecipeCreateAddViewHolder) {
            RecipeCreateAddViewHolder addViewHolder = (RecipeCreateAddViewHolder) viewHolder;
            // The add bar only reports the click; the ingredient count grows when
            // setMaterialNumber is called.
            addViewHolder.addMaterialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTextLisitner.addMaterailNumber();
                }
            });
            addViewHolder.editMetarialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state flips here and the listener receives the new value. Rows redraw
                    // only after a notify call, for example through setMaterialEditable.
                    isFoodEditable = !isFoodEditable;
                    onClickTextLisitner.editMaterial(isFoodEditable);
                }
            });
        } else if (viewHolder instanceof RecipeCreateStepViewHolder) {
            final RecipeCreateStepViewHolder recipeCreateStepViewHolder = (RecipeCreateStepViewHolder) viewHolder;
            recipeCreateStepViewHolder.cbRemove.setVisibility(isStepEditable ? View.VISIBLE : View.GONE);
            // Step numbers start at 1. With one top row, 2 ingredients and one add bar, position 4
            // gives 4 + 1 - 4 = 1, the first step.
            final int positionNumber = position + 1 - (topNumber + foodNumber + addFoodNumber);
            recipeCreateStepViewHolder.stepNumber.setText("步骤" + positionNumber);
            //设置图片为空 防止滑动发生紊乱现象
            recipeCreateStepViewHolder.stepPic.setImageDrawable(null);
            // The camera hints are shown by default and hidden below only when a picture is stored
            // for this step, so a recycled row does not keep another step's state.
            recipeCreateStepViewHolder.menuCamera.setVisibility(View.VISIBLE);
            recipeCreateStepViewHolder.tvMenuCamera.setVisibility(View.VISIBLE);
            if (stepCoverFileMap.containsKey(positionNumber)) {

                // The stored file is loaded as a bitmap scaled to fit the row, with its source
                // cached on disk.
                Glide.with(mContext).load(stepCoverFileMap.get(positionNumber))
                        .asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(recipeCreateStepViewHolder.stepPic);
                recipeCreateStepViewHolder.menuCamera.setVisibility(View.GONE);
                recipeCreateStepViewHolder.tvMenuCamera.setVisibility(View.GONE);
            }
            recipeCreateStepViewHolder.stepPic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row views are passed along so updateRecipeStepCover can draw into this
                    // row directly and record the file under positionNumber.
                    onClickTextLisitner.addPicStepUpload(positionNumber, recipeCreateStepViewHolder.stepPic, recipeCreateStepViewHolder.menuCamera, recipeCreateStepViewHolder.tvMenuCamera);

                }
            });

            recipeCreateStepViewHolder.cbRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // At least one step is kept; with one left, a toast is shown and nothing
                    // changes.
                    if (stepNumber == 1) {
                        ToastUtil.showMessageInCenter(mContext, "最少需要一个步骤");
                    } else {
                        //删除
                        stepCoverFileMap.remove(positionNumber);
                        //后面步骤的图片序号前移一位
                        // (a later step without a picture leaves the number above it without one)
                        for (int key = positionNumber + 1; key <= stepNumber; key++) {
                            if (stepCoverFileMap.containsKey(key)) {
                                // Example: 3 steps with pictures at 1 and 3, and step 1 is
                                // removed. Key 2 has no picture, so 1 is cleared; key 3 moves to
                                // 2. The check after the loop then drops key 3, leaving only 2.
                                stepCoverFileMap.put(key - 1, stepCoverFileMap.get(key));
                            } else {
                                stepCoverFileMap.remove(key - 1);
                            }
                        }
                        // Once the count drops, the last number no longer has a step, so any
                        // picture left under it is removed.
                        if (stepCoverFileMap.containsKey(stepNumber)) {
                            stepCoverFileMap.remove(stepNumber);
                        }
                        // The descriptions move up one the same way, and take their new numbers.
                        for (int number = positionNumber; number <= stepNumber; number++) {
                            // Key stepNumber + 1 never holds a bean, so the last pass clears the
                            // old last number.
                            StepsBean below = stepsBeanMap.remove(number + 1);
                            if (below == null) {
                                stepsBeanMap.remove(number);
                            } else {
                                below.setStep(number);
                                stepsBeanMap.put(number, below);
                            }
                        }
                        stepNumber--;
                        // The whole list is rebound because the number label and picture of every
                        // later step change.
                        notifyDataSetChanged();
                    }
                }
            });
            recipeCreateStepViewHolder.stepDesc.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // The old entry is removed first, so clearing the text leaves no bean for this
                    // step. The number is the row's current one, and the map is keyed by it.
                    int positionNumber = recipeCreateStepViewHolder.getLayoutPosition() + 1 - (topNumber + foodNumber + addFoodNumber);
                    if (stepsBeanMap.containsKey(positionNumber)) {
                        stepsBeanMap.remove(positionNumber);
                    }
                    // Only a non-empty description produces a bean, and its image field starts as
                    // an empty string.
                    if (recipeCreateStepViewHolder.stepDesc.getText().toString() != null && !TextUtils.isEmpty(recipeCreateStepViewHolder.stepDesc.getText().toString())) {
                        //避免每次页面刷新都添加实体
                        StepsBean stepsBean = new StepsBean();
                        stepsBean.setImg("");
                        stepsBean.setDesc(recipeCreateStepViewHolder.stepDesc.getText().toString());
                        stepsBean.setStep(positionNumber);
                        stepsBeanMap.put(positionNumber, stepsBean);
                    }
                }
            });
            // A row's view may have shown another step before, so the description is set from this
            // step's bean (the watcher then stores it again under this number).
            StepsBean shownStep = stepsBeanMap.get(positionNumber);
            recipeCreateStepViewHolder.stepDesc.setText(shownStep == null ? "" : shownStep.getDesc());
        } else if (viewHolder instanceof RecipeStepAddHintViewHolder) {
            RecipeStepAddHintViewHolder recipeStepAddHintViewHolder = (RecipeStepAddHintViewHolder) viewHolder;
            recipeStepAddHintViewHolder.hint.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // As with the ingredient bar, the step count grows only through setStepNumber.
                    onClickTextLisitner.addStepNumber();
                }
            });
            // The step flag flips and is reported, and step rows show or hide their remove icons
            // only after a rebind such as setStepEditable.
            recipeStepAddHintViewHolder.editStep.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isStepEditable = !isStepEditable;
                    onClickTextLisitner.editStep(isStepEditable);
                }
            });
        } else if (viewHolder instanceof RecipeCreateClassificationHolder) {
            final RecipeCreateClassificationHolder recipeCreateClassificationHolder = (RecipeCreateClassificationHolder) viewHolder;
            recipeCreateClassificationHolder.linearLayout.removeAllViews();
            if (choosenOne != null && !TextUtils.isEmpty(choosenOne)) {
                final TextView textView = new TextView(mContext);
                textView.setTextSize(14);
                textView.setText(choosenOne);
                textView.setBackgroundResource(R.drawable.cb_textview_classification);
                textView.setPadding(21, 6, 21, 6);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(15, 0, 0, 0);
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(mContext.getResources().getColor(R.color.cb_666666));
                recipeCreateClassificationHolder.linearLayout.addView(textView);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        textView.setVisibility(View.GONE);
                        recipeCreateClassificationHolder.linearLayout.removeAllViews();
                    }
                });
            }
        } else if (viewHolder instanceof RecipeCreateClassificationChooseHolder) {
            final RecipeCreateClassificationChooseHolder recipeCreateClassificationChooseHolder = (RecipeCreateClassificationChooseHolder) viewHolder;
            // This is the index inside the classification section, 1 to 4. With 2 ingredients and
            // 3 steps the section starts at position 8, and 8 + 1 - 8 = 1.
            final int positionNum = position + 1 - (topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber);
            // An index above 4 leaves the row's views as they were.
            if (positionNum == 1) {
                setClassificationView(firstClassifyLine, recipeCreateClassificationChooseHolder, positionNum);
            } else if (positionNum == 2) {
                setClassificationView(secondClassifyLine, recipeCreateClassificationChooseHolder, positionNum);
            } else if (positionNum == 3) {
                setClassificationView(thirdClassifyLine, recipeCreateClassificationChooseHolder, positionNum);
            } else if (positionNum == 4) {
                setClassificationView(fourthClassifyLine, recipeCreateClassificationChooseHolder, positionNum);
            }

        } else if (viewHolder instanceof RecipeCreateBottomViewHolder) {
            final RecipeCreateBottomViewHolder recipeCreateBottomViewHolder = (RecipeCreateBottomViewHolder) viewHolder;
            // A tap on either the whole bottom area or its button starts the upload through the
            // listener.
            recipeCreateBottomViewHolder.constraintLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTextLisitner.uploadRecipe();
                }
            });
            recipeCreateBottomViewHolder.uploadRecipe.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTextLisitner.uploadRecipe();
                }
            });
        }
    }

    /**
     * Clears the row and adds one TextView per name, so rebinding a recycled row never doubles its
     * entries. level is the row index that classify receives.
     */
    private void setClassificationView(List<String> names, final RecipeCreateClassificationChooseHolder recipeCreateClassificationChooseHolder, final int level) {
        recipeCreateClassificationChooseHolder.linearLayout.removeAllViews();
        for (int i = 0; i < names.size(); i++) {
            final TextView textView = new TextView(mContext);
            // Only the entry exactly equal to choosenOne gets the chosen colour and background.
            if (choosenOne != null && choosenOne.equals(names.get(i))) {
                textView.setTextColor(mContext.getResources().getColor(R.color.orange_900));
                textView.setBackgroundResource(R.drawable.cb_textview_classificatio_choosen);
            } else {
                textView.setBackgroundResource(R.drawable.cb_textview_classification);
                textView.setTextColor(mContext.getResources().getColor(R.color.cb_666666));
            }
            textView.setTextSize(14);
            textView.setText(names.get(i));
            textView.setPadding(21, 6, 21, 6);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            textView.setLayoutParams(layoutParams);
            recipeCreateClassificationChooseHolder.linearLayout.addView(textView);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickTextLisitner.classify(level, textView.getText().toString());
                    // The tapped entry turns orange at once. Its background and the other entries
                    // change only when the row is rebound, for example after setZeroClassifyLine.
                    textView.setTextColor(mContext.getResources().getColor(R.color.orange_900));

                }
            });
        }
    }

    /**
     * Sum of all section counts; with the counts from the class example, 1 + 2 + 1 + 3 + 1 + 1 + 1
     * + 1 = 11.
     */
    @Override
    public int getItemCount() {
        return topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber + bottomTitle + bottomLine + classificationChooseNumber;
    }

    /**
     * Walks the sections in row order, each test comparing against the running sum of the counts
     * above it. The position after the upload row falls to the bottom line.
     */
    @Override
    public int getItemViewType(int position) {

        Log.i("位置", "=====" + position);
        if (position < topNumber) {
            Log.i("OP_COUNT", "=====1" + position);
            return TOP_COUNT;
        } else if (position >= topNumber && position < topNumber + foodNumber) {
            Log.i("Food_VIEW", "====2" + position);
            return FOOD_VIEW;
        } else if (position >= (topNumber + foodNumber) && (position < topNumber + foodNumber + addFoodNumber)) {
            Log.i("FOOD_ADD_VIEW", "=====3" + position);
            return FOOD_ADD_VIEW;
        } else if (position >= (topNumber + foodNumber + addFoodNumber) && (position < topNumber + foodNumber + addFoodNumber + stepNumber)) {
            Log.i("位STEP_VIEW", "=====4" + position);
            return STEP_VIEW;
        } else if (position >= (topNumber + foodNumber + addFoodNumber + stepNumber) && (position < topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber)) {
            Log.i("STEP_ADD_VIEW", "=====5" + position);
            return STEP_ADD_VIEW;
        } else if (position >= (topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber) && position < (topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber + classificationChooseNumber)) {
            return CLASSIFICATION_VIEW_TO_CHOOSE;
        } else if (position >= (topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber + classificationChooseNumber) && position < (topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber + classificationChooseNumber + bottomTitle)) {
            return BOTTOM_UPLOAD_VIEW;
        } else {
            return BOTTOM_UPLOAD_VIEW_LINE;
        }
    }

    /**
     * The entry of the row's current position is rebuilt from both fields when either one is
     * non-empty. If both are empty, the row has no entry at all.
     */
    private void saveMaterial(RecipeFoodViewHolder recipeFoodViewHolder) {
        // The key is the row's adapter position, the same key onBindViewHolder reads, so the first
        // ingredient is stored under 1.
        int position = recipeFoodViewHolder.getLayoutPosition();
        if (materialsBeanMap.containsKey(position)) {
            materialsBeanMap.remove(position);
        }
        // An entry is kept with only a name or only an amount; the empty field is saved as an
        // empty string.
        if ((recipeFoodViewHolder.materialName.getText().toString() != null && !TextUtils.isEmpty(recipeFoodViewHolder.materialName.getText().toString())) || (recipeFoodViewHolder.materialVolumn.getText().toString() != null && !TextUtils.isEmpty(recipeFoodViewHolder.materialVolumn.getText().toString()))) {
            MaterialsBean materialsBean = new MaterialsBean();
            materialsBean.setName(recipeFoodViewHolder.materialName.getText().toString());
            materialsBean.setUnit(recipeFoodViewHolder.materialVolumn.getText().toString());
            materialsBeanMap.put(position, materialsBean);
        }
    }

    /**
     * Rebinds only the top section, starting at position 0 for TOP_COUNT rows.
     */
    public void refreshTop() {
        notifyItemRangeChanged(0, TOP_COUNT);
    }

    private class RecipesCreateTopViewHolder extends RecyclerView.ViewHolder {

        private EditText recipeDescEdit;
        public ImageView coverView;
        public TextView recipeName;
        public ImageView menuCamera;
        public TextView tvMenuCamera;

        public RecipesCreateTopViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.recipes_cover);
            recipeName = itemView.findViewById(R.id.recipes_name);
            menuCamera = itemView.findViewById(R.id.cb_new_menu_camera);
            tvMenuCamera = itemView.findViewById(R.id.cb_new_menu_camera_tv);
            recipeDescEdit = itemView.findViewById(R.id.recipes_name_hint);
        }
    }

    public class RecipeFoodViewHolder extends RecyclerView.ViewHolder {
        public EditText materialName, materialVolumn;
        public ImageView cbRemove;


        public RecipeFoodViewHolder(View itemView) {
            super(itemView);
            materialName = itemView.findViewById(R.id.material_name);
            materialVolumn = itemView.findViewById(R.id.material_volumn);
            cbRemove = itemView.findViewById(R.id.cb_remove);
        }
    }

    private class RecipeCreateAddViewHolder extends RecyclerView.ViewHolder {
        public TextView addMaterialButton, editMetarialButton;

        public RecipeCreateAddViewHolder(View itemView) {
            super(itemView);
            addMaterialButton = itemView.findViewById(R.id.add_material);
            editMetarialButton = itemView.findViewById(R.id.edit_material);
        }
    }

    private class RecipeCreateStepViewHolder extends RecyclerView.ViewHolder {
        public TextView stepNumber;
        public EditText stepDesc;
        public ImageView stepPic;
        public ImageView menuCamera;
        public TextView tvMenuCamera;
        public ImageView cbRemove;


        public RecipeCreateStepViewHolder(View itemView) {
            super(itemView);
            stepNumber = itemView.findViewById(R.id.step_num);
            stepPic = itemView.findViewById(R.id.step_pic);
            menuCamera = itemView.findViewById(R.id.cb_new_menu_camera);
            tvMenuCamera = itemView.findViewById(R.id.cb_new_menu_camera_step);
            stepDesc = itemView.findViewById(R.id.step_desc);
            cbRemove = itemView.findViewById(R.id.cb_remove);
        }
    }

    private class RecipeStepAddHintViewHolder extends RecyclerView.ViewHolder {
        private TextView hint;
        public TextView editStep;

        public RecipeStepAddHintViewHolder(View itemView) {
            super(itemView);
            hint = itemView.findViewById(R.id.hint_step);
            editStep = itemView.findViewById(R.id.edit_step);
        }
    }

    private class RecipeCreateClassificationHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;

        public RecipeCreateClassificationHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.container_classification);
        }
    }

    private class RecipeCreateClassificationChooseHolder extends RecyclerView.ViewHolder {
        public LinearLayout linearLayout;

        public RecipeCreateClassificationChooseHolder(View itemView) {
            super(itemView);
            linearLayout = itemView.findViewById(R.id.container_classification_choose);
        }
    }

    private class RecipeCreateBottomViewHolder extends RecyclerView.ViewHolder {
        public TextView uploadRecipe;
        public ConstraintLayout constraintLayout;

        public RecipeCreateBottomViewHolder(View itemView) {
            super(itemView);
            uploadRecipe = itemView.findViewById(R.id.bottom_recipe_upload);
            constraintLayout = itemView.findViewById(R.id.recipe_upload_view);
        }
    }

    /**
     * Holds no views; the bottom-line layout is only displayed.
     */
    private class RecipeCreateLineViewHolder extends RecyclerView.ViewHolder {
        public RecipeCreateLineViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Stores the flag and rebinds every row, so the ingredient remove icons follow it.
     */
    public void setMaterialEditable(boolean isFoodEditable) {
        this.isFoodEditable = isFoodEditable;
        notifyDataSetChanged();
    }

    public void setStepEditable(boolean isStepEditable) {
        this.isStepEditable = isStepEditable;
        notifyDataSetChanged();
    }

    /**
     * Only the count changes before the redraw; the ingredient map is not touched.
     */
    public void setMaterialNumber(int number) {
        foodNumber = number;
        notifyDataSetChanged();
    }

    public int getMaterialNumber() {
        return foodNumber;
    }

    /**
     * The step maps are left as they are, so a new step starts empty unless a description or
     * picture is already stored under its number.
     */
    public void setStepNumber(int number) {
        stepNumber = number;
        notifyDataSetChanged();
    }

    public int getStepNumber() {
        return stepNumber;
    }

    /**
     * Must run after the top row is bound, since it draws into the stored coverView and hides the
     * stored camera views. A File is kept as is, and any other value must be a String because it
     * is cast.
     */
    public <T> void updateRecipeCover(T path) {
        Glide.with(mContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(coverView);
        if (path instanceof File) {
            this.cover = ((File) path).getAbsolutePath();
            this.coverFile = (File) path;
        } else {
            this.cover = (String) path;
            this.coverFile = new File((String) path);
        }
        menuCamera.setVisibility(View.GONE);
        tvMenuCamera.setVisibility(View.GONE);
        // The rebind that follows does not reload the cover; the image was already drawn directly
        // above.
        notifyDataSetChanged();
    }

    /**
     * Draws the picture straight into the passed row views and records it under the step number,
     * so later binds of that step reload it from stepCoverFileMap. A path that is neither a File
     * nor a String is drawn but not recorded.
     */
    public <T> void updateRecipeStepCover(T path, ImageView stepPic, ImageView menuCamera, TextView tvMenuCamera, int positionNumber) {
        Glide.with(mContext).load(path).asBitmap().diskCacheStrategy(DiskCacheStrategy.SOURCE).fitCenter().into(stepPic);
        menuCamera.setVisibility(View.GONE);
        tvMenuCamera.setVisibility(View.GONE);
        if (path instanceof File) {

            this.stepCoverFileMap.put(positionNumber, (File) path);
        } else if (path instanceof String) {
            this.stepCoverFileMap.put(positionNumber, new File((String) path));
        }
        notifyDataSetChanged();

    }

    /**
     * Sets the first choice list and cuts the classification section back to one row, hiding
     * deeper rows until a later setter raises the count.
     */
    public void setFirstClassifyLine(List<String> firstClassifyLine) {
        this.firstClassifyLine = firstClassifyLine;
        classificationChooseNumber = 1;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only the classification rows. The first one sits right after the add-step bar, for
     * example at position 8 with 2 ingredients and 3 steps.
     */
    public void refreshClassification() {
        notifyItemRangeChanged((topNumber + foodNumber + addFoodNumber + stepNumber + stepAddNumber), classificationChooseNumber);
    }

    /**
     * Records the chosen name and its id and sets the number of classification rows to num
     * directly; rows with an index above 4 stay unfilled when bound.
     */
    public void setZeroClassifyLine(String title, int catId, int num) {
        this.choosenOne = title;
        this.catId = catId;
        this.classificationChooseNumber = num;
        notifyDataSetChanged();
    }

    /**
     * Always shows exactly two classification rows, whatever the list holds.
     */
    public void setSecondClassifyLine(List<String> secondClassifyLine) {
        this.secondClassifyLine = secondClassifyLine;
        classificationChooseNumber = 2;
        notifyDataSetChanged();
    }

    public void setThirdClassifyLine(List<String> thirdClassifyLine) {
        this.thirdClassifyLine = thirdClassifyLine;
        // A null or empty list keeps the count at 2, so no empty third row is shown.
        if (thirdClassifyLine != null && thirdClassifyLine.size() > 0) {
            classificationChooseNumber = 3;
        } else {
            classificationChooseNumber = 2;
        }
        notifyDataSetChanged();
    }

    public void setFourthClassifyLine(List<String> fourthClassifyLine) {
        this.fourthClassifyLine = fourthClassifyLine;
        // In the same way, a null or empty fourth list shows three rows.
        if (fourthClassifyLine != null && fourthClassifyLine.size() > 0) {
            classificationChooseNumber = 4;
        } else {
            classificationChooseNumber = 3;
        }
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the row clicks. It must be set before any click reaches the adapter, because
     * the click handlers call it directly.
     */
    public interface OnClickTextLisitner {
        /**
         * Called with 0 for the cover picture.
         */
        void addPicUpload(int positionNumber);

        void addStepNumber();

        void addMaterailNumber();

        void editMaterial(boolean isFoodEditable);

        void uploadRecipe();

        /**
         * Receives the step number, starting at 1, and the row views to hand back to
         * updateRecipeStepCover.
         */
        void addPicStepUpload(int positionNumber, ImageView stepPic, ImageView menuCamera, TextView tvMenuCamera);

        /**
         * level receives the classification row index, 1 to 4.
         */
        void classify(int level, String name);

        void editStep(boolean isEditable);
    }

    public OnClickTextLisitner onClickTextLisitner;

    public void setOnClickTextLisitner(OnClickTextLisitner onClickTextLisitner) {
        this.onClickTextLisitner = onClickTextLisitner;
    }

    /**
     * Holds the description as last edited, and stays null if the top row was never bound.
     */
    public String getRecipeDesc() {
        return recipeDesc;
    }

    /**
     * Holds the constructor value at first, then whatever the top row displayed when it was last
     * bound.
     */
    public String getRecipeName() {
        return recipeName;
    }

    /**
     * Returns an upload address built by aliYunPic, not the local path, and returns null when no
     * cover has been set.
     */
    public String getCover() {
        return aliYunPic(cover);
    }

    /**
     * The url only decides between null and a result; its content is not used. The file name joins
     * the current time in milliseconds, a random number from 0 to 15 and .jpg, so 1000 ms and 12
     * give 100012.jpg, and each call may return a different name.
     */
    public String aliYunPic(String url) {
        if (url == null || TextUtils.isEmpty(url)) {
            return null;
        }
        return UploadAliyunUtil.getAliyunUploadUrl(System.currentTimeMillis() + "" + new Random().nextInt(16) + ".jpg");
    }

    public int getCatId() {
        return catId;
    }

    /**
     * Each call refills the same field list with the beans of the steps that have a description
     * and a picture, and returns it, in HashMap iteration order rather than by step number.
     */
    public List<StepsBean> getSteps() {
        // A step with a description but no picture is left out, and a step with only a picture is
        // never reached because the loop walks the description map.
        steps.clear();
        for (int key : stepsBeanMap.keySet()) {
            StepsBean stepsBean = stepsBeanMap.get(key);
            if (stepCoverFileMap.containsKey(key)) {
                steps.add(stepsBean);
            }
        }
        return steps;
    }

    public String getTip() {
        return tip;
    }

    /**
     * Each call refills the same field list with the map's current beans and returns it, in HashMap
     * iteration order.
     */
    public List<MaterialsBean> getMaterials() {
        materialsBeans.clear();
        for (int key : materialsBeanMap.keySet()) {
            materialsBeans.add(materialsBeanMap.get(key));
        }
        return materialsBeans;
    }

    public File getCoverFile() {
        return coverFile;
    }

    /**
     * Returns the live map keyed by step number, not a copy, so changes made through it reach the
     * adapter.
     */
    public Map<Integer, File> getStepCoverFileMap() {
        return stepCoverFileMap;
    }

    /**
     * A new list is built on every call: the pictures of the steps getSteps returns, in the same
     * order, so the two pair up by index.
     */
    public List<File> getStepCoverFiles() {
        List<File> stepFiles = new ArrayList<>();
        for (int key : stepsBeanMap.keySet()) {
            if (stepCoverFileMap.containsKey(key)) {
                stepFiles.add(stepCoverFileMap.get(key));
            }
        }
        return stepFiles;
    }

}
