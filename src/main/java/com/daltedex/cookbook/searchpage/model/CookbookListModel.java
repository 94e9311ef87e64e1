package com.daltedex.cookbook.searchpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * One result page. cookbooks may be null, which SearchResultPresenter treats as a failed request.
 */
public class CookbookListModel implements Serializable{

    @c(a = "has_next")
    public boolean hasNext;

    @c(a = "recipe_list")
    public List<CookBookModel> cookbooks;
}
