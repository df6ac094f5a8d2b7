/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

public class Progress {
    public final long currentBytes;
    public final long totalBytes;

    Progress(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
