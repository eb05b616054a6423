/*
 * Checks that CacheIconsService, started for a colour, fetches into the app's cache dir only the
 * icons whose activity is installed, and that ThemeProvider then serves the cached bytes by
 * activity key. Two icons are stored, but only the settings package is visible as a launcher app,
 * so the camera icon must not be cached.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.alverio.lib.CacheIconsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class IconCacheTest {

    @Test
    public void theInstalledAppsIconsAreCachedInTheColourAndServedToLaunchers() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File served = TestSupport.server();
        ORMHelper orm = TestSupport.freshDatabase();
        Icon settings = new Icon("Settings", "com.android.settings", "Ana", "settings.png", 101, 1101);
        settings.setActivities("com_android_settings_settings");
        Icon camera = new Icon("Camera", "com.android.camera", "Ben", "camera.png", 102, 1102);
        camera.setActivities("com_android_camera_camera");
        orm.getIconDao().create(settings);
        orm.getIconDao().create(camera);
        // Only settings resolves for the launcher intent, which is what decides that its icon is
        // cached and camera's is not.
        TestSupport.installLauncherApp("com.android.settings", "com.android.settings.Settings");

        // The preference and the intent's extra both say blue, so the service and the provider
        // agree on the colour.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("color", "blue").commit();
        app.startService(new Intent(app, CacheIconsService.class).putExtra("COLOR", "blue"));
        TestSupport.runNextService();

        // Cache files are named by the hash code of the icon's URL for that colour.
        assertTrue(new File(app.getCacheDir(), String.valueOf(settings.getIconURL("blue").hashCode())).exists());
        assertFalse(new File(app.getCacheDir(), String.valueOf(camera.getIconURL("blue").hashCode())).exists());
        // The provider is asked by activity key, and its bytes must equal the served blue
        // settings.png.
        AssetFileDescriptor icon = app.getContentResolver().openAssetFileDescriptor(Uri.parse(
                "content://" + ThemeProvider.PROVIDER_NAME + "/icon/com_android_settings_settings"), "r");
        try (InputStream in = icon.createInputStream()) {
            assertArrayEquals(Files.readAllBytes(new File(served, "colors/blue/settings.png").toPath()), in.readAllBytes());
        }
    }
}
