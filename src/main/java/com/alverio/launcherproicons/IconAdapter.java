/*
 * Shows each Icon as a list row with a two-line label and a thumbnail in an ImageSwitcher that
 * loads in the background. getView writes the adapter's current color onto the item, reuses row
 * views through a ViewHolder kept in the view tag, and passes the thumbnail URL to the adapter's
 * ImageLoader. setColor only affects rows bound after the call; rows already on screen change when
 * they are next bound.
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

public class IconAdapter extends ArrayAdapter<Icon> {
    private Context application;

    private Context context;
    private int resource;
    public ImageLoader imageLoader;
    /**
     * Static, so each new adapter overwrites the value for every instance.
     */
    private static boolean LOWRES ;
    private Activity activity;
    private String mColor = "white";

    public IconAdapter(
            Context context,
            Context application,
            Activity activity,
            boolean lowres,
            int resource,
            ArrayList<Icon> model,
            String color)
    {
        super(context, resource, model);
        this.context = context;
        this.application = application;
        this.activity = activity;
        this.resource = resource;
        LOWRES=lowres;
        // One loader per adapter, built from the activity and the application context; public so
        // callers can reach it.
        imageLoader=new ImageLoader(activity, application.getApplicationContext());

        if(color !=null)
            mColor=color;
    }

    public void setColor(String color)
    {
        mColor=color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      Icon icon = getItem(position);
      // Writes onto the model item itself each time the row is bound.
      icon.setColor(mColor);



        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.listicons, parent, false);



            holder = new ViewHolder();
            holder.txtAppName = (TextView) convertView.findViewById(R.id.txtAppName);
            holder.imgIconImg = (ImageSwitcher) convertView.findViewById(R.id.imgIconImg);

            // The activity must implement ViewSwitcher.ViewFactory; otherwise this cast throws
            // ClassCastException on the first inflated row.
            holder.imgIconImg.setFactory((ViewSwitcher.ViewFactory)activity);
            // The placeholder is set only when a row is inflated; a recycled row keeps its
            // previous image until the loader replaces it.
            holder.imgIconImg.setImageResource(R.drawable.loading);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // A null app name shows as "null"; the label is two lines, the app and
        // then "by <user>".
        holder.txtAppName.setText(icon.getApp() + "\nby " + icon.getUser());

        // Both tags are rewritten on every bind, replacing the values a recycled row held for its
        // earlier icon.
        holder.imgIconImg.setTag(icon.getThumb());
        holder.imgIconImg.setTag(R.string.indicator_key,Integer.toString(icon.getId()));
        icon.isDownloading();

    	// A blank or whitespace-only thumbnail skips loading; a null thumbnail throws
    	// NullPointerException here.
    	if(!icon.getThumb().trim().equals("") ){
            imageLoader.DisplayImage(icon.getThumb(), activity, holder.imgIconImg, 0);

        }

        return convertView;
    }

    class ViewHolder {
        TextView txtAppName;
        ImageSwitcher imgIconImg;
    }


}
