/*
 * Wraps a prebuilt SQLite database of icons, docks, colors, marked icons and device packages that
 * ships in the app's assets. On first use, createDataBase checks that the file exists and has an
 * icons table. If either is missing, it deletes older database files and copies the asset over the
 * file. rebuildDatabase instead runs a schema script against the existing file. Every query and
 * write goes through the one myDataBase handle, so openDataBase must run after setup and before
 * any other call, and again after rebuildDatabase closes it. Queries return cursors whose columns
 * follow the *_COLUMNS arrays and are read with the matching public index constants.
 */
package com.alverio.launcherproicons;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The SQLiteOpenHelper base creates an empty file at first run and is closed in close(). onCreate
 * and onUpgrade are empty, so the schema comes from the asset copy and the SQL scripts.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    //The Android's default system path of your application database.
    private static String DB_PATH = "/data/com.alverio.launcherproicons/databases/";

    private static String ALT_DB_PATH = "android/data/com.alverio.launcherproicons/databases";

    /**
     * Earlier database file names in the same databases folder; copyDataBase deletes each one that
     * exists before writing the new file.
     */
    private static String[] OLD_DB_NAME = {"lpi_data", "lpi_datav2", "lpi_datav3", "lpi_datav4", "lpi_datav5", "lpi_datav6"};

    /**
     * One name serves as the helper's database name, the name of the asset that is copied, and the
     * file name under DB_PATH.
     */
    private static String DB_NAME = "lpi_datav7";

    private static String TMP_DB_NAME = "lpi_tmp";

    /**
     * Shared handle for every query and write below. openDataBase sets it; copyDataBase and
     * rebuildDatabase reopen it and leave it closed.
     */
    private SQLiteDatabase myDataBase;

    /**
     * Kept to open the asset files: the database copy and the SQL scripts.
     */
    private final Context myContext;
    
    // Database version
    private static final int DB_VERSION = 2;
    
    private static final String TAG = "CLI Database";
    
    private static final String TABLE_ICONS = "icons";
    
    // Column names
    private static final String KEY_ROWID = "_id";
    private static final String KEY_APP = "app";
    private static final String KEY_PACK = "pack";
    private static final String KEY_USER = "user";
    private static final String KEY_FILENAME = "fileName";
    private static final String KEY_MARKED = "marked";
    private static final String KEY_NODEID = "nodeId";
    private static final String KEY_REVISIONID = "revisionId";
    
    // Column indexes
    public static final int ICON_ROWID = 0;
    public static final int ICON_APP = 1;
    public static final int ICON_PACK = 2;
    public static final int ICON_USER = 3;
    public static final int ICON_FILENAME = 4;
    public static final int ICON_MARKED = 5;
    public static final int ICON_NODEID = 6;
    public static final int ICON_REVISIONID = 7;
    
    /**
     * Projection for every icons query. The order must match the ICON_* indexes, e.g. ICON_NODEID
     * is 6 because nodeId is the seventh name here.
     */
    private static final String[] ICON_COLUMNS = {
        KEY_ROWID, KEY_APP, KEY_PACK, KEY_USER, KEY_FILENAME,
        KEY_MARKED, KEY_NODEID, KEY_REVISIONID
    };
    
    private static final String TABLE_DOCKS = "docks";
    
    // Column names
    private static final String KEY_TITLE = "title";
    private static final String KEY_STARSTOTAL = "starsTotal";
    private static final String KEY_VARIATIONID = "variationId";
    
    // Column indexes
    public static final int DOCK_ROWID = 0;
    public static final int DOCK_TITLE = 1;
    public static final int DOCK_STARSTOTAL = 2;
    public static final int DOCK_VARIATIONID = 3;
    public static final int DOCK_USER = 4;
    public static final int DOCK_FILENAME = 5;
    public static final int DOCK_NODEID = 6;
    public static final int DOCK_REVISIONID = 7;
    
    /**
     * Order must match the DOCK_* indexes; nodeId sits at index 6 (DOCK_NODEID).
     */
    private static final String[] DOCK_COLUMNS = {
        KEY_ROWID, KEY_TITLE, KEY_STARSTOTAL, KEY_VARIATIONID, KEY_USER,
        KEY_FILENAME, KEY_NODEID, KEY_REVISIONID
    };
    
    private static final String TABLE_COLORS = "colors";
    
    // Column names
    private static final String KEY_DISPLAYNAME = "displayName";
    private static final String KEY_NAME = "name";
    private static final String KEY_HEX = "hex";
    private static final String KEY_COLORCATEGORY = "colorCategory";
    private static final String KEY_STYLECATEGORY = "styleCategory";
    private static final String KEY_COLORID = "colorId";
    
    // Column indexes
    public static final int COLOR_ROWID = 0;
    public static final int COLOR_DISPLAYNAME = 1;
    public static final int COLOR_NAME = 2;
    public static final int COLOR_HEX = 3;
    public static final int COLOR_COLORCATEGORY = 4;
    public static final int COLOR_STYLECATEGORY = 5;
    public static final int COLOR_COLORID = 6;
    
    /**
     * Order must match the COLOR_* indexes, so COLOR_COLORID reads colorId at index 6.
     */
    private static final String[] COLOR_COLUMNS = {
        KEY_ROWID, KEY_DISPLAYNAME, KEY_NAME, KEY_HEX, KEY_COLORCATEGORY,
        KEY_STYLECATEGORY, KEY_COLORID
    };
    
    private static final String TABLE_MARKED_ICONS = "marked_icons";
    
    // Column names
    private static final String KEY_LOCALPATH = "localPath";
    
    // Column indexes
    public static final int MARKED_ROWID = 0;
    public static final int MARKED_LOCALPATH = 1;
    public static final int MARKED_NODEID = 2;
    
    /**
     * Order must match the MARKED_* indexes; nodeId is read at MARKED_NODEID, index 2.
     */
    private static final String[] MARKED_ICON_COLUMNS = {
        KEY_ROWID, KEY_LOCALPATH, KEY_NODEID
    };
    
    private static final String TABLE_PACKAGES = "packages";
    
    // Column indexes
    public static final int PACKAGE_ROWID = 0;
    public static final int PACKAGE_PACK = 1;
    
    /**
     * Order must match PACKAGE_ROWID and PACKAGE_PACK.
     */
    private static final String[] PACKAGE_COLUMNS = {
        KEY_ROWID, KEY_PACK
    };

    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public DataBaseHelper(Context context) {

        // Passes DB_NAME and a fixed version of 1 to the helper, with no cursor factory, so
        // default cursors are returned.
        super(context, DB_NAME, null, 1);
        this.myContext = context;
    }

    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException {
        // True only when the file opens and already holds an icons table; an empty or partial file
        // counts as missing and is replaced.
        boolean dbExist = checkDataBase();
        if(!dbExist){
            //By calling this method an empty database will be created into the default system path
               //of your application so we can overwrite that database with our database.
            this.getReadableDatabase();

            // Any failure in the copy, including an IOException from the assets, is rethrown as an
            // Error, which callers catching Exception will not catch.
            try {
                copyDataBase();
            } catch (Exception e) {
                throw new Error("Error copying database");
            }
            // Goes through the overridden close, so both the helper's handle from
            // getReadableDatabase and myDataBase are closed.
            this.close();
        }
    }

    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Stays null when openDatabase throws SQLiteException, e.g. when the file does not exist,
        // and the method then returns false without the table lookup.
        SQLiteDatabase checkDB = null;
        
        boolean check = false;
        
        try {
        	// Environment.getDataDirectory() is normally "/data", so the path becomes
        	// "/data/data/com.alverio.launcherproicons/databases/lpi_datav7".
        	checkDB = SQLiteDatabase.openDatabase(Environment.getDataDirectory() + DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY
                    | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        	
        	
        	checkDB.getVersion();
        	
        } catch (SQLiteException e) {
        }

        if (checkDB != null) {
        	check = false;
        	Cursor cursor = null;
        	
        	try {
        		 // Look up the icons table in sqlite_master
        		cursor = checkDB.query("sqlite_master", new String[] { "name" },
                        "type='table' AND name='icons'", null, null, null,
                        null);
        	} catch (SQLiteDiskIOException e) {
        		Log.e(TAG, "SQLite DiskIO exception: " + e.getLocalizedMessage());
        	} catch (SQLException e) {
        		Log.e(TAG, "SQLite exception: " + e.getLocalizedMessage());
        	}
        	
        	// A disk or SQL error during the lookup leaves cursor null and the result false; an
        	// empty result also means false.
        	if (cursor != null && cursor.getCount() > 0) {
        		check = true;
        	}
        	
            checkDB.close();
            if (cursor != null) {
            	cursor.close();
            }
        }
        
        return check;
    }

    /**
     * Copies your database from your local assets-folder to this new database in the system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     * */
    private void copyDataBase() throws IOException {

        //Open your local db as the input stream
        try (InputStream myInput = myContext.getAssets().open(DB_NAME)) {

            // Delete old database files
            for (int i = 0; i < OLD_DB_NAME.length; i++) {
            	// Each path is built like DB_PATH + DB_NAME, so only files in the same databases
            	// folder are removed; the result of delete is not checked.
            	File file = new File(Environment.getDataDirectory() + DB_PATH + OLD_DB_NAME[i]);
                if (file.exists()) {
                	file.delete();
                }
            }

            String myPath = Environment.getDataDirectory() + DB_PATH + DB_NAME;
            
            // Opened read-write on the file that getReadableDatabase created; if it is absent,
            // openDatabase throws and createDataBase reports a copy error.
            myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE
                    | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            
            byte[] buffer;
            String text;
            
            try {
                try (InputStream is = myContext.getAssets().open("sql.sql")) {
                    // available() is taken as the full asset size, and the whole script is read.
                    int size = is.available();
                    buffer = new byte[size];
                    new DataInputStream(is).readFully(buffer);
                    // Decoded with the platform default charset.
                    text = new String(buffer);
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
                
                // Each piece between semicolons is run as one statement, so the script may hold no
                // semicolon inside a literal or trigger body; any text after the last semicolon is
                // run as well.
                String line[] = text.split(";");
                
                for (String l:line)
                        myDataBase.execSQL(l);
            } finally {
                // Close database to have all transactions committed before copying the file
                myDataBase.close();
            }
            
            // Same path as myPath. The asset bytes replace the file only after the script has run
            // and the finally block has closed the handle.
            String outFileName = Environment.getDataDirectory() + DB_PATH + DB_NAME;
            try (OutputStream myOutput = new FileOutputStream(outFileName)) {

                //transfer bytes from the inputfile to the outputfile
                buffer = new byte[1024];
                int length;
                // Copies in 1024-byte chunks until read returns -1 at end of stream; a 2500-byte
                // asset takes three reads of 1024, 1024 and 452 bytes.
                while ((length = myInput.read(buffer))>0){
                    myOutput.write(buffer, 0, length);
                }

                myOutput.flush();
            }
        }
    }
    
    /**
     * Runs sqlv7.sql against the existing file instead of copying the asset, then closes
     * myDataBase, so openDataBase must be called again before any query. An IOException while
     * reading the script becomes a RuntimeException, and statements are split on semicolons as in
     * copyDataBase.
     */
    public void rebuildDatabase() {
    	byte[] buffer;
        String text;
        
        String myPath = Environment.getDataDirectory() + DB_PATH + DB_NAME;
        
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE
                | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        
        try (InputStream is = myContext.getAssets().open("sqlv7.sql")) {
            int size = is.available();
            buffer = new byte[size];
            new DataInputStream(is).readFully(buffer);
            text = new String(buffer);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        
        String line[] = text.split(";");
        
        for (String l:line)
                myDataBase.execSQL(l);
        
        // Not in a finally block, so an exception from execSQL leaves the handle open.
        myDataBase.close();
    }

    /**
     * Must run before any insert, query, update or delete below, since they all use myDataBase; a
     * missing file makes openDatabase throw.
     */
    public void openDataBase() throws SQLException {

        //Open the database
        String myPath = Environment.getDataDirectory() + DB_PATH + DB_NAME;
        myDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE
				| SQLiteDatabase.NO_LOCALIZED_COLLATORS);

    }
    
    /**
     * Reads myDataBase, so openDataBase must have run first.
     */
    public boolean isLockedByOtherThreads() {
        return myDataBase.isDbLockedByOtherThreads();
    }
    
    /**
     * Reports only whether the current thread holds the lock.
     */
    public boolean isLocked() {
    	return myDataBase.isDbLockedByCurrentThread();
    }

    /**
     * Closes myDataBase first, then the helper's own handle from getReadableDatabase.
     */
    @Override
	public synchronized void close() {

    	    if(myDataBase != null)
    	        myDataBase.close();

    	    super.close();

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
	}

	/**
	 * Empty, so a version change seen by the helper alters no table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}
	
	// Wipe the database clean
	public boolean wipe() {
		// Clears docks, icons and colors only; marked_icons and packages keep their rows, and the
		// result is true even when nothing was deleted.
		deleteAllDocks();
		deleteAllIcons();
		deleteAllColors();
		
		return true;
	}
	
	/**
	 * Upserts by nodeId. If a row with the same nodeId exists, it is updated in place and its _id
	 * returned; otherwise a new row is inserted and insert's row id returned, which is -1 on
	 * failure. While another thread holds the lock, nothing is written and 0 is returned. Example:
	 * nodeId 42 already stored at _id 7 leads to updateIcon(7, ...) and a return of 7.
	 */
	public long insertIcon(String app, String pack, String user, String fileName,
			int marked, int nodeId, int revisionId) {
		long returnval = 0;
		
		ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_APP, app);
        initialValues.put(KEY_PACK, pack);
        initialValues.put(KEY_USER, user);
        initialValues.put(KEY_FILENAME, fileName);
        initialValues.put(KEY_MARKED, marked);
        initialValues.put(KEY_NODEID, nodeId);
        initialValues.put(KEY_REVISIONID, revisionId);
        
        // Check if row exists and update if so
        if (myDataBase.isDbLockedByOtherThreads() == false) {
        	Cursor c = this.getIconByNodeId(nodeId);
            c.moveToFirst();
            
            if (c.getCount() > 0) {
        		// If several rows share this nodeId, only the first one in the cursor is updated.
        		updateIcon(c.getLong(ICON_ROWID), app, pack, user, fileName, marked, nodeId, revisionId);
        		returnval = c.getLong(ICON_ROWID);
        	} else {
        		returnval = myDataBase.insert(TABLE_ICONS, null, initialValues);
        	}
        	c.close();
        }
        return returnval;
	}
	
	/**
	 * True when at least one row was removed; the id is written into the SQL text as a number, not
	 * bound.
	 */
	public boolean deleteIcon(long rowId) {
		return myDataBase.delete(TABLE_ICONS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * True only if the table had rows.
	 */
	public boolean deleteAllIcons() {
		return myDataBase.delete(TABLE_ICONS, null, null) > 0;
	}
	
	public Cursor getAllIcons() {
		return myDataBase.query(TABLE_ICONS, ICON_COLUMNS, null, null, null, null, KEY_APP);
	}
	
	public Cursor searchIcons(String keyword) {
		// The keyword is bound, but % and _ inside it still act as LIKE wildcards. For example,
		// 'cal' becomes '%cal%' and matches 'Calendar', since SQLite's LIKE ignores ASCII case. A
		// null keyword becomes the text '%null%'.
		return myDataBase.query(TABLE_ICONS, ICON_COLUMNS, KEY_APP + " LIKE (?)", new String[] { "%" + keyword + "%" }, null, null, KEY_APP);
	}
	
	public Cursor getMarkedIcons() {
		// Only rows whose marked column equals 1; any other value counts as unmarked.
		return myDataBase.query(TABLE_ICONS, ICON_COLUMNS, KEY_MARKED + " = 1", null, null, null, KEY_APP);
	}
	
	public Cursor getLatestIcons() {
		// Highest nodeId first.
		return myDataBase.query(TABLE_ICONS, ICON_COLUMNS, null, null, null, null, KEY_NODEID + " DESC");
	}

    public Cursor getLatestIcons(int limit) {
        // The limit is appended to the ORDER BY text, so limit 10 yields 'nodeId DESC LIMIT 10'; a
        // negative limit makes SQLite return every row.
        return myDataBase.query(TABLE_ICONS, ICON_COLUMNS, null, null, null, null, KEY_NODEID + " DESC LIMIT " + limit);
    }
	
	/**
	 * Distinct lookup by _id. The cursor comes back on its first row, or before it when nothing
	 * matches, so callers should check getCount before reading and must close it.
	 */
	public Cursor getIcon(long rowId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_ICONS, ICON_COLUMNS,
						KEY_ROWID + "=" + rowId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Same as getIcon but matched on nodeId; insertIcon uses it for its existence check.
	 */
	public Cursor getIconByNodeId(long iconNodeId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_ICONS, ICON_COLUMNS,
						KEY_NODEID + "=" + iconNodeId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * The single row with the highest nodeId, or an empty cursor when the table is empty.
	 */
	public Cursor getLastIcon() throws SQLException {
		Cursor mCursor = myDataBase.query(TABLE_ICONS, ICON_COLUMNS, null, null, null, null,
				KEY_NODEID + " DESC LIMIT 1");
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	// Lists the icon columns prefixed with the table name to keep them apart in joins
	private String flattenIconColumns() {
		// For the eight icon columns this builds 'icons._id, icons.app, ..., icons.revisionId '
		// with a trailing space. Without the prefixes, _id and pack would be ambiguous, since
		// packages has both.
		String flat = "";
		int len = ICON_COLUMNS.length;
		
		for (int i = 0; i < len; i++) {
			flat += TABLE_ICONS + "." + ICON_COLUMNS[i];
			// Don't append last comma
			if (i != len - 1) {
				flat += ", ";
			}
		}
		
		flat += " ";
		
		return flat;
	}

	// Get all icons matching packages on device
	public Cursor getMyApps() throws SQLException {

		// Inner join on pack: icons whose pack has no row in packages are left out, and an icon
		// matched by two package rows with the same name appears twice. Only icon columns are
		// selected, so the ICON_* indexes apply to the result.
		Cursor mCursor =

				myDataBase.rawQuery("SELECT " + this.flattenIconColumns() + " FROM " + TABLE_ICONS + ", " + TABLE_PACKAGES 
						+ " WHERE " + TABLE_ICONS + "." + KEY_PACK + "=" + TABLE_PACKAGES + "." + KEY_PACK
						+ " ORDER BY app", null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Sets marked to 1 on every icon row with this nodeId and returns true when any row changed;
	 * the marked_icons table is not touched.
	 */
	public boolean markIcon(int nodeId) {
		ContentValues args = new ContentValues();
        args.put(KEY_MARKED, 1);
		return myDataBase.update(TABLE_ICONS, args, KEY_NODEID + "=" + nodeId, null) > 0;
	}
	
	/**
	 * Overwrites all seven data columns of one row, nodeId included; true when the _id exists.
	 */
	public boolean updateIcon(long rowId, String app, String pack, String user,
			String fileName, int marked, int nodeId, int revisionId) {
		ContentValues args = new ContentValues();
        args.put(KEY_APP, app);
        args.put(KEY_PACK, pack);
        args.put(KEY_USER, user);
        args.put(KEY_FILENAME, fileName);
        args.put(KEY_MARKED, marked);
        args.put(KEY_NODEID, nodeId);
        args.put(KEY_REVISIONID, revisionId);
        return myDataBase.update(TABLE_ICONS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * The same upsert as insertIcon, keyed by nodeId in docks. An existing row is updated and its
	 * _id returned, a new one is inserted otherwise, and 0 is returned while another thread holds
	 * the lock.
	 */
	public long insertDock(String title, float starsTotal, int variationId, String user, String fileName,
			int nodeId, int revisionId) {
		long returnval = 0;
		
		ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_STARSTOTAL, starsTotal);
        initialValues.put(KEY_VARIATIONID, variationId);
        initialValues.put(KEY_USER, user);
        initialValues.put(KEY_FILENAME, fileName);
        initialValues.put(KEY_NODEID, nodeId);
        initialValues.put(KEY_REVISIONID, revisionId);
        
     // Check if row exists and update if so
        if (myDataBase.isDbLockedByOtherThreads() == false) {
        	Cursor c = this.getDockByNodeId(nodeId);
            c.moveToFirst();
            
            if (c.getCount() > 0) {
        		updateDock(c.getLong(DOCK_ROWID), title, starsTotal, variationId, user, fileName, nodeId, revisionId);
        		returnval = c.getLong(DOCK_ROWID);
        	} else {
        		returnval = myDataBase.insert(TABLE_DOCKS, null, initialValues);
        	}
        	c.close();
        }
        return returnval;
	}
	
	public boolean deleteDock(long rowId) {
		return myDataBase.delete(TABLE_DOCKS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteAllDocks() {
		return myDataBase.delete(TABLE_DOCKS, null, null) > 0;
	}
	
	public Cursor getAllDocks() {
		// Ordered by title.
		return myDataBase.query(TABLE_DOCKS, DOCK_COLUMNS, null, null, null, null, KEY_TITLE);
	}
	
	public Cursor searchDocks(String keyword) {
		// Matches on title, with the same wildcard and null rules as searchIcons.
		return myDataBase.query(TABLE_DOCKS, DOCK_COLUMNS, KEY_TITLE + " LIKE (?)", new String[] { "%" + keyword + "%" }, null, null, KEY_TITLE);
	}
	
	public Cursor getLatestDocks() {
		// Highest nodeId first.
		return myDataBase.query(TABLE_DOCKS, DOCK_COLUMNS, null, null, null, null, KEY_NODEID + " DESC");
	}

    public Cursor getLatestDocks(int limit) {
        // Same LIMIT-in-ORDER-BY form as getLatestIcons.
        return myDataBase.query(TABLE_DOCKS, DOCK_COLUMNS, null, null, null, null, KEY_NODEID + " DESC LIMIT " + limit);
    }
	
	/**
	 * The cursor is on its first row or empty; the caller must close it.
	 */
	public Cursor getDock(long rowId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_DOCKS, DOCK_COLUMNS,
						KEY_ROWID + "=" + rowId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Used by insertDock to find an existing row; nodeId is an int here, while the icon lookup
	 * takes a long.
	 */
	public Cursor getDockByNodeId(int nodeId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_DOCKS, DOCK_COLUMNS,
						KEY_NODEID + "=" + nodeId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Rewrites all seven dock columns of one row; true when the _id exists.
	 */
	public boolean updateDock(long rowId, String title, float starsTotal,
			int variationId, String user, String fileName, int nodeId, int revisionId) {
		ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_STARSTOTAL, starsTotal);
        args.put(KEY_VARIATIONID, variationId);
        args.put(KEY_USER, user);
        args.put(KEY_FILENAME, fileName);
        args.put(KEY_NODEID, nodeId);
        args.put(KEY_REVISIONID, revisionId);
        return myDataBase.update(TABLE_DOCKS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Plain insert with no nodeId check, so the same nodeId can be stored more than once. Returns
	 * the new _id, -1 on failure, or 0 while another thread holds the lock.
	 */
	public long insertMarkedIcon(String localPath, int nodeId) {
		long returnval = 0;
		
		ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_LOCALPATH, localPath);
        initialValues.put(KEY_NODEID, nodeId);
        
        if (myDataBase.isDbLockedByOtherThreads() == false) {
        	returnval = myDataBase.insert(TABLE_MARKED_ICONS, null, initialValues);
        }
        return returnval;
	}
	
	public boolean deleteMarkedIcon(long rowId) {
		return myDataBase.delete(TABLE_MARKED_ICONS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteAllMarkedIcons() {
		return myDataBase.delete(TABLE_MARKED_ICONS, null, null) > 0;
	}
	
	public Cursor getAllMarkedIcons() {
		// Ordered by _id.
		return myDataBase.query(TABLE_MARKED_ICONS, MARKED_ICON_COLUMNS, null, null, null, null, KEY_ROWID);
	}
	
	public Cursor getMarkedIcon(long rowId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_MARKED_ICONS, MARKED_ICON_COLUMNS,
						KEY_ROWID + "=" + rowId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Can return several rows for one nodeId, since insertMarkedIcon does not deduplicate; the
	 * cursor starts on the first.
	 */
	public Cursor getMarkedIconByNodeId(long iconNodeId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_MARKED_ICONS, MARKED_ICON_COLUMNS,
						KEY_NODEID + "=" + iconNodeId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Replaces the path and nodeId of one row; true when the _id exists.
	 */
	public boolean updateMarkedIcon(long rowId, String localPath, int nodeId) {
		ContentValues args = new ContentValues();
        args.put(KEY_LOCALPATH, localPath);
        args.put(KEY_NODEID, nodeId);
        return myDataBase.update(TABLE_MARKED_ICONS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Upsert keyed by colorId rather than nodeId; otherwise it behaves like insertIcon. It updates
	 * and returns the existing _id, inserts when none exists, and returns 0 while another thread
	 * holds the lock.
	 */
	public long insertColor(String displayName, String name, String hex,
			String colorCategory, String styleCategory, int colorId) {
		ContentValues initialValues = new ContentValues();
		long returnval = 0;
		
        initialValues.put(KEY_DISPLAYNAME, displayName);
        initialValues.put(KEY_NAME, name);
        initialValues.put(KEY_HEX, hex);
        initialValues.put(KEY_COLORCATEGORY, colorCategory);
        initialValues.put(KEY_STYLECATEGORY, styleCategory);
        initialValues.put(KEY_COLORID, colorId);
        
     // Check if row exists and update if so
        if (myDataBase.isDbLockedByOtherThreads() == false) {
        	Cursor c = this.getColorByColorId(colorId);
            c.moveToFirst();
            
            if (c.getCount() > 0) {
        		updateColor(c.getLong(COLOR_ROWID), displayName, name, hex, colorCategory, styleCategory, colorId);
        		returnval = c.getLong(COLOR_ROWID);
        	} else {
        		returnval = myDataBase.insert(TABLE_COLORS, null, initialValues);
        	}
        	c.close();
        }
        return returnval;
	}
	
	public boolean deleteColor(long rowId) {
		return myDataBase.delete(TABLE_COLORS, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	public boolean deleteAllColors() {
		return myDataBase.delete(TABLE_COLORS, null, null) > 0;
	}
	
	public Cursor getAllColors() {
		// Ordered by name, not displayName.
		return myDataBase.query(TABLE_COLORS, COLOR_COLUMNS, null, null, null, null, KEY_NAME);
	}
	
	public Cursor searchColors(String keyword) {
		// Searches the name column only; displayName is not matched.
		return myDataBase.query(TABLE_COLORS, COLOR_COLUMNS, KEY_NAME + " LIKE (?)", new String[] { "%" + keyword + "%" }, null, null, KEY_NAME);
	}
	
	public Cursor getLatestColors() {
		// Highest colorId first; the limit variant below appends LIMIT in the same way as for
		// icons.
		return myDataBase.query(TABLE_COLORS, COLOR_COLUMNS, null, null, null, null, KEY_COLORID + " DESC");
	}

    public Cursor getLatestColors(int limit) {
        return myDataBase.query(TABLE_COLORS, COLOR_COLUMNS, null, null, null, null, KEY_COLORID + " DESC LIMIT " + limit);
    }
	
	public Cursor getColor(long rowId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_COLORS, COLOR_COLUMNS,
						KEY_ROWID + "=" + rowId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Used by insertColor for its existence check.
	 */
	public Cursor getColorByColorId(long colorId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_COLORS, COLOR_COLUMNS,
						KEY_COLORID + "=" + colorId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * The row with the highest colorId, or an empty cursor.
	 */
	public Cursor getLastColor() throws SQLException {
		Cursor mCursor = myDataBase.query(TABLE_COLORS, COLOR_COLUMNS, null, null, null, null,
				KEY_COLORID + " DESC LIMIT 1");
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}
	
	/**
	 * Overwrites all six color columns of one row, colorId included.
	 */
	public boolean updateColor(long rowId, String displayName, String name, String hex,
			String colorCategory,String styleCategory, int colorId) {
		ContentValues args = new ContentValues();
        args.put(KEY_DISPLAYNAME, displayName);
        args.put(KEY_NAME, name);
        args.put(KEY_HEX, hex);
        args.put(KEY_COLORCATEGORY, colorCategory);
        args.put(KEY_STYLECATEGORY, styleCategory);
        args.put(KEY_COLORID, colorId);
        return myDataBase.update(TABLE_COLORS, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Plain insert without a duplicate check. A name added twice gives two rows, which then
	 * doubles that package's icons in getMyApps; returns 0 while another thread holds the lock.
	 */
	public long insertPack(String pack) {
		ContentValues initialValues = new ContentValues();
		long returnval = 0;
		
        initialValues.put(KEY_PACK, pack);
        
        if (myDataBase.isDbLockedByOtherThreads() == false) {
        	returnval = myDataBase.insert(TABLE_PACKAGES, null, initialValues);
        }
        return returnval;
	}
	
	public boolean deletePack(long rowId) {
		return myDataBase.delete(TABLE_PACKAGES, KEY_ROWID + "=" + rowId, null) > 0;
	}
	
	/**
	 * Clears packages, so getMyApps returns no rows until packages are inserted again.
	 */
	public boolean deleteAllPacks() {
		return myDataBase.delete(TABLE_PACKAGES, null, null) > 0;
	}
	
	public Cursor getAllPacks() {
		return myDataBase.query(TABLE_PACKAGES, PACKAGE_COLUMNS, null, null, null, null, KEY_PACK);
	}
	
	public Cursor searchPacks(String keyword) {
		return myDataBase.query(TABLE_PACKAGES, PACKAGE_COLUMNS, KEY_PACK + " LIKE (?)", new String[] { "%" + keyword + "%" }, null, null, KEY_PACK);
	}
	
	/**
	 * Exact, bound match on pack. String.valueOf turns a null name into the text 'null', so null
	 * finds nothing unless a package is stored under that text.
	 */
	public Cursor getPackByName(String pack) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_PACKAGES, PACKAGE_COLUMNS,
						KEY_PACK + "=?", new String[] { String.valueOf(pack) },
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	public Cursor getPack(long rowId) throws SQLException {

		Cursor mCursor =

				myDataBase.query(true, TABLE_PACKAGES, PACKAGE_COLUMNS,
						KEY_ROWID + "=" + rowId, null,
						null, null, null, null);
		
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;

	}
	
	/**
	 * Renames one package row; true when the _id exists.
	 */
	public boolean updatePack(long rowId, String pack) {
		ContentValues args = new ContentValues();
        args.put(KEY_PACK, pack);
        return myDataBase.update(TABLE_PACKAGES, args, KEY_ROWID + "=" + rowId, null) > 0;
	}
}
