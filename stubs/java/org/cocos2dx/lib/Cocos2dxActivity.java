package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Cocos2d-x engine's activity, without a renderer: it shows a frame layout that
 * holds the engine's edit text and GL view. The GL view takes the app's id game_gl_surfaceview.
 */
public class Cocos2dxActivity extends Activity {
	protected FrameLayout mFrameLayout = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFrameLayout = new FrameLayout(this);
		Cocos2dxEditText editText = new Cocos2dxEditText(this);
		mFrameLayout.addView(editText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		Cocos2dxGLSurfaceView glView = new Cocos2dxGLSurfaceView(this, editText);
		glView.setId(getResources().getIdentifier("game_gl_surfaceview", "id", getPackageName()));
		mFrameLayout.addView(glView);
		setContentView(mFrameLayout);
	}
}
