package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for the Cocos2d-x engine's GL view, without a renderer: events queued for the GL thread
 * run on the main thread, and the IME calls show and hide the soft keyboard for its edit text.
 */
public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static Cocos2dxGLSurfaceView mCocos2dxGLSurfaceView;
	private final Cocos2dxEditText mCocos2dxEditText;

	public Cocos2dxGLSurfaceView(Context context, Cocos2dxEditText editText) {
		super(context);
		mCocos2dxEditText = editText;
		mCocos2dxGLSurfaceView = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return mCocos2dxGLSurfaceView;
	}

	public Cocos2dxEditText getCocos2dxEditText() {
		return mCocos2dxEditText;
	}

	@Override
	public void queueEvent(Runnable event) {
		new Handler(Looper.getMainLooper()).post(event);
	}

	public static void openIMEKeyboard() {
		Cocos2dxEditText editText = mCocos2dxGLSurfaceView.mCocos2dxEditText;
		editText.requestFocus();
		inputMethodManager().showSoftInput(editText, 0);
	}

	public static void closeIMEKeyboard() {
		inputMethodManager().hideSoftInputFromWindow(mCocos2dxGLSurfaceView.mCocos2dxEditText.getWindowToken(), 0);
	}

	private static InputMethodManager inputMethodManager() {
		return (InputMethodManager) mCocos2dxGLSurfaceView.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}
}
