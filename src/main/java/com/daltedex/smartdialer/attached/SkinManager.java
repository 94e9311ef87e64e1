package com.daltedex.smartdialer.attached;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Inflates layouts for the shell. There is one skin, so this is a plain inflate.
 */
public class SkinManager {
    private static final SkinManager sInst = new SkinManager();

    public static SkinManager getInst() {
        return sInst;
    }

    public View inflate(Context context, int layoutId) {
        return LayoutInflater.from(context).inflate(layoutId, null);
    }
}
