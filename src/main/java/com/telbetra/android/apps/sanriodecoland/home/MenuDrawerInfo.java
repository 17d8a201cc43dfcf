package com.telbetra.android.apps.sanriodecoland.home;

import android.content.res.ColorStateList;

/**
 * One drawer row: its text, the icon drawn left of it, the text colours and the background colour.
 */
public class MenuDrawerInfo {

	private String name;
	private int imageResource;
	private ColorStateList textColorRes;
	private int bgColorRes;

	public MenuDrawerInfo(String name, int imageResource, ColorStateList textColorRes, int bgColorRes) {
		this.name = name;
		this.imageResource = imageResource;
		this.textColorRes = textColorRes;
		this.bgColorRes = bgColorRes;
	}

	public String getName() {
		return name;
	}

	public int getImageResource() {
		return imageResource;
	}

	public ColorStateList getTextColorRes() {
		return textColorRes;
	}

	public int getBgColorRes() {
		return bgColorRes;
	}
}
