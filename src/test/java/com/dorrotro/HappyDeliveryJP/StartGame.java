package com.dorrotro.HappyDeliveryJP;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher does, or with the VIEW link given as -Dlink=..., from onCreate
 * to onResume. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() {
		String link = System.getProperty("link", "");
		Intent intent = link.isEmpty() ? Game.launcher() : new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		HappyDelivery activity = Game.start(intent).get();
		System.out.println("HappyDelivery resumed: " + activity.isResumed());
	}
}
