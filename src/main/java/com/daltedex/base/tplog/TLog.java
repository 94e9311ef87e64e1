/*
 * Formats a printf-style message and passes it to the android.util.Log method of the same level.
 * Every level shares one private format step, so a format that does not fit its arguments never
 * throws out of a log call.
 */
package com.daltedex.base.tplog;

import android.util.Log;

import java.util.IllegalFormatException;

/**
 * Log with printf-style arguments. A format that does not match its arguments is logged as it is.
 */
public class TLog {

    public static void i(String tag, String format, Object... args) {
        Log.i(tag, format(format, args));
    }

    public static void d(String tag, String format, Object... args) {
        Log.d(tag, format(format, args));
    }

    public static void w(String tag, String format, Object... args) {
        Log.w(tag, format(format, args));
    }

    public static void e(String tag, String format, Object... args) {
        Log.e(tag, format(format, args));
    }

    public static void printStackTrace(Throwable t) {
        Log.e("TLog", Log.getStackTraceString(t));
    }

    /**
     * With no arguments the format is not parsed at all, so a lone "%" is logged as written. A
     * null format is logged as the text "null".
     */
    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
