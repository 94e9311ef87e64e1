package com.daltedex.cookbook.uploadpage.model;

/**
 * A step of a recipe being published; the fields are the recipe page's.
 */
public class StepsBean extends com.daltedex.cookbook.imgdetailpage.model.StepsBean {
}
