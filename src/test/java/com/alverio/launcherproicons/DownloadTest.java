/*
 * Checks the app's download paths end to end against the local catalogue server. Icon.download and
 * Dock.download only start a service; TestSupport.runNextService then runs it on the test thread,
 * its reply lands in the shared Replies messenger, and awaitReply idles the main looper until that
 * reply arrives. Each test compares the saved file byte for byte with its copy under the served
 * catalogue. The update test starts through DialogDisplayer instead, clicking the dialog's
 * positive button so that the dialog itself starts the service. setUp must run first, because
 * server() sets the proxy properties the downloads go through.
 */
package com.alverio.launcherproicons;

import static com.alverio.launcherproicons.TestSupport.external;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.alverio.lib.Downloader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TestSupport.Replies replies = new TestSupport.Replies();
    private File served;

    @Before
    public void setUp() throws Exception {
        // server() sets http.proxyHost and http.proxyPort on every call, so it runs before each
        // test even once the server is up.
        served = TestSupport.server();
        // Marks external storage as mounted so the download code will write its files there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    private static byte[] bytes(File file) throws Exception {
        return Files.readAllBytes(file.toPath());
    }

    private int awaitReply() throws Exception {
        // Exactly one reply is expected: a second one arriving before the check keeps the size
        // above one, and a service that never replies makes await give up after about five
        // seconds.
        assertTrue(TestSupport.await(() -> replies.messages.size() == 1));
        // arg1 carries the result code, RESULT_OK or RESULT_CANCELED, which the tests compare
        // directly.
        return replies.messages.get(0).arg1;
    }

    /** Icon.download of one of the stand-in's blue icons, as the screen's click does; gives the reply. */
    private int downloadIcon(String fileName) throws Exception {
        Icon icon = new Icon("Settings", "com.android.settings", "Ana", fileName, 101, 1101);
        // The URL points at the server's blue colour folder, so the file fetched is colors/blue/
        // plus the given file name.
        icon.setIconURL("http://localhost:" + TestSupport.PORT + "/colors/blue/" + fileName);
        // Nothing is fetched here; the service this starts runs only at runNextService below.
        icon.download(app, "CustomLauncherIcons", replies.messenger, 0);
        TestSupport.runNextService();
        return awaitReply();
    }

    @Test
    public void anIconIsSavedOverHttpHiddenFromTheGalleryAndReported() throws Exception {
        // settings.png exists in the served catalogue, so the reply is RESULT_OK and carries the
        // icon's name.
        assertEquals(Activity.RESULT_OK, downloadIcon("settings.png"));
        assertEquals("Settings", replies.messages.get(0).getData().getString(Downloader.EXTRA_NAME));
        assertArrayEquals(bytes(new File(served, "colors/blue/settings.png")),
                bytes(external("CustomLauncherIcons/settings.png")));
        // showInGallery is left unset here and the folder gets a .nomedia file; the dock test sets
        // it to true and checks that no such file appears.
        assertTrue(external("CustomLauncherIcons/.nomedia").exists());
    }

    @Test
    public void aDockIsCopiedFromTheImageCacheAndShownInTheGallery() throws Exception {
        // commit, not apply, so the value is written before the download reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("showInGallery", true).commit();
        Dock dock = new Dock("Glass", 4.5f, 1, "Dee", "glass.png", 301, 1301);
        File cache = external("android/data/com.alverio.launcherproicons/cache");
        cache.mkdirs();
        // The cache file is named by the hash code of the dock's URL, the image cache's key, so
        // the download can take the image from here rather than the network.
        Files.copy(new File(served, "lpdocks/glass.png").toPath(),
                new File(cache, String.valueOf(dock.getDockUrl().hashCode())).toPath());

        dock.download(app, "CustomLauncherDocks", replies.messenger, 0);
        TestSupport.runNextService();

        assertEquals(Activity.RESULT_OK, awaitReply());
        assertArrayEquals(bytes(new File(served, "lpdocks/glass.png")), bytes(external("CustomLauncherDocks/glass.png")));
        assertFalse(external("CustomLauncherDocks/.nomedia").exists());
    }

    @Test
    public void aFailedFetchIsReportedAsCanceled() throws Exception {
        // none.png is not in the served catalogue, so the fetch fails and the reply is
        // RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, downloadIcon("none.png"));
    }

    @Test
    public void theUpdateDialogDownloadsTheApkAndOpensTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new DialogDisplayer(activity, activity, activity)
                .showUpdateDialog(app.getString(R.string.UpdateURL), replies.messenger);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The click posts its work to the main looper; idling lets the dialog start the download
        // service before runNextService takes it.
        shadowOf(Looper.getMainLooper()).idle();
        TestSupport.runNextService();

        File apk = external(app.getString(R.string.ExternalFileDir) + "/LauncherProIcons.apk");
        assertArrayEquals(bytes(new File(served, "LauncherProIcons.apk")), bytes(apk));
        // After saving, the service starts a VIEW activity on the APK file with the package
        // archive type, which is what opens the installer.
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals(Uri.fromFile(apk), installer.getData());
    }
}
