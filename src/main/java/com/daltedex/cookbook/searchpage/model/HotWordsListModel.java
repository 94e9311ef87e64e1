package com.daltedex.cookbook.searchpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Hot search words. When the list is null, SearchPresenter shows neither the words nor an error.
 */
public class HotWordsListModel implements Serializable {

    @c(a = "data_list")
    public List<String> hotWords;
}
