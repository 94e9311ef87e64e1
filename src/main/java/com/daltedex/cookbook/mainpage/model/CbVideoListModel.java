/*
 * Gson model of one page of videos: items may arrive under video_list or data_list, and has_next
 * flags whether a further page exists.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class CbVideoListModel implements Serializable {
    @SerializedName("video_list")
    public List<CbVideoModel> cbItemList;

    @SerializedName("data_list")
    public List<CbVideoModel> cbDataList;

    @SerializedName("has_next")
    public boolean hasNext;

}
