/*
 * Robolectric tests of the Combined screen against a local test server. The first fills the grids
 * from the sync, saves an icon and recolours the grid. The second flips to docks, checks the
 * cached dock thumbnail and saves a dock. The third checks which dialogs open from the preferences
 * and that the menu opens Settings and Help.
 */
package com.alverio.launcherproicons;

import static com.alverio.launcherproicons.TestSupport.external;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alverio.lib.CacheIconsService;
import com.alverio.lib.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CombinedTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void setUp() throws Exception {
        // Each test starts with the served files, a fresh database and mounted storage, which the
        // saves to external folders need.
        TestSupport.server();
        TestSupport.freshDatabase();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The loaders' memory of cached files is static, while each test has its own storage.
        new ImageLoader(app, app).clearCache();
    }

    @Test
    public void theSyncFillsTheGridsAnIconClickSavesItAndAStyleClickRecolours() throws Exception {
        // Marking consent as already asked keeps the consent dialog away, which the null check
        // below confirms.
        prefs.edit().putBoolean("AlreadyAsked", true).commit();
        Combined screen = Robolectric.buildActivity(Combined.class).setup().get();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Runs the ALL sync started by onCreate; no further service may be pending, since
        // inAppUpdate is unset.
        TestSupport.runNextService();
        assertNull(shadowOf(app).getNextStartedService());
        // Idling the main looper delivers the sync replies to mSyncMessenger, which adds items to
        // the adapters.
        shadowOf(Looper.getMainLooper()).idle();

        GridView icons = screen.findViewById(R.id.GridViewIcons);
        GridView colors = screen.findViewById(R.id.GridViewColors);
        ListAdapter docks = ((GridView) screen.findViewById(R.id.GridViewDocks)).getAdapter();
        assertEquals(3, icons.getAdapter().getCount());
        assertEquals(2, colors.getAdapter().getCount());
        assertEquals("Wood", ((Dock) docks.getItem(1)).getTitle());

        // The grid's thumbnail goes to the image cache, and the click saves the icon from there.
        Icon settings = (Icon) icons.getAdapter().getItem(0);
        // The cache file is named by the hashCode of the thumbnail URL for the colour white.
        File cached = external("android/data/com.alverio.launcherproicons/cache/"
                + settings.getIconURL("white").hashCode());
        // The test waits because the file appears asynchronously.
        assertTrue(TestSupport.await(cached::exists));
        icons.performItemClick(null, 0, 0);
        // The click starts a download service; running it saves the file, and the toast comes from
        // the download messenger.
        TestSupport.runNextService();
        assertTrue(TestSupport.await(() -> "Saved Settings".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(external("CustomLauncherIcons/settings.png").exists());

        // Position 1 is the blue style: the choice is persisted, CacheIconsService receives it as
        // COLOR, and redrawing row 0 refreshes the icon's thumbnail for blue.
        colors.performItemClick(null, 1, 0);
        assertEquals("blue", prefs.getString("color", null));
        Intent cacheIcons = shadowOf(app).getNextStartedService();
        assertEquals(CacheIconsService.class.getName(), cacheIcons.getComponent().getClassName());
        assertEquals("blue", cacheIcons.getStringExtra("COLOR"));
        icons.getAdapter().getView(0, null, icons);
        assertEquals("http://icons.example/colors/blue/settings.png", settings.getThumb());
    }

    @Test
    public void theDocksGridCachesEachDocksThumbnailAndADockClickSavesTheDock() throws Exception {
        prefs.edit().putBoolean("AlreadyAsked", true).commit();
        Combined screen = Robolectric.buildActivity(Combined.class).setup().get();
        TestSupport.runNextService();
        // Clicks the navigation button tagged 2, which showGrid turns into the flipper's third
        // child, the docks grid.
        screen.getWindow().getDecorView().findViewWithTag("2").performClick();
        shadowOf(Looper.getMainLooper()).idle();

        GridView docks = screen.findViewById(R.id.GridViewDocks);
        Dock wood = (Dock) docks.getAdapter().getItem(1);
        // The dock thumbnail is cached under the hashCode of its URL.
        File cached = external("android/data/com.alverio.launcherproicons/cache/" + wood.getThumb(screen).hashCode());
        byte[] thumb = Files.readAllBytes(new File(TestSupport.SERVED, "dockthumb/60/wood.png").toPath());
        // Waiting for the full length first avoids comparing a file that is still being written.
        assertTrue(TestSupport.await(() -> cached.length() == thumb.length));
        assertArrayEquals(thumb, Files.readAllBytes(cached.toPath()));
        docks.performItemClick(null, 1, 0);
        // The network's part: the dock's https host is the stand-in here.
        Intent download = shadowOf(app).peekNextStartedService();
        assertEquals(wood.getDockUrl(), download.getDataString());
        download.setData(Uri.parse("http://localhost:" + TestSupport.PORT + "/lpdocks/wood.png"));
        TestSupport.runNextService();
        assertTrue(TestSupport.await(() -> "Saved Wood".equals(ShadowToast.getTextOfLatestToast())));
        assertArrayEquals(Files.readAllBytes(new File(TestSupport.SERVED, "lpdocks/wood.png").toPath()),
                Files.readAllBytes(external("CustomLauncherDocks/wood.png").toPath()));
    }

    @Test
    public void theDialogsShowAsThePreferencesSayAndTheMenuOpensSettingsAndHelp() throws Exception {
        // inAppUpdate makes onCreate start the UPDATE1 sync as well; AlreadyAsked is unset, so the
        // consent dialog shows first.
        prefs.edit().putBoolean("inAppUpdate", true).commit();
        Combined screen = Robolectric.buildActivity(Combined.class).setup().get();
        assertEquals("Which icons do you need?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Takes the ALL sync, started first, off the queue, so the UPDATE1 request is the one run
        // next; its reply opens the update dialog.
        shadowOf(app).getNextStartedService();
        TestSupport.runNextService();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Update available - stable channel",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // Each menu item must start its activity.
        shadowOf(screen).clickMenuItem(R.id.menu_item_settings);
        assertEquals(Preferences.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        shadowOf(screen).clickMenuItem(R.id.menu_item_help);
        assertEquals(Help.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
