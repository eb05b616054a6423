/*
 * Robolectric tests of the three SQLite helpers. They cover DataBaseHelper's install, upsert by
 * node id, search, wipe and rebuild, PrefDataBaseHelper's marked icons, and AnnouncementDBHelper's
 * table. Each helper is created, then createDataBase and openDataBase are called in that order
 * before use.
 */
package com.alverio.launcherproicons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.alverio.database.AnnouncementDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The helpers install their databases at fixed device paths. Here the open helpers' own files are
 * elsewhere, so each test does the device's part: the empty file at the fixed path.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseHelpersTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static File emptyDeviceFile(String name) throws Exception {
        File dir = new File(Environment.getDataDirectory(), "data/com.alverio.launcherproicons/databases");
        dir.mkdirs();
        File file = new File(dir, name);
        // Deleting first drops any file from an earlier test, so the helper starts from an empty
        // file.
        file.delete();
        file.createNewFile();
        return file;
    }

    private static int count(Cursor cursor) {
        int count = cursor.getCount();
        // Closes the cursor, so the assertions can pass cursors inline.
        cursor.close();
        return count;
    }

    @Test
    public void dataBaseHelperInstallsTheCatalogueAndUpsertsByNodeId() throws Exception {
        emptyDeviceFile("lpi_datav7");
        DataBaseHelper db = new DataBaseHelper(app);
        db.createDataBase();
        db.openDataBase();

        long row = db.insertIcon("Settings", "com.android.settings", "Ana", "settings.png", 0, 101, 1101);
        // A second insert with node id 101 updates that row and returns the same row id, so the
        // search below finds one icon, with the newer app name.
        assertEquals(row, db.insertIcon("Settings+", "com.android.settings", "Ana", "settings.png", 1, 101, 1102));
        db.insertIcon("Camera", "com.android.camera", "Ben", "camera.png", 0, 102, 1103);
        // A partial term finds the icon.
        Cursor found = db.searchIcons("ettings");
        assertTrue(found.moveToFirst());
        assertEquals(1, found.getCount());
        assertEquals("Settings+", found.getString(DataBaseHelper.ICON_APP));
        found.close();
        // With a limit of 1, the latest icon is the one added last, node id 102.
        Cursor latest = db.getLatestIcons(1);
        latest.moveToFirst();
        assertEquals(102, latest.getInt(DataBaseHelper.ICON_NODEID));
        latest.close();

        // Recording the settings package makes getMyApps return the icon of that package.
        db.insertPack("com.android.settings");
        Cursor mine = db.getMyApps();
        assertEquals(1, mine.getCount());
        assertEquals(101, mine.getInt(DataBaseHelper.ICON_NODEID));
        mine.close();

        // Docks upsert by node id 301 and colors by 201, so each table keeps one row.
        assertEquals(db.insertDock("Glass", 4.5f, 1, "Dee", "glass.png", 301, 1301),
                db.insertDock("Glass 2", 4f, 1, "Dee", "glass.png", 301, 1302));
        assertEquals(db.insertColor("White", "white", "#fff", "light", "flat", 201),
                db.insertColor("Snow", "white", "#fff", "light", "flat", 201));
        assertEquals(1, count(db.getAllDocks()));
        assertEquals(1, count(db.searchColors("whi")));

        // An installed catalogue is kept by the next createDataBase.
        db.close();
        db.createDataBase();
        db.openDataBase();
        assertEquals(2, count(db.getAllIcons()));

        // wipe clears icons, docks and colors but keeps the packs.
        assertTrue(db.wipe());
        assertEquals(0, count(db.getAllIcons()) + count(db.getAllDocks()) + count(db.getAllColors()));
        assertEquals(1, count(db.getAllPacks()));
        db.close();

        // rebuildDatabase starts the catalogue over but still keeps the one pack.
        db.rebuildDatabase();
        db.openDataBase();
        assertEquals(0, count(db.getAllIcons()));
        assertEquals(1, count(db.getAllPacks()));
        db.close();
    }

    @Test
    public void prefDataBaseHelperKeepsMarkedIcons() throws Exception {
        // Its path is the device's literal one: make what is missing of it, and remove that after.
        File dir = new File("/data/data/com.alverio.launcherproicons/databases");
        List<File> made = new ArrayList<File>();
        // Walks up from dir while each directory is missing and records each one, so the cleanup
        // removes only what the test made.
        for (File f = dir; !f.exists(); f = f.getParentFile()) {
            made.add(f);
        }
        dir.mkdirs();
        try {
            PrefDataBaseHelper db = new PrefDataBaseHelper(app);
            db.createDataBase();
            db.openDataBase();
            long row = db.insertMarkedIcon(101);
            assertTrue(db.exists(101));
            assertFalse(db.exists(102));
            assertTrue(db.updateMarkedIcon(row, 102));
            assertTrue(db.exists(102));
            assertTrue(db.deleteMarkedIcon(row));
            assertFalse(db.exists(102));
            // A second delete of the same row fails because the row is gone.
            assertFalse(db.deleteMarkedIcon(row));
            db.close();
        } finally {
            // Removes the database and its journal before the directories.
            for (String name : new String[] {"saved_data", "saved_data-journal"}) {
                new File(dir, name).delete();
            }
            // The list runs from dir upward, so the deepest directory is removed first and each
            // one is empty by the time it is deleted.
            for (File f : made) {
                f.delete();
            }
        }
    }

    @Test
    public void announcementDBHelperInstallsTheAnnouncementsTable() throws Exception {
        File file = emptyDeviceFile("announcementsv1");
        AnnouncementDBHelper helper = new AnnouncementDBHelper(app);
        helper.createDataBase();
        helper.openDataBase();

        // Opening the fixed-path file directly proves the table was installed there, not in the
        // open helper's own file.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(1, count(db.rawQuery("SELECT name FROM sqlite_master WHERE name = 'announcements'", null)));
        db.close();
    }
}
