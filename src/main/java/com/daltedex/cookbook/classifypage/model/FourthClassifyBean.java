/*
 * Gson target for a leaf of the classify tree: the catalog's name and numeric id, read from
 * cat_name and cat_id.
 */
package com.daltedex.cookbook.classifypage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @description 分类四级类Bean
 **/
public class FourthClassifyBean implements Serializable {

	@SerializedName(value = "cat_name")
	private String catalogName;

	@SerializedName(value = "cat_id")
	private int catalogId;

	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * Stays 0 when the JSON has no cat_id.
	 */
	public int getCatalogId() {
		return catalogId;
	}
}
