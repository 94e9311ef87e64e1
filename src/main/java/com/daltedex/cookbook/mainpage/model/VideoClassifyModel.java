/*
 * Gson model of one video category: a numeric id, a name, and its tags from tag_list as plain
 * strings.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VideoClassifyModel implements Serializable{
    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    @SerializedName("tag_list")
    public List<String> classifies;
}
