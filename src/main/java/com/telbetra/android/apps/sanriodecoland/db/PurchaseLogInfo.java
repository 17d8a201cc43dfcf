/*
 * Plain holder of eleven values, each with a getter and a setter, and no logic of its own. Nothing
 * here checks or converts a value, so a later get returns exactly what a caller set, nulls
 * included.
 */
package com.telbetra.android.apps.sanriodecoland.db;

/**
 * One PURCHASE_LOG row: the store's answer for a bought, free or downloaded-again pack.
 */
public class PurchaseLogInfo {

	private String orderId;
	/**
	 * The store's response code is kept as text rather than as a number, so any comparison against
	 * it must be a string comparison.
	 */
	private String responseCode;
	private String responseMessage;
	private String packageName;
	private String productId;
	/**
	 * This is the only non-string field. When unset it stays 0 rather than null, so a row built
	 * without a purchase time looks like one stamped at time zero.
	 */
	private long purchaseTime;
	private String purchaseState;
	private String developerPayload;
	private String purchaseToken;
	/**
	 * deviceId and packageId tie the row to a device and a pack. The test helper logPurchase sets
	 * only these two plus orderId and purchaseState.
	 */
	private String deviceId;
	private String packageId;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(String responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public long getPurchaseTime() {
		return purchaseTime;
	}

	public void setPurchaseTime(long purchaseTime) {
		this.purchaseTime = purchaseTime;
	}

	public String getPurchaseState() {
		return purchaseState;
	}

	public void setPurchaseState(String purchaseState) {
		this.purchaseState = purchaseState;
	}

	public String getDeveloperPayload() {
		return developerPayload;
	}

	public void setDeveloperPayload(String developerPayload) {
		this.developerPayload = developerPayload;
	}

	public String getPurchaseToken() {
		return purchaseToken;
	}

	public void setPurchaseToken(String purchaseToken) {
		this.purchaseToken = purchaseToken;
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
