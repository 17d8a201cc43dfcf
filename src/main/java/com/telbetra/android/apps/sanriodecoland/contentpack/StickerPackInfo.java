/*
 * Holds a sticker's image and url strings and moves them across a Parcel. writeToParcel writes
 * image then url, and CREATOR rebuilds the object through the Parcel constructor, which reads them
 * in that same order.
 */
package com.telbetra.android.apps.sanriodecoland.contentpack;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One sticker of a pack: its thumbnail image URL and the full-size sticker URL. Travels inside
 * ContentPackInfo.
 */
public class StickerPackInfo implements Parcelable {

	private String image;
	private String url;

	public StickerPackInfo() {}

	/**
	 * Both fields are strings, so changing the read order would not fail; it would swap the
	 * thumbnail URL and the full-size URL.
	 */
	public StickerPackInfo(Parcel in) {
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

	public static final Parcelable.Creator<StickerPackInfo> CREATOR
		= new Parcelable.Creator<StickerPackInfo>() {

		public StickerPackInfo createFromParcel(Parcel in) {
			return new StickerPackInfo(in);
		}

		public StickerPackInfo[] newArray(int size) {
			return new StickerPackInfo[size];
		}
	};
}
