package com.daltedex.dialer.base.stat;

import com.daltedex.base.tplog.TLog;

import java.util.Map;

/**
 * Stand-in for the statistics service, which is not rebuilt: each record goes to the log.
 */
public class StatRecorder {
    private static final String TAG = "StatRecorder";

    public static void record(String path, String key, Object value) {
        TLog.d(TAG, "%s %s=%s", path, key, value);
    }

    public static void recordWithType(String path, String type, Map<String, Object> values) {
        TLog.d(TAG, "%s %s=%s", path, type, values);
    }
}
