package com.dorrotro.billing.util;

/** Stand-in for the billing helper's Base64: hands on to android.util.Base64. */
public class Base64 {
	public static String encode(byte[] source) {
		return android.util.Base64.encodeToString(source, android.util.Base64.NO_WRAP);
	}
}
