/*
 * Has the media scanner index one saved file and then tells a messenger. The constructor connects
 * at once. The connection then calls onMediaScannerConnected, which starts the scan, and later
 * onScanCompleted, which sends the stored bundle with arg1 set to RESULT_OK and disconnects.
 */
package com.alverio.lib;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Scans a saved file and, once the scan completes, reports RESULT_OK with the bundle to the
 * messenger.
 */
public class MediaScannerNotifier implements MediaScannerConnection.MediaScannerConnectionClient {

    private final MediaScannerConnection mConnection;
    private final String mPath;
    private final String mMimeType;
    private final Bundle mBundle;
    private final Messenger mMessenger;

    public MediaScannerNotifier(Context context, String path, String mimeType, Bundle bundle,
            Messenger messenger) {
        mPath = path;
        mMimeType = mimeType;
        mBundle = bundle;
        mMessenger = messenger;
        // The fields are assigned before connecting because the callbacks read them.
        mConnection = new MediaScannerConnection(context, this);
        mConnection.connect();
    }

    public void onMediaScannerConnected() {
        mConnection.scanFile(mPath, mMimeType);
    }

    public void onScanCompleted(String path, Uri uri) {
        Message msg = Message.obtain();
        msg.setData(mBundle);
        msg.arg1 = Activity.RESULT_OK;
        try {
            if (mMessenger != null) {
                mMessenger.send(msg);
            }
        } catch (RemoteException e) {
        } finally {
            // Disconnecting in finally ends the connection whether or not the send goes through.
            mConnection.disconnect();
        }
    }
}
