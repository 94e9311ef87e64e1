/*
 * Shows the top-level cookbook categories as a stack of sections, each a title over a four-column
 * grid of its subcategories. onCreate builds a ClassifyPresenter for this view and starts it.
 * fetchData asks the presenter for the data, and showClassifyData lays it out into the container
 * found in onViewCreated. The presenter is torn down with the view in onDestroyView. The loading
 * and failure callbacks do nothing, so a failed load leaves the container empty.
 */
package com.daltedex.cookbook.classifypage.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.cookbook.classifypage.adapter.ClassifyAdapter;
import com.daltedex.cookbook.classifypage.contract.MainClassifyContract;
import com.daltedex.cookbook.classifypage.model.ClassifyBean;
import com.daltedex.cookbook.classifypage.presenter.ClassifyPresenter;
import com.daltedex.cookbook.mainpage.view.BaseLazyFragment;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

public class ClassifyFragment extends BaseLazyFragment implements MainClassifyContract.View {

    private MainClassifyContract.Presenter mPresenter;
    private ClassifyAdapter mAdapter;
    private ClassifyBean mClassifyBean;
    private LinearLayout mContainer;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is not kept here, yet mPresenter is used on the next line, so setPresenter
        // must already have been called by then.
        new ClassifyPresenter(this);
        mPresenter.start();
    }

    /**
     * 数据统计
     */
    @Override
    public void onResume() {
        super.onResume();
        // Adds one to the classify-tab count on every resume, so coming back from another screen
        // counts again.
        StatRecorder.record(StatConst.STAT_PATH, "key_click_tab_classify", 1);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showClassifyData adds rows to this container, so it has to be found before any data is
        // shown.
        mContainer = view.findViewById(R.id.ll_container);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A request still running is cancelled with the view it would fill; a new view fetches again.
        mPresenter.destroy();
    }

    @Override
    public void showClassifyData(ClassifyBean classifyBean) {
        // Rows are appended without clearing mContainer, so each call adds another full set of
        // sections; a null bean adds nothing.
        mClassifyBean = classifyBean;
        if (null != mClassifyBean) {
            for (int i = 0; i < mClassifyBean.getDataList().size(); i++) {
                View item = LayoutInflater.from(getActivity()).inflate(R.layout.cb_item_classify_main, null);
                ((TextView)item.findViewById(R.id.item_main_name)).setText(mClassifyBean.getDataList().get(i).getSectionName());
                RecyclerView recyclerView = item.findViewById(R.id.item_main_rv);
                // Four columns per row: a section with 10 subcategories takes 3 rows (4, 4, 2).
                GridLayoutManager mgr = new GridLayoutManager(getActivity(), 4);
                mgr.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mgr);
                recyclerView.setHasFixedSize(true);
                // The inner grid takes no part in nested scrolling, so the outer page scrolls all
                // sections as one.
                recyclerView.setNestedScrollingEnabled(false);
                // mAdapter is replaced on each pass and ends up holding only the last section's
                // adapter.
                mAdapter = new ClassifyAdapter(getActivity(), mClassifyBean.getDataList().get(i).getSecondClassifyList());
                recyclerView.setAdapter(mAdapter);
                mContainer.addView(item);
            }
        }
    }

    @Override
    public void getClassifyDataFailed() {

    }

    @Override
    public void setPresenter(MainClassifyContract.Presenter presenter) {
        this.mPresenter = presenter;
    }

    @Override
    public void fetchData() {
        mPresenter.getClassifyData();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.cb_fragment_classify_layout;
    }

    @Override
    public void showLoadingView() {

    }

    @Override
    public void hideLoadingView() {

    }
}
