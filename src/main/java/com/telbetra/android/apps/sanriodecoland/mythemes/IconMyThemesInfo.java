/*
 * Pairs an app name with a theme bitmap and parcels both. writeToParcel writes the name as a
 * string and the bitmap as a nested Parcelable, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One icon of an installed theme: the app name it is matched against and the theme's bitmap.
 */
public class IconMyThemesInfo implements Parcelable {

	private String appName;
	private Bitmap image;

	public IconMyThemesInfo() {}

	public IconMyThemesInfo(Parcel in) {
		appName = in.readString();
		// Reads with Bitmap's class loader to match the writeParcelable call in writeToParcel. The
		// two calls must stay in the same position, right after appName.
		image = in.readParcelable(Bitmap.class.getClassLoader());
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Bitmap getImage() {
		return image;
	}

	public void setImage(Bitmap image) {
		this.image = image;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(appName);
		dest.writeParcelable(image, flags);
	}

	public static final Parcelable.Creator<IconMyThemesInfo> CREATOR
		= new Parcelable.Creator<IconMyThemesInfo>() {

		public IconMyThemesInfo createFromParcel(Parcel in) {
			return new IconMyThemesInfo(in);
		}

		public IconMyThemesInfo[] newArray(int size) {
			return new IconMyThemesInfo[size];
		}
	};
}
