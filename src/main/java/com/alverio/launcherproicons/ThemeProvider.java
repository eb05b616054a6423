/*
 * Serves cached icon images to other apps through a content URI whose second path segment names an
 * activity. openAssetFile finds the first Icon row whose activities column contains that text. It
 * builds the icon's URL for the current color and opens, read-only, the cache file named by that
 * URL's hash code. onCreate sets up the DAO, cache directory and color. Color then follows the
 * "color" preference through the change listener; the other provider operations do nothing.
 */
package com.alverio.launcherproicons;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.io.File;
import java.io.FileNotFoundException;
import java.sql.SQLException;

public class ThemeProvider extends ContentProvider implements SharedPreferences.OnSharedPreferenceChangeListener {
	
	public final static String PROVIDER_NAME = "com.alverio.launcherproicons.provider.DynamicIconsProvider";

    /**
     * Uri for querying this provider.
     */
    public final static Uri CONTENT_URI = Uri.parse("content://" + PROVIDER_NAME + "/icon");
	
	/**
	 * Stays null if getting the DAO fails; openAssetFile then fails inside its Throwable catch and
	 * returns null.
	 */
	private Dao<Icon, Integer> iconDao;
	private ORMHelper orm;
	private SharedPreferences prefs;
	/**
	 * External storage path when mounted, otherwise the app's internal cache dir, chosen once in
	 * onCreate.
	 */
	private File cacheDirectory;
	
	/**
	 * Passed to getIconURL; defaults to "white" when the preference is unset.
	 */
	private String color;

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
		AssetFileDescriptor toSend = null;
		if (uri.getPathSegments().size() > 1) {
			try {
				String query = uri.getPathSegments().get(1);
				QueryBuilder<Icon, Integer> qb = iconDao.queryBuilder();
				Where<Icon, Integer> where = qb.where();
				try {
					where.like("activities", "%" + query + "%");
					qb.setWhere(where);
					Icon icon = iconDao.queryForFirst(qb.prepare());
					// cached icon files are named after the hash of their URL
					toSend = new AssetFileDescriptor(ParcelFileDescriptor.open(new File(cacheDirectory, String.valueOf(icon.getIconURL(color).hashCode())), ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
				} catch (SQLException e) {
					e.printStackTrace();
					toSend = null;
				}
			} catch (Throwable e) {}
		}
		return toSend;
	}

	@Override
	public boolean onCreate() {
		prefs = PreferenceManager.getDefaultSharedPreferences(this.getContext());
		prefs.registerOnSharedPreferenceChangeListener(this);
		color = prefs.getString("color", "white");
		orm = new ORMHelper(getContext());
		try {
			iconDao = orm.getIconDao();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			cacheDirectory = new File(Environment.getExternalStorageDirectory(), "android/data/com.alverio.launcherproicons/cache/");
		} else {
			cacheDirectory = getContext().getCacheDir();
		}
		if (!cacheDirectory.exists()) {
			cacheDirectory.mkdirs();
		}
		return false;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		if (key.equals("color")) {
			color = prefs.getString("color", "white");
		}
		
	}

}
