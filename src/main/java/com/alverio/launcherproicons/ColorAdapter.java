/*
 * Binds a list of Color items to rows that show each color's display name and thumbnail. getView
 * reuses recycled rows through a ViewHolder stored as the view's tag. It tags the image view with
 * the thumbnail URL and the color id, then hands the URL to an ImageLoader that is created once
 * per adapter.
 */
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

public class ColorAdapter extends ArrayAdapter<Color> {

	private int resource;
	private Context application;
	private Context context;
	private Activity activity;
	public ImageLoader imageLoader;
	
	public ColorAdapter(Context context, Context application,
			Activity activity, int resource, ArrayList<Color> items) {
		super(context, resource, items);

		this.context = context;
		this.application = application;
		this.activity = activity;
		this.resource = resource;
		
		imageLoader = new ImageLoader(activity, application.getApplicationContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		Color color = this.getItem(position);

		// only inflate the view if it's null
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.liststyles, parent, false);

			ViewHolder holder = new ViewHolder();

			// style name
			holder.txtStyleName = (TextView) convertView
					.findViewById(R.id.txtStyleName);

			// style image
			holder.imgStyleImg = (ImageSwitcher) convertView
					.findViewById(R.id.imgStyleImg);
			// The activity passed to the constructor must implement ViewSwitcher.ViewFactory,
			// otherwise this cast throws ClassCastException.
			holder.imgStyleImg.setFactory((ViewSwitcher.ViewFactory)activity);
			// The placeholder is set only when a row is first inflated; a recycled row is not
			// reset to it here.
			holder.imgStyleImg.setImageResource(R.drawable.loading);
			convertView.setTag(holder);
		}

		ViewHolder holder = (ViewHolder) convertView.getTag();

		// set the contents
		holder.txtStyleName.setText(color.getDisplayName());

		// image tags
		holder.imgStyleImg.setTag(color.getThumb());
		// This keyed tag holds the color id as a string, for example "42". It is kept apart from
		// the plain tag, which holds the thumbnail URL.
		holder.imgStyleImg.setTag(R.string.indicator_key, Integer.toString(color.getColorId()));

		if (!color.getThumb().trim().equals(""))
			imageLoader.DisplayImage(color.getThumb(), activity, holder.imgStyleImg, 0);		

		return convertView;
	}

	class ViewHolder {
		TextView txtStyleName;
		ImageSwitcher imgStyleImg;
	}
}
