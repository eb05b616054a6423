/*
 * Models one downloadable icon, stored through ORMLite and passed between Android components as a
 * Parcelable. Only fields marked @DatabaseField are persisted, with id as primary key and
 * revisionId unique; iconURL, thumb and the marked, markedInt and downloading flags live only in
 * memory. setColor and getIconURL(String) build the download address from a fixed base, an
 * optional density folder, the color and fileName. download then hands iconURL to the Downloader
 * service.
 */
package com.alverio.launcherproicons;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Messenger;
import android.os.Parcel;
import android.os.Parcelable;

import com.alverio.lib.Downloader;
import com.j256.ormlite.field.DatabaseField;

public class Icon implements Parcelable {

	private static final String BASE_ICON_URL = "http://icons.example/colors/";

	@DatabaseField
	public String app;

	@DatabaseField
	public String pack;

	/**
	 * Not persisted, so icons read from the database have no URL until setColor or setIconURL
	 * fills it.
	 */
	public String iconURL;

	@DatabaseField
	public String user;

	@DatabaseField
	public String fileName;

	public String thumb;

	/**
	 * Primary key; GetJSONService looks icons up by it to skip ones already stored.
	 */
	@DatabaseField(id = true)
	public int id;

	@DatabaseField
	public String paddedNodeId;

	@DatabaseField
	private String activities;

	/**
	 * Unique column, which GetJSONService queries to tell whether a server revision is new.
	 */
	@DatabaseField(unique = true)
	public int revisionId;

	/**
	 * Mirror of marked as 0 or 1, since the Parcel carries this int instead of the boolean.
	 */
	public int markedInt;

	public boolean marked;

	public boolean downloading;

	/**
	 * No-argument constructor, as ORMLite and Jackson build instances this way before filling
	 * fields.
	 */
	public Icon() {

	}

	public Icon(String name, String pack, String artist, String fileName,
			int id, int revisionId) {
		this.app = name;
		this.pack = pack;
		this.user = artist;
		this.fileName = fileName;
		this.id = id;
		this.revisionId = revisionId;
		// Right-aligns id in a seven-character field padded with spaces: id 42 gives five spaces
		// then 42, and ids longer than seven digits are not cut.
		this.paddedNodeId = String.format("%7d", id);
	}

	public Icon(String name, String pack, String iconURL, String artist,
			String fileName, String thumb, int id, int revisionId) {
		this.app = name;
		this.pack = pack;
		this.iconURL = iconURL;
		this.user = artist;
		this.fileName = fileName;
		this.thumb = thumb;
		this.id = id;
		this.revisionId = revisionId;
		this.paddedNodeId = String.format("%7d", id);
	}

	public Icon(String name, String pack, String iconURL, String artist,
			String fileName, String thumb, boolean marked, int id,
			int revisionId) {
		this.app = name;
		this.pack = pack;
		this.iconURL = iconURL;
		this.user = artist;
		this.fileName = fileName;
		this.thumb = thumb;
		this.id = id;
		this.revisionId = revisionId;
		this.paddedNodeId = String.format("%7d", id);
		this.marked = marked;
		this.markedInt = marked ? 1 : 0;
	}

	public String getApp() {
		return app;
	}

	public void setArtist(String artist) {
		this.user = artist;
	}

	public String getArtist() {
		return user;
	}

	public boolean isDownloading() {
		return downloading;
	}

	public void setDownloading(boolean download) {
		this.downloading = download;
	}

	public boolean isMarked() {
		return marked;
	}

	public String getActivities() {
		return activities;
	}

	public void setActivities(String activities) {
		this.activities = activities;
	}

	public void setMarked(boolean marked) {
		this.marked = marked;
	}

	public String getFileName() {
		return fileName;
	}

	public String getIconURL() {
		return iconURL;
	}

	public int getId() {
		return id;
	}

	public String getPack() {
		return pack;
	}

	public String getIconURL(String color) {
		String densityFolder = "";

		// On XHDPI the 96/ subfolder is added; e.g. color red and fileName x.png give the base
		// plus 96/red/x.png, otherwise the base plus red/x.png.
		if (MyApplication.density == MyApplication.Density.XHDPI) {
			densityFolder = "96/";
		}
		return BASE_ICON_URL
				+ densityFolder + color + "/" + fileName;
	}

	public void setColor(String color) {
		String densityFolder = "";
		if (MyApplication.density == MyApplication.Density.XHDPI) {
			densityFolder = "96/";
		}

		// thumb and iconURL receive the same address; color itself is not stored.
		this.thumb = BASE_ICON_URL + densityFolder + color + "/" + fileName;
		this.iconURL = BASE_ICON_URL + densityFolder + color + "/" + fileName;

	}

	public String getThumb() {
		return thumb;
	}

	public String getUser() {
		return user;
	}

	public void setApp(String app) {
		this.app = app;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setIconURL(String iconURL) {
		this.iconURL = iconURL;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setPack(String pack) {
		this.pack = pack;
	}

	public void setThumb(String thumb) {
		this.thumb = thumb;
	}

	public void setUser(String user) {
		this.user = user;
	}

	@Override
	public String toString() {
		return app;
	}

	public String getPaddedNodeId() {
		// Rebuilds the padded string from id when it is missing, such as after the no-argument
		// constructor.
		if (paddedNodeId == null)
			paddedNodeId = String.format("%7d", id);
		return paddedNodeId;
	}

	/**
	 * Formats the argument, not the id field, so the two can disagree.
	 */
	public void setPaddedNodeId(int id) {
		this.paddedNodeId = String.format("%7d", id);
	}

	public int getRevisionId() {
		return revisionId;
	}

	public void setRevisionId(int id) {
		this.revisionId = id;
	}

	/**
	 * iconURL must already be set, since it becomes the service intent's data; messenger and
	 * position are passed through as extras. The icon is marked as soon as the service is started,
	 * not when the file arrives.
	 */
	public void download(Context context, String path, Messenger messenger,
			int position) {
		this.downloading = true;
		Intent i = new Intent(context, Downloader.class);
		i.setData(Uri.parse(iconURL));
		i.putExtra("com.alverio.lib.EXTRA_MESSENGER", messenger);
		i.putExtra("EXTRA_DIRECTORY", path);
		i.putExtra("EXTRA_NAME", app);
		i.putExtra("EXTRA_NODEID", id);
		i.putExtra("EXTRA_POSITION", position);
		i.putExtra("EXTRA_TYPE", Downloader.TYPE_ICON);
		context.startService(i);
		marked = true;
		markedInt = 1;
	}

	/**
	 * Reads must follow writeToParcel's order exactly. activities, marked and downloading are not
	 * carried and keep their defaults.
	 */
	public Icon(Parcel source) {
		app = source.readString();
		pack = source.readString();
		iconURL = source.readString();
		user = source.readString();
		fileName = source.readString();
		thumb = source.readString();
		id = source.readInt();
		paddedNodeId = source.readString();
		markedInt = source.readInt();
		revisionId = source.readInt();

	}

	/**
	 * Rebuilds icons through the Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public Icon createFromParcel(Parcel in) {
			return new Icon(in);
		}

		public Icon[] newArray(int size) {
			return new Icon[size];
		}
	};

	public int describeContents() {
		return 0;
	}

	/**
	 * markedInt, not marked, is written, so a received icon has markedInt set while its marked
	 * flag keeps the default.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(app);
		out.writeString(pack);
		out.writeString(iconURL);
		out.writeString(user);
		out.writeString(fileName);
		out.writeString(thumb);
		out.writeInt(id);
		out.writeString(paddedNodeId);
		out.writeInt(markedInt);
		out.writeInt(revisionId);
	}

}
