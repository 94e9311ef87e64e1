/*
 * Callbacks a video detail view sends to its host; changeLikeState returns an Observable, so the
 * host delivers the outcome of a like change as a stream rather than directly.
 */
package com.daltedex.cookbook.detailpage.view;

import android.widget.TextView;

import com.daltedex.cookbook.detailpage.model.ShowItem;

import rx.Observable;

public interface VideoPlaceListener {

    void onBackClick();

    void onShareClick(final ShowItem showItem, final TextView textView);

    void onSetWrapperClick(ShowItem showItem);

    Observable<Boolean> changeLikeState(int showId, boolean isLike);

    void onRenderStart();
}
