package com.daltedex.cookbook.uploadpage.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class MediaMetadataUtils {

    /**
     * The file's size in bytes. Throws when the file cannot be opened.
     */
    public static long getFileSize(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            return fis.getChannel().size();
        } finally {
            fis.close();
        }
    }
}
