/*
 * Fetches JSON from the URL in each incoming intent on the IntentService worker thread. Depending
 * on the requested Mode, it stores parsed icons, styles and docks through ORMLite DAOs and reports
 * results to the caller's Messenger. onHandleIntent resets the per-request lists and reads the
 * Mode, Messenger and URL from the intent. It downloads the text with Utils, then branches: ALL
 * and GETUPDATES insert only records the database lacks and send one message per record kind,
 * CONFIG forwards the raw JSON, and UPDATE1 posts the app version. Every reply goes through
 * sendMessage, which reads the shared static msgBundle, so each branch fills msgBundle before
 * calling it.
 */
package com.alverio.launcherproicons;

import android.app.Activity;
import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.alverio.factory.ColorFactory;
import com.alverio.factory.DockFactory;
import com.alverio.factory.IconFactory;
import com.alverio.lib.Utils;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

public class GetJSONService extends IntentService {

	public static final String EXTRA_ERROR_CODE = "com.alverio.lib.EXTRA_ERROR_CODE";
	public static String EXTRA_COLOR;
	public static final String EXTRA_MODE = "com.alverio.lib.EXTRA_MODE";
	public static final String EXTRA_CONFIG = "com.alverio.lib.EXTRA_CONFIG";
	public static final String EXTRA_ICONS = "com.alverio.lib.EXTRA_ICONS";
	public static final String EXTRA_STYLES = "com.alverio.lib.EXTRA_STYLES";
	public static final String EXTRA_DOCKS = "com.alverio.lib.EXTRA_DOCKS";
	public static final String EXTRA_MESSENGER = "com.alverio.lib.EXTRA_MESSENGER";

	public static final int ERROR_BAD_SIG = 9000;
	public static final int ERROR_OUTDATED = 9001;
	public static final int ERROR_BLOCKED_ID = 9002;

	public static final int INITIAL_BUILD = 9003;
	public static final int ALL_CLEAR = 9004;
	public static final int FINISHED_REBUILD = 9005;
	
	/**
	 * Arrives in the intent as a Serializable extra and goes back to the caller as its ordinal in
	 * Message.arg2; valueOf(int) turns that ordinal back into a Mode.
	 */
	public enum Mode {
		ALL, ICONS, STYLES, FEATURED_STYLE, ERROR, CONFIG, UPDATE1, DOCKS, GETUPDATES;
		public static Mode valueOf(int ordinal){
			Mode[] values = Mode.values();
			// Out-of-range ordinals map to ERROR instead of throwing: with nine constants, both 9
			// and -1 give ERROR.
			if (ordinal < 0 || ordinal >= values.length) {
				return ERROR;
			} else {
				return values[ordinal];
			}
		}
	}

	/**
	 * Static and null until onCreate has run at least once.
	 */
	public static SharedPreferences prefs;
	private static String color;
	
	/**
	 * sendMessage attaches this field, not its bundle argument, to the outgoing message, so it
	 * must hold the reply before each call.
	 */
	private static Bundle msgBundle;
	/**
	 * Mode of the intent being handled; sendMessage puts its ordinal in arg2.
	 */
	private Mode mMode;
	private ArrayList<Icon> iconList;
	private ArrayList<Color> styleList;
	private ArrayList<Dock> dockList;

	public GetJSONService() {
		super("GetJSONService");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onHandleIntent(Intent intent) {
		// Fresh lists per intent, so each reply lists only the records added while handling this
		// intent.
		iconList = new ArrayList<Icon>();
		styleList = new ArrayList<Color>();
		dockList = new ArrayList<Dock>();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		// Reference-counted ORMLite helper, balanced by releaseHelper at the end of the method.
		ORMHelper mDBHelper = OpenHelperManager.getHelper(getApplicationContext(), ORMHelper.class);
	
		Dao<Icon, Integer> iconDao;
		Dao<Color, Integer> styleDao;
		Dao<Dock, Integer> dockDao;
		Bundle extras = intent.getExtras();
	
		mMode = (Mode)extras.get(EXTRA_MODE);
		Messenger messenger = (Messenger) extras.get(EXTRA_MESSENGER);
		msgBundle = new Bundle();
		String url;
		String json;
		// Callers must set the intent's data URI to the request URL.
		url = intent.getData().toString();
		if (mMode == Mode.UPDATE1) {
			String versionName;
			try {
				versionName = getPackageManager().getPackageInfo(
						getPackageName(), 0).versionName;
				// Posts the installed versionName as the mVersion parameter; the parsed response
				// is discarded, and the OK reply carries the empty bundle created above.
				nameValuePairs.add(new BasicNameValuePair("mVersion", versionName));
				Utils.getJSON(Utils
						.getJSONStream(url, nameValuePairs, getApplicationContext()));
				sendMessage(msgBundle, Activity.RESULT_OK, Mode.UPDATE1, messenger);
			} catch (PackageManager.NameNotFoundException e) {
				// expected so ignoring
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
	
		} else {
			try {
				
				 // Other modes fetch with a plain request and no parameters; a failed fetch or
				 // parse reaches the catch blocks below without sending any reply.
				 json = Utils.getJSON(Utils.getJSONStream(url));
				
				switch (mMode) {
				case ALL:
					JSONCache jsonCache = JSONCache.fromJSON(json);
					
					
					// Icons, styles and docks each get their own try, so an SQLException for one
					// kind still lets the later kinds be stored and reported.
					try {
						iconDao = mDBHelper.getIconDao();
						for (Icon icon : jsonCache.icons) {
							// Keeps rows already stored: an icon is inserted only when its id is
							// absent. For example, server ids 3 and 7 with 3 already stored
							// inserts and reports only 7.
							Icon mDBIcon = iconDao.queryForId(icon.getId());
							if (mDBIcon == null) {
								iconDao.create(icon);
								iconList.add(icon);
							}
						}
						msgBundle = new Bundle();
						msgBundle.putString(EXTRA_ICONS, IconFactory.toJSON(iconList));
						sendMessage(msgBundle, Activity.RESULT_OK, Mode.ICONS, messenger);	
					} catch (SQLException e) {
						e.printStackTrace();
						System.out.println(e);
					}
					
					try {
						styleDao = mDBHelper.getStyleDao();
						
						for (Color style : jsonCache.colors) {
							// Styles are matched by colorId, and docks below by nodeId, with the
							// same insert-if-absent rule.
							Color mDBStyle = styleDao.queryForId(style.getColorId());
							if (mDBStyle == null) {
								styleDao.create(style);
								styleList.add(style);
							}
						}
						msgBundle = new Bundle();
						msgBundle.putString(EXTRA_STYLES, ColorFactory.toJSON(styleList));
						sendMessage(msgBundle, Activity.RESULT_OK, Mode.STYLES, messenger);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					
					try {
						dockDao = mDBHelper.getDockDao();
						for (Dock dock : jsonCache.docks) {
							Dock mDBDock = dockDao.queryForId(dock.getNodeId());
							if (mDBDock == null) {
								dockDao.create(dock);
								dockList.add(dock);
							}
						}
						msgBundle = new Bundle();
						msgBundle.putString(EXTRA_DOCKS, DockFactory.toJSON(dockList));
						sendMessage(msgBundle, Activity.RESULT_OK, Mode.DOCKS, messenger);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					

					
					break;
				case ICONS: {
					
					ObjectMapper mapper = new ObjectMapper();
					// Maps the whole response onto a single Icon and inserts it; a row with the
					// same id or revisionId makes create fail with an SQLException, caught below.
					Icon mIcon = mapper.readValue(json, Icon.class);
					iconDao = mDBHelper.getIconDao();
					iconDao.create(mIcon);
					
					break;
				}
				case STYLES:
					break;
				case CONFIG:
					msgBundle = new Bundle();
					// Forwards the response text unparsed under EXTRA_CONFIG.
					msgBundle.putString(EXTRA_CONFIG, json);
					sendMessage(msgBundle, Activity.RESULT_OK, Mode.STYLES, messenger);
					break;
				case GETUPDATES:
					JSONCache jsonCache2 = JSONCache.fromJSON(json);
					
					try {
						iconDao = mDBHelper.getIconDao();
						for (Icon icon : jsonCache2.icons) {
							// Matches on revisionId, not id: a server icon whose revision is not
							// stored is written with createOrUpdate, which replaces the row with
							// the same id. E.g. stored id 5 at revision 10, server id 5 at
							// revision 11: the query for 11 is empty, row 5 is overwritten and the
							// icon is reported.
							List<Icon> mDBIcons = iconDao.queryForEq("revisionId", icon.getRevisionId());
							if (mDBIcons.isEmpty()) {
								iconDao.createOrUpdate(icon);
								iconList.add(icon);
							}
						}
						msgBundle = new Bundle();
						msgBundle.putString(EXTRA_ICONS, IconFactory.toJSON(iconList));
						sendMessage(msgBundle, Activity.RESULT_OK, Mode.ICONS, messenger);
					} catch (SQLException e) {
						e.printStackTrace();
						System.out.println(e);
					}
					
					try {
						dockDao = mDBHelper.getDockDao();
						for (Dock dock : jsonCache2.docks) {
							// Docks follow the same revision rule through the mRevisionId column.
							List<Dock> mDBDocks = dockDao.queryForEq("mRevisionId", dock.getRevisionId());
							if (mDBDocks.isEmpty()) {
								dockDao.createOrUpdate(dock);
								dockList.add(dock);
							} 
						}
						msgBundle = new Bundle();
						msgBundle.putString(EXTRA_DOCKS, DockFactory.toJSON(dockList));
						sendMessage(msgBundle, Activity.RESULT_OK, Mode.DOCKS, messenger);
					} catch (SQLException e) {
						e.printStackTrace();
					}	
					break;
				case ERROR:

					break;
				default:
					break;
				}
	
			} catch (final NullPointerException e) {
				e.printStackTrace();
			} catch (final IllegalStateException e) {
				e.printStackTrace();
			} catch (final JsonParseException e) {
				e.printStackTrace();
			} catch (final JsonMappingException e) {
				e.printStackTrace();
			} catch (final IOException e) {
				e.printStackTrace();
			} catch (final SQLException e) {
				e.printStackTrace();
			}
		}
		// Drops the helper reference taken at the start of the method.
		OpenHelperManager.releaseHelper();
	}

	/**
	 * Sends nothing when bundle is null. arg1 is the result code, arg2 the handled mode's ordinal,
	 * and the data is msgBundle. A RemoteException, such as from a receiver that no longer exists,
	 * is dropped.
	 */
	private void sendMessage(Bundle bundle, int resultCode, Mode mode, Messenger messenger) {
		if (null != bundle) {
			Message message = Message.obtain();
			message.arg1 = resultCode;
			message.arg2 = mMode.ordinal();
			message.setData(msgBundle);
			try {
				messenger.send(message);
			} catch (RemoteException e1) {
			}
		}
	}
}
