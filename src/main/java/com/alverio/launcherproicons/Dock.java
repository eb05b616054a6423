/*
 * Dock holds one dock's metadata, stored as OrmLite fields, passed between components as a
 * Parcelable, and able to start its own download. Thumbnail and dock URLs come from fixed base
 * URLs plus the file name. download() flags the dock as downloading and hands its URL, title, node
 * id and list position to the Downloader service in an Intent. The downloading flag is neither
 * stored nor parceled, so restored copies start with it false.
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

/**
 * Silences the raw-type warning raised by the untyped CREATOR below.
 */
@SuppressWarnings("rawtypes")
/**
 * Object used to store data about LPP docks
 */
public class Dock implements Parcelable{

	@DatabaseField
	private String mTitle;
	@DatabaseField
	private String mUser;
	@DatabaseField
	private String mFileName; //i.e. filename.txt
	@DatabaseField
	private float mStarsTotal;
	@DatabaseField
	private String mThumb;
	@DatabaseField
	private int mVariationId;
	/**
	 * The node id is the OrmLite primary key, so two docks with the same node id map to one
	 * database row.
	 */
	@DatabaseField(id = true)
	private int mNodeId;
	@DatabaseField
	private String mPaddedNodeId;
	@DatabaseField 
	private String mDockUrl;
	/**
	 * Not a database field and not written to the parcel, so docks loaded from the database or
	 * unparceled default to false.
	 */
	private boolean mDownloading;
	/**
	 * OrmLite marks this column unique, so storing two docks with the same revision id conflicts.
	 */
	@DatabaseField(unique = true) 
	private int mRevisionId;
	
	private final static String BASE_THUMB_URL =	"https://clicons.s3.amazonaws.com/dockthumb/60/";
	private final static String BASE_DOCK_URL = 	"https://clicons.s3.amazonaws.com/lpdocks/";
	
	// OrmLite
	Dock() {
	}
	
	public Dock(final String title, final float starsTotal, final int variationId,
				final String user, final String filename, final int nodeId,
				final int revisionId) {
		this.mTitle = title;
		this.mUser = user;
		this.mFileName = filename;
		this.mStarsTotal = starsTotal;
		this.mThumb = BASE_THUMB_URL + filename;
		this.mDockUrl = BASE_DOCK_URL + filename;
		this.mVariationId = variationId;
		this.mNodeId = nodeId;
		this.mRevisionId = revisionId;
		// The format "%7d" left-pads with spaces to seven characters, e.g. node id 42 gives "
		// 42"; ids wider than seven digits are kept whole.
		this.mPaddedNodeId = String.format("%7d", nodeId);
	}
	
	/**
	 * Unlike the constructor above, the thumb and dock URLs are taken as given rather than built
	 * from the file name.
	 */
	public Dock(final String title, final float starsTotal, final int variationId,
				final String dockUrl, final String user, final String filename, 
				final String thumb, final int nodeId, final int revisionId) {
		this.mTitle = title;
		this.mUser = user;
		this.mFileName = filename;
		this.mStarsTotal = starsTotal;
		this.mThumb = thumb;
		this.mDockUrl = dockUrl;
		this.mVariationId = variationId;
		this.mNodeId = nodeId;
		this.mRevisionId = revisionId;
		this.mPaddedNodeId = String.format("%7d", nodeId);
	}
	
	public boolean isDownloading() {
		return this.mDownloading;
	}
	
	public void setDownloading(final boolean download) {
		this.mDownloading = download;
	}
	
	public String getTitle() {
		return mTitle;
	}

	public void setArtist(final String artist) {
		this.mUser = artist;
	}
	
	public String getArtist() {
		return mUser;
	}

	public String getUser() {
		return mUser;
	}
	
	public String getFileName() {
		return mFileName;
	}
	
	public float getStarsTotal() {
		return mStarsTotal;
	}
	
	public String getThumb(final Context context) {		
		// When no thumb is set, the URL is built from the base thumb URL and file name and kept
		// for later calls.
		if (mThumb == null) {
			mThumb = BASE_THUMB_URL + mFileName;
		}
		return mThumb;
	}
	
	public int getVariationId() {
		return mVariationId;
	}
	
	public int getNodeId() {
		return mNodeId;
	}
	
	public String getPaddedNodeId() {
		// Fills in the padded id on first use if it was never set, using the same seven-wide
		// format as the constructors.
		if (mPaddedNodeId == null) {
			mPaddedNodeId = String.format("%7d", mNodeId);
		}
		return mPaddedNodeId;
	}
	
	public void setTitle(final String title){
		this.mTitle = title;
	}
	
	public void setUser(final String user){
		this.mUser = user;
	}
	
	public void setFileName(final String fileName){
		this.mFileName = fileName;
	}
	
	public void setStarsTotal(final float starsTotal){
		this.mStarsTotal = starsTotal;
	}
	
	public void setThumb(final String thumb){
		this.mThumb = thumb;
	}
	
	public void setVariationId(final int variationId){
		this.mVariationId = variationId;
	}
	
	public void setNodeId(final int nodeId){
		this.mNodeId = nodeId;
	}
	
	public int getRevisionId() {
		return mRevisionId;
	}
	
	public void setRevisionId(final int revisionId) {
		this.mRevisionId = revisionId;
	}
	
	public void setPaddedNodeId() {
		this.mPaddedNodeId = String.format("%7d", mNodeId);
	}
	
	
	public String getDockUrl() {
		// Rebuilt from the base dock URL and the current file name on every call; mDockUrl is not
		// read here.
		return BASE_DOCK_URL + mFileName;
	}
	
	public void setDockUrl(final String dockUrl) {
		this.mDockUrl = dockUrl;
	}
	
	/**
	 * Starts a service to download the dock
	 */
	public void download(final Context activity, final String path, final Messenger messenger,
							final int position) {
		// The flag is set before the service starts, so callers checking isDownloading() see true
		// right away.
		this.setDownloading(true);
		Intent i = new Intent(activity,
				Downloader.class);
		// The service receives the dock URL as the Intent data and the rest of the job as extras.
		i.setData(Uri.parse(getDockUrl()));
		i.putExtra("com.alverio.lib.EXTRA_MESSENGER", messenger);

		i.putExtra("EXTRA_DIRECTORY", path);
		i.putExtra("EXTRA_NAME", mTitle);
		i.putExtra("EXTRA_NODEID", mNodeId);
		i.putExtra("EXTRA_POSITION", position);
		i.putExtra("EXTRA_TYPE", Downloader.TYPE_DOCK);

		activity.startService(i);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	// ////////////////////
	// Parcelable members.
	// ////////////////////
	public Dock(final Parcel source) {
		// Fields must be read in exactly the order writeToParcel writes them.
		mTitle = source.readString();
		mUser = source.readString();
		mFileName = source.readString();
		mStarsTotal = source.readFloat();
		mThumb = source.readString();
		mDockUrl = source.readString();
		mVariationId = source.readInt();
		mNodeId = source.readInt();
		mPaddedNodeId = source.readString();
		mRevisionId = source.readInt();
	}

	@Override
	public void writeToParcel(final Parcel dest, final int flags) {
		// Write order must match the read order in the Parcel constructor; mDownloading is not
		// written.
		dest.writeString(mTitle);
		dest.writeString(mUser);
		dest.writeString(mFileName);
		dest.writeFloat(mStarsTotal);
		dest.writeString(mThumb);
		dest.writeString(mDockUrl);
		dest.writeInt(mVariationId);
		dest.writeInt(mNodeId);
		dest.writeString(mPaddedNodeId);
		dest.writeInt(mRevisionId);
	}
	
	/**
	 * Android uses this creator to rebuild a Dock from a Parcel and to allocate Dock arrays when
	 * unparceling.
	 */
	public static final Parcelable.Creator CREATOR =
			new Parcelable.Creator() {
				public Dock createFromParcel(final Parcel in) {
					return new Dock(in);
				}

				public Dock[] newArray(final int size) {
					return new Dock[size];
				}
			};
}
