/*
 * Keeps a prepackaged SQLite file that is copied from the assets on first use, and gives insert,
 * lookup, update and delete methods over its marked_icons table. Callers must call createDataBase
 * and then openDataBase before any query method. Those methods use myDataBase, which stays null
 * until openDataBase runs, so calling them earlier throws NullPointerException. onCreate and
 * onUpgrade are empty, so the whole schema comes from the copied asset.
 */
package com.alverio.launcherproicons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Database helper class that copies the prepackaged database from the assets and manages the marked icons.
 */
public class PrefDataBaseHelper extends SQLiteOpenHelper
{

    /**
     * Handle opened by openDataBase and closed in close; every marked-icon method uses it.
     */
    private SQLiteDatabase myDataBase;

    private final Context myContext;

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/data/com.alverio.launcherproicons/databases/";
    /**
     * The same name is used for the asset and for the target file.
     */
    private static String DB_NAME = "saved_data";

    private static final String KEY_ROWID = "_id";
    private static final String KEY_APP = "app";
    private static final String KEY_PACK = "pack";
    private static final String KEY_USER = "user";
    private static final String KEY_FILENAME = "fileName";
    private static final String KEY_NODEID = "nodeId";

    private static final String KEY_TITLE = "title";
    private static final String KEY_STARSTOTAL = "starsTotal";
    private static final String KEY_VARIATIONID = "variationId";
    private static final String KEY_DISPLAYNAME = "displayName";

    private static final String KEY_NAME = "name";
    private static final String KEY_HEX = "hex";
    private static final String KEY_COLORCATEGORY = "colorCategory";
    private static final String KEY_STYLECATEGORY = "styleCategory";
    private static final String KEY_COLORID = "colorId";

    private static final String KEY_LOCALPATH = "localPath";

    private static final String TABLE_DOCKS = "docks";
    private static final String TABLE_ICONS = "icons";
    private static final String TABLE_MARKED_ICONS = "marked_icons";
    private static final String TABLE_COLORS = "colors";
    private static final String TABLE_PACKAGES = "packages";

    private static final String[] ICON_COLUMNS = {
            KEY_ROWID, KEY_APP, KEY_PACK, KEY_USER, KEY_FILENAME, KEY_NODEID
    };
    private static final String[] DOCK_COLUMNS = {
            KEY_ROWID, KEY_TITLE, KEY_STARSTOTAL, KEY_VARIATIONID, KEY_USER, KEY_FILENAME, KEY_NODEID
    };
    private static final String[] COLOR_COLUMNS = {
            KEY_ROWID, KEY_DISPLAYNAME, KEY_NAME, KEY_HEX, KEY_COLORCATEGORY, KEY_STYLECATEGORY, KEY_COLORID
    };
    /**
     * Every marked-icon cursor returns these two columns, _id and nodeId.
     */
    private static final String[] MARKED_ICON_COLUMNS = {
            KEY_ROWID, KEY_NODEID
    };
    private static final String[] PACKAGE_COLUMNS = {
            KEY_ROWID, KEY_PACK
    };


    public PrefDataBaseHelper(Context context)
    {

        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Creates an empty database on the system and rewrites it with the database from the assets.
     */
    public void createDataBase() throws IOException
    {
        // Any failure to open the file read-only counts as absent and triggers a fresh copy.
        boolean dbExist = checkDataBase();

        if (!dbExist)
        {
            // Opens through the helper so the databases folder and file exist before the copy
            // overwrites the file.
            this.getReadableDatabase();
            try
            {
                copyDataBase();
            } catch (IOException e)
            {
                // The IOException becomes an Error that carries only a message; its cause is not
                // attached.
                throw new Error("Error copying database");
            }
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase()
    {
        SQLiteDatabase checkDB = null;
        try
        {
            String myPath = DB_PATH + DB_NAME;
            checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
        } catch (SQLiteException e)
        {
            //Database doesn't exist yet
        }

        if (checkDB != null)
        {
            checkDB.close();
        }
        // True only when the read-only open succeeded; that handle is closed at once.
        return checkDB == null ? false : true;
    }

    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder,
     * from where it can be accessed and handled. This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException
    {

        // Path to the just created empty db
        String outFileName = DB_PATH + DB_NAME;

        //Open your local db as the input stream, and the empty db as the output stream
        try (InputStream myInput = myContext.getAssets().open(DB_NAME);
             OutputStream myOutput = new FileOutputStream(outFileName))
        {
            //transfer bytes from the input file to the output file
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0)
            {
                myOutput.write(buffer, 0, length);
            }

            myOutput.flush();
        }
    }

    public void openDataBase() throws SQLException
    {
        //Open the database
        String myPath = DB_PATH + DB_NAME;
        // Opens read-write; a missing or unreadable file throws an SQLiteException, a subclass of
        // the declared SQLException.
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close()
    {
        // Closes this class's own handle first, then any handle the parent helper opened.
        if (myDataBase != null)
            myDataBase.close();

        super.close();
    }

    /**
     * Left empty because the tables arrive with the copied asset, not through CREATE statements.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {


    }

    public long insertMarkedIcon(int nodeId)
    {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_NODEID, nodeId);
        // Returns the new row id, or -1 if the insert fails; the same nodeId can be stored twice
        // unless the caller checks exists first.
        return myDataBase.insert(TABLE_MARKED_ICONS, null, initialValues);

    }

    public boolean exists(int iconId)
    {
        boolean exists = true;

        // Matches the nodeId through a bound argument; the cursor is closed on both branches, and
        // the result is true when at least one row matches.
        Cursor c = myDataBase.query(true,TABLE_MARKED_ICONS,MARKED_ICON_COLUMNS,KEY_NODEID +"= ?",new String[] {Integer.toString(iconId)},null,null,null,null);

        if (c.getCount()>0)
        {
            c.close();
        }
        else
        {
            exists=false;
            c.close();
        }

        return exists;
    }

    public boolean deleteMarkedIcon(long rowId) {
        // The row id is joined into the WHERE text; true when at least one row was removed.
        return myDataBase.delete(TABLE_MARKED_ICONS,KEY_ROWID + "=" + rowId, null) > 0;

    }

    public boolean deleteAllMarkedIcons() {
        // A null WHERE clause deletes every row, so the result is false only when the table was
        // already empty.
        return myDataBase.delete(TABLE_MARKED_ICONS, null, null) > 0;

    }

    public Cursor getAllMarkedIcons()
    {
        // Sorted by _id in ascending order; the caller owns the cursor and must close it.
        return myDataBase.query(TABLE_MARKED_ICONS,
                MARKED_ICON_COLUMNS,
                null,
                null,
                null,
                null,
                KEY_ROWID);
    }

    public Cursor getMarkedIcon(long rowId) throws SQLException
    {

        Cursor mCursor =

                myDataBase.query(true,TABLE_MARKED_ICONS,MARKED_ICON_COLUMNS,KEY_ROWID + "=" + rowId,null,
                        null, null, null, null);
        if (mCursor != null) {
            // moveToFirst returns false when no row matches, so callers must check the position
            // before reading; closing the cursor is also the caller's job.
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public Cursor getMarkedIconByNodeId(long iconNodeId) throws SQLException
    {

        Cursor mCursor =

                myDataBase.query(true,TABLE_MARKED_ICONS,MARKED_ICON_COLUMNS,KEY_NODEID + "=" + iconNodeId,null,
                        null, null, null, null);
        if (mCursor != null) {
            // If several rows share a nodeId, the cursor is placed on the first one SQLite
            // returns.
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    public boolean updateMarkedIcon(long rowId,  int nodeId) {
        ContentValues args = new ContentValues();
        args.put(KEY_NODEID, nodeId);
        // True when at least one row with that _id was changed.
        return myDataBase.update(TABLE_MARKED_ICONS, args, KEY_ROWID + "=" + rowId, null) > 0;
    }

}
