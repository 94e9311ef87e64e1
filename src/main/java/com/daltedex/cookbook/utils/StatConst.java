/*
 * A single constant: the path name for cookbook statistics records.
 */
package com.daltedex.cookbook.utils;

public class StatConst {
    public static final String STAT_PATH = "path_cookbook";
}
