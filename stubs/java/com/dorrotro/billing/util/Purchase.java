package com.dorrotro.billing.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

/**
 * Stand-in for the billing helper's purchase: the store's record of a paid sku, as JSON, with a
 * digest of that JSON in place of the store's signature.
 */
public class Purchase {
	private final String mSku;
	private final String mDeveloperPayload;
	private final String mOrderId;
	private final String mOriginalJson;
	private final String mSignature;

	Purchase(String packageName, String sku, String developerPayload) {
		mSku = sku;
		mDeveloperPayload = developerPayload;
		mOrderId = UUID.randomUUID().toString();
		try {
			mOriginalJson = new JSONObject().put("orderId", mOrderId).put("packageName", packageName)
					.put("productId", sku).put("purchaseTime", System.currentTimeMillis())
					.put("developerPayload", developerPayload).toString();
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(mOriginalJson.getBytes(StandardCharsets.UTF_8));
			mSignature = Base64.encode(digest);
		} catch (JSONException | NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getSku() { return mSku; }
	public String getDeveloperPayload() { return mDeveloperPayload; }
	public String getOrderId() { return mOrderId; }
	public String getOriginalJson() { return mOriginalJson; }
	public String getSignature() { return mSignature; }

	@Override
	public String toString() { return "Purchase: " + mOriginalJson; }
}
