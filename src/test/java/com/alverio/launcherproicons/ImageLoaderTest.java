/*
 * Exercises ImageLoader.DisplayImage on ImageSwitchers whose tag holds the URL they expect, for a
 * fetched thumbnail, a missing file and a connection cut short. Success is read from the width of
 * the drawable shown, 48 while loading and 64 once the thumbnail is in, and from a file in the
 * activity's cache dir named by the URL's hash code. Fetches run on another thread and post back
 * to the main looper, so the test polls with await, or sleeps and then idles, before checking.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.alverio.lib.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private static ImageSwitcher switcher(Activity activity, String url) {
        ImageSwitcher switcher = new ImageSwitcher(activity);
        switcher.setFactory(() -> new ImageView(activity));
        // The tag holds the same URL that DisplayImage is given below.
        switcher.setTag(url);
        return switcher;
    }

    /**
     * The loading image is 48 pixels wide, the catalogue's thumbnails 64. Robolectric's
     * ViewAnimator keeps the shown child apart from the switcher's own index, so the image that
     * the switcher set last is on its next view.
     */
    private static int shownWidth(ImageSwitcher switcher) {
        return ((ImageView) switcher.getNextView()).getDrawable().getIntrinsicWidth();
    }

    @Test
    public void aFetchedThumbnailIsCachedAndShownAndAFailedOneKeepsTheLoadingImageAndNoFile() throws Exception {
        File served = TestSupport.server();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ImageLoader loader = new ImageLoader(activity, activity.getApplicationContext());
        // This host needs no lookup: plain http goes through the proxy that server() set, to the
        // local catalogue server.
        String url = "http://icons.example/colors/white/camera.png";
        ImageSwitcher thumbnail = switcher(activity, url);

        loader.DisplayImage(url, activity, thumbnail, 0);
        // Straight after the call the loading image is shown, before any fetch finishes.
        assertEquals(48, shownWidth(thumbnail));
        assertTrue(TestSupport.await(() -> shownWidth(thumbnail) == 64));
        assertArrayEquals(Files.readAllBytes(new File(served, "colors/white/camera.png").toPath()),
                Files.readAllBytes(new File(activity.getCacheDir(), String.valueOf(url.hashCode())).toPath()));

        String missing = "http://icons.example/colors/white/missing.png";
        ImageSwitcher failed = switcher(activity, missing);
        loader.DisplayImage(missing, activity, failed, 0);
        // A missing file gives no event to wait for, so the test sleeps, then idles to run
        // anything the loader posted; the loading image must still be there.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(48, shownWidth(failed));

        // A server that stops part way through the image.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Port 0 picks a free port, backlog 1 and loopback only; the thread serves one client.
            new Thread(() -> {
                try (Socket client = server.accept()) {
                    // Reads the request and discards it before answering.
                    client.getInputStream().read(new byte[4096]);
                    // The reply announces a chunk of 0x400 bytes, 1024, but sends only ten before
                    // closing, so the body ends early.
                    client.getOutputStream().write(("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n"
                            + "400\r\n" + "x".repeat(10)).getBytes(StandardCharsets.US_ASCII));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }).start();
            // 127.* is in Java's default http.nonProxyHosts, so this request reaches the socket
            // above instead of the proxy.
            String cut = "http://127.0.0.1:" + server.getLocalPort() + "/colors/white/cut.png";
            loader.DisplayImage(cut, activity, switcher(activity, cut), 0);
            Thread.sleep(1000);
            // A cut-off download must leave no file under the URL's hash, so that a later display
            // cannot read a partial image.
            assertFalse(new File(activity.getCacheDir(), String.valueOf(cut.hashCode())).exists());
        }
    }
}
