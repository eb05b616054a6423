/*
 * A settings screen that loads its layout from the preferences XML resource and attaches handlers
 * to its entries. One handler clears cached images on a background task and another deletes the
 * database. Two handlers move the icon or dock folder on external storage when its location is
 * edited, and one adds or removes ".nomedia" markers to hide or show those folders in the Gallery.
 * The handlers share the MyApplication instance that onCreate fetches before attaching them, and
 * read the current folder locations from it.
 */
package com.alverio.launcherproicons;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.SQLException;
import android.media.MediaScannerConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;

public class Preferences extends PreferenceActivity {
	private SharedPreferences prefs;
	private static Preference showHidePref;
	private static Object showHideNewValue;
	/**
	 * Set in onCreate; showHide and both location handlers dereference it, so they depend on
	 * onCreate having run first.
	 */
	private static MyApplication mMyApplication;

	/**
	 * 
	 * @param dir File object
	 * @return true upon success false upon failure
	 */
	public static boolean removeDirectory(File dir) {
	    // A null argument fails, and a missing path counts as already removed. A plain file fails
	    // rather than being deleted, so only directories are removed from the top level.
	    if ( dir==null ) {
	        return false;
	    }
	    if ( !dir.exists() ) {
	        return true;
	    }
	    if ( !dir.isDirectory() ) {
	        return false;
	    }

	    // list() can return null on an I/O error; the loop is then skipped and only the final
	    // delete is attempted.
	    String[] list = dir.list();

	    if ( list != null ) {
	         for ( int i = 0; i < list.length; i++) {
	             File entry = new File(dir, list[i]);

	             if ( entry.isDirectory() )
	             {
	                 // Removal is depth-first and stops at the first failure, so a failed call can
	                 // leave the tree partly deleted.
	                 if ( !removeDirectory(entry) ) {
	                     return false;
	                 }
	             }
	             else
	             {
	                 if ( !entry.delete() ) {
	                     return false;
	                 }
	             }
	         }
	    }

	    // Reached only after every child is gone, because a directory must be empty to be deleted.
	    return dir.delete();
	}

	/**
	 * Shown at the end of showHide in both branches, since marker changes only take effect after
	 * the next media rescan.
	 */
	private void showHideWarn() {
		new AlertDialog.Builder( this ).setTitle("Show/Hide in Gallery")
				.setMessage("Using this feature places a \".nomedia\" file in each folder where CLi stores images. This causes "
				+ "the Gallery/Media Scanner to ignore those folders so that the images are still on your SD card, but do not show in the Gallery." +
				"\n\nThe images will not be shown or hidden until the Gallery rescans your SD card.  This happens when you remount " +
				"your SD card or restart your device.")
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick( DialogInterface dialog, int which ) {
				dialog.dismiss();
			}
		}).show();
	}
	

	/**
	 * Writes the checkbox value itself, then toggles markers. True deletes them and false creates
	 * them. Markers go in the icon folder, in each of its direct subfolders and in the dock
	 * folder, but not in dock subfolders. For icon folder X with subfolders a and b, that is
	 * X/.nomedia, X/a/.nomedia, X/b/.nomedia and the dock folder's .nomedia.
	 */
	private void showHide(final Preference preference, final Object newValue) {
		    SharedPreferences.Editor editor = preference.getEditor();
		        editor.putBoolean(preference.getKey(), (Boolean) newValue);
		        editor.commit();
		        	// Locations come from MyApplication rather than the stored preferences, so a
		        	// folder moved earlier in this screen is used at its new path.
		        	String iconSaveLocation = mMyApplication.getCurrentIconLocation();
		        	String dockSaveLocation = mMyApplication.getCurrentDockLocation();
		    		File iconDir = new File(Environment.getExternalStorageDirectory(),iconSaveLocation);
		    		FileFilter directoryFilter = new FileFilter() {
		    		    public boolean accept(File file) {
		    		        return file.isDirectory();
		    		    }
		    		};
		    		File[] subfolders = iconDir.listFiles(directoryFilter);
		    		// listFiles returns null when the icon folder does not exist yet
		    		if (subfolders == null)
		    			subfolders = new File[0];
		    	    
		    	    for (int i = 0; i < subfolders.length; i++){
		    	    	// Overwrites each folder entry with the path of the marker inside it. From
		    	    	// here on the array holds marker files, not folders.
		    	    	subfolders[i]= new File (subfolders[i], "/.nomedia");
		    	    	
		    	    }
		    	    
		        	File nomediaIcon = new File(Environment.getExternalStorageDirectory(),iconSaveLocation + "/.nomedia");
		        	File nomediaDock = new File(Environment.getExternalStorageDirectory(),dockSaveLocation + "/.nomedia");
		        	// True means "show": existing markers are deleted and missing ones skipped.
		        	// Delete results are not checked, so the toast always reports showing.
		        	if ((Boolean) newValue) {
		        		if (nomediaIcon.exists())
		        			nomediaIcon.delete();
		        		if (nomediaDock.exists())
		        			nomediaDock.delete();
		        		for (int i = 0; i < subfolders.length; i++){
		        			if (subfolders[i].exists())
		        				subfolders[i].delete();
		        		}
		        		android.widget.Toast.makeText(getApplicationContext(),"Showing Icons and Docks in Gallery",android.widget.Toast.LENGTH_LONG).show();
		        	}
		        	else {
		        		// A marker that cannot be written turns the toast into a failure notice; the
		        		// warning still appears.
		        		boolean written = true;
		        		// Only missing markers are created, each holding a single byte. Markers
		        		// already present are left untouched.
		        		if (!nomediaIcon.exists()) {
		        			try (FileOutputStream out = new FileOutputStream(nomediaIcon)) {
		                		out.write('a');
		                	} catch (Exception e) {
		                		written = false;
		                	}
		        		}
		        		if (!nomediaDock.exists()) {
		        			try (FileOutputStream out = new FileOutputStream(nomediaDock)) {
		                		out.write('a');
		                	} catch (Exception e) {
		                		written = false;
		                	}
		        		}
		        		for (int i = 0; i < subfolders.length; i++){
		        			if (!subfolders[i].exists()) {
			        			try (FileOutputStream out = new FileOutputStream(subfolders[i])) {
			                		out.write('a');
			                	} catch (Exception e) {
			                		written = false;
			                	}
		        			}
		        		}
		        		android.widget.Toast.makeText(getApplicationContext(),written ? "Hiding Icons and Docks in Gallery" : "Could not hide Icons and Docks in Gallery",android.widget.Toast.LENGTH_LONG).show();
		        	}
		        	showHideWarn();
	}

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    addPreferencesFromResource(R.xml.preferences);
	    mMyApplication = MyApplication.getInstance();
	    
	    prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	    // findPreference returns null for a key absent from the XML, which would fail on the next
	    // call; the keys here must match the resource.
	    Preference clearImageCache = findPreference("clearImageCache");
	    clearImageCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	        @Override
	        public boolean onPreferenceClick(Preference preference) {
	        	// A new task per click, because an AsyncTask instance can only be executed once.
	        	new ClearCacheTask().execute();
	            return true;
	        }
	    });
	    
	    Preference clearDbCache = findPreference("clearDbCache");
	    clearDbCache.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

	        @Override
	        public boolean onPreferenceClick(Preference preference) {
	        	try {
	        		// The helper is opened and closed before deleteDatabase runs. An SQLException
	        		// propagates out of the handler and skips the toast.
	        		ORMHelper helper = new ORMHelper(getApplicationContext());
	        		helper.close();
	        		ORMHelper.deleteDatabase(getApplicationContext());
	        	} catch (SQLException sqle) {
	        		throw sqle;
	        	}
	        	android.widget.Toast.makeText(getApplicationContext(),"Clearing the database cache",android.widget.Toast.LENGTH_LONG).show();
	            return true;
	        }
	    });
	    
	    final Preference iconSaveLocation = findPreference("iconSaveLocation");
	    iconSaveLocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	@Override
	    	public boolean onPreferenceChange(Preference preference, Object newValue) {        
	    		// The old location comes from the stored preference, with the resource default
	    		// used when none is saved. newValue is the raw typed text, so it is trimmed before
	    		// use. For example, " CLi/new " becomes "CLi/new".
	    		String iconSaveLocation = prefs.getString("iconSaveLocation",getString(R.string.DefaultIconLocation));
	    		String newLocation = (String)newValue;
	    		newLocation = newLocation.trim();
	    		File oldDir = new File(Environment.getExternalStorageDirectory(),iconSaveLocation);
	    		File newDir = new File(Environment.getExternalStorageDirectory(),newLocation);
				// Creates any missing parent folders so the rename target's parent exists. A folder
				// that cannot be moved keeps the old location.
				newDir.mkdirs();
				// When the old folder does not exist, nothing is moved, but the new location is
				// still adopted and reported as moved.
				if (oldDir.exists() && !oldDir.renameTo(newDir)) {
	    			android.widget.Toast.makeText(getApplicationContext(),"Could not move icons from "+iconSaveLocation+" to "+newLocation,android.widget.Toast.LENGTH_LONG).show();
	    			return false;
				}
	    		android.widget.Toast.makeText(getApplicationContext(),"Moved icons from "+iconSaveLocation+" to "+newLocation,android.widget.Toast.LENGTH_LONG).show();
                // Asks the media scanner to rescan the moved folder so the Gallery reflects it.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[] { newDir.getPath() }, null, null);
	            // Stores the trimmed value: false keeps the preference from storing the typed one.
	            ((EditTextPreference) preference).setText(newLocation);
	            // Updating MyApplication makes later showHide calls place markers under the new
	            // folder.
	            mMyApplication.setCurrentIconLocation(newLocation);
	    		return false;
	    	    }
	    });

	    final Preference dockSaveLocation = findPreference("dockSaveLocation");
	    // Mirrors the icon location handler for the dock folder, including trimming, the rename,
	    // the rescan and storing the value while returning false.
	    dockSaveLocation.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
	    	@Override
	    	public boolean onPreferenceChange(Preference preference, Object newValue) {        
	    		String dockSaveLocation = prefs.getString("dockSaveLocation",getString(R.string.DefaultDockLocation));
	    		String newLocation = (String)newValue;
	    		newLocation = newLocation.trim();
	    		File oldDir = new File(Environment.getExternalStorageDirectory(),dockSaveLocation);
	    		File newDir = new File(Environment.getExternalStorageDirectory(),newLocation);
				newDir.mkdirs();
				if (oldDir.exists() && !oldDir.renameTo(newDir)) {
	    			android.widget.Toast.makeText(getApplicationContext(),"Could not move docks from "+dockSaveLocation+" to "+newLocation,android.widget.Toast.LENGTH_LONG).show();
	    			return false;
				}
	    		android.widget.Toast.makeText(getApplicationContext(),"Moved docks from "+dockSaveLocation+" to "+newLocation,android.widget.Toast.LENGTH_LONG).show();
                MediaScannerConnection.scanFile(getApplicationContext(), new String[] { newDir.getPath() }, null, null);
	            // Stores the trimmed value: false keeps the preference from storing the typed one.
	            ((EditTextPreference) preference).setText(newLocation);
	            mMyApplication.setCurrentDockLocation(newLocation);
	    		return false;
	    	    }
	    });
	    
        final Preference cbPref = findPreference("showInGallery");
        // Returning true lets the checkbox store the value as well; showHide has already committed
        // the same boolean.
        cbPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference preference, Object newValue) {
        		showHide(preference,newValue);
        		return true;
            }
        });
        
	    
        Preference inAppUpdate = findPreference("inAppUpdate");
        // 0: in-app updates optional, 1: in-app updates required, 2: Amazon build without in-app updates
        int updateMode = 0;
        // With updateMode 0 the first case runs: the entry stays selectable and defaults to off.
        // Cases 1 and 2 lock the entry and replace its summary.
        switch(updateMode) {
        case 0:
        	inAppUpdate.setSelectable(true);
            inAppUpdate.setDefaultValue(false);
            break;
        case 1:
        	inAppUpdate.setSelectable(false);
            inAppUpdate.setDefaultValue(true);
        	String mustUpdateSummary = "You must use in-app updates.  You can select the stable or beta channel below.";
            inAppUpdate.setSummary(mustUpdateSummary);
            break;
        case 2:
        	inAppUpdate.setSelectable(false);
            inAppUpdate.setDefaultValue(false);
        	String amazonSummary = "In-app updates are not currently available for the Amazon version of the app.";
        	inAppUpdate.setSummary(amazonSummary);
        	break;
        default:
        	break;
        }    
	}
	
	   /**
	    * onPreExecute shows a progress dialog on the UI thread. doInBackground deletes and
	    * recreates the cache folder on a worker thread, and onPostExecute closes the dialog and
	    * reports completion.
	    */
	   private class ClearCacheTask extends AsyncTask<String, Integer, Void>
	    {
		    private final ProgressDialog dialog = new ProgressDialog(Preferences.this);

			// can use UI thread here
	        protected void onPreExecute() {
	            this.dialog.setMessage("Clearing cached images");
	            // Skips showing the dialog when the activity is already closing.
	            if (!isFinishing())
	                this.dialog.show();
	        }
	        
	        protected void onProgressUpdate(Integer... progress) {
	        }

	        // automatically done on worker thread (separate from UI thread)
	        protected Void doInBackground(final String... args) {
	        	File cacheDir = null;
	        	// Mounted external storage selects the app's folder on external storage; otherwise
	        	// the internal cache directory is cleared.
	        	if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
	        		cacheDir = new File(Environment.getExternalStorageDirectory(),"android/data/com.alverio.launcherproicons/cache/");
	        	} else
	        		cacheDir = getApplicationContext().getCacheDir();
	        	// The removal result is ignored. The folder is recreated afterwards so later cache
	        	// writes find it in place.
	        	removeDirectory(cacheDir);
	        	if (!cacheDir.exists())
	        		cacheDir.mkdirs();
	        	// Triggers onProgressUpdate, which has an empty body.
	        	publishProgress(1);
	        	return null;
	        }

	        protected void onPostExecute(final Void unused) {
	            // The dialog may never have been shown if the activity was finishing, so it is
	            // dismissed only when visible.
	            if (this.dialog.isShowing()) {
	                this.dialog.dismiss();
	            }
	            android.widget.Toast.makeText(Preferences.this,"Finished clearing cache",200).show();
	        }
	    }
}
