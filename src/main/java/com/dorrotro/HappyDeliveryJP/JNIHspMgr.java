/*
 * Keeps one shared instance whose native methods pass Java-side results to the game's native code.
 * These cover the start-up call, a link's serial key, purchase outcomes, the saved photo path,
 * typed texts and download progress.
 */
package com.dorrotro.HappyDeliveryJP;

/**
 * Java half of the bridge to the native game: the game's library, loaded by HappyDelivery,
 * implements these methods.
 */
public class JNIHspMgr {
	private static JNIHspMgr sharedJNIHspMgr = null;

	/**
	 * Made on the first call and reused by every later call.
	 */
	public static JNIHspMgr sharedJNIHspMgr() {
		if (sharedJNIHspMgr == null) {
			sharedJNIHspMgr = new JNIHspMgr();
		}
		return sharedJNIHspMgr;
	}

	public native void JNIinit();
	public native void JNI_setSerialKey(String serialKey);
	/**
	 * result is 0 for a paid purchase, sent with its details. A failed purchase sends 1 with every
	 * other argument null.
	 */
	public native void JNI_purchaseResult(int result, String sku, String payload, String orderId, String signature, String json);
	/**
	 * path is empty when the picked photo could not be read.
	 */
	public native void JNI_retSavePhoto(String path);
	public native void JNI_retNickName(String nickName);
	public native void JNI_retMyDiaryMent(String ment);
	public native void JNI_retCouponNum(String couponNum);
	public native void JNI_retSendRecommender(String recommender);
	public native void JNI_retGuestBookMessage(String message);
	public native void JNI_showGuestBookMsg(String message);
	public native void JNI_searchNickName(String nickName);
	public native void JNI_setNicknameWithCheck(String nickName);
	public native void JNI_xApkSceneUiRefresh(int percentAge);
}
