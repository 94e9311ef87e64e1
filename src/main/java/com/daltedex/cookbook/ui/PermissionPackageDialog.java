/*
 * A title-less DialogFragment whose onClick branches on the button id. The action branch starts
 * PermissionUtil.requestPermission and notifies the listener straight away, without waiting for
 * the outcome. The request's callbacks only log the final granted and denied lists.
 */
package com.daltedex.cookbook.ui;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.daltedex.module_cookbook.R;
import com.daltedex.permission.checker.PermissionListener;
import com.daltedex.permission.checker.PermissionUtil;
import com.daltedex.permission.utils.callershow.CallerShowUtils;

import java.util.List;

/**
 * Explains the permission package (CallerShowUtils.PERMISSIONS). The action button asks for it;
 * callers re-check it when their screen resumes. Both buttons tell the listener, if one is set, and
 * close the dialog.
 */
public class PermissionPackageDialog extends DialogFragment implements View.OnClickListener {
    private static final String TAG = "PermissionPackageDialog";
    /**
     * Set only through setOnDialogListener. After the system recreates the fragment this field is
     * null, so taps then reach no listener.
     */
    private OnDialogListener mOnDialogListener;

    public interface OnDialogListener {
        void onActionButtonClick();

        void onCloseButtonClick();
    }

    public void setOnDialogListener(OnDialogListener listener) {
        mOnDialogListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default dialog theme and drops only the title bar.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.cb_dialog_permission_package, container, false);
        view.findViewById(R.id.permission_package_action).setOnClickListener(this);
        view.findViewById(R.id.permission_package_close).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.permission_package_action) {
            // onActionButtonClick is called right after the request is started, not when it
            // completes, so the listener cannot learn the outcome from this call.
            PermissionUtil.requestPermission(CallerShowUtils.PERMISSIONS, new PermissionListener() {
                @Override
                public void onPermissionGranted(String permission) {
                }

                @Override
                public void onPermissionDenied(String permission) {
                }

                @Override
                public void onRequestComplete(List<String> granted, List<String> denied) {
                    // Only the final summary is logged; the per-permission callbacks above are
                    // empty.
                    TLog.i(TAG, "granted %s, denied %s", granted, denied);
                }
            });
            if (mOnDialogListener != null) {
                mOnDialogListener.onActionButtonClick();
            }
        } else if (v.getId() == R.id.permission_package_close) {
            if (mOnDialogListener != null) {
                mOnDialogListener.onCloseButtonClick();
            }
        }
        // Runs for any click. dismissAllowingStateLoss still closes the dialog after the host's
        // state has been saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }
}
