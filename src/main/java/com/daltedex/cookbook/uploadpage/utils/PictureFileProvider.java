/*
 * FileProvider subclass adding no behaviour; all handling comes from FileProvider.
 */
package com.daltedex.cookbook.uploadpage.utils;

import android.support.v4.content.FileProvider;

public class PictureFileProvider extends FileProvider {
}
