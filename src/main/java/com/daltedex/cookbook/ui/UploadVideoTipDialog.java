/*
 * Inflates cb_dialog_upload_video_tip without a title bar and wires only its action button. No
 * cancel listener is set, so closing the dialog by any other way never reaches the
 * OnDialogListener.
 */
package com.daltedex.cookbook.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_cookbook.R;

/**
 * Tips shown before shooting a video. Its button tells the listener, if one is set, and closes the
 * dialog; back or a tap outside only closes it.
 */
public class UploadVideoTipDialog extends DialogFragment {
    /**
     * Null until setOnDialogListener is called, and null again after the fragment is recreated,
     * hence the check on click.
     */
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void onActionButtonClick();
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cb_dialog_upload_video_tip, container, false);
        view.findViewById(R.id.upload_video_tip_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDialogListener != null) {
                    mOnDialogListener.onActionButtonClick();
                }
                // Lets the tap close the dialog even after the host's state was saved, where
                // dismiss would throw.
                dismissAllowingStateLoss();
            }
        });
        return view;
    }
}
