package com.danikula.videocache;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the video cache (the library is not served), not a caching proxy: a preloaded video
 * is downloaded whole, one at a time in the background, into a file of the cache folder. Asked for
 * a video's address, it answers the cached file's path once that file is whole, and the given URL
 * before.
 */
public class HttpProxyCacheServer {
    private static final String TAG = "HttpProxyCacheServer";
    private static final int TIMEOUT_MS = 15000;

    private final File mCacheDir;
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    public HttpProxyCacheServer(File cacheDir) {
        mCacheDir = cacheDir;
    }

    /**
     * Preloads the video at url into the cache and tells the listener once it is whole. The whole
     * video is downloaded, so the duration and the part of it to preload are not used.
     */
    public void preload(final String group, final String url, int durationSec, int part, final CacheListener listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File file = cacheFile(url);
                if (file.exists() || download(url, file)) {
                    listener.onCacheAvailable(group, file, url, 100, true);
                }
            }
        });
    }

    /**
     * Told that url of the group is about to play; a running preload simply goes on.
     */
    public void aboutToPlay(String group, String url) {
    }

    /**
     * The cached file's path when the video is whole in the cache, else url itself.
     */
    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        return file.exists() ? file.getAbsolutePath() : url;
    }

    public void shutdown() {
        mExecutor.shutdownNow();
    }

    private boolean download(String url, File file) {
        File partFile = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            mCacheDir.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long length = connection.getContentLengthLong();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partFile)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new InterruptedIOException("shut down");
                    }
                    out.write(buffer, 0, n);
                }
            }
            if (length >= 0 && partFile.length() != length) {
                throw new IOException("incomplete: " + partFile.length() + " of " + length);
            }
            if (!partFile.renameTo(file)) {
                throw new IOException("cannot rename " + partFile);
            }
            return true;
        } catch (IOException e) {
            Log.w(TAG, "download failed: " + url, e);
            partFile.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private File cacheFile(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes(StandardCharsets.UTF_8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(mCacheDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
