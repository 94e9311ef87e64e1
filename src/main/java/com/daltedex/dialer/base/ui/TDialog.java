/*
 * Builds its frame from dialog_t once, in the constructor, and keeps the title, body container and
 * both buttons; every setter writes to those views. setContentView(int) is overridden to inflate
 * into the body, which is why the constructor calls super.setContentView for the frame itself.
 */
package com.daltedex.dialer.base.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.menu.matrix_cooking.R;

/**
 * A dialog with a title, a body set by setContentView(int) and a row of buttons (ids positiveBtn
 * and negativeBtn). Style 2 shows both buttons; any other style shows only the positive one.
 */
public class TDialog extends Dialog {
    private TextView mTitleTv;
    private ViewGroup mBody;
    private Button mPositiveBtn;
    private Button mNegativeBtn;

    public TDialog(Context context, int style) {
        super(context);
        // Must come before any content is set, since Android throws when a window feature is
        // requested afterwards.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.dialog_t);
        mTitleTv = findViewById(R.id.tdialog_title);
        mBody = findViewById(R.id.tdialog_body);
        mPositiveBtn = findViewById(R.id.positiveBtn);
        mNegativeBtn = findViewById(R.id.negativeBtn);
        // The style decides nothing but this button's visibility.
        mNegativeBtn.setVisibility(style == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setTitle(CharSequence title) {
        mTitleTv.setText(title);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each call replaces the previous body rather than adding to it.
        mBody.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutResID, mBody, true);
    }

    public void setPositiveBtnText(int resId) {
        mPositiveBtn.setText(resId);
    }

    public void setNegativeBtnText(int resId) {
        mNegativeBtn.setText(resId);
    }

    /**
     * The listener replaces the button's click handling; nothing here dismisses the dialog, so the
     * listener has to call dismiss() itself.
     */
    public void setOnPositiveBtnClickListener(View.OnClickListener listener) {
        mPositiveBtn.setOnClickListener(listener);
    }

    public void setOnNegativeBtnClickListener(View.OnClickListener listener) {
        mNegativeBtn.setOnClickListener(listener);
    }
}
