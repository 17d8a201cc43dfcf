/*
 * Downloads files and images over HTTP and writes them into a named folder under external storage
 * or into the app cache. The image and APK paths read the response body as text and pass its bytes
 * through TrippleDesEncryption.decryptImage, then either decode the result as a bitmap or write it
 * out raw. The plain file path saves the downloaded bytes as text. Errors are swallowed throughout
 * and show up only as a false or null result.
 */
package com.telbetra.android.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileUtil
{
    private final static String LOG_TAG = "FileUtil";
	private final static boolean IS_DEBUG = false;

    /**
     * Returns false when the download gives nothing, since LoadFile then yields null and saveFile
     * refuses it.
     */
    public boolean writeFileUrl(String url, String fileName, String directory, boolean append)
	{
		byte[] b = LoadFile(url);
		return writeFile(b, fileName, directory, append);
	}

	// Ghi ra file
	public boolean writeFile(byte[] b, String fileName, String directory, boolean append)
	{
		// Creates the folder chain when missing; if that fails, opening the file throws and
		// saveFile returns false.
		File sdDirectory = new File(
				Environment.getExternalStorageDirectory(), directory);
		if (!sdDirectory.isDirectory())
		{
			sdDirectory.mkdirs();
		}
		return saveFile(b, fileName, sdDirectory, append);
	}
	
	/**
	 * A malformed URL throws from connectHttpLoadImage and is caught here, leaving b null so
	 * writeImage returns false without writing a file.
	 */
	public boolean writeImageUrl(String url, String fileName, String directory)
	{
		Bitmap b = null;
		try 
		{
			b = connectHttpLoadImage(url);
		}
		catch (IOException e)
		{
		}
		return writeImage(b, fileName, directory);
	}

	public File saveToInternalSorage(Activity activity, String fileName, String url)
	{
		// Returns the cache directory, not the saved file; the image sits at fileName inside it,
		// and whether the save worked is not reported.
		File sdDirectory = activity.getCacheDir();

			Bitmap b = null;
			try 
			{
				b = connectHttpLoadImage(url);
			}
			catch (IOException e)
			{
			}
			saveImage(b, fileName, sdDirectory);

		return sdDirectory;
	}

	// Ghi ra file ảnh
	public boolean writeImage(Bitmap bitmap, String fileName, String directory)
	{
		File sdDirectory = new File(
				Environment.getExternalStorageDirectory(), directory);
		if (!sdDirectory.isDirectory())
		{
			sdDirectory.mkdirs();
		}
		return saveImage(bitmap, fileName, sdDirectory);
	}

	private boolean saveFile(byte[] b, String fileName, File extStorageDirectory, boolean append)
	{
		boolean reult = false;
		// Nothing to save when the download failed
		if (b == null)
		{
			return reult;
		}
		File file = new File(extStorageDirectory, fileName);
		try
		{
			BufferedWriter bw = new BufferedWriter(new FileWriter(file, append));
			// The bytes are decoded with the platform default charset, and a line separator is
			// added so each append ends with a newline.
			bw.write(new String(b));
			bw.newLine();
			bw.flush();
			bw.close();
			reult = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		return reult;
	}

	private boolean saveImage(Bitmap bm, String fileName, File extStorageDirectory)
	{
		boolean reult = false;
		// Nothing to save when the download failed
		if (bm == null)
		{
			return reult;
		}
		File file = new File(extStorageDirectory, fileName);
		try
		{
			OutputStream outStream = new FileOutputStream(file);
			// PNG is lossless, so the quality value 100 has no effect; the image is re-encoded as
			// PNG whatever format it arrived in.
			bm.compress(Bitmap.CompressFormat.PNG, 100, outStream);
			outStream.flush();
			outStream.close();
			reult = true;
		}
		catch (FileNotFoundException e)
		{
		}
		catch (IOException e)
		{
		}
		return reult;
	}

	private InputStream OpenHttpConnection(String strURL) throws IOException
	{
		InputStream inputStream = null;
		// A malformed URL throws here, outside the try, and reaches the caller; connection errors
		// or a non-200 status give null instead.
		URL url = new URL(strURL);
		URLConnection conn = url.openConnection();
		try
		{
			HttpURLConnection httpConn = (HttpURLConnection) conn;
			httpConn.setRequestMethod("GET");
			httpConn.connect();
			if (httpConn.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				inputStream = httpConn.getInputStream();
			}
		}
		catch (Exception ex)
		{
		}
		return inputStream;
	}

	private byte[] LoadFile(String URL)
	{
		byte[] b = null;
		InputStream in = null;
		try
		{
			in = OpenHttpConnection(URL);
			if (in != null)
			{
				b = readBytes(in);
				in.close();
			}
		}
		catch (IOException ex)
		{
		}
		return b;
	}

	public byte[] readBytes(InputStream inputStream) throws IOException
	{
		// this dynamically extends to take the bytes you read
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

		// this is storage overwritten on each iteration with bytes
		int bufferSize = 1024;
		// Example: a 2500-byte stream is read as 1024, 1024 and 452 bytes before read returns -1.
		byte[] buffer = new byte[bufferSize];

		// we need to know how may bytes were read to write them to the byteBuffer
		int len = 0;
		while ((len = inputStream.read(buffer)) != -1)
		{
			byteBuffer.write(buffer, 0, len);
		}
		// and then we can return your byte array.
		return byteBuffer.toByteArray();
	}

	public String convertInputStreamToString(InputStream in)
	{
		InputStreamReader is = new InputStreamReader(in);
		StringBuilder sb = new StringBuilder();
		BufferedReader br = new BufferedReader(is);
		String read;
		try
		{
			read = br.readLine();
			while (read != null)
			{
				// readLine drops line terminators, so multi-line text is joined with no
				// separators.
				sb.append(read);
				read = br.readLine();
			}
		}
		catch (Exception e)
		{
		}
		return sb.toString();
	}

	public Bitmap loadImageFromUrl(String url)
	{
		try
		{
			HttpGet httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			// Unlike the other loaders this one neither checks the status code nor sets timeouts;
			// any body is handed to decryption.
			HttpResponse response = httpclient.execute(httpRequest);
			HttpEntity entity = response.getEntity();
			BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
			InputStream inputStream = bufferedHttpEntity.getContent();
			String encryptedString = convertInputStreamToString(inputStream);
			byte[] imagesBytes = null;
			try
			{
				TrippleDesEncryption enc = new TrippleDesEncryption();
				imagesBytes = enc.decryptImage(encryptedString.getBytes());
			}
			catch (Exception e)
			{
			}
			Bitmap bitmap = null;
			// A failed decryption leaves imagesBytes null and gives a null bitmap rather than an
			// exception.
			if (imagesBytes != null)
			{
				bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imagesBytes));
			}
			inputStream.close();
			return bitmap;
		}
		catch (IOException e)
		{
		}
		return null;
	}

	private Bitmap connectHttpLoadImage(String strUrl) throws IOException
	{
		InputStream inStream = null;
		Bitmap image = null;
		URL url = new URL(strUrl);
		try
		{
			HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
			httpCon.setRequestMethod("GET");
			// Connect and read each time out after 15 seconds; a connect timeout is caught below
			// and yields a null image.
			httpCon.setConnectTimeout(15000);
			httpCon.setReadTimeout(15000);
			httpCon.connect();
			if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				inStream = httpCon.getInputStream();
			}
		}
		catch (Exception e)
		{
		}
		if (inStream != null)
		{
			String encryptedString = convertInputStreamToString(inStream);
			byte[] imagesBytes = null;
			try
			{
				TrippleDesEncryption enc = new TrippleDesEncryption();
				imagesBytes = enc.decryptImage(encryptedString.getBytes());
			}
			catch (Exception e)
			{
			}

			if (imagesBytes != null)
			{
				image = BitmapFactory.decodeStream(new ByteArrayInputStream(
						imagesBytes));
			}
			inStream.close();
		}
		return image;
	}

	public boolean writeFileApk(String strUrl, File imageFile)
	{
		boolean bResult = false;
		
		try
		{
			InputStream inStream = null;
			URL url = new URL(strUrl);
			try
			{
				HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
				httpCon.setRequestMethod("GET");
				httpCon.setConnectTimeout(15000);
				httpCon.setReadTimeout(15000);
				httpCon.connect();
				if (httpCon.getResponseCode() == HttpURLConnection.HTTP_OK)
				{
					inStream = httpCon.getInputStream();
				}
			}
			catch (Exception e)
			{
				
			}
			if (inStream != null)
			{
				String encryptedString = convertInputStreamToString(inStream);
				// The stream is closed before decryption, so it is released even when decryption
				// fails and the method returns early.
				inStream.close();
				byte[] imagesBytes = null;
				try 
				{
					TrippleDesEncryption enc = new TrippleDesEncryption();
					imagesBytes = enc.decryptImage(encryptedString.getBytes());
				}
				catch (Exception e)
				{
					Log.e(LOG_TAG,"Exception : ",e);
					return bResult;
				}
				
				BufferedOutputStream objectOut = new BufferedOutputStream(
						new FileOutputStream(imageFile));
				// Decrypted bytes are written as they are, with no bitmap decoding, and any
				// existing file is overwritten rather than appended to.
				objectOut.write(imagesBytes);
				objectOut.close();
				bResult = true;
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return bResult;
	}
}
