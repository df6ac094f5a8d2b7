/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

public interface OnProgressListener {
    void onProgress(Progress progress);
}
