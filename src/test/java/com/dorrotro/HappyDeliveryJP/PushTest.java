/*
 * Covers push handling in three parts: registration through GCMRegistrar, GCMIntentService's
 * response to a pushed message, and the GCMPushDialogActivity dialog that a push can open. The
 * service's response depends on which app is on top and on the screen and lock state. deliver
 * hands intents straight to onHandleIntent, and onTop sets the running process, top task, home
 * launcher, screen and keyguard that decide the outcome. Notifications use
 * HappyDelivery.NOTIFY_ID_LAST, a static counter that tests read before each push.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.PowerManager;

import com.google.android.gcm.GCMRegistrar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String GAME = "com.dorrotro.HappyDeliveryJP";
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
	}

	/** Hands the intent to GCMIntentService as the push service does. */
	private void deliver(Intent intent) {
		// Robolectric builds the service and runs its onCreate. Calling onHandleIntent directly
		// then runs the work on the test thread instead of through the service's queue.
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(intent);
	}

	private Intent nextStartedService() {
		return shadowOf(app).getNextStartedService();
	}

	@Test
	public void startRegistersAndTheNextStartRegistersAgain() {
		// Start sends a registration intent to GCMIntentService with a fresh registration_id.
		// Until that intent is delivered, the stored ID is empty.
		Game.start();
		Intent registration = nextStartedService();
		String id = registration.getStringExtra("registration_id");
		assertEquals(new ComponentName(app, GCMIntentService.class), registration.getComponent());
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		// Delivery stores the ID and logs it under the HappyDelivery tag.
		deliver(registration);
		assertEquals(id, GCMRegistrar.getRegistrationId(app));
		assertTrue(Game.logs("HappyDelivery").contains("push test:" + id));

		// A second start first unregisters the stored ID, then registers again with a different
		// ID. The stored ID reads empty in between.
		Game.start();
		Intent unregistration = nextStartedService();
		assertEquals(id, unregistration.getStringExtra("unregistered"));
		Intent again = nextStartedService();
		assertFalse(id.equals(again.getStringExtra("registration_id")));
		assertEquals("", GCMRegistrar.getRegistrationId(app));

		// The unregistration and a SERVICE_NOT_AVAILABLE error each produce their own log line.
		deliver(unregistration);
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(Game.logs("HappyDelivery").containsAll(Arrays.asList("push test ID:" + id, "push test error :SERVICE_NOT_AVAILABLE")));
	}

	/** Puts the package on top, with a launcher installed, and the screen as given. */
	private void onTop(String pkg, boolean screenOn, boolean locked) {
		// One foreground process and one task, both belonging to pkg, plus a HOME launcher
		// resolved to a different package.
		ActivityManager am = app.getSystemService(ActivityManager.class);
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 7, new String[] {pkg});
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		shadowOf(am).setProcesses(Collections.singletonList(process));
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(pkg, pkg + ".Main");
		shadowOf(am).setTasks(Collections.singletonList(task));

		ResolveInfo launcher = new ResolveInfo();
		launcher.activityInfo = new ActivityInfo();
		launcher.activityInfo.packageName = "com.launcher";
		launcher.activityInfo.name = "com.launcher.Home";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), launcher);

		// screenOn sets whether the device is interactive; locked sets keyguard restricted input
		// mode.
		shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(screenOn);
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(locked);
	}

	private static Intent push(String message) {
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message", message);
	}

	private Notification notification(int id) {
		return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(id);
	}

	/** The toast is posted from a thread of the service's own; wait for it. */
	private static String toast() throws InterruptedException {
		// Polls up to 200 times, 10 ms apart (about 2 s in all), idling the main looper each time
		// so the posted toast is shown.
		for (int i = 0; i < 200 && ShadowToast.getLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void pushWhileAnotherAppIsOnTopIsNotifiedWithAToast() throws InterruptedException {
		onTop("com.other", true, false);
		// The counter's value before the push is the id the notification is posted under.
		int id = HappyDelivery.NOTIFY_ID_LAST;

		deliver(push("Bread is ready"));

		assertEquals("Bread is ready", shadowOf(notification(id)).getContentText());
		assertEquals("HappyDelivery", shadowOf(notification(id)).getContentTitle());
		// Each posted notification moves the counter up by one.
		assertEquals(id + 1, HappyDelivery.NOTIFY_ID_LAST);
		assertEquals("Bread is ready", toast());
		// With the screen on and unlocked, no dialog activity is started.
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void pushWhileTheGameHasNoTaskIsNotifiedWithAToast() throws InterruptedException {
		onTop("com.other", true, false);
		// An empty task list, with the process still in front, takes the same path as another app
		// being on top.
		shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.<ActivityManager.RunningTaskInfo>emptyList());
		int id = HappyDelivery.NOTIFY_ID_LAST;

		deliver(push("Bread is ready"));

		assertEquals("Bread is ready", shadowOf(notification(id)).getContentText());
		assertEquals("Bread is ready", toast());
	}

	@Test
	public void pushShowsAToastWhenLockedAndTheDialogWhenTheScreenIsOff() throws InterruptedException {
		int id = HappyDelivery.NOTIFY_ID_LAST;
		// Screen off and locked: only the toast is checked.
		onTop("com.other", false, true);
		deliver(push("Locked"));
		assertEquals("Locked", toast());

		onTop("com.other", false, false);
		// Screen off but unlocked: the dialog activity starts with the message. The counter
		// already moved once for the locked push, so this notification uses id + 1.
		deliver(push("Dark"));
		Intent dialog = shadowOf(app).getNextStartedActivity();
		assertEquals(GCMPushDialogActivity.class.getName(), dialog.getComponent().getClassName());
		assertEquals("Dark", dialog.getStringExtra("message"));
		assertEquals("Dark", shadowOf(notification(id + 1)).getContentText());
	}

	@Test
	public void pushWhileTheGameIsOnTopShowsNothing() {
		// With the game's own package on top, the push posts nothing, starts nothing and leaves
		// the counter unchanged.
		onTop(GAME, true, false);
		int id = HappyDelivery.NOTIFY_ID_LAST;

		deliver(push("Bread is ready"));

		assertEquals(id, HappyDelivery.NOTIFY_ID_LAST);
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	/**
	 * Opens the dialog activity with a message and checks it while shown. It then presses the
	 * button, destroys the activity and returns it for the caller's checks.
	 */
	private GCMPushDialogActivity dialogActivity(int button) {
		Intent intent = new Intent(app, GCMPushDialogActivity.class).putExtra("message", "Bread is ready");
		ActivityController<GCMPushDialogActivity> controller = Robolectric.buildActivity(GCMPushDialogActivity.class, intent).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("HappyDelivery", shadowOf(dialog).getTitle());
		assertEquals("Bread is ready", shadowOf(dialog).getMessage());
		// Not cancelable, so only a button closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		// While the dialog is shown, a wake lock is held and the keyguard is disabled.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		KeyguardManager.KeyguardLock keyguard = app.getSystemService(KeyguardManager.class).newKeyguardLock("test");
		assertFalse(shadowOf(keyguard).isEnabled());

		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After destroy, the wake lock is released, the keyguard is enabled again and the static
		// sInstance is cleared, so a later dialog starts fresh.
		controller.pause().stop().destroy();
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		assertTrue(shadowOf(keyguard).isEnabled());
		assertNull(GCMPushDialogActivity.sInstance);
		return controller.get();
	}

	@Test
	public void pushDialogGoesToTheGameOrLeaves() {
		// Positive finishes the dialog and starts HappyDelivery.
		GCMPushDialogActivity go = dialogActivity(DialogInterface.BUTTON_POSITIVE);
		assertTrue(go.isFinishing());
		assertEquals(HappyDelivery.class.getName(), shadowOf(go).getNextStartedActivity().getComponent().getClassName());

		// Negative finishes it, moves the task to the back and starts nothing.
		GCMPushDialogActivity later = dialogActivity(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(later.isFinishing());
		assertTrue(shadowOf(later).isTaskMovedToBack());
		assertNull(shadowOf(later).getNextStartedActivity());
	}
}
