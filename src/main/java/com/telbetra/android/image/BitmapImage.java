package com.telbetra.android.image;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Image already held in memory, such as a theme's drawable.
 */
public class BitmapImage implements SmartImage {

	private Bitmap bitmap;

	public BitmapImage(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public Bitmap getBitmap(Context context) {
		return bitmap;
	}
}
