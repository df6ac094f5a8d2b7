/*
 * Callback Admob runs once a full-screen ad step ends or is skipped.
 */
package com.jalmerio.Class11MathsNCERTBook.ads;

public interface OnDismiss {
    void onDismiss();
}
