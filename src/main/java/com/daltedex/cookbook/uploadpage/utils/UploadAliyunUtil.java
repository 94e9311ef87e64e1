/*
 * Uploads a local file by HTTP PUT to a URL built from the server base URL, a fixed bucket path
 * and a file name. One method builds that URL, and the other streams the file in chunks of at most
 * 4 KB. An optional listener is told of the start, each chunk, completion or failure.
 */
package com.daltedex.cookbook.uploadpage.utils;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.net.NetHandler;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UploadAliyunUtil {
    private static final String TAG = "UploadHintDialog";
    // The bucket path on the upload host, which is the app's server (NetHandler's base URL).
    private static final String URL_ALIYUN_UPLOAD = "sample-bucket/app/hometowns/video";

    public interface OnAliyunUploadListener {
        void onUploadComplete();

        void onUploadFailed();

        void onUploadCount(long count);
    }

    public static String getAliyunUploadUrl(String fileName) {
        // No slash is added between the base URL and the bucket path, so the base must end in one.
        // For example, fileName "a.mp4" gives the base followed by
        // "sample-bucket/app/hometowns/video/a.mp4".
        return String.format("%s%s/%s", NetHandler.getBaseUrl(), UploadAliyunUtil.URL_ALIYUN_UPLOAD, fileName);
    }

    /**
     * Blocking network call; keep it off the main thread. Returns -1 if the file is missing or any
     * exception occurs (both report failed), otherwise the HTTP status. onUploadComplete() fires
     * for any status, so a 403 still reports complete.
     */
    public static int uploadShortVideo(final File uploadFile,
                                       final String uploadPath,
                                       final OnAliyunUploadListener onAliyunUploadListener) {

        if (!uploadFile.exists()) {
            if (onAliyunUploadListener != null) {
                onAliyunUploadListener.onUploadFailed();
            }
            return -1;
        }
        int retCode = -1;
        HttpURLConnection connUserFile = null;

        try {
            final URL urlUserFile = new URL(uploadPath);
            TLog.d(TAG, "uploadShortVideo uploadUrl = " + uploadPath);
            connUserFile = (HttpURLConnection) urlUserFile.openConnection();
            connUserFile.setRequestMethod("PUT");
            connUserFile.setDoOutput(true);
            // The body is streamed with its length set, not held whole in memory before sending.
            connUserFile.setFixedLengthStreamingMode(uploadFile.length());
            connUserFile.setRequestProperty("Content-Type", "application/octet-stream");
            // Only the connect timeout is set, to 30 seconds; the read timeout stays at the
            // connection's default.
            connUserFile.setConnectTimeout(30 * 1000);

            final FileInputStream fisUserFile = new FileInputStream(uploadFile);
            final DataOutputStream dosUserFile = new DataOutputStream(connUserFile.getOutputStream());
            final int BUFFER_SIZE = 1024 * 4;
            // Each chunk is min(4096, available()). A 10000-byte file is read as 4096, 4096 and
            // 1808 bytes. After that available() is 0, a read of length 0 returns 0, and the loop
            // ends. An empty file skips the loop.
            int bufferSize = Math.min(BUFFER_SIZE, fisUserFile.available());
            byte[] buffer = new byte[bufferSize];
            int len = fisUserFile.read(buffer, 0, bufferSize);
            if (onAliyunUploadListener != null) {
                // Progress starts at 0. Each later call passes that chunk's length, not a running
                // total, so a listener wanting bytes sent must add them up.
                onAliyunUploadListener.onUploadCount(0);
            }
            while (len > 0) {
                dosUserFile.write(buffer, 0, len);
                if (onAliyunUploadListener != null) {
                    onAliyunUploadListener.onUploadCount(len);
                }
                bufferSize = Math.min(BUFFER_SIZE, fisUserFile.available());
                len = fisUserFile.read(buffer, 0, bufferSize);
            }
            fisUserFile.close();
            dosUserFile.flush();
            dosUserFile.close();
            // Waits for the server's reply; whatever status it sends is returned.
            retCode = connUserFile.getResponseCode();
            TLog.d(TAG, "uploadUserFile: retCode = " + retCode);

            if (onAliyunUploadListener != null) {
                onAliyunUploadListener.onUploadComplete();
            }

        } catch (Exception e) {
            TLog.w(TAG, "uploadUserFile fail : " + e.getMessage());
            TLog.printStackTrace(e);
            if (onAliyunUploadListener != null) {
                onAliyunUploadListener.onUploadFailed();
            }
        } finally {
            // Runs after success and failure alike.
            if (connUserFile != null) {
                connUserFile.disconnect();
            }
        }

        return retCode;
    }
}
