/*
 * Saves or shares one sticker image from stickerPackInfo's URL under a fixed folder in external
 * storage, showing a progress dialog meanwhile. With shareIntent set, it downloads to a temp file
 * and starts the share activity with that file's URI. Otherwise it saves the image as
 * imageName.png, registers it in the media store, and onPostExecute reports the outcome with a
 * toast. The isSuccess and isFileExists flags carry the result from the background step to the UI
 * step.
 */
package com.telbetra.android.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import com.telbetra.android.apps.sanriodecoland.contentpack.StickerPackInfo;

import java.io.File;

public class AddStickerLoader extends AsyncTask<String, String, String>
{
    private final static String LOG_TAG = "AddStickerLoader";

	public StickerPackInfo stickerPackInfo;
	/**
	 * Base name for the saved PNG, used only in the save branch; the ".png" suffix is added here.
	 */
	public String imageName;
	public Activity activity;
	public Intent shareIntent;
	private ProgressDialog progressDialog;
	private boolean isSuccess;
	private boolean isFileExists;

	@Override
	protected String doInBackground(String... params)
	{
		Log.d(LOG_TAG,"doInBackground");
		if (stickerPackInfo != null)
		{
			FileUtil file = new FileUtil();
			String directory = "Hello Kitty Icon Home";
			if (shareIntent != null)
			{

				String fileName = "temp.png";
				// Shares only a sticker just written, never a missing or earlier temp file.
				if (!file.writeImageUrl(stickerPackInfo.getUrl(), fileName,
						directory))
				{
					return null;
				}
				File sdDirectory = new File(
						Environment.getExternalStorageDirectory(), directory);
				File externalFile = new File(sdDirectory, fileName);
				Uri uri = Uri.fromFile(externalFile);
				shareIntent.setType("image/*");
				shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
				// Request code 200 lets the calling activity match the share result in
				// onActivityResult.
				activity.startActivityForResult(shareIntent, 200);
			}
			else
			{
				String fileName = imageName + ".png";
				File sdDirectory = new File(
						Environment.getExternalStorageDirectory(), directory);
				File externalFile = new File(sdDirectory, fileName);
				// An existing file is never overwritten: isSuccess stays false, no gallery entry
				// is added and the toast reports the file as existing.
				isFileExists = externalFile.exists();
				if (!isFileExists)
				{
					isSuccess = file.writeImageUrl(stickerPackInfo.getUrl(), fileName,
							directory);
				}
				if (isSuccess)
				{
					addImageToGallery(externalFile.getAbsolutePath(), activity);
				}
			}
		}
		return null;
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
		progressDialog = ProgressDialog.show(activity, "", "Loading...");
	}

	@Override
	protected void onProgressUpdate(String... values)
	{
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result)
	{
		super.onPostExecute(result);
		// In the share branch no toast is shown; the outcome is left to the share activity.
		progressDialog.dismiss();
		if (shareIntent == null)
		{
			if (isSuccess)
			{
				Toast.makeText(activity, "Saved!", Toast.LENGTH_LONG).show();
			}
			else 
			{
				if (isFileExists)
				{
					Toast.makeText(activity, "File is exists", Toast.LENGTH_LONG).show();
				}
				else
				{
					Toast.makeText(activity, "Save fail!", Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	@Override
	protected void onCancelled()
	{
		super.onCancelled();
	}
	
	private void addImageToGallery(final String filePath,
			final Context context)
	{

		ContentValues values = new ContentValues();

		// Registers the file by its absolute path through the DATA column, so the image shows in
		// the gallery without being copied.
		values.put(MediaStore.Images.Media.DATE_TAKEN,
				System.currentTimeMillis());
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		values.put(MediaStore.MediaColumns.DATA, filePath);

		context.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	}
}
