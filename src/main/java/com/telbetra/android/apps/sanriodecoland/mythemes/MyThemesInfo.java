/*
 * Describes one installed theme app and parcels it together with its icon list. writeToParcel
 * writes className, packageName, appName, the typed list of IconMyThemesInfo and the active flag.
 * The Parcel constructor reads them in that order and rebuilds each icon through
 * IconMyThemesInfo.CREATOR.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * An installed theme app: its launcher class, package, name, icons and whether it is the active
 * theme. Travels inside ContentPackInfo.
 */
public class MyThemesInfo implements Parcelable {

	private String className;
	private String packageName;
	private String appName;
	/**
	 * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill.
	 * getIconMyThemesList also returns this list until setIconMyThemesList replaces it.
	 */
	private ArrayList<IconMyThemesInfo> iconMyThemesList = new ArrayList<IconMyThemesInfo>();
	private boolean active;

	public MyThemesInfo() {}

	public MyThemesInfo(Parcel in) {
		className = in.readString();
		packageName = in.readString();
		appName = in.readString();
		in.readTypedList(iconMyThemesList, IconMyThemesInfo.CREATOR);
		// active travels as an int, 1 for true and 0 for false, to match writeToParcel. Any value
		// other than 1 reads back as false.
		active = in.readInt() == 1;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public ArrayList<IconMyThemesInfo> getIconMyThemesList() {
		return iconMyThemesList;
	}

	public void setIconMyThemesList(ArrayList<IconMyThemesInfo> iconMyThemesList) {
		this.iconMyThemesList = iconMyThemesList;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(className);
		dest.writeString(packageName);
		dest.writeString(appName);
		dest.writeTypedList(iconMyThemesList);
		dest.writeInt(active ? 1 : 0);
	}

	public static final Parcelable.Creator<MyThemesInfo> CREATOR
		= new Parcelable.Creator<MyThemesInfo>() {

		public MyThemesInfo createFromParcel(Parcel in) {
			return new MyThemesInfo(in);
		}

		public MyThemesInfo[] newArray(int size) {
			return new MyThemesInfo[size];
		}
	};
}
