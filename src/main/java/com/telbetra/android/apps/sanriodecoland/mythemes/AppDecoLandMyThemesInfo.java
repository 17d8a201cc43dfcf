/*
 * Holds one row of the icon-to-app assignment list: a theme icon image, the name used to match it,
 * the chosen launcher activity if any, a match flag and the checkbox state. The match loader fills
 * it, the row adapter shows it, and taps and picker results update it.
 */
package com.telbetra.android.apps.sanriodecoland.mythemes;

import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

public class AppDecoLandMyThemesInfo {

	private Bitmap iconFileName;
	private String iconName;
	private boolean hasApps;
	private boolean checked = false;
	private ResolveInfo resolveInfo;

	public ResolveInfo getResolveInfo() {
		return resolveInfo;
	}

	public void setResolveInfo(ResolveInfo resolveInfo) {
		this.resolveInfo = resolveInfo;
	}

	public String getIconName() {
		return iconName;
	}

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public Bitmap getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(Bitmap iconFileName) {
		this.iconFileName = iconFileName;
	}

	public boolean isHasApps() {
		return hasApps;
	}

	public void setHasApps(boolean hasApps) {
		this.hasApps = hasApps;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
