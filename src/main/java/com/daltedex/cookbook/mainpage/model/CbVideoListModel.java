package com.daltedex.cookbook.mainpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * video_list and data_list fill two separate CbVideoModel lists, and has_next flags more pages.
 */
public class CbVideoListModel implements Serializable {
    @c(a = "video_list")
    public List<CbVideoModel> cbItemList;

    @c(a = "data_list")
    public List<CbVideoModel> cbDataList;

    @c(a = "has_next")
    public boolean hasNext;

}
