/*
 * Gson model of one category tab, holding a numeric id and a name, built empty or from both
 * values.
 */
package com.daltedex.cookbook.mainpage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CbTypeModel implements Serializable {

    @SerializedName("id")
    public int id;

    @SerializedName("name")
    public String name;

    public CbTypeModel() {
    }

    public CbTypeModel(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
