package com.daltedex.cookbook.mainpage.model;

import com.google.gson.a.c;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps the cat_list array as a list of CbTypeModel entries.
 */
public class CbTypeListModel implements Serializable {
    @c(a = "cat_list")
    public List<CbTypeModel> cbTypeList;
}
