/*
 * Plain holder for the app-update answer, filled through six string setters. Only urlHttp, urlPlay
 * and update can be read back; appId, name and detail have setters but no getters.
 */
package com.telbetra.android.apps.sanriodecoland.update;

/**
 * The server's CheckUpdate answer for this app.
 */
public class UpdateAppsInfo {

	private String appId;
	private String name;
	private String detail;
	private String urlHttp;
	private String urlPlay;
	/**
	 * Kept as a raw string; no parsing happens here.
	 */
	private String update;

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getUrlHttp() {
		return urlHttp;
	}

	public void setUrlHttp(String urlHttp) {
		this.urlHttp = urlHttp;
	}

	public String getUrlPlay() {
		return urlPlay;
	}

	public void setUrlPlay(String urlPlay) {
		this.urlPlay = urlPlay;
	}

	public String getUpdate() {
		return update;
	}

	public void setUpdate(String update) {
		this.update = update;
	}

}
