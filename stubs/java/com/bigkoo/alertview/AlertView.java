/*
 * Builds every sheet as a plain Dialog pinned to the bottom of the screen and never reads the
 * style argument, unlike the library, whose Style also has Alert for a centred dialog.
 */
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the alert sheet library (not served): a plain Dialog at the bottom of the screen with
 * the title, the message, a button for each destructive and other text (counted from 0 in that
 * order) and the cancel button. A tap closes the sheet and tells the listener the button's index,
 * -1 for cancel. show() shows it.
 */
public class AlertView {

    public enum Style {
        ActionSheet
    }

    private final Dialog mDialog;
    private final OnItemClickListener mListener;

    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener listener) {
        mListener = listener;
        mDialog = new Dialog(context);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        if (title != null) {
            content.addView(text(context, title));
        }
        if (msg != null) {
            content.addView(text(context, msg));
        }
        List<String> buttons = new ArrayList<>();
        if (destructive != null) {
            buttons.addAll(Arrays.asList(destructive));
        }
        if (others != null) {
            buttons.addAll(Arrays.asList(others));
        }
        for (int i = 0; i < buttons.size(); i++) {
            content.addView(button(context, buttons.get(i), i));
        }
        if (cancel != null) {
            content.addView(button(context, cancel, -1));
        }
        mDialog.setContentView(content);
        Window window = mDialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void show() {
        mDialog.show();
    }

    private TextView text(Context context, String text) {
        TextView view = new TextView(context);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.DKGRAY);
        view.setText(text);
        return view;
    }

    private Button button(Context context, String text, final int position) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                mListener.onItemClick(AlertView.this, position);
            }
        });
        return button;
    }
}
