/*
 * Hosts two fragments in the R.id.content container and toggles between them: a result list and a
 * search entry page. initData reads the launch extras into fields, and they are passed to the
 * result fragment when it is first created. bindView creates that fragment unless the fragment
 * manager already restored one. Each fragment is looked up or added under a fixed tag and gets
 * this activity as its click listener. A tap on the result page's search box shows the search
 * page; cancel or a submitted search returns to the results, and a submitted search also reloads
 * the list with the new terms.
 */
package com.daltedex.cookbook.searchpage.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.module_cookbook.R;

public class SearchResultActivity extends CbBaseActivity implements SearchFragment.OnSearchViewClickListener, SearchResultFragment.OnEditViewClickListener {
    /**
     * Extra keys. The result fragment uses the same strings for its argument keys, but as its own
     * separate constants.
     */
    private static final String KEY_SEARCH_KEY = "search_key";
    private static final String KEY_SEARCH_TYPE_ID = "search_type_id";
    private static final String KEY_SEARCH_TYPE_NAME = "search_type_name";
    private static final String KEY_SEARCH_AUTHOR_ID = "search_author_id";
    /**
     * Tags let bindView find fragments restored after a recreation instead of adding duplicates.
     */
    private static final String TAG_SEARCH = "search";
    private static final String TAG_SEARCH_RESULT = "search_result";

    /**
     * Selectors for switchFragment. They are final ints with constant initialisers, so they are
     * valid case labels even though they are not static.
     */
    private final int TYPE_SEARCH_RESULT = 0;
    private final int TYPE_SEARCH = 1;

    private FragmentManager mFragmentManager;
    private SearchFragment mSearchFragment;
    private SearchResultFragment mSearchResultFragment;
    private String mSearchKey;
    private String mTypeId;
    private String mTypeName;
    private String mAuthorId;

    /**
     * Any argument may be null. It is then stored as a null extra and read back as null.
     */
    public static void start(Context context, String keyword, String typeId, String typeName, String authorId) {
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra(KEY_SEARCH_KEY, keyword);
        intent.putExtra(KEY_SEARCH_TYPE_ID, typeId);
        intent.putExtra(KEY_SEARCH_TYPE_NAME, typeName);
        intent.putExtra(KEY_SEARCH_AUTHOR_ID, authorId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_search_result;
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(KEY_SEARCH_KEY)) {
                mSearchKey = intent.getStringExtra(KEY_SEARCH_KEY);
            }
            if (intent.hasExtra(KEY_SEARCH_KEY)) {
                mTypeId = intent.getStringExtra(KEY_SEARCH_TYPE_ID);
            }
            if (intent.hasExtra(KEY_SEARCH_KEY)) {
                mTypeName = intent.getStringExtra(KEY_SEARCH_TYPE_NAME);
            }
            if (intent.hasExtra(KEY_SEARCH_AUTHOR_ID)){
                mAuthorId = intent.getStringExtra(KEY_SEARCH_AUTHOR_ID);
            }
        }

    }

    @Override
    protected void bindView() {
        mFragmentManager = getSupportFragmentManager();
        // Fragments that the fragment manager restored after a recreation are taken up again, with
        // their listeners, as they were shown or hidden.
        mSearchFragment = (SearchFragment) mFragmentManager.findFragmentByTag(TAG_SEARCH);
        if (mSearchFragment != null) {
            mSearchFragment.setOnCancelViewClickListener(this);
        }
        mSearchResultFragment = (SearchResultFragment) mFragmentManager.findFragmentByTag(TAG_SEARCH_RESULT);
        if (mSearchResultFragment != null) {
            mSearchResultFragment.setOnSearchViewClickListener(this);
        } else {
            switchFragment(TYPE_SEARCH_RESULT);
        }
    }

    /**
     * Any other value falls to default and changes nothing.
     */
    private void switchFragment(int type) {
        switch (type) {
            case TYPE_SEARCH:
                selectSearchFragment();
                break;
            case TYPE_SEARCH_RESULT:
                selectSearchResultFragment();
                break;
            default:
                break;
        }
    }


    /**
     * 显示搜索页
     */
    private void selectSearchFragment() {
        // Shows the search page. It is created and added once under TAG_SEARCH and only shown
        // after that. The result page, if it exists, is hidden in the same transaction so that one
        // page is visible at a time.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mSearchFragment == null) {
            mSearchFragment = new SearchFragment();
            mSearchFragment.setOnCancelViewClickListener(this);
            transaction.add(R.id.content, mSearchFragment, TAG_SEARCH);
        } else {
            transaction.show(mSearchFragment);
        }
        if (mSearchResultFragment != null) {
            transaction.hide(mSearchResultFragment);
        }
        // commitAllowingStateLoss does not throw when called after the activity has saved its
        // state, but a change made then can be lost on recreation.
        transaction.commitAllowingStateLoss();

    }

    /**
     * 添加搜索结果
     */
    private void selectSearchResultFragment() {
        // Mirrors selectSearchFragment. On first creation the result fragment gets the launch
        // extras as its arguments.
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        if (mSearchResultFragment == null) {
            mSearchResultFragment = SearchResultFragment.newInstance(mSearchKey, mTypeId, mTypeName, mAuthorId);
            mSearchResultFragment.setOnSearchViewClickListener(this);
            transaction.add(R.id.content, mSearchResultFragment, TAG_SEARCH_RESULT);
        } else {
            transaction.show(mSearchResultFragment);
        }
        if (mSearchFragment != null) {
            transaction.hide(mSearchFragment);
        }
        transaction.commitAllowingStateLoss();
    }


    @Override
    public void onEditViewClick() {
        selectSearchFragment();
    }

    @Override
    public void onCancelViewClick() {
        selectSearchResultFragment();
    }

    @Override
    public void onSearchClick(String keyword, String typeId, String typeName) {
        // Called first because selectSearchResultFragment creates mSearchResultFragment when it is
        // missing, so the field is set before the refresh below.
        selectSearchResultFragment();
        if (mSearchResultFragment != null) {
            mSearchResultFragment.refreshCookbookList(keyword, typeId, typeName);
        }
    }
}
