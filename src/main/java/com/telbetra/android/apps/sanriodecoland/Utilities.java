/*
 * Gathers static helpers that share no state: listing installed and launchable apps, starting an
 * app by package, mapping the screen's size class and density to wallpaper and icon size constants
 * from Constant, reading a URL body as text, pulling one tag's text from an XML string and
 * checking for a Wi-Fi or mobile link. getWallpaperSize relies on the two private screen helpers,
 * and connectHttpToString passes its stream to the private reader.
 */
package com.telbetra.android.apps.sanriodecoland;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Utilities {
	
	/**
	 * Keeps updated system apps and apps without the system flag, out of every package the
	 * PackageManager reports.
	 */
	public static List<ApplicationInfo> getInstalledApplication(Context c){
		List<ApplicationInfo> apps = c.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
		for(ApplicationInfo app : apps) {
			if((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				installedApps.add(app);
			} else if((app.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
				installedApps.add(app);
			}
		}
		return installedApps;
	}

    /**
     * Sorts the MAIN/LAUNCHER activities, the entries a home screen lists, by the label the
     * PackageManager loads for each.
     */
    public static List<ResolveInfo> getListApplication(Context c) {
        PackageManager packageManager = c.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> resInfos = packageManager
                .queryIntentActivities(intent, 0);
        Collections.sort(resInfos,
                new ResolveInfo.DisplayNameComparator(packageManager));
        return resInfos;
    }
	
	/**
	 * Returns false with no message when the package has no launch intent, and false with a toast
	 * when no activity takes the intent.
	 */
	public static boolean launchApp(Context c,PackageManager pm,String pkgName) {
		Intent intent = pm.getLaunchIntentForPackage(pkgName);
		if (intent != null) {
			try{
				c.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				Toast toast = Toast.makeText(c,"Application Not Found",Toast.LENGTH_LONG);
				toast.show();
			}
		}
		return false;
	}
	
	private static String getSizeName(Context context) {
        int screenLayout =
                context.getResources().getConfiguration().screenLayout;

        String sizeName;
        // Undefined or unlisted size classes fall to "normal", the same as a normal screen.
        switch (screenLayout&Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeName = "small";
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeName = "normal";
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeName = "large";
                break;
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                sizeName = "xlarge";
                break;
            default:
                sizeName = "normal";
        }

        return sizeName;
    }

    private static String getDensityName(Context context) {
        float density = context.getResources().getDisplayMetrics().density;
        // Checked from highest down, so the first threshold met wins: density 2.625 gives "xhdpi"
        // and 0.75 gives "ldpi".
        if (density >= 4.0) {
            return "xxxhdpi";
        }
        if (density >= 3.0) {
            return "xxhdpi";
        }
        if (density >= 2.0) {
            return "xhdpi";
        }
        if (density >= 1.5) {
            return "hdpi";
        }
        if (density >= 1.0) {
            return "mdpi";
        }
        return "ldpi";
    }
    
    public static int getWallpaperSize(Context context) {
    	int size = Constant.WP_SIZE_NORMAL_XHDPI;
    	// A normal screen at density 3.0 gives "drawable-normal-xxhdpi", which is mapped below to
    	// the xhdpi value; pairings not listed, such as "drawable-large-hdpi", keep the starting
    	// normal-xhdpi value.
    	String screnSize = "drawable-" + getSizeName(context) + "-" + getDensityName(context);
    	if(screnSize.equals("drawable-normal-ldpi")) {
    		size = Constant.WP_SIZE_NORMAL_LDPI;
    	} else if(screnSize.equals("drawable-normal-mdpi")) {
    		size = Constant.WP_SIZE_NORMAL_MDPI;
    	} else if(screnSize.equals("drawable-normal-hdpi")) {
    		size = Constant.WP_SIZE_NORMAL_HDPI;
    	} else if(screnSize.equals("drawable-normal-xhdpi") || screnSize.equals("drawable-normal-xxhdpi")) {
    		size = Constant.WP_SIZE_NORMAL_XHDPI;
    	} else if(screnSize.equals("drawable-small-ldpi")) {
    		size = Constant.WP_SIZE_SMALL_LDPI;
    	} else if(screnSize.equals("drawable-large-mdpi")) {
    		size = Constant.WP_SIZE_LARGE_MDPI;
    	} else if(screnSize.equals("drawable-xlarge-mdpi")) {
    		size = Constant.WP_SIZE_XLARGE_MDPI;
    	}
    	return size;
    }
    
    public static int getIconSize(Context context) {
    	int size = Constant.ICON_SIZE_36X36;
    	// Uses the same bands as getDensityName: density 1.5 gives 72x72, and anything under 1.0
    	// keeps 36x36.
    	float density = context.getResources().getDisplayMetrics().density;
        if (density >= 4.0) {
            size = Constant.ICON_SIZE_192x192;
        } else if (density >= 3.0) {
        	size = Constant.ICON_SIZE_144X144;
        } else	if (density >= 2.0) {
        	size = Constant.ICON_SIZE_96X96;
        } else	if (density >= 1.5) {
        	size = Constant.ICON_SIZE_72X72;
        } else	if (density >= 1.0) {
        	size = Constant.ICON_SIZE_48X48;
        } else 	if (density < 1.0){
        	size = Constant.ICON_SIZE_36X36;
        }
        return size;
    }
    
    /**
     * Returns the body only for status 200. Any other status, or any exception after the URL is
     * parsed, yields null. Only a malformed URL, or a failed close of a body already read, throws.
     */
    public static String connectHttpToString(String strUrl) throws IOException {
    	URL url = new URL(strUrl);
        
        InputStream inStream = null;
        
        try {
        	HttpURLConnection httpCon = (HttpURLConnection) url.openConnection();
        	httpCon.setRequestMethod("GET");
        	// Connect and read each wait at most 15 seconds, and a timeout lands in the catch
        	// below, leaving the stream null.
        	httpCon.setConnectTimeout(15000);
        	httpCon.setReadTimeout(15000);
			httpCon.connect();
			
			int httpStatus = httpCon.getResponseCode();
			if(httpStatus == 200) {
				inStream = httpCon.getInputStream();
			}
			
		} catch (Exception e) {}
        
        String result = null; 
        if(inStream != null) {
            // A read error partway through returns the text read so far, so a partial body can
            // come back non-null.
            result = convertInputStreamToString(inStream);
            inStream.close();
        }

        return result;
    }
    
    private static String convertInputStreamToString(
    		InputStream in) {
        // The reader uses the platform default charset.
        InputStreamReader is = new InputStreamReader(in);
        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(is);
        try {
            // readLine drops line ends and none are added back, so "a\nb" becomes "ab"; a read
            // error ends the loop early.
            String read = br.readLine();
            while (read != null) {
                sb.append(read);
                read = br.readLine();
            }
        } catch (Exception e){
        }
        return sb.toString();
 
    }
    
    /**
     * Takes the text between the first opening tag and the first closing tag after it, or null if
     * either is missing. Tags must be bare, so "<b id=\"1\">" is not found. Example:
     * "<a><b>x</b></a>" with "b" gives pA 3, p 6, pB 7 and returns "x".
     */
    public static String getDataFromXml(String aXml, String aTagName) {
        String data = null, tagA, tagB;
        int p, pA, pB;
        tagA = "<"+aTagName+">";
        tagB = "</"+aTagName+">";
        pA = aXml.indexOf(tagA);
        if (pA>-1) {
            p = pA + tagA.length();
            pB = aXml.indexOf(tagB, p);
            if (pB>-1) data = aXml.substring(p, pB);
        }
        return data;
    }
    
    public static boolean CheckInternet(Context ctx) {
    	ConnectivityManager connec =  (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    	// Check for network connections
    	NetworkInfo wifi = connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
       	// getNetworkInfo returns null when the device lacks that network type, hence the null
       	// checks; network types other than these two are not counted.
       	NetworkInfo mobile = connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
       	
        return ((wifi != null && wifi.isConnected()) || (mobile != null && mobile.isConnected()));
    }
}
