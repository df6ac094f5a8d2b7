/*
 * Builds the screen one lifecycle step at a time rather than through setup, so a watcher can be
 * put on the progress text after create and before the later steps. It then runs the main looper
 * every 50 ms, for at most 1200 rounds or about a minute, until settled sees a failure toast or a
 * loaded book. Meanwhile print writes a one-line summary of the screen whenever it differs from
 * the last one.
 */
package com.jalmerio.Class11MathsNCERTBook;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part: starts pdfview2 as the app's book list does, with the extras given as -Dfileo
 * and -Dname, runs the main looper until the screen settles, and prints what it shows as it
 * changes. Left out of the normal test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), pdfview2.class)
                .putExtra("fileo", System.getProperty("fileo"))
                .putExtra("name", System.getProperty("name"));
        // Only create runs here; the views that print and the watcher need exist after it.
        ActivityController<pdfview2> controller = Robolectric.buildActivity(pdfview2.class, intent).create();
        pdfview2 screen = controller.get();
        print(screen);
        // Each progress line is printed as it arrives, before the looper runs on.
        screen.textViewProgressOne.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                print(screen);
            }
        });
        // These are the steps setup would run after create; postCreate gets no saved state.
        controller.start().postCreate(null).resume().visible();
        for (int i = 0; i < 1200 && !settled(screen); i++) {
            print(screen);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // A final print after the loop, which writes nothing if the state has not changed since
        // the last round.
        print(screen);
    }

    /**
     * A toast beginning Error or Unable, or a shown viewer with pages, ends the wait. A toast such
     * as Download Completed does not, since the book may still be loading then.
     */
    private static boolean settled(pdfview2 screen) {
        String toast = ShadowToast.getTextOfLatestToast();
        return toast != null && (toast.startsWith("Error") || toast.startsWith("Unable"))
                || screen.pdfView.getVisibility() == View.VISIBLE && screen.pdfView.getPageCount() > 0;
    }

    /**
     * The last state printed; print writes only on a change, so the 50 ms polling repeats no line.
     */
    private String shown = "";

    private void print(pdfview2 screen) {
        // A change in any field (visibility, progress text, toast, page count or current page)
        // produces a new line.
        String now = "overlay " + seen(screen.downloadOverlay) + ", viewer " + seen(screen.pdfView)
                + ", banner text " + seen(screen.findViewById(R.id.textView30))
                + " | progress \"" + screen.textViewProgressOne.getText() + "\" | toast \"" + ShadowToast.getTextOfLatestToast()
                + "\" | pages " + screen.pdfView.getPageCount() + ", at page " + screen.pdfView.getCurrentPage();
        if (!now.equals(shown)) {
            System.out.println(now);
        }
        shown = now;
    }

    private static String seen(View view) {
        // INVISIBLE and GONE both read as hidden.
        return view.getVisibility() == View.VISIBLE ? "shown" : "hidden";
    }
}
