/*
 * Base activity giving each subclass a log tag equal to its simple class name.
 */
package com.daltedex.dialer.base.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseAppCompatActivity extends AppCompatActivity {
    protected final String TAG = getClass().getSimpleName();
}
