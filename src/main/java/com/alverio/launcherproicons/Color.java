/*
 * A color entry that ORMLite stores through its annotated fields and that can be passed between
 * Android components as a Parcelable. Besides the plain fields, it keeps paddedColorId, which is
 * the id formatted to a fixed width of seven, and it builds the thumbnail URL from the name.
 */
package com.alverio.launcherproicons;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

public class Color implements Parcelable {
	private static final String BASE_ICON_URL = "http://clicons.s3.amazonaws.com/colors/";
	
	@DatabaseField(id=true)
	private int colorId;

	@DatabaseField()
	private String colorCategory;
	@DatabaseField()
	private String displayName;
	@DatabaseField()
	private String hex;
	@DatabaseField(unique=true)
	private String name;
	@DatabaseField()
	private String styleCategory;
	/**
	 * Not annotated, so ORMLite does not store it; it only travels through the parcel, and
	 * getThumb never reads it.
	 */
	private String thumb;
	@DatabaseField()
	private String paddedColorId;

	// Empty constructor needed for ORMlite
    public Color() { }	
    
	// Normal constructor 
	public Color(String displayName, String name, String hex, String colorCategory, String styleCategory, String thumb, int colorId) {
		this.colorId = colorId;
		this.colorCategory = colorCategory;
		this.displayName = displayName;
		this.hex = hex;
		this.name = name;
		this.styleCategory = styleCategory;
		this.thumb = thumb;
		// "%7d" right-aligns the id in seven characters; for example, 42 becomes five spaces
		// followed by "42".
		this.paddedColorId = String.format("%7d", colorId);
	}
	
	public String getThumb() {
		// Built from name alone: name "red" gives the base URL followed by
		// "red/custom-launcher-icons.png".
		return BASE_ICON_URL + name + "/custom-launcher-icons.png";
	}
	
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	
	public int getColorId() {
		return colorId;
	}
	
	public String getColorCategory() {
		return colorCategory;
	}
	
	public String getDisplayName() {
		return displayName;
	}
	
	public String getHex() {
		return hex;
	}
	
	public String getName() {
		return name;
	}

	public String getStyleCategory() {
		return styleCategory;
	}
	
	public void setColorId(int id) {
		this.colorId = id;
	}
	
	public void setColorCategory(String category) {
		this.colorCategory = category;
	}
	
	public void setDisplayName(String name) {
		this.displayName = name;
	}
	
	public void setHex(String hex) {
		this.hex = hex;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public void setStyleCategory(String category) {
		this.styleCategory = category;
	}
	
	public String getPaddedColorId() {
		// Fills the value lazily when it is null, as on an object made by the empty constructor; a
		// non-null value is returned unchanged, and setColorId does not refresh it.
		if (this.paddedColorId==null) {
			this.paddedColorId = String.format("%7d", colorId);
		}
		return this.paddedColorId;
	}
	
	public void setPaddedColorId(int colorId) {
		this.paddedColorId = String.format("%7d", colorId);
	}
	
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads the fields in exactly the order writeToParcel writes them. Adding or reordering a
	 * field means changing both methods together, or values land in the wrong fields.
	 */
	public Color(Parcel s) {
		this.colorId = s.readInt();
		this.colorCategory = s.readString();
		this.displayName = s.readString();
		this.hex = s.readString();
		this.name = s.readString();
		this.styleCategory = s.readString();
		this.thumb = s.readString();
		this.paddedColorId = s.readString();
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		public Color createFromParcel(Parcel in) {
			return new Color(in);
		}
		
		public Color[] newArray(int size) {
			return new Color[size];
		}
	};
	
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.colorId);
		dest.writeString(this.colorCategory);
		dest.writeString(this.displayName);
		dest.writeString(this.hex);
		dest.writeString(this.name);
		dest.writeString(this.styleCategory);
		dest.writeString(this.thumb);
		dest.writeString(this.paddedColorId);
	}
}
