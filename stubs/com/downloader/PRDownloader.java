/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

public class PRDownloader {
    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName);
    }
}
