package com.daltedex.cookbook.imgdetailpage.model;

import com.google.gson.annotations.SerializedName;

/**
 * One material of a recipe: its name and the amount (unit). The upload page's MaterialsBean
 * extends this one, so a published recipe and a shown one have the same fields.
 */
public class MaterialsBean {

    @SerializedName("name")
    private String name;

    @SerializedName("unit")
    private String unit;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
