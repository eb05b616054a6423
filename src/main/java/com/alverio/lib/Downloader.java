/*
 * Saves one image from an intent's data URL into a directory under external storage. When
 * CacheIconsService or ImageLoader already fetched the same URL, the bytes come from the shared
 * icon cache; otherwise they are downloaded with the HTTP client kept for the service's lifetime.
 * Extras name the directory, item name, node id, position, type and a reply Messenger, and the
 * name and numbers are echoed back in a bundle. Image files go on to MediaScannerNotifier with
 * that bundle and Messenger, while a missing directory or any IOException sends RESULT_CANCELED
 * directly. Unless the showInGallery preference is set, a .nomedia file hides the folder from
 * media scanners.
 */
package com.alverio.lib;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Downloader extends IntentService {

    public static final String EXTRA_MESSENGER = "com.alverio.lib.EXTRA_MESSENGER";
    public static final String EXTRA_DIRECTORY = "EXTRA_DIRECTORY";
    public static final String EXTRA_NAME = "EXTRA_NAME";
    public static final String EXTRA_NODEID = "EXTRA_NODEID";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * These type codes are only echoed back to the caller in the reply bundle; this class never
     * branches on them.
     */
    public static final int TYPE_DOCK = 0;
    public static final int TYPE_ICON = 1;
    public static int EXTRA_NODEID_INT;
    private static String DIRECTORY;
    private static String NAME;
    private static int POSITION;
    /**
     * Static fields are shared by all instances and keep the last intent's values.
     */
    private static int TYPE;
    private static SharedPreferences prefs;
    private Messenger messenger;
    private HttpClient client = null;
    private Bundle data;
    private Bundle msgBundle;
    private static boolean showInGallery;

    public Downloader() {
        super("Downloader");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        showInGallery = prefs.getBoolean("showInGallery", false);
        client = new DefaultHttpClient();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        client.getConnectionManager().shutdown();
    }

    @Override
    public void onHandleIntent(final Intent intent) {
        HttpGet getMethod = new HttpGet(intent.getData().toString());

        Bundle extras;

        extras = intent.getExtras();

        msgBundle = new Bundle();

        if (extras != null) {
            DIRECTORY = extras.getString(EXTRA_DIRECTORY);
            NAME = extras.getString(EXTRA_NAME);
            EXTRA_NODEID_INT = extras.getInt(EXTRA_NODEID);
            POSITION = extras.getInt(EXTRA_POSITION);
            TYPE = extras.getInt(EXTRA_TYPE);

            msgBundle.putString(EXTRA_NAME, extras.getString(EXTRA_NAME));
            msgBundle.putInt(EXTRA_NODEID, EXTRA_NODEID_INT);
            msgBundle.putInt(EXTRA_POSITION, POSITION);
            msgBundle.putInt(EXTRA_TYPE, TYPE);
        }

        if (DIRECTORY != null) {
            try {
                // Unlike the cache directory, the target is always under external storage,
                // whatever its mount state.
                File path = new File(Environment.getExternalStorageDirectory(), DIRECTORY);
                if (!path.exists()) {
                    path.mkdirs();
                }
                // The marker is rewritten on every download; only its presence matters, not its
                // one byte of content.
                if (!showInGallery) {
                    try (FileOutputStream hide = new FileOutputStream(path + "/" + ".nomedia")) {
                        hide.write(97);
                    }
                }

                // The output keeps the URL's last path segment as its file name, and an existing
                // file of that name is replaced.
                File output = new File(path, intent.getData().getLastPathSegment());
                if (output.exists()) {
                    output.delete();
                }

                try (FileOutputStream fos = new FileOutputStream(output)) {
                
                    // Copy from cache
                    File cacheDirectory;
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cacheDirectory = new File(Environment.getExternalStorageDirectory(),
                                "android/data/com.alverio.launcherproicons/cache/");
                    } else {
                        cacheDirectory = getApplicationContext().getCacheDir();
                    }

                    if (!cacheDirectory.exists()) {
                        cacheDirectory.mkdirs();
                    }

                    // The cache key is the hash of the full URL string, the same name
                    // CacheIconsService and ImageLoader give their downloads, so only an identical
                    // URL string finds the cached file.
                    int hash = intent.getDataString().hashCode();
                
                    File cachedImage = new File(cacheDirectory, Integer.toString(hash));
                
                    // A cached copy is streamed over in 1024-byte chunks without any network
                    // request; read returns -1 at the end of the file, which ends the loop.
                    if(cachedImage.exists()){
                    	try (InputStream is = new FileInputStream(cachedImage)) {
                            byte[] buf = new byte[1024];
                            int len;
                            while ((len = is.read(buf)) > 0) {
                                fos.write(buf, 0, len);
                            }
                            fos.flush();
                        }
                    }else{
                    	// On a cache miss the whole body is fetched into memory and written at
                    	// once; it is not added to the cache.
                    	ResponseHandler<byte[]> responseHandler = new ByteArrayResponseHandler();
                        byte[] responseBody = client.execute(getMethod, responseHandler);
                        fos.write(responseBody);
                    }
                }

                MimeTypeMap singleton = MimeTypeMap.getSingleton();
                String mimetype = singleton.getMimeTypeFromExtension(
                        MimeTypeMap.getFileExtensionFromUrl(
                        intent.getData().getLastPathSegment()));

                // Judged by the URL's extension, only PNG, GIF and JPEG files are passed on,
                // together with the reply bundle and the caller's Messenger; for other types no
                // message is sent from here.
                if ("image/png".equals(mimetype)
                        || "image/gif".equals(mimetype)
                        || "image/jpeg".equals(mimetype)) {
                    new MediaScannerNotifier(getApplicationContext(),
                            output.toString(), mimetype, msgBundle, (Messenger) extras.get(EXTRA_MESSENGER));
                }
            } catch (IOException e) {
            	// Any IOException, from the HTTP request, the cache copy or the writes, is
            	// reported as RESULT_CANCELED with the item's bundle.
            	messenger = (Messenger) extras.get(EXTRA_MESSENGER);
            	int result = Activity.RESULT_CANCELED;
            	Message msg = Message.obtain();
                msg.setData(msgBundle);
                msg.arg1 = result;
                try {
                    messenger.send(msg);
                } catch (android.os.RemoteException e1) {
                }
            }
        } else {
            // Without a directory extra nothing is written, but the caller still gets a cancel
            // message.
            int result = Activity.RESULT_CANCELED;
            Message msg = Message.obtain();
            messenger = (Messenger) extras.get(EXTRA_MESSENGER);
            msg.setData(msgBundle);
            msg.arg1 = result;
            try {
                messenger.send(msg);
            } catch (android.os.RemoteException e1) {
            }
        }
    }
}
