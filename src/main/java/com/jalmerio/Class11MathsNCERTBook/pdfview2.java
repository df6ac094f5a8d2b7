/*
 * Shows a book PDF, downloading it first when it is not yet on the device, and keeps one
 * bookmarked page per book. onCreate looks up the "fileo" extra in the "mybuttondata" preferences.
 * A missing record starts downloadFile, whose completion shows a rewarded ad and only afterwards
 * records the file and calls pdfOpen. The "name" extra serves both as the download URL and as the
 * key in "Bookmark_data", where the bottom navigation stores and reads the page. A load error in
 * pdfOpen removes the file record, so the next visit downloads the file again.
 */
package com.jalmerio.Class11MathsNCERTBook;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.airbnb.lottie.LottieAnimationView;
import com.downloader.OnCancelListener;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.PRDownloader;
import com.downloader.Progress;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnTapListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.jalmerio.Class11MathsNCERTBook.ads.Admob;
import com.jalmerio.Class11MathsNCERTBook.ads.OnDismiss;

import java.util.Map;

public class pdfview2 extends AppCompatActivity {
    private static final int PERMISSION_REQ_CODE = 100;
    ProgressBar progressBarOne;
    TextView textViewProgressOne;
    PDFView pdfView;
    BottomNavigationView bottomNavigation;
    LottieAnimationView downloadAnimation;
    CardView downloadOverlay;
    /**
     * Set by downloadFile and used by onDestroy to cancel that download. It stays 0 when the file
     * was already present.
     */
    int downloadId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full-screen flag hides the status bar while reading.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_pdfview2);

        Admob.setBanner(findViewById(R.id.adContainerView0), this, findViewById(R.id.textView30));

        bottomNavigation = findViewById(R.id.bottom_navigation);

        progressBarOne = findViewById(R.id.progressBarOne);
        textViewProgressOne = findViewById(R.id.textViewProgressOne);
        pdfView = findViewById(R.id.pdfviwer);

        downloadAnimation = findViewById(R.id.animationoo);
        downloadAnimation.setAnimation("zz_bb.json");

        downloadOverlay = findViewById(R.id.rlay1);

        Intent intent = getIntent();
        
        String fileName = intent.getStringExtra("fileo");
        SharedPreferences sp = getSharedPreferences("mybuttondata", MODE_PRIVATE);
        // getString returns the text "null" when the key is absent, and the first check below
        // treats that as not downloaded. After a finished download the stored value equals the
        // file name, which the second check treats as ready.
        String storedFileName = sp.getString(fileName,"null");
        
        if(storedFileName.equals("null")){
            pdfView.setVisibility(View.GONE);
            downloadFile();
        }
        
        // A stored value that is neither "null" nor the file name matches neither branch.
        if(storedFileName.equals(fileName)){
            pdfView.setVisibility(View.VISIBLE);
            pdfOpen();
        }

        String name = intent.getStringExtra("name");
        SharedPreferences sharedPreferences = getSharedPreferences("Bookmark_data", MODE_PRIVATE);
        Map<String, ?> prefsMap = sharedPreferences.getAll();
        // The bookmark items are toggled by key presence only. bookmark_itno, which saves, shows
        // when no page is stored for this name, and bookmark_open, which jumps, shows when one is.
        if (prefsMap.containsKey(name)) {
            bottomNavigation.getMenu().findItem(R.id.bookmark_itno).setVisible(false);
            bottomNavigation.getMenu().findItem(R.id.bookmark_open).setVisible(true);
        } else {
            bottomNavigation.getMenu().findItem(R.id.bookmark_itno).setVisible(true);
            bottomNavigation.getMenu().findItem(R.id.bookmark_open).setVisible(false);
        }

        // A null tint list keeps the menu icons' own colours.
        bottomNavigation.setItemIconTintList(null);
        bottomNavigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
                                                             @Override
                                                             public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                                                                 Intent intent = getIntent();
                                                                 // The name is read again on each tap because it is
                                                                 // the key for bookmark saves and jumps.
                                                                 String name = intent.getStringExtra("name");
                                                                 switch (item.getItemId()) {
                                                                     case R.id.nav_index:
                                                                         // Page indices are zero-based, so 0 is the first
                                                                         // page.
                                                                         pdfView.jumpTo(0);
                                                                         break;
                                                                     case R.id.nav_day:
                                                                         pdfView.setNightMode(false);
                                                                         // Jumps to the current page after the mode change so
                                                                         // the reader stays on the same page. The day and
                                                                         // night items then swap, so only the opposite mode
                                                                         // is offered.
                                                                         pdfView.jumpTo(pdfView.getCurrentPage(), true);
                                                                         bottomNavigation.getMenu().findItem(R.id.nav_night).setVisible(true);
                                                                         bottomNavigation.getMenu().findItem(R.id.nav_day).setVisible(false);
                                                                         break;
                                                                     case R.id.nav_night:
                                                                         pdfView.setNightMode(true);
                                                                         pdfView.jumpTo(pdfView.getCurrentPage(), true);
                                                                         bottomNavigation.getMenu().findItem(R.id.nav_night).setVisible(false);
                                                                         bottomNavigation.getMenu().findItem(R.id.nav_day).setVisible(true);
                                                                         Toast.makeText(getApplicationContext(), "Tap on Screen to hide/show bar", Toast.LENGTH_LONG).show();
                                                                         break;
                                                                     case R.id.bookmark_itno:
                                                                         bottomNavigation.getMenu().findItem(R.id.bookmark_itno).setVisible(false);
                                                                         bottomNavigation.getMenu().findItem(R.id.bookmark_open).setVisible(true);
                                                                         // The current page is stored as a string, so page
                                                                         // index 12 becomes "12". This overwrites any earlier
                                                                         // bookmark for this name.
                                                                         String page = String.valueOf(pdfView.getCurrentPage());
                                                                         SharedPreferences sharedPreferences = getSharedPreferences("Bookmark_data", MODE_PRIVATE);
                                                                         SharedPreferences.Editor editor = sharedPreferences.edit();
                                                                         editor.putString(name, page);
                                                                         editor.apply();
                                                                         showSnackbar();
                                                                         break;
                                                                     case R.id.bookmark_open:
                                                                         SharedPreferences sharedPreferences1 = getSharedPreferences("Bookmark_data", MODE_PRIVATE);
                                                                         String bookmarkedPage = sharedPreferences1.getString(name, "null");
                                                                         // Parses the stored string back to an index, turning
                                                                         // "12" into page 12. This item is shown only after a
                                                                         // bookmark was found or saved.
                                                                         pdfView.jumpTo(Integer.parseInt(bookmarkedPage), true);
                                                                         showSnackbar();
                                                                         break;
                                                                 }
                                                                 // Returning false keeps the tapped item from being
                                                                 // shown as selected.
                                                                 return false;
                                                             }
                                                         });
    }

    private void showSnackbar() {
        // The duration 4000 is in milliseconds, and anchoring to the navigation bar keeps the
        // snackbar above it.
        Snackbar snackbar = Snackbar.make(pdfView, "This Page is Bookmarked", 4000)
                .setAnchorView(bottomNavigation)
                .setAction("Delete Bookmark", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = getIntent();
                        String name = intent.getStringExtra("name");
                        SharedPreferences sharedPreferences = getSharedPreferences("Bookmark_data", MODE_PRIVATE);
                        sharedPreferences.edit().remove(name).apply();
                        bottomNavigation.getMenu().findItem(R.id.bookmark_itno).setVisible(true);
                        bottomNavigation.getMenu().findItem(R.id.bookmark_open).setVisible(false);
                    }
                })
                .setActionTextColor(getResources().getColor(R.color.colorPrimary));

        // Ignores the system gesture inset at the bottom when placing the snackbar.
        snackbar.setGestureInsetBottomIgnored(true);

        snackbar.show();
    }

    private void pdfOpen(){
        Intent intent = getIntent();
        String fileName = intent.getStringExtra("fileo");
        // The path must match the directory used in downloadFile, so it asks getDir("mysciencebooks")
        // for it rather than assuming where the app's data directory lies.
        final String fileUrl = "file://" + getApplicationContext().getDir("mysciencebooks", Context.MODE_PRIVATE) + "/" + fileName  ;
        // Starts at page 0 on every open and fits each page to the view with no gap between pages.
        // The bookmark is applied only when its item is tapped.
        pdfView.fromUri(Uri.parse(fileUrl)).defaultPage(0).enableAnnotationRendering(true)
                .scrollHandle(new DefaultScrollHandle(this))
                .spacing(0) // in dp
                .fitEachPage(true)
                .onTap(new OnTapListener() {
                    @Override
                    public boolean onTap(MotionEvent e) {
                        // Each tap toggles the navigation bar, as the night-mode toast tells the
                        // user. Returning false leaves the tap unconsumed.
                        if (bottomNavigation.getVisibility() == View.VISIBLE) {
                            bottomNavigation.setVisibility(View.INVISIBLE);
                        } else {
                            bottomNavigation.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                .onError(new OnErrorListener() {
                    @Override
                    public void onError(Throwable t) {
                        Toast.makeText(getApplicationContext(), "Unable to load pdf in your phone..", Toast.LENGTH_LONG).show();
                        // Removing the record makes onCreate's getString return "null" next time,
                        // so the book is downloaded again.
                        String fileName = intent.getStringExtra("fileo");
                        SharedPreferences sharedPreferences = getSharedPreferences("mybuttondata", MODE_PRIVATE);
                        sharedPreferences.edit().remove(fileName).apply();
                    }
                })
                .load();
    }

    private void downloadFile(){
        downloadOverlay.setVisibility(View.VISIBLE);
        downloadAnimation.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // The "name" extra is the download URL as well as the bookmark key.
        final String url = intent.getStringExtra("name");
        final String fileName = intent.getStringExtra("fileo");

        // The bar spins in green until the download starts or reports progress.
        progressBarOne.setIndeterminate(true);
        progressBarOne.getIndeterminateDrawable().setColorFilter(Color.GREEN, PorterDuff.Mode.SRC_IN);

        downloadId = PRDownloader.download(url, String.valueOf(getApplicationContext().getDir("mysciencebooks", Context.MODE_PRIVATE)), fileName)
                .build()
                .setOnStartOrResumeListener(new OnStartOrResumeListener() {
                    @Override
                    public void onStartOrResume() {
                        progressBarOne.setIndeterminate(false);
                    }
                })
                .setOnPauseListener(new OnPauseListener() {
                    @Override
                    public void onPause() {
                    }
                })
                .setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .setOnProgressListener(new OnProgressListener() {
                    @Override
                    public void onProgress(Progress progress) {
                        // Bytes are scaled to a whole percent: 512000 of 2048000 gives 51200000 /
                        // 2048000 = 25.
                        long progressPercent = progress.currentBytes * 100 / progress.totalBytes;

                        progressBarOne.setProgress((int)progressPercent);

                        textViewProgressOne.setText(Utils.getProgressDisplayLine(progress.currentBytes,progress.totalBytes));

                        progressBarOne.setIndeterminate(false);

                    }
                }).start(new OnDownloadListener() {
            @Override
            public void onDownloadComplete() {
                // The file is recorded and opened only inside the dismiss callback. Admob calls it
                // when no rewarded ad is ready, after one is closed, or when one fails to show.
                new Admob(new OnDismiss() {
                    @Override
                    public void onDismiss() {
                        Toast.makeText(getApplicationContext(), "Download Completed", Toast.LENGTH_SHORT).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("mybuttondata",MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        // Storing the file name under itself is what makes onCreate's equality
                        // check choose pdfOpen on later visits.
                        editor.putString(String.valueOf(fileName), fileName);
                        editor.apply();

                        downloadOverlay.setVisibility(View.GONE);
                        downloadAnimation.setVisibility(View.GONE);

                        pdfView.setVisibility(View.VISIBLE);
                        pdfOpen();
                    }
                }).showRewCall(pdfview2.this);
            }

            @Override
            public void onError(com.downloader.Error error) {
                // The overlay stays visible and nothing is recorded, so reopening the screen
                // retries the download.
                Toast.makeText(getApplicationContext(), "Error..Please Check your Internet Connection", Toast.LENGTH_SHORT).show();
                progressBarOne.setIndeterminate(false);
            }

        });
    }

    // A download still running when the screen goes is cancelled, so its callbacks never reach
    // this destroyed screen.
    @Override
    protected void onDestroy() {
        PRDownloader.cancel(downloadId);
        super.onDestroy();
    }
}
