package com.dorrotro.HappyDeliveryJP;

import android.content.Intent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** Starts the game as the launcher does and reads what reached the native side's stand-in. */
final class Game {
	static Intent launcher() {
		return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.dorrotro.HappyDeliveryJP", HappyDelivery.class.getName());
	}

	static ActivityController<HappyDelivery> start(Intent intent) {
		return Robolectric.buildActivity(HappyDelivery.class, intent).setup();
	}

	static HappyDelivery start() {
		return start(launcher()).get();
	}

	/** The calls that reached the native side since the log was cleared, as "JNI_x(arg, ...)". */
	static List<String> nativeCalls() {
		return logs("JNIHspMgr");
	}

	static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}
}
