/*
 * Common support-library base for the app's fragments; it adds no behaviour.
 */
package com.daltedex.dialer.base.fragment;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
