/*
 * Holds the preference key for the scroll hint displayed flag.
 */
package com.daltedex.cookbook.constant;

public class PrefKeys {
    public static final String KEY_SCROLL_HINT_DISPLAYED = "CB_KEY_SCROLL_HINT_DISPLAYED";
}
