package com.telbetra.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that fetches its picture off the UI thread. Only the image asked for last is shown, so
 * a recycled row never keeps a picture that arrives late for its former item.
 */
public class SmartImageView extends ImageView {

	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SmartImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A picture set directly replaces any still being fetched. */
	@Override
	public void setImageDrawable(Drawable drawable) {
		currentImage = null;
		super.setImageDrawable(drawable);
	}

	@Override
	public void setImageResource(int resId) {
		currentImage = null;
		super.setImageResource(resId);
	}

	public void setImageUrl(String url) {
		setImage(new WebImage(url));
	}

	public void setImage(final SmartImage image) {
		currentImage = image;
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				return image.getBitmap(getContext());
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				if (bitmap != null && currentImage == image) {
					setImageBitmap(bitmap);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
