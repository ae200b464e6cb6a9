/*
 * Drives HappyDelivery, started as from the launcher, through its popup movies, lifecycle, quit
 * dialog, store link, agreement boxes, config load, download progress, process lookup and
 * locked-screen start. The tests check views, shadow state and log lines. Each test gets a fresh
 * activity from startGame, and the log is cleared after start so only the test's own lines are
 * compared. Movie tests read the activity's _videoView and skip fields directly.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowVideoView;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	private ActivityController<HappyDelivery> controller;
	private HappyDelivery activity;

	@Before
	public void startGame() {
		// setup() runs create, start, post-create and resume, so the activity is resumed when each
		// test begins. The controller is kept so tests can drive pause, stop, destroy and
		// configuration changes later.
		controller = Game.start(Game.launcher());
		activity = controller.get();
		// Clearing after start drops the JNIinit line and other start-up logs, so assertions see
		// only what the test itself causes.
		ShadowLog.clear();
	}

	/**
	 * Reads the display's real size so movie sizes can be checked against whatever screen the run
	 * uses.
	 */
	private DisplayMetrics screen() {
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm;
	}

	/**
	 * The shadow records the last play state, such as START or PAUSE, that the activity set on the
	 * video.
	 */
	private static int state(VideoView video) {
		return ((ShadowVideoView) shadowOf(video)).getCurrentVideoState();
	}

	@Test
	public void introMovieFillsTheScreenUntilSkipped() {
		// The name intro plays full screen with a skip button. The video is loaded from the app's
		// raw resource of the same name.
		activity.showPopupMovie("intro");
		VideoView video = activity._videoView;
		ImageButton skip = activity.skip;

		assertEquals(screen().widthPixels, video.getLayoutParams().width);
		assertEquals(screen().heightPixels, video.getLayoutParams().height);
		assertEquals("android.resource://com.dorrotro.HappyDeliveryJP/raw/intro", ((ShadowVideoView) shadowOf(video)).getVideoURIString());
		assertEquals(ShadowVideoView.START, state(video));
		assertEquals(Gravity.TOP | Gravity.RIGHT, ((FrameLayout.LayoutParams) skip.getLayoutParams()).gravity);

		long now = SystemClock.uptimeMillis();
		// A single ACTION_DOWN at (1,1) is sent with no ACTION_UP, so the skip must act on the
		// down event alone.
		skip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));

		// Skipping detaches both views and nulls the field, so a later showPopupMovie starts from
		// nothing.
		assertNull(skip.getParent());
		assertNull(video.getParent());
		assertNull(activity._videoView);
		// Stopping when no movie is playing must not throw.
		activity.stopPopupMovie();
	}

	@Test
	public void otherMoviePlaysInACentredBoxWithoutSkip() {
		activity.showPopupMovie("event");
		VideoView video = activity._videoView;
		FrameLayout.LayoutParams box = (FrameLayout.LayoutParams) video.getLayoutParams();

		// Any name other than intro gets a centred box of 48% by 45% of the screen, truncated to
		// int. On a 320x480 screen, 153.6 becomes 153 and 216.0 stays 216.
		assertEquals((int) (screen().widthPixels * 0.48), box.width);
		assertEquals((int) (screen().heightPixels * 0.45), box.height);
		assertEquals(Gravity.CENTER, box.gravity);
		assertNull(activity.skip);

		activity.stopPopupMovie();
		assertNull(video.getParent());
		// A second stop, after the movie is gone, must be a no-op.
		activity.stopPopupMovie();
	}

	@Test
	public void playingMovieIsShownAgainInLandscape() {
		activity.showPopupMovie("event");
		VideoView video = activity._videoView;
		// Pausing first shows that showing the movie again restarts it rather than keeping its
		// earlier state.
		video.pause();

		RuntimeEnvironment.setQualifiers("+land");
		// The same activity object survives the change, so the activity handles the new
		// configuration itself instead of being recreated. The video stays attached and is started
		// again.
		controller.configurationChange();

		assertSame(activity, controller.get());
		assertNotNull(video.getParent());
		assertEquals(ShadowVideoView.START, state(video));
	}

	@Test
	public void lifecycleReachesTheServicesAndTheMovie() {
		activity.showPopupMovie("event");
		VideoView video = activity._videoView;

		// Pause and resume reach the movie and two service log tags, in that order. One tag logs
		// notifyOnPause then notifyOnResume with the class name; the other logs endSession then
		// startSession.
		controller.pause();
		assertEquals(ShadowVideoView.PAUSE, state(video));
		controller.resume();
		assertEquals(ShadowVideoView.START, state(video));
		assertEquals(Arrays.asList("notifyOnPause HappyDelivery", "notifyOnResume HappyDelivery"), Game.logs("SmartBeat"));
		assertEquals(Arrays.asList("endSession", "startSession"), Game.logs("IgawCommon"));

		// Destroy disposes the billing helper (its one log line), nulls mHelper and removes the
		// movie, so none of them outlives the activity.
		controller.pause().stop().destroy();
		assertEquals(Collections.singletonList("Disposing."), Game.logs("IabHelper"));
		assertNull(activity.mHelper);
		assertNull(video.getParent());
		assertNull(activity._videoView);
	}

	@Test
	public void backKeyAsksBeforeQuitting() {
		// Keys other than back are passed on (false is returned) and open no dialog.
		assertFalse(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Negative is tried before positive. Declining leaves the game running so back can be
		// pressed again, and accepting then finishes the activity and kills the process.
		for (int button : new int[] {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
			assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("HappyDelivery", shadowOf(dialog).getTitle());
			assertEquals("終了しますか？", shadowOf(dialog).getMessage());
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "はい" : "いいえ", dialog.getButton(button).getText());
			assertFalse(activity.isFinishing());

			dialog.getButton(button).performClick();
			// Button clicks post their work to the main looper; idling runs it before the checks.
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void goStoreOpensTheUrl() {
		// The URL is opened unchanged in an ACTION_VIEW intent.
		activity.goStore("market://details?id=com.dorrotro.HappyDeliveryJP");

		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=com.dorrotro.HappyDeliveryJP", intent.getDataString());
	}

	/**
	 * Agreement texts sit in ScrollViews added to the FrameLayout that holds the GL surface view,
	 * each wrapping one TextView. Their texts are collected in child order.
	 */
	private List<String> agreementsShown() {
		FrameLayout frame = (FrameLayout) activity.findViewById(R.id.game_gl_surfaceview).getParent();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < frame.getChildCount(); i++) {
			View child = frame.getChildAt(i);
			if (child instanceof ScrollView) {
				shown.add(((TextView) ((ScrollView) child).getChildAt(0)).getText().toString());
			}
		}
		return shown;
	}

	@Test
	public void agreementBoxesAreShownAndHidden() {
		// Two boxes appear, in argument order.
		activity.ShowAgreeMent("Terms of use", "Privacy policy");
		assertEquals(Arrays.asList("Terms of use", "Privacy policy"), agreementsShown());

		// Hiding removes every ScrollView from that frame.
		activity.HideAgreeMent();
		assertTrue(agreementsShown().isEmpty());
	}

	@Test
	public void loadIniParsesTheShippedConfig() {
		// System.err is captured to show loadIni reports no problem with the shipped file. It is
		// restored in finally, so a throwing loadIni cannot leave later output going into the
		// buffer.
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(errors));
		try {
			activity.loadIni();
		} finally {
			System.setErr(stderr);
		}
		assertEquals("", errors.toString());
	}

	@Test
	public void xApkProgressReachesTheNativeSide() {
		// The long progress value arrives at the native side as the int 42.
		activity.xApkSceneUiRefresh(42L);
		assertEquals(Collections.singletonList("JNI_xApkSceneUiRefresh(42)"), Game.nativeCalls());
	}

	@Test
	public void getPidFindsTheProcessNamedLikeThePackage() {
		// The shadow's process list replaces the real one, so getPid sees only these entries.
		ActivityManager am = activity.getSystemService(ActivityManager.class);
		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other", 11, null);
		// The process name is lower-case while the package name is mixed-case. So getPid matches
		// without regard to case, whether given an activity or a package string.
		shadowOf(am).setProcesses(Arrays.asList(other, new ActivityManager.RunningAppProcessInfo("com.dorrotro.happydeliveryjp", 1234, null)));
		assertEquals(1234, activity.getPid(activity));
		assertEquals(1234, activity.getPid("com.dorrotro.HappyDeliveryJP"));

		shadowOf(am).setProcesses(Collections.singletonList(other));
		// With no matching process, and for a null activity, getPid returns -1 instead of
		// throwing.
		assertEquals(-1, activity.getPid(activity));
		assertEquals(-1, activity.getPid("com.dorrotro.HappyDeliveryJP"));
		assertEquals(-1, activity.getPid((Activity) null));
	}

	@Test
	public void lockedStartWaitsForTheUserToUnlock() {
		Application app = RuntimeEnvironment.getApplication();
		Intent present = new Intent(Intent.ACTION_USER_PRESENT);
		// A normal start registers no unlock receiver.
		assertFalse(shadowOf(app).hasReceiverForIntent(present));

		// With the keyguard in restricted input mode, start registers a receiver for
		// ACTION_USER_PRESENT.
		shadowOf(app.getSystemService(KeyguardManager.class)).setinRestrictedInputMode(true);
		Game.start();
		assertTrue(shadowOf(app).hasReceiverForIntent(present));

		app.sendBroadcast(present);
		shadowOf(Looper.getMainLooper()).idle();
		// The first unlock broadcast unregisters that receiver. The second, with no receiver left,
		// must not fail.
		assertFalse(shadowOf(app).hasReceiverForIntent(present));
		app.sendBroadcast(present);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
