/*
 * Checks what start does in three cases. The launcher path ends resumed, with the Cocos2d-x GL
 * view and a single JNIinit call. A VIEW link's serial parameter is passed on after JNIinit. A set
 * XAPK_FINISH preference ends the app during create, before anything reaches native code.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void gameStartsFromTheLauncher() {
		HappyDelivery activity = Game.start();

		assertTrue(activity.isResumed());
		assertTrue(activity.findViewById(R.id.game_gl_surfaceview) instanceof Cocos2dxGLSurfaceView);
		assertEquals(Collections.singletonList("JNIinit()"), Game.nativeCalls());
	}

	@Test
	public void deepLinkHandsItsSerialToTheNativeSide() {
		// The log is not cleared between starts here, so the second list still holds the first
		// start's calls.
		Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("happydeliveryjp://open?serial=ABC123")));
		assertEquals(Arrays.asList("JNIinit()", "JNI_setSerialKey(ABC123)"), Game.nativeCalls());

		// A link without a serial parameter gives only JNIinit.
		Game.start(new Intent(Intent.ACTION_VIEW, Uri.parse("happydeliveryjp://open?item=1")));
		assertEquals(Arrays.asList("JNIinit()", "JNI_setSerialKey(ABC123)", "JNIinit()"), Game.nativeCalls());
	}

	@Test
	public void xapkFinishFlagClosesTheAppAndIsReset() {
		Context context = RuntimeEnvironment.getApplication();
		// commit() writes synchronously, so the flag is in place before create reads it.
		context.getSharedPreferences("DORROTRO_PREF", Context.MODE_PRIVATE).edit().putBoolean("XAPK_FINISH", true).commit();

		// Only create is run; the activity finishes and kills the process there.
		HappyDelivery activity = Robolectric.buildActivity(HappyDelivery.class, Game.launcher()).create().get();

		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
		// The flag is reset to false so the next start runs normally. Reading with a default of
		// true would also fail here if the key had been removed instead.
		assertFalse(context.getSharedPreferences("DORROTRO_PREF", Context.MODE_PRIVATE).getBoolean("XAPK_FINISH", true));
		assertTrue(Game.nativeCalls().isEmpty());
	}
}
