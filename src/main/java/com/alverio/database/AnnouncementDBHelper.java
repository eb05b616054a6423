package com.alverio.database;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens a prebuilt announcements database kept at a fixed path under the data directory. onCreate
 * and onUpgrade do nothing, so the schema comes only from the copied asset and SQL script.
 */
public class AnnouncementDBHelper extends SQLiteOpenHelper{
	 
    //The Android's default system path of your application database.
    private static final String DB_PATH = "/data/" + "com.alverio.launcherproicons" + "/databases/";
 
    private static final String DB_NAME = "announcementsv1";
    /**
     * File names in the databases folder that copyDataBase deletes before copying. While this
     * array is empty, the delete loop does nothing.
     */
    private static String[] OLD_DB_NAME = {};
    private static final String TAG = "CLI-Announcements";
 
    private SQLiteDatabase mDataBase; 
    private final Context mContext;
    private static final int DB_VERSION = 2;
    
    /**
     * Constructor
     * Takes and keeps a reference of the passed context in order to access to the application assets and resources.
     * @param context
     */
    public AnnouncementDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        this.mContext = context;
    }	
 
  @Override
	public void onCreate(SQLiteDatabase db) {
		
	}
 
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  
	}
	
    /**
     * Creates a empty database on the system and rewrites it with your own database.
     * */
    public void createDataBase() throws IOException{
 
    	// True only when the file opens and already has an "announcements" table, so an existing
    	// but empty file is copied over again.
    	boolean dbExist = checkDataBase();
    	if(!dbExist){
    		//By calling this method and empty database will be created into the default system path
        	//of your application so we are gonna be able to overwrite that database with our database.
        	this.getReadableDatabase();
 
        	try {
 
    			// Any failure during the copy becomes an Error, which handlers that catch only
    			// Exception will not catch.
    			copyDataBase();
 
    		} catch (Exception e) {
 
        		throw new Error("Error copying database");
 
        	}
    		// Closes the database that getReadableDatabase opened, so the helper holds no handle
    		// to the replaced file.
    		this.close();
    	}
    }
 
    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase(){
    	SQLiteDatabase checkDB = null;
    	boolean check = false;
    	try{
    		// A missing or unreadable file throws SQLiteException, which is ignored here and
    		// leaves checkDB null, so the check returns false.
    		checkDB= SQLiteDatabase.openDatabase(Environment.getDataDirectory() + DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        	checkDB.getVersion();
 
     	}catch(SQLiteException e){
     		
     	}
    	if(checkDB != null){
    		check = false; 
    		// Looks up the table by name in sqlite_master. An empty result leaves check false.
    		Cursor mCur = checkDB.query("sqlite_master", new String[] { "name" },  
            "name='" + "announcements" + "'", null, null, 
            null,null);
	        if (mCur != null && mCur.getCount()>0) {  
	            // DB Tables Exists!  
	        	check = true;
	        }  
    		
    		checkDB.close();
    		mCur.close();
    	}
    	
    	return check;
    }
 
    /**
     * Copies your databases from your local assets-folder to the just created empty database in the
     * system folder, from where it can be accessed and handled.
     * This is done by transferring bytestream.
     */
    private void copyDataBase() throws IOException{
 
    	//Open your local db as the input stream
    	try (InputStream myInput = mContext.getAssets().open(DB_NAME)) {
    		int i = 0;
    		while (i<OLD_DB_NAME.length) {
    			File db = new File(Environment.getDataDirectory() + DB_PATH + OLD_DB_NAME[i]);
    			if (db.exists()) {
    				db.delete();
    			}
    			i++;
    		}
    		
    		// Same path that checkDataBase and openDataBase build: data directory, then DB_PATH, then
    		// DB_NAME.
    		String outFileName = Environment.getDataDirectory() + DB_PATH + DB_NAME;
    		mDataBase = SQLiteDatabase.openDatabase(outFileName, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    		
    		//run the sql, with the SQL script as the input stream
    		try (InputStream sqlInput = mContext.getAssets().open("announcements.sql")) {
    			// Treats available() as the whole script length and reads all of it.
    			int size = sqlInput.available();

    			byte[] buffer = new byte[size];
    			new DataInputStream(sqlInput).readFully(buffer);
    			
    			String text = new String(buffer);
    			
    			// Splits on every semicolon, so a semicolon inside a string literal or trigger body
    			// would also split that statement.
    			String[] statements = text.split(";");
    			int ii=0;
    			while (ii<statements.length) {
    				mDataBase.execSQL(statements[ii]);
    				ii++;
    			}

    		} catch (IOException e) {
    			throw new RuntimeException(e);
    		} finally {
    			mDataBase.close();
    		}
 
    		//Open the empty db as the output stream
    		try (OutputStream myOutput = new FileOutputStream(outFileName)) {
 
    			//transfer bytes from the inputfile to the outputfile
    			byte[] buffer = new byte[1024];
    			int length;
    			// The asset bytes overwrite the whole file the script was just run on, so the final
    			// database is the asset copy.
    			while ((length = myInput.read(buffer))>0){
    				myOutput.write(buffer, 0, length);
    			}
 
    			myOutput.flush();
    		}
    	}
 
    }
 
    /**
     * Opens read-write into mDataBase. Throws SQLException if createDataBase has not produced the
     * file.
     */
    public void openDataBase() throws SQLException{
 
        //Open the database
        String myPath = Environment.getDataDirectory() + DB_PATH + DB_NAME;
    	mDataBase = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
    }

    /**
     * Closes the handle that openDataBase opened as well as any handle the helper opened.
     */
    @Override
    public synchronized void close() {
    	if (mDataBase != null)
    		mDataBase.close();
    	super.close();
    }
}
