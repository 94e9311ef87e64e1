package com.daltedex.cookbook.imgdetailpage.model;

import com.google.gson.annotations.SerializedName;

/**
 * The result of get_recipe: one recipe.
 */
public class DetailBean {

    @SerializedName("recipe")
    private RecipeBean recipe;

    public RecipeBean getRecipe() {
        return recipe;
    }
}
