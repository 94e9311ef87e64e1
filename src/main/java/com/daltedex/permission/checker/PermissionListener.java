package com.daltedex.permission.checker;

import java.util.List;

/**
 * Answers a PermissionUtil request: one call per permission, then the two lists.
 */
public interface PermissionListener {
    void onPermissionGranted(String permission);

    void onPermissionDenied(String permission);

    void onRequestComplete(List<String> granted, List<String> denied);
}
