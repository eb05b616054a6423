/*
 * At process start, copies the bundled ORM database if it is absent and records the singleton. It
 * then reads the icon and dock folder names from the default preferences, creates both folders
 * under external storage, and chooses a Density from a resource integer. Locations and density
 * live in static fields, so getInstance() and the getters give useful values only after onCreate
 * has run. The setters store a new location and create its folder.
 */
package com.alverio.launcherproicons;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Set only in onCreate, so it is null before the application starts.
     */
    public static  Density density;
    public static final int FLIPPER_STATE_UNSET = 3000;
    public static final int MODE_STATE_UNSET = 3000;
    public static final String BUGSENSE_API_KEY = "YOUR_BUGSENSE_API_KEY";
    public static MyApplication getInstance(){
        return singleton;
    }

    private static MyApplication singleton;
    private static String mCurrentIconLocation;
    private static String mCurrentDockLocation;
    private static int mModeState = MODE_STATE_UNSET;
    private static int mFlipperState = FLIPPER_STATE_UNSET;
    public boolean isCreatingDB=false;

    @Override
    public void onCreate() {

        super.onCreate();
        // Runs before the singleton is assigned; if the copy fails, ORMHelper throws
        // RuntimeException and startup stops.
        ORMHelper.createDatabase(getApplicationContext());
        singleton = this;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        // A leading slash is added here, so the default becomes "/CustomLauncherIcons"; the
        // setters add none and only trim.
        mCurrentIconLocation = "/" + prefs.getString("iconSaveLocation", "CustomLauncherIcons");
        mCurrentDockLocation = "/" + prefs.getString("dockSaveLocation", "CustomLauncherDocks");

        File currIcon = new File(Environment.getExternalStorageDirectory(), mCurrentIconLocation);

        // The result of mkdirs is ignored, so a failed create leaves the folder missing without
        // any error.
        if (!currIcon.exists()) {
            currIcon.mkdirs();
        }

        File currDock = new File(Environment.getExternalStorageDirectory(), mCurrentDockLocation);

        if (!currDock.exists()) {
            currDock.mkdirs();
        }
        // Only a density resource of exactly DENSITY_XHIGH (320) selects XHDPI; every other value gives NORMAL,
        // and HDPI is never assigned here.
        if (this.getResources().getInteger(R.integer.density) == DisplayMetrics.DENSITY_XHIGH) {
            density = Density.XHDPI;
        }
        else
        {
            density = Density.NORMAL;
        }

    }


    public static enum Density {
        NORMAL, HDPI, XHDPI
    }

    public void setCurrentIconLocation(String currentIconLocation) {
        // For example, " Icons " is stored as "Icons", and the folder is created at once.
        mCurrentIconLocation =  currentIconLocation.trim();

        File currIcon = new File(Environment.getExternalStorageDirectory(), mCurrentIconLocation);

        if (!currIcon.exists()) {
            currIcon.mkdirs();
        }
    }

    public String getCurrentIconLocation() {
        return mCurrentIconLocation.trim();
    }

    public void setCurrentDockLocation(String currentDockLocation) {
        mCurrentDockLocation = currentDockLocation.trim();

        File currDock = new File(Environment.getExternalStorageDirectory(), mCurrentDockLocation);

        if (!currDock.exists()) {
            currDock.mkdirs();
        }
    }

    public String getCurrentDockLocation() {
        return mCurrentDockLocation.trim();
    }

}
