/*
 * Shows one subcategory passed in the starting Intent: its name as the page title and, for each of
 * its third-level groups, a title over a four-column grid of fourth-level items. initData reads
 * the bean, and bindView relies on it to build all rows at once. The back button closes the page
 * through onBackPressed.
 */
package com.daltedex.cookbook.classifypage.view;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.classifypage.adapter.SecondClassifyAdapter;
import com.daltedex.cookbook.classifypage.model.SecondClassifyBean;
import com.daltedex.module_cookbook.R;

public class SecondClassifyActivity extends CbBaseActivity implements View.OnClickListener {

    private SecondClassifyBean mSecondClassifyBean;
    private SecondClassifyAdapter mAdapter;
    private LinearLayout mContainer;
    private ImageView mBack;
    private TextView mTitle;

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_second_classify;
    }

    @Override
    protected void initData() {
        // The extra is read as a Serializable; when it is absent the result is null and bindView
        // shows neither title nor rows.
        mSecondClassifyBean = (SecondClassifyBean) getIntent().getSerializableExtra("second_classify_bean");
    }

    @Override
    protected void bindView() {
        mContainer = findViewById(R.id.second_ll_container);
        mBack = findViewById(R.id.back);
        mBack.setOnClickListener(this);
        mTitle = findViewById(R.id.tv_title);
        // With no bean, only the back listener is set, leaving an untitled, empty page.
        if (null != mSecondClassifyBean) {
            mTitle.setText(mSecondClassifyBean.getCatalogName());
            for (int i = 0; i < mSecondClassifyBean.getThirdClassifyList().size(); i++) {
                View view = LayoutInflater.from(this).inflate(R.layout.cb_item_classify_main, null);
                ((TextView)view.findViewById(R.id.item_main_name)).setText(mSecondClassifyBean.getThirdClassifyList().get(i).getTitle());
                RecyclerView recyclerView = view.findViewById(R.id.item_main_rv);
                GridLayoutManager mgr = new GridLayoutManager(this, 4);
                mgr.setOrientation(GridLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(mgr);
                recyclerView.setHasFixedSize(true);
                recyclerView.setNestedScrollingEnabled(false);
                // Each group gets its own adapter; mAdapter keeps only the last one.
                mAdapter = new SecondClassifyAdapter(this, mSecondClassifyBean.getThirdClassifyList().get(i).getFourthClassifyList());
                recyclerView.setAdapter(mAdapter);
                mContainer.addView(view);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        }
    }
}
