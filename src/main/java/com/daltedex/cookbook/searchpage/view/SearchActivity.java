/*
 * Hosts the search screen. It reads the hide flag and the author id from its Intent, places a
 * SearchFragment in the content container, and handles the fragment's cancel and search callbacks.
 * Each search increments a counter kept in a private preference file. After more than five
 * searches, missing permissions open a dialog instead of the results screen. onDestroy empties the
 * preference file, so the count starts over for the next instance.
 */
package com.daltedex.cookbook.searchpage.view;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.daltedex.cookbook.base.CbBaseActivity;
import com.daltedex.cookbook.ui.PermissionPackageDialog;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

public class SearchActivity extends CbBaseActivity implements SearchFragment.OnSearchViewClickListener{

    private boolean isHide = false;
    private String mAuthorId;
    private SharedPreferences sharedPreferences;
    private static final String SP_VISITED_RECORD = "visitRecord";
    private SharedPreferences.Editor editor;

    /**
     * initData reads these extras back under the same keys, and bindView forwards hide to the
     * fragment, where it hides the hot-word section.
     */
    public static void startActivity(Context context, boolean hide, String authorId){
        Intent intent = new Intent();
        intent.setClass(context, SearchActivity.class);
        intent.putExtra("hide", hide);
        intent.putExtra("author_id", authorId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayout() {
        return R.layout.cb_activity_search;
    }

    @Override
    protected void initData() {
        sharedPreferences = getSharedPreferences(SP_VISITED_RECORD, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        Intent intent = getIntent();
        isHide = intent.getBooleanExtra("hide", false);
        mAuthorId = intent.getStringExtra("author_id");
    }

    @Override
    protected void bindView() {
        SearchFragment searchFragment = new SearchFragment();
        Bundle args = new Bundle();
        args.putBoolean("hide", isHide);
        searchFragment.setArguments(args);
        searchFragment.setOnCancelViewClickListener(this);
        // commitAllowingStateLoss lets the transaction run even after the activity state has been
        // saved, but the transaction is then lost if that state is restored.
        getSupportFragmentManager().beginTransaction().replace(R.id.content, searchFragment).commitAllowingStateLoss();
    }

    @Override
    public void onCancelViewClick() {
        onBackPressed();
    }

    @Override
    public void onSearchClick(String keyword, String typeId, String typeName) {
        int num = sharedPreferences.getInt("itemClickNum", 0);
        num++;
        editor.putInt("itemClickNum", num);
        editor.commit();

        // after more than 5 searches, ask for the missing permissions before continuing
        if (num > 5){
            if (!CallerShowUtils.allPermissionAllow(this)) {
                // When the dialog is shown, the results screen is not opened for this search.
                // Example: the sixth search makes num 6, and without every permission only the
                // dialog appears.
                new PermissionPackageDialog().show(getSupportFragmentManager(), "PermissionPackageDialog");
            } else {
                SearchResultActivity.start(mContext, keyword, typeId, typeName, mAuthorId);
            }
        } else{
            SearchResultActivity.start(mContext, keyword, typeId, typeName, mAuthorId);
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear followed by commit removes every key in the visitRecord file, so itemClickNum
        // reads as 0 again.
        editor.clear();
        editor.commit();
    }
}
