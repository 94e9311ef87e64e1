package com.daltedex.cookbook.uploadpage.model;

/**
 * A material of a recipe being published; the fields are the recipe page's.
 */
public class MaterialsBean extends com.daltedex.cookbook.imgdetailpage.model.MaterialsBean {
}
