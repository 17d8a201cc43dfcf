package com.telbetra.android.apps.sanriodecoland;

import android.content.pm.ResolveInfo;

/**
 * Row model for one pack icon: the icon's image URL, the icon name used for matching, the launcher
 * activity it is paired with (null when none) and whether the user ticked it for a shortcut.
 */
public class AppDecoLandInfo {

	private String iconFileName;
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

	public void setIconName(String iconName) {
		this.iconName = iconName;
	}

	public String getIconFileName() {
		return iconFileName;
	}

	public void setIconFileName(String iconFileName) {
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
