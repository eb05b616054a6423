/*
 * Downloads the file at an intent's data URL into memory. It writes the file under a fixed name to
 * a directory on external storage, or to the app cache when storage is not mounted, and opens the
 * package installer view when the URL ends in an .apk extension. IntentService delivers intents
 * one at a time to onHandleIntent on a worker thread, and all of them share the HTTP client made
 * in onCreate and shut down in onDestroy. Callers pass a target directory, name, node id and a
 * Messenger as extras. Only failures are reported back, through that Messenger, as a
 * RESULT_CANCELED message carrying those values.
 */
package com.alverio.lib;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class APKDownloader extends IntentService {

    public static final String EXTRA_MESSENGER = "com.alverio.lib.EXTRA_MESSENGER";
    /**
     * These key strings equal the ones Downloader declares, so a caller can build the same extras
     * for either service.
     */
    public static String EXTRA_DIRECTORY = "EXTRA_DIRECTORY";
    public static String EXTRA_NAME = "EXTRA_NAME";
    public static String EXTRA_NODEID = "EXTRA_NODEID";
    public static String EXTRA_POSITION = "EXTRA_POSITION";
    /**
     * Static and overwritten by each intent that has extras; the value is also echoed back in the
     * reply bundle.
     */
    public static int EXTRA_NODEID_INT;
    /**
     * Static, so it is shared by all instances, and a value left by an earlier intent remains if a
     * later intent has no extras.
     */
    private static String DIRECTORY;
    private static String NAME;
    private static int POSITION;
    private static SharedPreferences prefs;
    private Messenger messenger;
    private HttpClient client = null;
    private Bundle data;
    private Bundle msgBundle;
    private static boolean showInGallery;

    public APKDownloader() {
        super("Downloader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        showInGallery = prefs.getBoolean("showInGallery", false);
        // One client per service instance, reused by every intent this instance handles until
        // onDestroy shuts down its connection manager.
        client = new DefaultHttpClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.getConnectionManager().shutdown();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // The intent's data URI is the download address; an intent without data fails here before
        // anything else runs.
        HttpGet getMethod = new HttpGet(intent.getData().toString());

        Bundle extras;

        extras = intent.getExtras();

        // A fresh bundle per intent, so a failure message never carries values from an earlier
        // item.
        msgBundle = new Bundle();

        if (extras != null) {
            DIRECTORY = extras.getString(EXTRA_DIRECTORY);
            NAME = extras.getString(EXTRA_NAME);
            EXTRA_NODEID_INT = extras.getInt(EXTRA_NODEID);
            msgBundle.putString(EXTRA_NAME, extras.getString(EXTRA_NAME));
            msgBundle.putInt(EXTRA_NODEID, EXTRA_NODEID_INT);
            msgBundle.putInt(EXTRA_POSITION, POSITION);
            messenger = (Messenger) extras.get(EXTRA_MESSENGER);
        }

        if (DIRECTORY != null) {
            try {

                ResponseHandler<byte[]> responseHandler = new ByteArrayResponseHandler();
                // The whole body is buffered in memory before anything touches disk, so a failed
                // request leaves any existing output file in place.
                byte[] responseBody = client.execute(getMethod, responseHandler);

                // default storage; internal or external?
                File path;
                // Without mounted external storage the DIRECTORY extra is ignored and the app's
                // cache directory is used instead.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    path = new File(Environment.getExternalStorageDirectory(), DIRECTORY);
                }else{
                    path = getApplicationContext().getCacheDir();
                }
                
                if (!path.exists()) {
                    path.mkdirs();
                }

                // The file name is fixed, so each download replaces the previous one in that
                // directory.
                File output = new File(path, "LauncherProIcons.apk");
                if (output.exists()) {
                    output.delete();
                }

                try (FileOutputStream fos = new FileOutputStream(output)) {
                    fos.write(responseBody);
                }

                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                // The MIME type comes from the extension of the URL's last path segment, not from
                // the response; a segment ending in .apk maps to the package-archive type, and any
                // other extension skips the install prompt.
                String mimetype = singleton.getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(
                        intent.getData().getLastPathSegment()));

                if("application/vnd.android.package-archive".equals(mimetype)){
                    Intent intentNew = new Intent();
                    intentNew.setAction(Intent.ACTION_VIEW);
                    intentNew.setDataAndType(Uri.fromFile(output), "application/vnd.android.package-archive");
                    // NEW_TASK is needed because startActivity is called from a service rather
                    // than from an activity.
                    intentNew.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentNew);
                }
            } catch (IOException e) {
                Log.e(getClass().getName(), "Exception in download", e);
                // arg1 carries the result code and the bundle tells the caller which item failed;
                // the send is skipped when no Messenger was supplied.
                int result = Activity.RESULT_CANCELED;
                Message msg = Message.obtain();
                msg.setData(msgBundle);
                msg.arg1 = result;
                if (messenger != null) {
                    try {
                        messenger.send(msg);
                    } catch (android.os.RemoteException e1) {
                        Log.w(getClass().getName(), "Exception sending message", e1);
                    }
                }
            }
        } else {
            // Reached when no directory is known, so nothing is downloaded and the caller still
            // hears of the cancel.
            int result = Activity.RESULT_CANCELED;
            Message msg = Message.obtain();
            msg.setData(msgBundle);
            msg.arg1 = result;
            if (messenger != null) {
                try {
                    messenger.send(msg);
                } catch (android.os.RemoteException e1) {
                    Log.w(getClass().getName(), "Exception sending message", e1);
                }
            }
        }
    }
}
