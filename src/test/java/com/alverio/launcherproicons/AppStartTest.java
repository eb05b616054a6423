/*
 * Robolectric checks of application start. After the ORM database file is deleted, onCreate must
 * rebuild it at version 6 with the dock, icon and color tables and make both save folders. With
 * default qualifiers the density is NORMAL, while an xhdpi screen makes icon URLs use the 96 size
 * folder.
 */
package com.alverio.launcherproicons;

import static com.alverio.launcherproicons.TestSupport.external;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startInstallsTheOrmDatabaseAndMakesTheSaveFolders() {
        File db = new File(Environment.getDataDirectory(), "data/com.alverio.launcherproicons/databases/orm_2.db");
        // Deleting first means the test sees a database made by this onCreate, not one left by an
        // earlier run.
        db.delete();
        RuntimeEnvironment.getApplication().onCreate();

        SQLiteDatabase orm = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(6, orm.getVersion());
        // Counts the matching names in sqlite_master, so 3 means each of the tables exists.
        Cursor tables = orm.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('dock', 'icon', 'color')", null);
        assertEquals(3, tables.getCount());
        tables.close();
        orm.close();
        assertTrue(external("CustomLauncherIcons").isDirectory());
        assertTrue(external("CustomLauncherDocks").isDirectory());
        assertEquals(MyApplication.Density.NORMAL, MyApplication.density);
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void anXhdpiScreenPicksXhdpiIconUrls() {
        assertEquals(MyApplication.Density.XHDPI, MyApplication.density);
        Icon icon = new Icon("Settings", "com.android.settings", "Ana", "settings.png", 101, 1101);
        assertEquals("http://icons.example/colors/96/white/settings.png", icon.getIconURL("white"));
    }
}
