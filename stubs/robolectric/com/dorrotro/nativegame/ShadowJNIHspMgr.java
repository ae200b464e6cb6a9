package com.dorrotro.nativegame;

import android.util.Log;

import com.dorrotro.HappyDeliveryJP.JNIHspMgr;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game library, which can't be loaded here: a Robolectric shadow of
 * JNIHspMgr that logs each call that reaches the native side, with its arguments, under the tag
 * JNIHspMgr.
 */
@Implements(JNIHspMgr.class)
public class ShadowJNIHspMgr {
	public static final String TAG = "JNIHspMgr";

	private static void called(String method, Object... args) {
		StringBuilder call = new StringBuilder(method).append('(');
		for (int i = 0; i < args.length; i++) {
			call.append(i == 0 ? "" : ", ").append(args[i]);
		}
		Log.d(TAG, call.append(')').toString());
	}

	@Implementation protected void JNIinit() { called("JNIinit"); }
	@Implementation protected void JNI_setSerialKey(String serialKey) { called("JNI_setSerialKey", serialKey); }
	@Implementation protected void JNI_purchaseResult(int result, String sku, String payload, String orderId, String signature, String json) {
		called("JNI_purchaseResult", result, sku, payload, orderId, signature, json);
	}
	@Implementation protected void JNI_retSavePhoto(String path) { called("JNI_retSavePhoto", path); }
	@Implementation protected void JNI_retNickName(String nickName) { called("JNI_retNickName", nickName); }
	@Implementation protected void JNI_retMyDiaryMent(String ment) { called("JNI_retMyDiaryMent", ment); }
	@Implementation protected void JNI_retCouponNum(String couponNum) { called("JNI_retCouponNum", couponNum); }
	@Implementation protected void JNI_retSendRecommender(String recommender) { called("JNI_retSendRecommender", recommender); }
	@Implementation protected void JNI_retGuestBookMessage(String message) { called("JNI_retGuestBookMessage", message); }
	@Implementation protected void JNI_showGuestBookMsg(String message) { called("JNI_showGuestBookMsg", message); }
	@Implementation protected void JNI_searchNickName(String nickName) { called("JNI_searchNickName", nickName); }
	@Implementation protected void JNI_setNicknameWithCheck(String nickName) { called("JNI_setNicknameWithCheck", nickName); }
	@Implementation protected void JNI_xApkSceneUiRefresh(int percentAge) { called("JNI_xApkSceneUiRefresh", percentAge); }
}
