/*
 * Holds the hot search words that Gson reads from the data_list array.
 */
package com.daltedex.cookbook.searchpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class HotWordsListModel implements Serializable {

    @SerializedName("data_list")
    public List<String> hotWords;
}
