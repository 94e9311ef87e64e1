/*
 * Gson-mapped classify response, in which the JSON data_list array becomes the list of first-level
 * categories. It is Serializable, like SecondClassifyBean, which ClassifyAdapter sends as an
 * Intent extra.
 */
package com.daltedex.cookbook.classifypage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 分类数据Bean
 **/
public class ClassifyBean implements Serializable {

	@SerializedName(value = "data_list")
	private List<FirstClassifyBean> dataList;

	public List<FirstClassifyBean> getDataList() {
		return dataList;
	}

	public void setDataList(List<FirstClassifyBean> dataList) {
		this.dataList = dataList;
	}
}
