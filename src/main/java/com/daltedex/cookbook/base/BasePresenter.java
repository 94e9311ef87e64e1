/*
 * Lifecycle contract for presenters; ClassifyPresenter's destroy cancels its pending requests.
 */
package com.daltedex.cookbook.base;

public interface BasePresenter {
	void start();
	void destroy();
}
