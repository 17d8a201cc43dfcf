/*
 * Holds a wallpaper's image and url strings and parcels them. writeToParcel writes image then url,
 * and the Parcel constructor, called from CREATOR, reads them back in that order.
 * AddWallpaperLoader downloads from getUrl.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper of a pack: its preview image URL and the full-size wallpaper URL. Travels inside
 * ContentPackInfo.
 */
public class WallpaperPackInfo implements Parcelable {

	private String image;
	private String url;

	public WallpaperPackInfo() {}

	/**
	 * The read order must mirror writeToParcel. A mismatch would exchange the preview URL and the
	 * full-size URL without raising any error.
	 */
	public WallpaperPackInfo(Parcel in) {
		image = in.readString();
		url = in.readString();
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getUrl() {
		return url;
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
		dest.writeString(image);
		dest.writeString(url);
	}

	public static final Parcelable.Creator<WallpaperPackInfo> CREATOR
		= new Parcelable.Creator<WallpaperPackInfo>() {

		public WallpaperPackInfo createFromParcel(Parcel in) {
			return new WallpaperPackInfo(in);
		}

		public WallpaperPackInfo[] newArray(int size) {
			return new WallpaperPackInfo[size];
		}
	};
}
