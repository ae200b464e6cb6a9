/*
 * Shows a message as a short toast on the given context.
 */
package com.dorrotro.HappyDeliveryJP.kakao.common;

import android.content.Context;
import android.widget.Toast;

public class MessageUtil {
	public static void toast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}
}
