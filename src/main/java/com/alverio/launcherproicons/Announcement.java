/*
 * Asks the user once whether anonymous app data may be collected, and records the answer in the
 * default shared preferences. The constructor keeps the context and loads the preferences. nag()
 * shows the dialog only while "AlreadyAsked" is unset, and each button writes both
 * "CanCollectData" and "AlreadyAsked", so later nag() calls do nothing.
 */
package com.alverio.launcherproicons;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class Announcement {
	public Announcement(Context context) {
		mContext = context;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(context);
			   
	}
	
	/**
	 * Can run on every launch; once either answer has been committed it returns without showing
	 * anything.
	 */
	public void nag() {
		if (!mPrefs.getBoolean("AlreadyAsked", false)) {
			showSendDataPermissionDialog();
    	}
	}
	
	/**
	 * mPrefs is static, so each new Announcement replaces it for every instance. The click
	 * handlers read the static mPrefs. The context stays with its own instance.
	 */
	private Context mContext;
	private static SharedPreferences mPrefs;
	
	private void showSendDataPermissionDialog() {
	// custom dialog
    	AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
    	// The dialog is not cancelable, so the back key cannot close it; it only closes through
    	// one of the two buttons, and each of them records an answer.
    	builder.setMessage("Can Custom Launcher Icons collect anonymous data about the apps you have installed so we can better understand which apps we need to make icons for?\n\nNo personal data is collected, and there is no way to link the data to you or your phone.")
    	       .setCancelable(false).setTitle("Which icons do you need?")
    	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int id) {
    	        	   SharedPreferences.Editor e = Announcement.mPrefs.edit();
    	        	   e.putBoolean("CanCollectData", true);
    	        	   e.putBoolean("AlreadyAsked", true);
    	        	   // commit() writes synchronously, so the flags are stored before the dialog
    	        	   // is dismissed.
    	        	   e.commit();
    	        	   dialog.dismiss();
    	           }
    	       })
    	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
    	           public void onClick(DialogInterface dialog, int which) {
    	        	   SharedPreferences.Editor e = Announcement.mPrefs.edit();
    	        	   e.putBoolean("CanCollectData", false);
    	        	   e.putBoolean("AlreadyAsked", true);
    	        	   e.commit();
    	               dialog.dismiss();
    	           }
    	       });
    	AlertDialog alert = builder.create();
    	alert.show();
	}
}
