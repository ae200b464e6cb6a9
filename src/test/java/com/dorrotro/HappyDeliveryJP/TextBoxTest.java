/*
 * Checks the text box the game opens over its view. OpenKeyBoardTextBox shows the keyboard and an
 * edit field, activity.name, whose mode decides which native call Done sends. CheckImoji decides
 * which texts are refused, and the Send... methods read the same field. startGame clears the log
 * after start, so only calls the test causes are compared.
 */
package com.dorrotro.HappyDeliveryJP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextBoxTest {
	/**
	 * The toast shown whenever a text is refused.
	 */
	private static final String REFUSED = "入力することができない文字列が含まれています。";
	private HappyDelivery activity;

	@Before
	public void startGame() {
		activity = Game.start();
		ShadowLog.clear();
	}

	private boolean keyboardShown() {
		// Reads the shadow input method manager's record of whether soft input is showing.
		return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
	}

	/** Opens the text box in the mode, types the text and presses Done. */
	private void typeAndDone(int mode, String text) {
		// Done is sent through onEditorAction, as the keyboard would send it.
		activity.OpenKeyBoardTextBox(mode, "");
		activity.name.setText(text);
		activity.name.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private void type(String text) {
		activity.OpenKeyBoardTextBox(1, "");
		activity.name.setText(text);
	}

	@Test
	public void nicknameTypedInTheTextBoxReachesTheNativeSide() {
		activity.OpenKeyBoardTextBox(1, "");
		assertTrue(keyboardShown());

		activity.name.setText("Taro1");
		activity.name.onEditorAction(EditorInfo.IME_ACTION_DONE);

		// Done hides the keyboard, and mode 1 sends the text as the nickname.
		assertFalse(keyboardShown());
		assertEquals(Collections.singletonList("JNI_retNickName(Taro1)"), Game.nativeCalls());
	}

	@Test
	public void eachModeSendsItsOwnText() {
		// Mode 2 sends nothing and keeps the text.
		typeAndDone(2, "Taro1");
		assertEquals("Taro1", activity.name.getText().toString());
		// An empty text in mode 3 is replaced by a single space and not sent.
		typeAndDone(3, "");
		assertEquals(" ", activity.name.getText().toString());
		typeAndDone(3, "Hi there!");
		typeAndDone(4, "CPN-1");
		typeAndDone(5, "Rec1");
		// An empty recommender in mode 5 is not sent. An empty guest-book message in mode 6 is
		// sent, as JNI_showGuestBookMsg().
		typeAndDone(5, "");
		typeAndDone(6, "");
		typeAndDone(6, "Nice!");

		assertEquals(Arrays.asList("JNI_retMyDiaryMent(Hi there!)", "JNI_retCouponNum(CPN-1)", "JNI_retSendRecommender(Rec1)",
				"JNI_showGuestBookMsg()", "JNI_showGuestBookMsg(Nice!)"), Game.nativeCalls());
	}

	@Test
	public void refusedTextIsClearedWithAToastAndNotSent() {
		// Each mode applies its own check: mode 1 refuses '!', mode 2 a space, mode 3 a surrogate
		// pair, and mode 6 '#'. Each refused text is cleared and the toast is shown.
		for (Object[] refused : new Object[][] {{1, "Taro!"}, {2, "a b"}, {3, "Hi \uD83D\uDE00"}, {6, "#1"}}) {
			// Reset so that each round's toast is checked on its own.
			ShadowToast.reset();
			typeAndDone((Integer) refused[0], (String) refused[1]);
			assertEquals("", activity.name.getText().toString());
			assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		}
		assertTrue(Game.nativeCalls().isEmpty());
	}

	@Test
	public void checkImojiIsStrictOrLenient() {
		// CheckImoji returns true for a text it refuses. With false, letters, digits, kana, kanji
		// and the empty string pass, while a space or '!' is refused.
		assertFalse(activity.CheckImoji("Taro1", false));
		assertFalse(activity.CheckImoji("たろう太郎", false));
		assertFalse(activity.CheckImoji("", false));
		assertTrue(activity.CheckImoji("a b", false));
		assertTrue(activity.CheckImoji("a!", false));

		// With true, the space and these punctuation marks pass, but '#' and a surrogate pair are
		// refused.
		assertFalse(activity.CheckImoji("a b!?.^_$%@*=", true));
		assertTrue(activity.CheckImoji("a#", true));
		assertTrue(activity.CheckImoji("\uD83D\uDE00", true));
	}

	@Test
	public void guestBookIsSentClearedOrRefused() {
		// An empty message is not sent. An accepted one is sent and the field is cleared, and a
		// refused one only gets the toast.
		type("");
		activity.SendGuestBook();
		type("Hello!");
		activity.SendGuestBook();
		assertEquals("", activity.name.getText().toString());
		type("#1");
		activity.SendGuestBook();

		assertEquals(REFUSED, ShadowToast.getTextOfLatestToast());
		assertEquals(Collections.singletonList("JNI_retGuestBookMessage(Hello!)"), Game.nativeCalls());
	}

	@Test
	public void sendersNeedTwoCharactersButKakaoNicknameDoesNot() {
		// One character is too short for the nickname check, coupon, recommender and search, which
		// send nothing. kakaoSetNickName sends it anyway.
		type("A");
		activity.SetNicknameWithCheck();
		activity.SendCouponNum();
		activity.SendRecommender();
		activity.SendSearchNickname();
		activity.kakaoSetNickName();
		assertEquals(Collections.singletonList("JNI_retNickName(A)"), Game.nativeCalls());

		ShadowLog.clear();
		type("AB");
		// The nickname check and search leave the field unchanged, so the coupon call still reads
		// AB. The coupon and recommender calls clear the field after sending.
		activity.SetNicknameWithCheck();
		activity.SendSearchNickname();
		activity.SendCouponNum();
		assertEquals("", activity.name.getText().toString());
		type("CD");
		activity.SendRecommender();
		assertEquals("", activity.name.getText().toString());
		assertEquals(Arrays.asList("JNI_setNicknameWithCheck(AB)", "JNI_searchNickName(AB)", "JNI_retCouponNum(AB)",
				"JNI_retSendRecommender(CD)"), Game.nativeCalls());
	}

	@Test
	public void closeKeyBoardLetsGoOfTheTextField() {
		type("abc");
		assertEquals(3, activity.GetTextFieldLength());

		// Closing hides the keyboard and nulls the field. The length then reads 0, and the senders
		// do nothing instead of failing.
		activity.CloseKeyBoard();

		assertFalse(keyboardShown());
		assertNull(activity.name);
		assertEquals(0, activity.GetTextFieldLength());
		activity.SendCouponNum();
		activity.kakaoSetNickName();
		assertTrue(Game.nativeCalls().isEmpty());
	}

	@Test
	public void touchViewOpensTheKeyboardOnlyWhenAsked() {
		Cocos2dxGLSurfaceView glView = Cocos2dxGLSurfaceView.getInstance();
		long now = SystemClock.uptimeMillis();

		// A touch on the GL view opens the keyboard only after setTouchView(true).
		activity.setTouchView(false);
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(keyboardShown());

		activity.setTouchView(true);
		glView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertTrue(keyboardShown());
	}
}
