/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the URL over HTTP on a background thread into dirPath/fileName. Every callback runs on
 * the main thread: start, progress as bytes arrive (the total is the response's length, -1 when it
 * gives none), then complete, or onError on an HTTP error status or an I/O failure.
 */
public class DownloadRequest {
    private final String url;
    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest setOnStartOrResumeListener(OnStartOrResumeListener listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Nothing here pauses a download, so this listener is never called. */
    public DownloadRequest setOnPauseListener(OnPauseListener listener) {
        return this;
    }

    /** Nothing here cancels a download, so this listener is never called. */
    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    public void start(OnDownloadListener listener) {
        new Thread(() -> {
            try {
                download();
                mainThread.post(listener::onDownloadComplete);
            } catch (IOException e) {
                mainThread.post(() -> listener.onError(new Error()));
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long totalBytes = connection.getContentLengthLong();
            mainThread.post(onStartOrResumeListener::onStartOrResume);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    Progress progress = new Progress(currentBytes, totalBytes);
                    mainThread.post(() -> onProgressListener.onProgress(progress));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
