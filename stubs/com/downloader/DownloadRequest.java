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
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads the URL over HTTP on a background thread into dirPath/fileName. Every callback runs on
 * the main thread: start, progress as bytes arrive (the total is the response's length, -1 when it
 * gives none), then complete, or onError on an HTTP error status or an I/O failure. Once cancelled,
 * it stops reading and calls only onCancel.
 */
public class DownloadRequest {
    static final Map<Integer, DownloadRequest> running = new ConcurrentHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();
    private final String url;
    private final File file;
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private OnStartOrResumeListener onStartOrResumeListener;
    private OnProgressListener onProgressListener;
    private OnCancelListener onCancelListener;
    private volatile boolean cancelled;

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

    public DownloadRequest setOnCancelListener(OnCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public DownloadRequest setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
        return this;
    }

    /** Returns the id that PRDownloader.cancel takes. */
    public int start(OnDownloadListener listener) {
        int id = ids.incrementAndGet();
        running.put(id, this);
        new Thread(() -> {
            try {
                download();
                post(listener::onDownloadComplete);
            } catch (IOException e) {
                post(() -> listener.onError(new Error()));
            }
            running.remove(id);
        }).start();
        return id;
    }

    /** Called on the main thread, where every callback runs, so none comes after onCancel. */
    void cancel() {
        cancelled = true;
        onCancelListener.onCancel();
    }

    private void post(Runnable callback) {
        mainThread.post(() -> {
            if (!cancelled) callback.run();
        });
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() >= 400) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long totalBytes = connection.getContentLengthLong();
            // Called once, as a fresh start: nothing here resumes a partial file, unlike the
            // library.
            post(onStartOrResumeListener::onStartOrResume);
            // Writes straight into the target file, so a cancelled or failed download leaves its
            // partial bytes there; the library writes to a temporary file and renames it when
            // done.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long currentBytes = 0;
                for (int n; !cancelled && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    currentBytes += n;
                    Progress progress = new Progress(currentBytes, totalBytes);
                    post(() -> onProgressListener.onProgress(progress));
                }
            }
        } finally {
            connection.disconnect();
        }
    }
}
