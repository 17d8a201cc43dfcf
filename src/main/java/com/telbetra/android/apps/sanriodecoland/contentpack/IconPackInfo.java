/*
 * Carries one pack icon's four strings between components as a Parcelable. writeToParcel writes
 * id, name, image and url in that order, and the Parcel constructor, reached through CREATOR,
 * reads them back in the same order. The no-argument constructor and the setters build an instance
 * from parsed data instead.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One icon of a pack: its id, the name matched against app labels, the icon image URL and its
 * download URL. Travels inside ContentPackInfo.
 */
public class IconPackInfo implements Parcelable {

	private String id;
	private String name;
	private String image;
	private String url;

	public IconPackInfo() {}

	/**
	 * The reads must match writeToParcel's order exactly. All four fields are strings, so swapping
	 * two reads would exchange their values without any error.
	 */
	public IconPackInfo(Parcel in) {
		id = in.readString();
		name = in.readString();
		image = in.readString();
		url = in.readString();
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<IconPackInfo> CREATOR
		= new Parcelable.Creator<IconPackInfo>() {

		public IconPackInfo createFromParcel(Parcel in) {
			return new IconPackInfo(in);
		}

		public IconPackInfo[] newArray(int size) {
			return new IconPackInfo[size];
		}
	};
}
