/*
 * Checks in the background whether a newer app version is offered and, if so, asks the user to
 * update. doInBackground downloads text from the URL given as the first execute argument, decrypts
 * it with TrippleDesEncryption and parses the XML into an UpdateAppsInfo held in a field.
 * onPostExecute then reads that field on the UI thread. When its update value parses as true, it
 * shows a dialog whose Yes button opens the Play URL and falls back to the web URL. The activity
 * passed to the constructor is the context for both the dialog and the started Intent.
 */
package com.telbetra.android.apps.sanriodecoland.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.telbetra.android.apps.sanriodecoland.Utilities;
import com.telbetra.android.util.TrippleDesEncryption;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class UpdateAppsLoader extends AsyncTask<String , String, String> {
    private static final String LOG_TAG = "UpdateAppsLoader";
    private static final boolean LOG_DEBUG = false;
    public Activity activity;
    /**
     * Written by doInBackground and read by onPostExecute; AsyncTask runs the second on the UI
     * thread after the first finishes.
     */
    private UpdateAppsInfo updateAppsInfo;
    
    public UpdateAppsLoader(Activity activity) {
        this.activity = activity;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
    
    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read, so execute needs at least one URL. The String result is
        // always null; the parsed data travels through the field instead.
        updateAppsInfo = getFeedByXml(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
            
        if (updateAppsInfo != null) {
            boolean isUpdate = false;
            try {
                // parseBoolean gives true only for "true" in any letter case; any other value,
                // null included, means no update.
                isUpdate = Boolean.parseBoolean(updateAppsInfo.getUpdate());
            } catch (Exception e) {} 
            
            if (isUpdate) {
                new AlertDialog.Builder(activity)
                    .setTitle("New Update!")
                    .setMessage("Please update application new version. You want to update now?")
                    .setNegativeButton(android.R.string.no, null)
                    .setPositiveButton(android.R.string.yes,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface arg0, int arg1) {
                                    try {
                                        // The Play URL is tried first. If no app can handle it,
                                        // the same action is retried with the web URL, and a
                                        // failure of that second start is not caught.
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(updateAppsInfo.getUrlPlay())));
                                    } catch (ActivityNotFoundException e) {
                                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                                Uri.parse(updateAppsInfo.getUrlHttp())));
                                    }
                                }
                            })
                    .create()
                    .show();  
            }
        }
    }
    
    /**
     * Returns the most recently created deco_pack entry. It returns null when the download returns
     * null, when decryption or parsing throws, or when no deco_pack start tag appears.
     */
    private UpdateAppsInfo getFeedByXml(String url) {
        try {
            UpdateAppsInfo updateAppsInfo = null;
            // Name of the most recent start or end tag; each non-blank text event is stored in the
            // field whose tag name matches it.
            String tag = "";
            XmlPullParserFactory parserCreator = XmlPullParserFactory.newInstance();
            XmlPullParser parser = parserCreator.newPullParser();
            
            String encryptedString = Utilities.connectHttpToString(url);
            if (encryptedString != null) {
                TrippleDesEncryption enc = new TrippleDesEncryption();
                encryptedString = enc.decrypt(encryptedString);
                // The decrypted string is turned back into bytes and read again, both using the
                // platform default charset.
                parser.setInput(new InputStreamReader(new ByteArrayInputStream(encryptedString
                        .getBytes())));
                
                publishProgress("Parsing...");
                
                int parserEvent = parser.getEventType();
                while (parserEvent != XmlPullParser.END_DOCUMENT) {
                    switch (parserEvent) {
                        case XmlPullParser.START_TAG:
                            try {
                            tag = parser.getName();
                            // Each deco_pack start tag creates a fresh object, so when several
                            // packs appear, only the last one is returned.
                            if (tag.compareTo("deco_pack") == 0) {
                                updateAppsInfo = new UpdateAppsInfo();
                            }
                            } catch (Exception e) {
                                return null;
                            }
                            break;
                        case XmlPullParser.TEXT:
                            try {
                                String text = parser.getText();
                                // Whitespace-only text between tags is skipped, so indentation
                                // never overwrites a field.
                                if (text.trim().length() != 0) {
                                    // If a field tag appears before any deco_pack start,
                                    // updateAppsInfo is still null; the exception that follows
                                    // makes the whole parse return null.
                                    if (tag.compareTo("app_id") == 0) {
                                        updateAppsInfo.setAppId(text);
                                    }
                                    
                                    if (tag.compareTo("name") == 0) {
                                        updateAppsInfo.setName(text);
                                    }
                                    
                                    if (tag.compareTo("detail") == 0) {
                                        updateAppsInfo.setDetail(text);
                                    }
                                    
                                    if (tag.compareTo("url_http") == 0) {
                                        updateAppsInfo.setUrlHttp(text);
                                    }
                                    
                                    if (tag.compareTo("url_play") == 0) {
                                        updateAppsInfo.setUrlPlay(text);
                                    }
                                    
                                    if (tag.compareTo("update") == 0) {
                                        updateAppsInfo.setUpdate(text);
                                    }
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            break;
                        case XmlPullParser.END_TAG:
                            try {
                                // Because tag also follows end tags, non-blank text that comes
                                // after a closing field element, for example after a closing name
                                // tag, is stored in that same field.
                                tag = parser.getName();
                                if (tag.compareTo("deco_pack") == 0) {
                                    // do nothing
                                }
                            } catch (Exception e) {
                                return null;
                            }
                            break;
                    }
                    parserEvent = parser.next();
                }
            }
            return updateAppsInfo;
        } catch (Exception e) {
        }
        return null;
    }
}
