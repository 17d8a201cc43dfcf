/*
 * Runs as a three-step AsyncTask. onPreExecute shows a progress dialog on activity. doInBackground
 * fetches the bitmap through AddShortCutLoader.getBitmapFromURL and hands it to WallpaperManager.
 * onPostExecute closes the dialog and toasts the outcome. The result string is always null;
 * success is passed through the isSuccess field instead.
 */
package com.telbetra.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.telbetra.android.apps.sanriodecoland.contentpack.ContentPackInfo;
import com.telbetra.android.apps.sanriodecoland.contentpack.WallpaperPackInfo;

/**
 * Downloads one wallpaper of a pack from its url, decrypts it and sets it as the device's
 * wallpaper. All public fields must be set before execute().
 */
public class AddWallpaperLoader extends AsyncTask<String, String, String>
{
	public Activity activity;
	public WallpaperPackInfo wallpaperPackInfo;
	public ContentPackInfo contentPackInfo;
	private ProgressDialog progressDialog;
	/**
	 * Set on the worker thread only after setBitmap returns. A null download or any exception
	 * leaves it false, and the toast then reads "Set wallpaper fail!".
	 */
	private boolean isSuccess;

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	@Override
	protected String doInBackground(String... params)
	{
		Bitmap wallpaper = AddShortCutLoader.getBitmapFromURL(wallpaperPackInfo.getUrl());
		if (wallpaper != null)
		{
			try
			{
				WallpaperManager.getInstance(activity).setBitmap(wallpaper);
				isSuccess = true;
			}
			catch (Exception e)
			{
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		if (progressDialog != null && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
		progressDialog = null;
		Toast.makeText(activity, isSuccess ? "Wallpaper set!" : "Set wallpaper fail!",
				Toast.LENGTH_LONG).show();
	}
}
