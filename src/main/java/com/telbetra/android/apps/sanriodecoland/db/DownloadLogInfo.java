package com.telbetra.android.apps.sanriodecoland.db;

/**
 * One DOWNLOAD_LOG row: the server's token and the URL that hands out the pack's content.
 */
public class DownloadLogInfo {

	private String token;
	private String urlToken;
	private String deviceId;
	private String packageId;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUrlToken() {
		return urlToken;
	}

	public void setUrlToken(String urlToken) {
		this.urlToken = urlToken;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getPackageId() {
		return packageId;
	}

	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}

}
