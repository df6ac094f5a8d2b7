/*
 * Formats a download's byte counts as two-decimal megabytes for the line under the progress bar.
 */
package com.jalmerio.Class11MathsNCERTBook;

import java.util.Locale;

public class Utils {
    /**
     * A double, so dividing a long by it keeps the fraction: 2500000 bytes gives 2.38.
     */
    private static final double BYTES_PER_MB = 1024 * 1024;

    /**
     * The line under the download's progress bar: bytes done and total in megabytes, e.g.
     * "2.38 MB / 9.54 MB".
     */
    public static String getProgressDisplayLine(long currentBytes, long totalBytes) {
        return String.format(Locale.ENGLISH, "%.2f MB / %.2f MB", currentBytes / BYTES_PER_MB, totalBytes / BYTES_PER_MB);
    }
}
