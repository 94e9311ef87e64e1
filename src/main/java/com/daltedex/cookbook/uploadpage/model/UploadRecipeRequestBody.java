/*
 * Filled through setters only and serialized by Gson; each @SerializedName gives a JSON key equal
 * to the field name. Fields never set stay null (or 0 for cat_id), and Gson leaves null fields out
 * by default.
 */
package com.daltedex.cookbook.uploadpage.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The recipe that upload_recipe publishes. cover and each step's img are the addresses the
 * pictures were uploaded to.
 */
public class UploadRecipeRequestBody {

    @SerializedName("cat_id")
    private int cat_id;

    @SerializedName("name")
    private String name;

    @SerializedName("recipe_desc")
    private String recipe_desc;

    @SerializedName("tip")
    private String tip;

    @SerializedName("cover")
    private String cover;

    /**
     * The elements are this package's MaterialsBean subclass, which adds no fields, so they
     * serialize with the recipe page's fields.
     */
    @SerializedName("materials")
    private List<MaterialsBean> materials;

    @SerializedName("steps")
    private List<StepsBean> steps;

    public void setCat_id(int cat_id) {
        this.cat_id = cat_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecipe_desc(String recipe_desc) {
        this.recipe_desc = recipe_desc;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setMaterials(List<MaterialsBean> materials) {
        this.materials = materials;
    }

    public void setSteps(List<StepsBean> steps) {
        this.steps = steps;
    }
}
