/*
 * Gson target for the third level of the classify tree: a title heading a list of fourth-level
 * entries, which also arrive under "cat_list".
 */
package com.daltedex.cookbook.classifypage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 分类三级类Bean
 **/
public class ThirdClassifyBean implements Serializable {

	@SerializedName(value = "title")
	private String title;

	@SerializedName(value = "cat_list")
	private List<FourthClassifyBean> fourthClassifyList;

	public String getTitle() {
		return title;
	}

	public List<FourthClassifyBean> getFourthClassifyList() {
		return fourthClassifyList;
	}
}
