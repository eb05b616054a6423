/*
 * Calls the Preferences screen's listeners directly and checks their effects on external storage,
 * the shared preferences and the app: moving the icon folder, marking folders hidden from the
 * gallery, and clearing the image cache and the database. setUp builds the screen with setup, so
 * every preference and its listener exist before a test looks them up by key. change calls the
 * change listener as the framework would, before any value is saved, so the prefs checks pass only
 * if the listener stores the value itself.
 */
package com.alverio.launcherproicons;

import static com.alverio.launcherproicons.TestSupport.external;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private Preferences screen;

    @Before
    public void setUp() {
        // Storage must read as mounted for the folder moves and marks to take place.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen = Robolectric.buildActivity(Preferences.class).setup().get();
    }

    private Preference preference(String key) {
        return screen.findPreference(key);
    }

    /** What the preference's dialog or check box does with a new value. */
    private boolean change(String key, Object value) {
        Preference preference = preference(key);
        // The returned flag is ignored by the tests; they check the effects instead.
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void movingTheIconFolderMovesItsFilesAndTheAppFollows() throws Exception {
        assertTrue(new File(external("CustomLauncherIcons"), "settings.png").createNewFile());

        // The folder's dialog, closed with OK.
        EditTextPreference folder = (EditTextPreference) preference("iconSaveLocation");
        // The spaces around the name are trimmed, so MyIcons is stored.
        folder.getEditText().setText(" MyIcons ");
        // onClick records the positive button and onDismiss then closes the dialog with that
        // result, so both are called, in this order.
        folder.onClick(null, DialogInterface.BUTTON_POSITIVE);
        folder.onDismiss(null);

        assertTrue(external("MyIcons/settings.png").exists());
        // The files are moved, not copied: the old folder is gone.
        assertFalse(external("CustomLauncherIcons").exists());
        assertEquals("MyIcons", prefs.getString("iconSaveLocation", null));
        // MyApplication keeps its own current folder name, which must follow the preference.
        assertEquals("MyIcons", MyApplication.getInstance().getCurrentIconLocation());
        assertEquals("MyIcons", folder.getText());
    }

    @Test
    public void hidingFromTheGalleryMarksEachFolderAndShowingUnmarksThem() {
        // A sub folder checks that marking reaches each folder below the icon folder, not only the
        // top one.
        assertTrue(external("CustomLauncherIcons/blue").mkdirs());

        change("showInGallery", false);
        assertFalse(prefs.getBoolean("showInGallery", true));
        assertTrue(external("CustomLauncherIcons/.nomedia").exists());
        assertTrue(external("CustomLauncherIcons/blue/.nomedia").exists());
        // The docks folder is marked as well.
        assertTrue(external("CustomLauncherDocks/.nomedia").exists());

        change("showInGallery", true);
        assertTrue(prefs.getBoolean("showInGallery", false));
        assertFalse(external("CustomLauncherIcons/.nomedia").exists());
        assertFalse(external("CustomLauncherIcons/blue/.nomedia").exists());
        assertFalse(external("CustomLauncherDocks/.nomedia").exists());
    }

    @Test
    public void clearingTheCachesEmptiesTheImageCacheAndDeletesTheDatabase() throws Exception {
        File cache = external("android/data/com.alverio.launcherproicons/cache");
        cache.mkdirs();
        // Any file will do; the clear must remove it.
        assertTrue(new File(cache, "12345").createNewFile());

        Preference clearImageCache = preference("clearImageCache");
        clearImageCache.getOnPreferenceClickListener().onPreferenceClick(clearImageCache);
        // Clearing runs off the main thread, so the test waits; the directory itself stays, only
        // emptied.
        assertTrue(TestSupport.await(() -> cache.isDirectory() && cache.list().length == 0));

        File orm = new File(Environment.getDataDirectory(), "data/com.alverio.launcherproicons/databases/orm_2.db");
        // The database file must exist before the clear for its removal to prove anything.
        assertTrue(orm.exists());
        Preference clearDbCache = preference("clearDbCache");
        clearDbCache.getOnPreferenceClickListener().onPreferenceClick(clearDbCache);
        // Deleting the database is checked with no wait, so it must happen before the click
        // returns.
        assertFalse(orm.exists());
    }
}
