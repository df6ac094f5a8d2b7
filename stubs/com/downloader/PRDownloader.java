/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

/**
 * Offers no initialize, pause or resume, which the library has.
 */
public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }

    /** Stops the download that start returned this id for; an id that is not running is ignored. */
    public static void cancel(int downloadId) {
        DownloadRequest request = DownloadRequest.running.remove(downloadId);
        if (request != null) request.cancel();
    }
}
