package com.alverio.launcherproicons;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.TextView;

import com.alverio.lib.APKDownloader;
import com.alverio.lib.SendDataService;
import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Class used to abstract dialog out of Activity classes that overlap
 */
public class DialogDisplayer {
	
	/**
	 * Shared by every instance; each constructor replaces it with the default preferences for the
	 * context passed last.
	 */
	private static SharedPreferences prefs;
	private Context mActivityContext;
	private Context mApplicationContext;
	private Activity mActivity;
	private static Map<String, String> parameters;
	private static final String FLURRY_EVENT_SEND_DATA_OR_NOT = "Prompted to send app data";

	/**
	 * 
	 * @param activityContext (use if you need to create another activity inside a dialog
	 * @param applicationContext  (use if you only need to display a dialog
	 * @param activity (used if necessary for things like updating and closing dialogs)
	 */
	public DialogDisplayer(Context activityContext, Context applicationContext,
			Activity activity) {
		this.mActivityContext = activityContext;
		this.mApplicationContext = applicationContext;
		this.mActivity = activity;
		prefs = PreferenceManager.getDefaultSharedPreferences(mApplicationContext);
	}

	/**
	 * Pops a dialog to ask if we can collect data to help with icon selection.
	 */
	public void showSendDataPermissionDialog() {
		// Set up the AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(mApplicationContext);

		// Not cancelable, so the prompt closes only through Yes or No, and both of them record
		// AlreadyAsked.
		builder.setMessage("Can Alverio collect anonymous data about the apps you have installed so we can better understand"
				+ " which apps we need to make icons for?\n\nNo personal data is collected, and there is no way to link the data to "
				+ "you or your phone.")
				.setCancelable(false)
				.setTitle("Which icons do you need?")
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						// Committed synchronously before sendData below, because sendData reads
						// CanCollectData back from these same preferences.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("CanCollectData", true);
						editor.putBoolean("AlreadyAsked", true);
						editor.putInt("dataOpenCount", 3);
						editor.commit();
						// The static map is replaced on every click, so no entries from an earlier
						// answer carry over into this event.
						parameters = new HashMap<String, String>();
						parameters.put("Sending Data", "Yes");
						// Delivery channel is fixed to Market in this build
						switch (Config.DELIVERY) {
							case Config.DELIVERY_MARKET:
								parameters.put("Delivery", "Market");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							case Config.DELIVERY_PAYPAL:
								parameters.put("Delivery", "PayPal");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							case Config.DELIVERY_AMAZON:
								parameters.put("Delivery", "Amazon");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							default:
								break;
						}
						// Must stay after the commit above, or sendData would still see consent as
						// false and skip the upload.
						sendData();
						dialog.dismiss();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int which) {
						// Same as Yes except consent is stored as false and sendData is never
						// called.
						SharedPreferences.Editor editor = prefs.edit();
						editor.putBoolean("CanCollectData", false);
						editor.putBoolean("AlreadyAsked", true);
						editor.putInt("dataOpenCount", 3);
						editor.commit();
						parameters = new HashMap<String, String>();
						parameters.put("Sending Data", "No");
						switch (Config.DELIVERY) {
							case Config.DELIVERY_MARKET:
								parameters.put("Delivery", "Market");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							case Config.DELIVERY_PAYPAL:
								parameters.put("Delivery", "PayPal");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							case Config.DELIVERY_AMAZON:
								parameters.put("Delivery", "Amazon");
								FlurryAgent.onEvent(FLURRY_EVENT_SEND_DATA_OR_NOT, parameters);
								break;
							default:
								break;
						}
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();

		// If the host activity is finishing, the dialog is created but never shown, so no answer
		// gets recorded this time.
		if (!mActivity.isFinishing()) {
			alert.show();
		}
	}

	/**
	 * Handles the actual data sending. Only sends data if we haven't sent in over 10 days
	 * <br /><br />
	 * Also pushes data if we have updated the what data is sent
	 */
	private void sendData() {
		// 864000000 ms is 10 days (10 × 24 × 3600 × 1000). With no stored CollectionDate the
		// default 0 always passes the time check. The one-time flag forces a single send even
		// inside the 10 days.
		if (prefs.getBoolean("CanCollectData", false) && (System
				.currentTimeMillis() - prefs.getLong("CollectionDate", 0L) > 864000000L
				|| !prefs.getBoolean("JuneTwelveCollectionUpdateTwo", false))) {
			SharedPreferences.Editor editor = prefs.edit();
			// Date and flag are stored before the service starts, so calls in the next 10 days
			// skip it even if the service fails.
			editor.putLong("CollectionDate", System.currentTimeMillis());
			editor.putBoolean("JuneTwelveCollectionUpdateTwo", true);
			editor.commit();
			Intent i = new Intent(mApplicationContext, SendDataService.class);
			mApplicationContext.startService(i);
		}
	}
	
	/**
	 * Pops an updater dialog and start the download of an updated apk
	 * 
	 * @param url - url of new apk
	 * @param messenger - messenger used to talk to show a progressbar
	 */
	public void showUpdateDialog(final String url, final Messenger messenger) {
		// Falls back to "stable" when no channel has been chosen.
		String updateChannel = prefs.getString("updateChannel", "stable");

		SpannableString s = new SpannableString(
				"There is a new version of CustomLauncher Icons available.  Do you want to install it now?\n\n"
						+ "You are currently receiving updates for the "
						+ updateChannel
						+ " channel.  You can change that by clicking Change preference below.");
		// The view uses the activity context, while the builder uses the application context.
		TextView textView = new TextView(mActivityContext);
		// Only web URLs become spans, and LinkMovementMethod below is what makes tapping them
		// work.
		Linkify.addLinks(s, Linkify.WEB_URLS);
		textView.setText(s);
		textView.setMovementMethod(LinkMovementMethod.getInstance());

		// Set up the AlertDialog.Builder
		AlertDialog.Builder builder = new AlertDialog.Builder(mApplicationContext);

		builder.setTitle("Update available - " + updateChannel + " channel");
		builder.setView(textView);

		builder.setCancelable(false)
				.setPositiveButton("Update",
						new DialogInterface.OnClickListener() {
							public void onClick(final DialogInterface dialog,
									final int id) {
								Intent i = new Intent(mApplicationContext,
										APKDownloader.class);
								i.setData(Uri.parse(url));
								// The service reports download progress back through this
								// messenger.
								i.putExtra("com.alverio.lib.EXTRA_MESSENGER", messenger);
								i.putExtra(APKDownloader.EXTRA_DIRECTORY,
										mApplicationContext.getString(R.string.ExternalFileDir));

								mApplicationContext.startService(i);
							}
						})
				.setNegativeButton("Later", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						dialog.dismiss();
					}
				})
				.setNeutralButton("Change preferences", new DialogInterface.OnClickListener() {
					public void onClick(final DialogInterface dialog, final int id) {
						Intent i = new Intent(mApplicationContext, Preferences.class);

						mApplicationContext.startActivity(i);
					}
				});

		AlertDialog alertDialog = builder.create();

		if (!mActivity.isFinishing()) {
			alertDialog.show();
		}
	}
}
