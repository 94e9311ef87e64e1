/*
 * Holds a single UploadRecipeRequestBody in its data field, exposed through a getter and setter.
 */
package com.daltedex.cookbook.uploadpage.model;

public class UploadRecipeBody {

    private UploadRecipeRequestBody data;

    public UploadRecipeRequestBody getData() {
        return data;
    }

    public void setData(UploadRecipeRequestBody data) {
        this.data = data;
    }
}
