package com.daltedex.cookbook.mainpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Video category with an id, a name, and tag_list strings held in classifies.
 */
public class VideoClassifyModel implements Serializable{
    @c(a = "id")
    public int id;

    @c(a = "name")
    public String name;

    @c(a = "tag_list")
    public List<String> classifies;
}
