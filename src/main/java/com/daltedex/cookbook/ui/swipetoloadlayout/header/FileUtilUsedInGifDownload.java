package com.daltedex.cookbook.ui.swipetoloadlayout.header;

import com.daltedex.base.tplog.TLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File helpers for PresentationDownloadHandler, which moves a downloaded gif to its fixed place.
 */
public class FileUtilUsedInGifDownload {

    /** The part of the file name after its last dot, or "" when it has none. */
    public static String getFileExtension(File file) {
        final String name = file.getName();
        final int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** true when no file is left at the path: deleted, or there was none. */
    public static boolean deleteFile(String path) {
        final File file = new File(path);
        return !file.exists() || file.delete();
    }

    /** Renames, or copies and deletes the source when a rename cannot cross file systems. */
    public static boolean moveFile(String fromPath, String toPath) {
        final File from = new File(fromPath);
        final File to = new File(toPath);
        if (from.renameTo(to)) {
            return true;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            final byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            TLog.printStackTrace(e);
            return false;
        }
        return from.delete();
    }
}
