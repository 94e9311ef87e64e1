/*
 * Runs the search input screen: a text field with a delete icon, a cancel button, and a FlowLayout
 * of hot search words that SearchPresenter loads. initData creates the presenter, which sets
 * mPresenter through setPresenter. bindView then asks it for hot words, so initData must run
 * first. A search starts from the keyboard's search action or from a tapped hot word and reaches
 * the host through OnSearchViewClickListener. onDestroy tells the presenter to drop pending
 * requests.
 */
package com.daltedex.cookbook.searchpage.view;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltedex.cookbook.base.CbBaseFragment;
import com.daltedex.cookbook.searchpage.contract.SearchContract;
import com.daltedex.cookbook.searchpage.presenter.SearchPresenter;
import com.daltedex.cookbook.ui.FlowLayout;
import com.daltedex.cookbook.utils.StatConst;
import com.daltedex.dialer.base.stat.StatRecorder;
import com.daltedex.module_cookbook.R;

import java.util.List;

public class SearchFragment extends CbBaseFragment implements View.OnClickListener, TextView.OnEditorActionListener, SearchContract.View, FlowLayout.OnItemClickListener, TextWatcher {

    private FlowLayout mFlowLayout;

    private ImageView mDeleteIv;

    private EditText mSearchEt;

    /**
     * Host callbacks. While this is null, searches and cancel taps do nothing, though tapping a
     * hot word still fills the text field.
     */
    private OnSearchViewClickListener mListener;

    private SearchContract.Presenter mPresenter;

    private boolean isHide = false;

    private TextView mHotSearchTv;

    /**
     * The host activity implements this to receive cancel taps and searches. This fragment always
     * passes empty strings for typeId and typeName.
     */
    public interface OnSearchViewClickListener{
        void onCancelViewClick();
        void onSearchClick(String keyword, String typeId, String typeName);
    }

    public void setOnCancelViewClickListener(OnSearchViewClickListener listener){
        mListener = listener;
    }


    @Override
    protected int getLayout() {
        return R.layout.cb_fragment_search;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            isHide = args.getBoolean("hide");
        }
        // the presenter registers itself through setPresenter
        new SearchPresenter(this);

    }

    @Override
    protected void bindView(View rootView) {

        mFlowLayout = rootView.findViewById(R.id.flow_layout);
        mFlowLayout.setOnItemClickListener(this);
        mHotSearchTv = rootView.findViewById(R.id.tv_hot_search);



        mDeleteIv = rootView.findViewById(R.id.iv_delete);
        mDeleteIv.setOnClickListener(this);
        rootView.findViewById(R.id.tv_cancel).setOnClickListener(this);

        // Hot words are still requested below even when the section is hidden, and
        // showRequestError can later hide a section that is visible.
        if (isHide){
            mFlowLayout.setVisibility(View.GONE);
            mHotSearchTv.setVisibility(View.GONE);
        } else {
            mFlowLayout.setVisibility(View.VISIBLE);
            mHotSearchTv.setVisibility(View.VISIBLE);
        }

        mSearchEt = rootView.findViewById(R.id.et_search);
        mSearchEt.setFocusable(true);
        mSearchEt.setFocusableInTouchMode(true);

        mSearchEt.requestFocus();
        mSearchEt.setOnEditorActionListener(this);
        mSearchEt.addTextChangedListener(this);
        // The keyboard is requested 100 ms later through the field's message queue, after the
        // focus request above, rather than immediately.
        mSearchEt.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftKeyBoard();
            }
        }, 100);

        // mPresenter is non-null here only because initData built the presenter first.
        mPresenter.getHotWords();
    }

    @Override
    public void showLoadingView() {
    }

    @Override
    public void hideLoadingView() {
    }

    private void showSoftKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, which is why imm is checked.
        if (imm != null) imm.showSoftInput(mSearchEt, 0);
    }

    private void hideSoftKeyBoard(){
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(mSearchEt.getWindowToken(),0);
    }

    @Override
    public void showHotWordsList(List<String> data) {
        mFlowLayout.bindData(data, R.layout.cb_text_hot_search);
    }

    @Override
    public void showRequestError() {
        // A failed request hides the whole hot-word section, its title included.
        mHotSearchTv.setVisibility(View.GONE);
        mFlowLayout.setVisibility(View.GONE);
    }

    /**
     * The section is left as it is when the server returns no words.
     */
    @Override
    public void showEmptyList() {

    }

    @Override
    public void setPresenter(SearchContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onTextClick(String text) {
        if (!TextUtils.isEmpty(text)){
            // Setting the text also shows the delete icon through onTextChanged. Type id and name
            // are empty for plain word searches.
            mSearchEt.setText(text);
            StatRecorder.record(StatConst.STAT_PATH, "key_click_hot_search", 1);
            if (mListener != null){
                mListener.onSearchClick(text, "", "");
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_cancel) {    // cancel
            if (mListener != null) {
                hideSoftKeyBoard();
                mListener.onCancelViewClick();
            }
        } else if (id == R.id.iv_delete) {
            mSearchEt.setText("");
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the search action is handled, and empty text is ignored. True is returned for every
        // action, so other editor actions are consumed as well.
        if (actionId == EditorInfo.IME_ACTION_SEARCH){
            String text = mSearchEt.getText().toString();
            if (!TextUtils.isEmpty(text)){
                if (mListener != null) {
                    hideSoftKeyBoard();
                    mListener.onSearchClick(text, "", "");
                }

            }
        }
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // The delete icon shows only while the field has text, so clearing the field, with the
        // icon or with setText(""), hides it again.
        if (!TextUtils.isEmpty(charSequence)){
            mDeleteIv.setVisibility(View.VISIBLE);
        } else{
            mDeleteIv.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's subscriptions stops pending responses from reaching this
        // fragment after it is destroyed.
        mPresenter.destroy();
    }

}
