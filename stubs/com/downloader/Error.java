/* Replacement for PRDownloader, which no registry serves: a real HTTP download, only what pdfview2 calls. */
package com.downloader;

/** Handed to OnDownloadListener.onError; the app reads nothing from it. */
public class Error {
}
