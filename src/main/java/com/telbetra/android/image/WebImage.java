package com.telbetra.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import com.telbetra.android.util.AddShortCutLoader;

/**
 * Image served by the content server at a URL, as encrypted bytes.
 */
public class WebImage implements SmartImage {

	private String url;

	public WebImage(String url) {
		this.url = url;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		return AddShortCutLoader.getBitmapFromURL(url);
	}
}
