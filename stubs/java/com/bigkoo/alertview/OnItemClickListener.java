package com.bigkoo.alertview;

/**
 * Stand-in for the alert sheet library's click listener (the library is not served): told the
 * sheet and the index of the tapped button, -1 for cancel.
 */
public interface OnItemClickListener {
    void onItemClick(Object o, int position);
}
