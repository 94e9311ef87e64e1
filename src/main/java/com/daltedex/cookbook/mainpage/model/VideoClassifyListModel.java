/*
 * Gson model of a response whose cat_list array becomes a list of VideoClassifyModel entries.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoClassifyListModel implements Serializable {
    @SerializedName("cat_list")
    public List<VideoClassifyModel> classifyList;
}
