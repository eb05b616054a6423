/*
 * Runs on the worker thread of an IntentService. It lists every activity that answers the launcher
 * intent and posts their package and class names as a form to the API URL, then reads and drops
 * the answer.
 */
package com.alverio.lib;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.alverio.launcherproicons.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Started once the user has agreed to share data: posts the launcher apps installed on the
 * device (package and activity names) to the server, so that it knows which icons are needed.
 */
public class SendDataService extends IntentService {

    public SendDataService() {
        super("SendDataService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        for (ResolveInfo info : getPackageManager().queryIntentActivities(mainIntent, 0)) {
            // The pairs go in the order package then activity for each app, so the form body holds
            // package=…&activity=… for each one.
            nameValuePairs.add(new BasicNameValuePair("package", info.activityInfo.packageName));
            nameValuePairs.add(new BasicNameValuePair("activity", info.activityInfo.name));
        }
        try {
            Utils.getJSON(Utils.getJSONStream(getString(R.string.API_URL), nameValuePairs,
                    getApplicationContext()));
        } catch (IllegalStateException e) {
            // A failed request or a non-200 answer comes from Utils as an IllegalStateException
            // and is only logged.
            e.printStackTrace();
        }
    }
}
