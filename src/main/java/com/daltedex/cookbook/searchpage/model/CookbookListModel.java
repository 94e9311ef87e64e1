/*
 * Holds one page of recipe search results as parsed by Gson: the recipes, and the has_next flag
 * that says whether another page follows.
 */
package com.daltedex.cookbook.searchpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CookbookListModel implements Serializable{

    @SerializedName("has_next")
    public boolean hasNext;

    @SerializedName("recipe_list")
    public List<CookBookModel> cookbooks;
}
