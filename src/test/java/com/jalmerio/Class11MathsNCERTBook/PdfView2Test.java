/*
 * Runs the pdfview2 screen under Robolectric against a local HTTP server that serves a three-page
 * PDF made with PDFBox. It checks downloading, opening, bookmarks, night mode and hiding the bar.
 * Each test starts the screen with the fileo and name extras, then reads its fields, the bottom
 * navigation menu, the latest toast and the shared preferences files. The server's handler waits
 * on the hold latch before answering, so a test that installs an unopened latch can see the screen
 * mid-download and decide when the bytes flow. Work from other threads is awaited by polling while
 * running the main looper, where the download callbacks are delivered.
 */
package com.jalmerio.Class11MathsNCERTBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.gms.ads.AdView;
import com.sun.net.httpserver.HttpServer;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PdfView2Test {
    /**
     * Used three ways: as the fileo extra, as the name the tests expect in mybuttondata and in the
     * saved folder, and as the only path the server answers with 200.
     */
    private static final String FILE = "book.pdf";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The file the tests expect the screen to keep the book in, inside the app-private
     * mysciencebooks folder; openDownloaded writes it directly to skip the download.
     */
    private final File saved = new File(context.getDir("mysciencebooks", Context.MODE_PRIVATE), FILE);
    /**
     * A count of zero lets the server answer at once. A test that must see the screen mid-download
     * sets a count of one before starting it and counts down when ready. The field is volatile
     * because the server's threads read it.
     */
    private volatile CountDownLatch hold = new CountDownLatch(0);
    /**
     * Rebuilt in serve before each test; its length is what the progress line and the saved file
     * size are checked against.
     */
    private byte[] book;
    private HttpServer server;
    private String url;

    @Before
    public void serve() throws Exception {
        // Three blank pages give the known count that the viewer's page count is compared with.
        try (PDDocument document = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 0; i < 3; i++) document.addPage(new PDPage());
            document.save(out);
            book = out.toByteArray();
        }
        // Port 0 makes the system choose a free port, which is read back below to build url.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (OutputStream out = exchange.getResponseBody()) {
                // Waits before any header is sent, so the client gets nothing while the latch is
                // held; an interrupt ends the exchange without a response.
                hold.await();
                boolean found = exchange.getRequestURI().getPath().equals("/" + FILE);
                // A length of -1 sends the 404 with no body; any path other than /book.pdf, such
                // as /missing.pdf, gets it.
                exchange.sendResponseHeaders(found ? 200 : 404, found ? book.length : -1);
                if (found) out.write(book);
            } catch (InterruptedException ignored) {
            }
        });
        server.start();
        // Besides being the download address, this is the name extra and the key under which
        // bookmarks are stored in Bookmark_data.
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/" + FILE;
    }

    @After
    public void stop() {
        // A delay of 0 closes the server without waiting for open exchanges, so a test left
        // mid-download does not hold it up.
        server.stop(0);
    }

    @Test
    public void screenOpensFullScreenWithBannerAndTheBookmarkButtonThatFits() {
        pdfview2 screen = start(url);
        assertTrue((screen.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(((FrameLayout) screen.findViewById(R.id.adContainerView0)).getChildAt(0) instanceof AdView);
        assertTrue(shown(screen, R.id.bookmark_itno) && !shown(screen, R.id.bookmark_open));

        // commit writes synchronously, so the freshly started second screen finds the page stored
        // for this url.
        prefs("Bookmark_data").edit().putString(url, "1").commit();
        screen = start(url);
        assertTrue(!shown(screen, R.id.bookmark_itno) && shown(screen, R.id.bookmark_open));
    }

    @Test
    public void downloadShowsProgressThenStoresAndOpensTheBook() throws Exception {
        // Holds the server's reply so the overlay and the hidden viewer can be checked before a
        // byte arrives.
        hold = new CountDownLatch(1);
        pdfview2 screen = start(url);
        assertEquals(View.VISIBLE, screen.downloadOverlay.getVisibility());
        assertEquals(View.GONE, screen.pdfView.getVisibility());
        hold.countDown();
        // Polls until the completion toast appears; the checks after it assume the download is
        // over and recorded.
        waitFor(() -> "Download Completed".equals(ShadowToast.getTextOfLatestToast()));
        // On the last progress line both counts equal the book's length.
        assertEquals(Utils.getProgressDisplayLine(book.length, book.length), screen.textViewProgressOne.getText().toString());
        // A finished download is recorded in mybuttondata as the file name mapped to itself, the
        // same entry openDownloaded writes.
        assertEquals(FILE, prefs("mybuttondata").getString(FILE, null));
        assertEquals(book.length, Files.size(saved.toPath()));
        assertEquals(View.GONE, screen.downloadOverlay.getVisibility());
        assertEquals(View.VISIBLE, screen.pdfView.getVisibility());
        // The viewer loads the file after it is shown, so the page count is polled rather than
        // read once.
        waitFor(() -> screen.pdfView.getPageCount() == 3);
    }

    @Test
    public void leavingTheScreenCancelsItsDownload() throws Exception {
        hold = new CountDownLatch(1);
        // setup and then destroy at once, so the screen goes away while its request still waits on
        // the latch.
        Robolectric.buildActivity(pdfview2.class, intent(url)).setup().destroy();
        hold.countDown();
        // Once the server is released, the background thread is given time to end; running the
        // looper then delivers anything it posted, and after a cancel that must be nothing.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("mybuttondata").contains(FILE));
    }

    @Test
    public void failedDownloadKeepsTheOverlayAndStoresNothing() throws Exception {
        // A path the server does not know gets a 404, which the download reports as an error.
        pdfview2 screen = start(url.replace(FILE, "missing.pdf"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Error..Please Check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.downloadOverlay.getVisibility());
        assertFalse(prefs("mybuttondata").contains(FILE));
    }

    @Test
    public void downloadedBookOpensAtItsFirstPage() throws Exception {
        pdfview2 screen = openDownloaded(book);
        assertEquals(View.VISIBLE, screen.pdfView.getVisibility());
        assertEquals(View.GONE, screen.downloadOverlay.getVisibility());
        assertEquals(3, screen.pdfView.getPageCount());
        assertEquals(0, screen.pdfView.getCurrentPage());
    }

    @Test
    public void unreadableBookIsReportedAndDownloadedAgainNextTime() throws Exception {
        // Bytes PDFBox cannot parse never reach three pages, so openDownloaded returns on the
        // error toast instead.
        openDownloaded("not a pdf".getBytes());
        assertEquals("Unable to load pdf in your phone..", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs("mybuttondata").contains(FILE));
    }

    @Test
    public void bookmarkIsAddedOpenedAndDeleted() throws Exception {
        pdfview2 screen = openDownloaded(book);
        // Indexes start at 0, so this is the third page; the bookmark stores it as the string 2.
        screen.pdfView.jumpTo(2);
        press(screen, R.id.bookmark_itno);
        assertEquals("2", prefs("Bookmark_data").getString(url, null));
        assertTrue(!shown(screen, R.id.bookmark_itno) && shown(screen, R.id.bookmark_open));
        // The snackbar is looked up by the Material library's own view ids within the screen.
        TextView message = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("This Page is Bookmarked", message.getText().toString());

        screen.pdfView.jumpTo(0);
        press(screen, R.id.bookmark_open);
        assertEquals(2, screen.pdfView.getCurrentPage());

        // The snackbar's action removes the stored page and swaps the bar's items back.
        screen.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        assertFalse(prefs("Bookmark_data").contains(url));
        assertTrue(shown(screen, R.id.bookmark_itno) && !shown(screen, R.id.bookmark_open));
    }

    @Test
    public void nightAndDaySwapTheViewerModeAndTheirButtons() throws Exception {
        pdfview2 screen = openDownloaded(book);
        // nightMode is read by reflection, so renaming that field in PDFView makes
        // getDeclaredField throw NoSuchFieldException and fails this test.
        Field nightMode = PDFView.class.getDeclaredField("nightMode");
        nightMode.setAccessible(true);
        assertTrue(shown(screen, R.id.nav_night) && !shown(screen, R.id.nav_day));

        press(screen, R.id.nav_night);
        assertTrue(nightMode.getBoolean(screen.pdfView));
        assertTrue(!shown(screen, R.id.nav_night) && shown(screen, R.id.nav_day));
        assertEquals("Tap on Screen to hide/show bar", ShadowToast.getTextOfLatestToast());

        press(screen, R.id.nav_day);
        assertFalse(nightMode.getBoolean(screen.pdfView));
        assertTrue(shown(screen, R.id.nav_night) && !shown(screen, R.id.nav_day));
    }

    @Test
    public void indexGoesToTheFirstPage() throws Exception {
        pdfview2 screen = openDownloaded(book);
        // Moves off page 0 first, so that returning to it is a real change.
        screen.pdfView.jumpTo(2);
        press(screen, R.id.nav_index);
        assertEquals(0, screen.pdfView.getCurrentPage());
    }

    @Test
    public void tapHidesAndShowsTheBottomBar() throws Exception {
        pdfview2 screen = openDownloaded(book);
        tap(screen.pdfView);
        assertEquals(View.INVISIBLE, screen.bottomNavigation.getVisibility());
        tap(screen.pdfView);
        assertEquals(View.VISIBLE, screen.bottomNavigation.getVisibility());
    }

    /**
     * Sends a down and then an up, 10 ms later in event time, at (50, 50). It then moves the main
     * looper's clock on one second and runs whatever falls due, so work the tap schedules with a
     * delay has happened before the caller checks.
     */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, 50, 50, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /**
     * Invokes the item through the bar's menu, then runs the main looper for anything its handling
     * posted.
     */
    private static void press(pdfview2 screen, int item) {
        screen.bottomNavigation.getMenu().performIdentifierAction(item, 0);
        ShadowLooper.idleMainLooper();
    }

    /** Saves the bytes as the downloaded book, with its entry, and opens the screen on it. */
    private pdfview2 openDownloaded(byte[] bytes) throws Exception {
        Files.write(saved.toPath(), bytes);
        prefs("mybuttondata").edit().putString(FILE, FILE).commit();
        pdfview2 screen = start(url);
        // Returns when the book has three pages or when any toast appears, so an unreadable file
        // returns too and the caller checks which happened.
        waitFor(() -> screen.pdfView.getPageCount() == 3 || ShadowToast.getTextOfLatestToast() != null);
        return screen;
    }

    private pdfview2 start(String name) {
        // setup runs create, start, postCreate, resume and visible, so the screen is fully shown.
        return Robolectric.buildActivity(pdfview2.class, intent(name)).setup().get();
    }

    /** The intent the app's book list starts the screen with. */
    private Intent intent(String name) {
        // The name extra carries the whole URL, which the screen downloads from and keys bookmarks
        // by.
        return new Intent(context, pdfview2.class).putExtra("fileo", FILE).putExtra("name", name);
    }

    private SharedPreferences prefs(String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * The bar holds both items of each pair, bookmark_itno and bookmark_open, and nav_night and
     * nav_day, and shows one of them by visibility.
     */
    private static boolean shown(pdfview2 screen, int item) {
        return screen.bottomNavigation.getMenu().findItem(item).isVisible();
    }

    /**
     * Polls at most 400 times with 25 ms sleeps, about 10 seconds, and runs the main looper each
     * round so callbacks posted from the download thread are delivered; the last assert fails the
     * test on a timeout.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }
}
