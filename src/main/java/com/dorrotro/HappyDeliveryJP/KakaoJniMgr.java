package com.dorrotro.HappyDeliveryJP;

import com.facebook.CallbackManager;

/**
 * Holds the Facebook callback manager that activity results are handed to.
 */
public class KakaoJniMgr {
	private static KakaoJniMgr sharedKakaoJniMgr = null;

	public CallbackManager FBCallbackManager = CallbackManager.Factory.create();

	public static KakaoJniMgr sharedKakaoJniMgr() {
		if (sharedKakaoJniMgr == null) {
			sharedKakaoJniMgr = new KakaoJniMgr();
		}
		return sharedKakaoJniMgr;
	}
}
