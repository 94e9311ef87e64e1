/*
 * Pairs the first-level category view with its presenter: getClassifyData on the presenter answers
 * the view with either showClassifyData or getClassifyDataFailed.
 */
package com.daltedex.cookbook.classifypage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.classifypage.model.ClassifyBean;

/**
 * @description 分类一级列表界面契约类
 **/
public class MainClassifyContract {
	public interface View extends BaseView<Presenter> {

		void showClassifyData(ClassifyBean classifyBean);

		void getClassifyDataFailed();

		void showLoadingView();

		void hideLoadingView();

	}

	public interface Presenter extends BasePresenter {

		void getClassifyData();
	}
}
