/*
 * Shows icons, colour styles and docks in three grids. The grids are first filled from the ORM
 * database and then extended by GetJSONService replies that arrive through mSyncMessenger.
 * Clicking an icon or dock starts its download, and the outcome reaches mDownloadMessenger as a
 * toast. Clicking a style recolours the icon grid, stores the colour and starts CacheIconsService.
 * onCreate also asks for consent once and starts the update check when that preference is on.
 */
package com.alverio.launcherproicons;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import com.alverio.factory.ColorFactory;
import com.alverio.factory.DockFactory;
import com.alverio.factory.IconFactory;
import com.alverio.lib.CacheIconsService;
import com.alverio.lib.Downloader;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;

/**
 * The launcher activity: icons, colour styles and docks in the three grids of a ViewFlipper,
 * kept up to date by GetJSONService.
 */
public class Combined extends Activity implements ViewSwitcher.ViewFactory,
		AdapterView.OnItemClickListener {

	private ViewFlipper mFlipper;
	private IconAdapter mIconAdapter;
	private ColorAdapter mColorAdapter;
	private DockAdapter mDockAdapter;
	private SharedPreferences mPrefs;
	private DialogDisplayer mDialogDisplayer;

	/**
	 * Replies of GetJSONService. arg2 is the mode of the request, so the items of a sync are told
	 * apart by their extras.
	 */
	private final Messenger mSyncMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		// Runs on the main looper, so replies are handled only after onCreate returns and
		// mDialogDisplayer is set; mDownloadMessenger is read only when a message arrives, after
		// both fields exist.
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			try {
				if (msg.arg2 == GetJSONService.Mode.UPDATE1.ordinal()) {
					mDialogDisplayer.showUpdateDialog(getString(R.string.UpdateURL), mDownloadMessenger);
				} else if (data.containsKey(GetJSONService.EXTRA_ICONS)) {
					mIconAdapter.addAll(IconFactory.fromJSON(data.getString(GetJSONService.EXTRA_ICONS)));
				} else if (data.containsKey(GetJSONService.EXTRA_STYLES)) {
					mColorAdapter.addAll(ColorFactory.fromJSON(data.getString(GetJSONService.EXTRA_STYLES)));
				} else if (data.containsKey(GetJSONService.EXTRA_DOCKS)) {
					mDockAdapter.addAll(DockFactory.fromJSON(data.getString(GetJSONService.EXTRA_DOCKS)));
				}
			} catch (IOException e) {
				// A reply that fails to parse is logged and leaves its grid as it was.
				e.printStackTrace();
			}
		}
	});

	/**
	 * Replies of Downloader (RESULT_CANCELED) and MediaScannerNotifier (RESULT_OK).
	 */
	private final Messenger mDownloadMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String name = msg.getData().getString(Downloader.EXTRA_NAME);
			// arg1 decides the text: RESULT_OK from the scan gives Saved Settings for an icon
			// named Settings, and any other value gives Could not save.
			String text = msg.arg1 == RESULT_OK ? "Saved " + name : "Could not save " + name;
			Toast.makeText(Combined.this, text, Toast.LENGTH_SHORT).show();
		}
	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.combined);
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);

		// Each adapter starts from every stored row of its table, and the icon grid draws in the
		// colour saved under color, white by default.
		ORMHelper orm = OpenHelperManager.getHelper(getApplicationContext(), ORMHelper.class);
		try {
			mIconAdapter = new IconAdapter(this, getApplication(), this, false, R.layout.listicons,
					new ArrayList<Icon>(orm.getIconDao().queryForAll()), mPrefs.getString("color", "white"));
			mColorAdapter = new ColorAdapter(this, getApplication(), this, R.layout.liststyles,
					new ArrayList<Color>(orm.getStyleDao().queryForAll()));
			mDockAdapter = new DockAdapter(this, getApplication(), this, false, R.layout.listdocks,
					new ArrayList<Dock>(orm.getDockDao().queryForAll()));
		} catch (SQLException e) {
			// A failed query stops the activity from starting instead of showing empty grids.
			throw new RuntimeException(e);
		}
		showIn(R.id.GridViewIcons, mIconAdapter);
		showIn(R.id.GridViewColors, mColorAdapter);
		showIn(R.id.GridViewDocks, mDockAdapter);

		// The catalogue sync is started before the update check, so the queue of started services
		// holds ALL first.
		startSync(GetJSONService.Mode.ALL, getString(R.string.API_URL));

		mDialogDisplayer = new DialogDisplayer(this, this, this);
		// The dialog appears only until the preference AlreadyAsked is set.
		if (!mPrefs.getBoolean("AlreadyAsked", false)) {
			mDialogDisplayer.showSendDataPermissionDialog();
		}
		if (mPrefs.getBoolean("inAppUpdate", false)) {
			startSync(GetJSONService.Mode.UPDATE1, getString(R.string.UpdateURL));
		}
	}

	private void showIn(int gridId, ListAdapter adapter) {
		GridView grid = (GridView) findViewById(gridId);
		grid.setAdapter(adapter);
		// The activity handles clicks for all three grids; onItemClick tells them apart by the
		// grid's id.
		grid.setOnItemClickListener(this);
	}

	private void startSync(GetJSONService.Mode mode, String url) {
		Intent i = new Intent(this, GetJSONService.class);
		// The URL travels as the intent's data, and the mode and reply messenger travel as extras.
		i.setData(Uri.parse(url));
		i.putExtra(GetJSONService.EXTRA_MODE, mode);
		i.putExtra(GetJSONService.EXTRA_MESSENGER, mSyncMessenger);
		startService(i);
	}

	/**
	 * The navigation buttons of the layout: each one's tag is the grid it shows.
	 */
	public void showGrid(View button) {
		// The tag must be a numeric string: tag 2 shows the flipper's third child, and a
		// non-numeric tag throws NumberFormatException.
		mFlipper.setDisplayedChild(Integer.parseInt((String) button.getTag()));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		MyApplication app = MyApplication.getInstance();
		switch (parent.getId()) {
		case R.id.GridViewIcons:
			mIconAdapter.getItem(position).download(this, app.getCurrentIconLocation(),
					mDownloadMessenger, position);
			break;
		case R.id.GridViewColors:
			String color = mColorAdapter.getItem(position).getName();
			// Recolouring the adapter and notifying it redraws the icons in the new colour;
			// storing the colour under color makes the next onCreate start with it.
			mIconAdapter.setColor(color);
			mIconAdapter.notifyDataSetChanged();
			mPrefs.edit().putString("color", color).commit();
			Intent i = new Intent(this, CacheIconsService.class);
			i.putExtra("COLOR", color);
			startService(i);
			break;
		case R.id.GridViewDocks:
			mDockAdapter.getItem(position).download(this, app.getCurrentDockLocation(),
					mDownloadMessenger, position);
			break;
		}
	}

	@Override
	public View makeView() {
		// Builds each view for a ViewSwitcher as an ImageView that fills its parent.
		ImageView view = new ImageView(this);
		view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT));
		return view;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_item_settings:
			startActivity(new Intent(this, Preferences.class));
			return true;
		case R.id.menu_item_help:
			startActivity(new Intent(this, Help.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
