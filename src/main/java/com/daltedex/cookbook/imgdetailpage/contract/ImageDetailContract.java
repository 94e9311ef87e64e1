/*
 * Pairs the image-recipe detail view with its presenter: the presenter loads detail data by recipe
 * id and sends like changes, and the view shows the result, a loading state or a failure.
 */
package com.daltedex.cookbook.imgdetailpage.contract;

import com.daltedex.cookbook.base.BasePresenter;
import com.daltedex.cookbook.base.BaseView;
import com.daltedex.cookbook.imgdetailpage.model.DetailBean;

public class ImageDetailContract {

    public interface View extends BaseView<ImageDetailContract.Presenter> {
        void showImageDetail(DetailBean detailBean);

        void showLoadingView();

        void hideLoadingView();

        void getImageDetailFailed();
    }

    public interface Presenter extends BasePresenter {
        void getImageDetailData(int recipeId);

        void postRecipeLike(boolean like, int recipeId, String authorId);
    }

}
