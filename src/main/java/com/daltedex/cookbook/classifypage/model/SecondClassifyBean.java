/*
 * Gson-mapped second-level category, filled from the JSON keys cat_name, img_url, cat_id,
 * has_second_cat_list and second_cat_list. ClassifyAdapter shows imgUrl as the tile image and
 * records catalogName on taps. It uses hasSecond to choose between opening SecondClassifyActivity
 * with this bean as a Serializable extra and starting a search by catalogId.
 */
package com.daltedex.cookbook.classifypage.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @description 分类二级类Bean
 **/
public class SecondClassifyBean implements Serializable{

	@SerializedName(value = "cat_name")
	private String catalogName;

	@SerializedName(value = "img_url")
	private String imgUrl;

	/**
	 * When cat_id is missing it keeps the int default of 0, which ClassifyAdapter then sends to
	 * search as "0".
	 */
	@SerializedName(value = "cat_id")
	private int catalogId;

	/**
	 * When the key is missing it reads as false, so a tap on the tile goes straight to search.
	 */
	@SerializedName(value = "has_second_cat_list")
	private boolean hasSecond;

	@SerializedName(value= "second_cat_list")
	private List<ThirdClassifyBean> thirdClassifyList;

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}


	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public int getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	public boolean isHasSecond() {
		return hasSecond;
	}

	public void setHasSecond(boolean hasSecond) {
		this.hasSecond = hasSecond;
	}

	public List<ThirdClassifyBean> getThirdClassifyList() {
		return thirdClassifyList;
	}

	public void setThirdClassifyList(List<ThirdClassifyBean> thirdClassifyList) {
		this.thirdClassifyList = thirdClassifyList;
	}
}
