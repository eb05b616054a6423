package com.alverio.launcherproicons;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.SQLException;

/**
 * Database helper class used to manage the creation of the database. This class also provides
 * the DAOs used by the other classes.
 */
public class ORMHelper extends OrmLiteSqliteOpenHelper {


    private static final String DATABASE_NAME = "orm_2.db";
    /**
     * The open helper compares this with the stored version; a higher value calls onUpgrade, which
     * leaves the schema as is.
     */
    private static final int DATABASE_VERSION = 6;
    private static String DB_PATH = "/data/com.alverio.launcherproicons/databases/";
    private Dao<Dock, Integer> dockDao = null;
    private Dao<Icon, Integer> iconDao = null;
    private Dao<Color, Integer> styleDao = null;

    public ORMHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * This is called when the database is first created. Usually you should call createTable statements here to create
     * the tables that will store your data.
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {
            Log.i(ORMHelper.class.getName(), "onCreate");
            // Tables are created in the order Dock, Icon, Color; any failure is rethrown
            // unchecked, so opening the database fails.
            TableUtils.createTable(connectionSource, Dock.class);
            TableUtils.createTable(connectionSource, Icon.class);
            TableUtils.createTable(connectionSource, Color.class);
        } catch (SQLException e) {
            Log.e(ORMHelper.class.getName(), "Can't create database", e);
            throw new RuntimeException(e);
        }
    }


    public static boolean deleteDatabase(Context context) {
        // Returns false when the file is absent or cannot be deleted.
        File file = new File(Environment.getDataDirectory() + DB_PATH, DATABASE_NAME);
        return file.delete();

    }

    /**
     * The bundled orm_2.db is copied only when no file exists at the path; an existing file is
     * kept as is. A copy failure removes the partial file and fails the start, so the open helper
     * never creates empty tables in place of the bundled data.
     */
    public static void createDatabase(Context context){

        boolean dbExist = checkDatabase();
        {
            if(!dbExist){


                try {
                    copyDatabase(context);
                } catch (IOException e) {
                    deleteDatabase(context);
                    throw new RuntimeException(e);
                }


            }
        }

    }

    private static void copyDatabase(Context context) throws IOException {
        context.getAssets().list("");

        try (InputStream is=context.getAssets().open (DATABASE_NAME)) {

            String dbPath = Environment.getDataDirectory() + DB_PATH + DATABASE_NAME;


            try {
                // Any exception from this open is printed and ignored; the copy proceeds either way.
                SQLiteDatabase checkDB = SQLiteDatabase.openDatabase(dbPath, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS);

                checkDB.getVersion();
                checkDB.close();

            } catch (Exception e) {
                e.printStackTrace();
            }

            File file = new File(Environment.getDataDirectory() + DB_PATH, DATABASE_NAME);
            File databaseDirectory=new File(Environment.getDataDirectory() + DB_PATH);
            // FileOutputStream fails if the parent directory is missing, so the directories are
            // created first.
            databaseDirectory.mkdirs();
            file.createNewFile();

            try (OutputStream os = new FileOutputStream(dbPath)) {

                byte[] buffer = new byte[1024];


                int length;
                // Copies in 1024-byte chunks until read returns 0 or -1.
                while ((length = is.read(buffer)) > 0) {
                    os.write(buffer, 0, length);

                }

                os.flush();

                Log.d("DatabaseHelper", "Finished copying database");
            }
        }
    }

    private static boolean checkDatabase() {
        File file = new File(Environment.getDataDirectory() + DB_PATH, DATABASE_NAME);

        if (file.exists()) {
            return true;
        } else {
            return false;
        }


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {


    }

    /**
     * Returns the Database Access Object (DAO) for the Dock class. It will create it or just give the cached value.
     */
    public Dao<Dock, Integer> getDockDao() throws SQLException {
        // DAOs are cached lazily; close() clears them so the next call fetches new ones.
        if (dockDao == null) {
            dockDao = getDao(Dock.class);
        }
        return dockDao;
    }

    public Dao<Icon, Integer> getIconDao() throws SQLException {
        if (iconDao == null) {
            iconDao = getDao(Icon.class);
        }
        return iconDao;
    }

    public Dao<Color, Integer> getStyleDao() throws SQLException {
        if (styleDao == null) {
            styleDao = getDao(Color.class);
        }
        return styleDao;
    }

    /**
     * Close the database connections and clear any cached DAOs.
     */
    @Override
    public void close() {
        super.close();
        dockDao = null;
        iconDao = null;
        styleDao = null;
    }

}
