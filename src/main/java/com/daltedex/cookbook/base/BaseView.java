/*
 * Lets a view receive its presenter; ClassifyPresenter calls setPresenter from its constructor.
 */
package com.daltedex.cookbook.base;

public interface BaseView<T> {
	void setPresenter(T presenter);
}
