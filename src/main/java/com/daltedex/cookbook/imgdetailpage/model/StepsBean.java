package com.daltedex.cookbook.imgdetailpage.model;

import com.google.gson.annotations.SerializedName;

/**
 * One step of a recipe: its number, picture address (may be empty) and description. The upload
 * page's StepsBean extends this one.
 */
public class StepsBean {

    @SerializedName("step")
    private int step;

    @SerializedName("img")
    private String img;

    @SerializedName("desc")
    private String desc;

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
