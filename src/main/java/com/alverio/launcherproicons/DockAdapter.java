package com.alverio.launcherproicons;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.alverio.lib.ImageLoader;

import java.util.ArrayList;

/**
 * Custom arrayadapter used to populate the list of docks
 */
public class DockAdapter extends ArrayAdapter<Dock> {
	
	private Context context;
	private Activity activity;
	private Context application;
	private int resource;
	public ImageLoader imageLoader;
	/**
	 * Static, so every new adapter overwrites the value for all existing ones.
	 */
	private static boolean LOWRES;
	
	public DockAdapter(final Context context, final Context application,
					final Activity activity, final boolean lowres, final int resource,
					final ArrayList<Dock> model) {
		super(context, resource, model);

		this.context = context;
		this.application = application;
		this.activity = activity;
		this.resource = resource;
		LOWRES = lowres;
		imageLoader = new ImageLoader(activity, application.getApplicationContext());
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		// Saves us from doing findview calls so often
		ViewHolder holder;
		
		// Get the data item for this position
		Dock dock = getItem(position);
		
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listdocks, parent, false);
			
			// Lookup view for data population
			holder = new ViewHolder();
			holder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
			holder.imgDockImg = (ImageSwitcher) convertView.findViewById(R.id.imgDockImg);
			
			// The hosting activity supplies the views for the switcher
			holder.imgDockImg.setFactory((ViewSwitcher.ViewFactory)activity);
	
			// Set to default image
			holder.imgDockImg.setImageResource(R.drawable.loading);

			// Cache the viewHolder object inside the fresh view
			convertView.setTag(holder);
		} else {
			// View is being recycled, retrieve the viewHolder object from tag
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Both tags are set on every call, so a recycled view carries the current dock's thumb and
		// node id instead of the previous item's.
		holder.imgDockImg.setTag(dock.getThumb(context));
		
		holder.txtTitle.setText(dock.getTitle() + " by " + dock.getUser());
		holder.imgDockImg.setTag(R.string.indicator_key,
				Integer.toString(dock.getNodeId()));
		
		dock.isDownloading();
		
		// A blank thumb skips loading and shows the loading image, also on a recycled view.
		if (!dock.getThumb(context).trim().equals("")) {
			imageLoader.DisplayImage(dock.getThumb(context), activity, holder.imgDockImg, 0);
		} else {
			holder.imgDockImg.setImageResource(R.drawable.loading);
		}

		return convertView;
	}
}
