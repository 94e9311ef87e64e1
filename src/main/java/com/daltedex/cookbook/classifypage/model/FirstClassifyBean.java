/*
 * Gson target for the top level of the classify tree: a section name over its list of second-level
 * entries, read from "cat_list".
 */
package com.daltedex.cookbook.classifypage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 分类一级类Bean
 **/
public class FirstClassifyBean implements Serializable {

	@SerializedName(value = "section_name")
	private String sectionName;

	@SerializedName(value = "cat_list")
	private List<SecondClassifyBean> secondClassifyList;

	public String getSectionName() {
		return sectionName;
	}

	/**
	 * Null if the JSON has no cat_list.
	 */
	public List<SecondClassifyBean> getSecondClassifyList() {
		return secondClassifyList;
	}
}
