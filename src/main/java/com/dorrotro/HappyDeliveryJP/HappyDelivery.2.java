package com.dorrotro.HappyDeliveryJP;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.VideoView;
import com.dorrotro.HappyDeliveryJP.kakao.common.MessageUtil;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

/**
 * Activity that hosts the native game and bridges text input, popup video, photo picking and the
 * back key to the native side through JNIHspMgr.
 */
public class HappyDelivery extends Cocos2dxActivity {

	public Cocos2dxEditText name = null;

	private boolean newPhotoState = false;

	private boolean IsAlbumWork = false;


	private ScrollView agreeMentScroll1 = null;
	private ScrollView agreeMentScroll2 = null;
	private TextView agreeMentText1 = null;
	private TextView agreeMentText2 = null;


	/**
	 * Expects both scroll views and both texts to be set; each text leaves its scroll view before
	 * the scroll views leave the frame layout. All four fields are null afterwards, so a second
	 * call without re-creating them throws NullPointerException.
	 */
	public void HideAgreeMent(){
		FrameLayout layout = mFrameLayout;
		agreeMentScroll1.removeView(agreeMentText1);
		agreeMentText1 = null;
		agreeMentScroll2.removeView(agreeMentText2);
		agreeMentText2 = null;
		layout.removeView(agreeMentScroll1);
		agreeMentScroll1 = null;
		layout.removeView(agreeMentScroll2);
		agreeMentScroll2 = null;
	}

	/**
	 * killProcess ends the process at once, so nothing after it runs and lifecycle callbacks such
	 * as onDestroy may not be reached.
	 */
	public void closeApplication() {
		Log.d("HappyDelivery", "closeApplication()");

		Log.d("EXPANTION_APK", "closeApplication()");
		finish();
		Log.d("EXPANTION_APK", "this.finish()");
		super.finish();
		Log.d("EXPANTION_APK", "super.finish()");
		Log.d("EXPANTION_APK", "android.os.Process.killProcess(android.os.Process.myPid()) before");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * A missing info.cfg makes this return before parsing; parse errors are only printed, and the
	 * parsed Ini stays local to this method.
	 */
	public void loadIni() {

		InputStream is = null;

		try {
			is = getAssets().open("info.cfg");
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		Ini ini = new Ini();

		try {
			ini.load(is);
		} catch (InvalidFileFormatException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Only the back key is handled. Returning true consumes it, so the default back handling does
	 * not finish the activity; the dialog decides instead. Other keys return false.
	 */
	@Override
	public boolean     onKeyUp         (int keyCode,

	                                    KeyEvent event) {

		boolean ret = false;

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			// 【２】確認ダイアログの表示
			String alertTitle = getResources().getString(R.string.app_name);
			String buttonMessage = "終了しますか？";
			String buttonYes = "はい";
			String buttonNo = "いいえ";

			new AlertDialog.Builder(this)
			  // 【３】ダイアログの設定
			  .setTitle(alertTitle)
			  .setMessage(buttonMessage)

			  // 【４】OK(肯定的な)ボタンの設定
			  .setPositiveButton(buttonYes, new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface dialog, int which) {
			      // OK ボタンをタップした時の処理
			      finish();
					android.os.Process.killProcess(android.os.Process.myPid());
			    }
			  })

			  // 【５】Cancel(取り消し) ボタンの設定
			  .setNegativeButton(buttonNo, new DialogInterface.OnClickListener(){
			    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
			      // Cancel ボタンをタップした時の処理
			    }
			  })
			  // 【６】ダイアログを作成して画面に表示
			  .show();

			  // 【７】戻り値
			ret = true;
			break;

		default:
			break;
		}

		return ret;
	}

	public void goStore(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

    /**
     * Guards stopPopupMovie so that calling it when nothing plays, or calling it twice, does
     * nothing.
     */
    boolean videoPlaying=false;
	public void stopPopupMovie(){
		if(videoPlaying){
			videoPlaying = false;

        	_videoFileName = "";
        	_videoView.stopPlayback();
        	_videoView.setZOrderOnTop(false);
        	((ViewManager) _videoView.getParent()).removeView(_videoView);
          _videoView = null;
		}

	}

	VideoView _videoView=null;
	String _videoFileName;
	/**
	 * fileName is a raw resource name without extension. Because the completion listener restarts
	 * playback, the movie runs until stopPopupMovie is called.
	 */
	public void showPopupMovie(String fileName){

        videoPlaying = true;

        Log.d("-----tekyu----"," ========_videoView===== \ufffd\ufffd\ufffd====");
        _videoFileName = fileName;
        _videoView = new VideoView(getApplicationContext());
        playMove(_videoFileName);

        // restart the movie when it ends so that it loops
        _videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				Log.d("-----tekyu----"," ========_videoView====\u8adb\ufffd\ub0ac=\ufffd\u044a\ufffd====");
				_videoView.start();
			}  });
        _videoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View arg0, MotionEvent arg1) {
				Log.d("-----tekyu----"," ========_videoView====\ufffd\uacd7\ufffd==\ufffd\u044a\ufffd====");
				return false;
			}
		});
	}

	/**
	 * A view can have only one parent, so the video view is detached before addContentView; adding
	 * a view that is still attached throws IllegalStateException.
	 */
	void playMove(String fileName){

        _videoView.stopPlayback();

        if((_videoView.getParent())!=null)
        {
        	Log.d("-----tekyu----"," ======((_videoView.getParent())!=null)===");
        	((ViewManager) _videoView.getParent()).removeView(_videoView);
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;

        // Example: on a 1280x720 screen a non-intro movie gets 614x324 (1280*0.48 = 614.4,
        // 720*0.45 = 324).
        FrameLayout.LayoutParams param;

        // the intro fills the screen, other movies play in a smaller centered box
        if(fileName.equals("intro"))
        	param = new FrameLayout.LayoutParams((int)(w), (int)(h));
        else
        	param = new FrameLayout.LayoutParams((int)(w*0.48), (int)(h*0.45));

        // Both margins are zero, so only the centre gravity places the box.
        param.gravity = Gravity.CENTER;
        param.leftMargin = w*0;
        param.topMargin = -(h*0);
        _videoView.setLayoutParams(param);


        addContentView(_videoView, param);

		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + fileName);
		_videoView.setVideoURI(uri);

		_videoView.start();
		// Puts the video surface above the GL surface; stopPopupMovie sets it back to false before
		// removing the view.
		_videoView.setZOrderOnTop(true);
        _videoView.setZOrderMediaOverlay(true);

        // Only the intro gets a skip button, placed top-right. At 1280x720 it is 211x50 with a
        // 12-pixel margin (1280*0.165 = 211.2, 720*0.07 = 50.4, 1280*0.01 = 12.8).
        if(fileName.equals("intro"))
        {

        	skip = new ImageButton(this);
            BitmapFactory.decodeResource(getResources(),R.drawable.skip_txt);
            skip.setBackgroundResource(R.drawable.skip_txt);
            float marginSizePos = (float)(w*0.01);
            float sizeX =  (float)(w*0.165);
            float sizeY =  (float)(h*0.07);
             FrameLayout.LayoutParams txtParams = new FrameLayout.LayoutParams((int)sizeX,(int)sizeY);
              txtParams.setMargins(0,(int)marginSizePos,(int)marginSizePos,0);
              txtParams.gravity = (Gravity.TOP)|(Gravity.RIGHT);
              addContentView(skip, txtParams);

              skip.bringToFront();
              skip.setOnTouchListener(new View.OnTouchListener() {

      			// Fires on the first touch event, usually ACTION_DOWN. skip is set to null, so the
      			// button is removed only once.
      			public boolean onTouch(View arg0, MotionEvent arg1) {

      				if(skip != null)
      	        	{
      	        		((ViewManager)skip.getParent()).removeView(skip);
      	        		skip = null;
      	        	}
      				stopPopupMovie();
      				return false;
      			}
      		});
        }
    }

	public ImageButton skip = null;
	public void SendGuestBook(){

		// Nothing is sent for empty text. If a disallowed character is found, the field is cleared
		// and a toast is shown instead of sending.
		if(name !=null)
		{
			if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
			{
				if(CheckImoji(name.getText().toString(), true))
				{
					name.setText("");
					Log.d("Check Imoji", "Imoji TRUE");
					MessageUtil.toast(getApplicationContext(), "入力することができない文字列が含まれています。");
				}
				else
				{
					Cocos2dxGLSurfaceView.closeIMEKeyboard();
					Cocos2dxGLSurfaceView.getInstance().requestFocus();
					JNIHspMgr.sharedJNIHspMgr().JNI_retGuestBookMessage(name.getText().toString());
					name.setText("");
				}
			}
		}
	}


	/**
	 * Request code 1 identifies the picker result, and both flags are set before the picker opens.
	 */
	public void OpenPhotoAlbum(){
		newPhotoState = true;
		IsAlbumWork = true;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, 1);


	}

	long tnkRewad = 0;
	public void tnkRewardReplay(){
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
		Log.d("tnkRewad", "tnkRewad =" + tnkRewad);
	}
	/**
	 * new Handler() binds to the calling thread's Looper, so this must run on a thread that has
	 * one. After 100 ms the path is handed to the GL thread through queueEvent, where the native
	 * call runs. newPhotoState is cleared at once, before the delayed send runs.
	 */
	public void SendOpenPhotoAlbum(String rurl){
		Log.d("", "SendOpenPhotoAlbum " + rurl.toString());

		final String picPath = rurl.toString();
		// hand the picked photo to the native side on the GL thread after a short delay
		Handler p_handler = new Handler();
  		p_handler.postDelayed(new Runnable()
  		{
  			public void run()
  			{
  				Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
    			  {
    				public void run()
    				{
    					JNIHspMgr.sharedJNIHspMgr().JNI_retSavePhoto(picPath);
    				}
    			  });

  			}
  		}, 100);

		newPhotoState = false;
	}

	/**
	 * mode is 1 to 6. The branches set the length limit: 6 characters for 1, 2 and 5, 75 for 3 and
	 * 16 for 4. Mode 6 keeps the edit text's existing filter, and mode 3 pre-fills the field with
	 * IntorSay.
	 */
	public void OpenKeyBoardTextBox(final int mode, String IntorSay){

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int w = dm.widthPixels;
		int h = dm.heightPixels;

		final FrameLayout LayOut = new FrameLayout(this);

		if(name != null)
		{
			LayOut.removeView(name);
			name = null;
		}

		name = Cocos2dxGLSurfaceView.getInstance().getCocos2dxEditText();

		if(LayOut == null)
			Log.d("LayOut", "LayOutIsNULL");

		if(name == null)
			Log.d("TEXTFILED", "Cocos2dxEditt null");

    	if(mode == 1){
    		name.setWidth((int) (w*0.2435));
    		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    		name.setBackgroundColor(Color.WHITE);
    		name.setGravity(Gravity.CENTER);
    	}else if(mode ==2){
    		name.setWidth((int)(w*0.75));
    		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    		name.setBackgroundColor(Color.WHITE);
    	}else if(mode ==3){
    		name.setWidth(w);
    		name.setHeight(h);
    		name.setGravity(Gravity.TOP);
    		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(75) });
    		name.setText(IntorSay);
    		name.setBackgroundColor(Color.WHITE);
    	}else if(mode ==4){
    		name.setWidth((int)(w*0.42));
    		name.setHeight((int)(h*0.14));
    		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(16) });
    		name.setBackgroundColor(Color.WHITE);

    	}else if(mode ==5){
    		name.setWidth((int)(w*0.2435));
    		name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(6) });
    		name.setBackgroundColor(Color.WHITE);
    		name.setGravity(Gravity.CENTER);
    	}
		// These run for every mode after the branches and override their width, height, gravity
		// and colour.
		name.setWidth(w);
		name.setHeight(h);
		name.setGravity(Gravity.FILL);
		name.setBackgroundColor(Color.WHITE);
		name.setVisibility(name.VISIBLE);

		Log.d("TEXTFILED", "modeNumber is " + mode);
		Log.d("TEXTFILED", "nameRect w:" + name.getWidth() + " h:" + name.getHeight());
		name.requestFocus();
		name.setImeOptions(EditorInfo.IME_ACTION_DONE);

		FrameLayout.LayoutParams paramtext = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

    	if(paramtext ==null)
    		Log.d("LayoutParams","LayoutParams null");


    	if(mode == 1){
    		paramtext.setMargins(0, 0, 0, 0);
    	}
    	else if(mode == 2)
    	{
    		paramtext.setMargins(0, 0, 0, 0);
    	}
    	else if(mode == 3)
    	{
    		paramtext.setMargins(0, 0, 0, 0);
    	}
    	else if(mode == 4){
    		paramtext.setMargins(0, 0,0,0);
    	}
    	else if(mode == 5)
    	{
    		paramtext.setMargins(0, 0,0,0);
    	}else if(mode == 6)
    	{
    		paramtext.setMargins(0, 0,0,0);
    	}

		paramtext.gravity = Gravity.TOP;

		Cocos2dxGLSurfaceView.openIMEKeyboard();

		// on submit, check the text and pass it to the native side according to the mode
		name.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			// Per mode on submit: 1 sends the nickname after the strict check; 2 runs the check
			// but sends nothing; 3 sends the diary text after the lenient check and replaces empty
			// text with a single space; 4 and 5 send unchecked non-empty text; 6 sends the
			// guestbook text after the lenient check, even when it is empty.
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				Cocos2dxGLSurfaceView.closeIMEKeyboard();

				// name is null after CloseKeyBoard, so the shared edit text is fetched again.
				if(name == null)
					name = Cocos2dxGLSurfaceView.getInstance().getCocos2dxEditText();

				if(mode == 1){
					if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
					{
						if(CheckImoji(name.getText().toString(), false))
						{
							name.setText("");
							Log.d("Check Imoji", "Imoji TRUE");
							MessageUtil.toast(getApplicationContext(), "入力することができない文字列が含まれています。");
						}
						else
						{
							JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
						}
					}
				}else if(mode == 2){
					if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
					{
						if(CheckImoji(name.getText().toString(), false))
						{
							name.setText("");
							Log.d("Check Imoji", "Imoji TRUE");
							MessageUtil.toast(getApplicationContext(), "入力することができない文字列が含まれています。");
						}
					}
					else{

						name.setText("");
					}
				}else if(mode == 3){
					if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
					{
						if(CheckImoji(name.getText().toString(), true))
						{
							name.setText("");
							Log.d("Check Imoji", "Imoji TRUE");
							MessageUtil.toast(getApplicationContext(), "入力することができない文字列が含まれています。");
						}
						else
						{
							JNIHspMgr.sharedJNIHspMgr().JNI_retMyDiaryMent(name.getText().toString());
						}
					}else{
						name.setText(" ");
					}

				}else if(mode == 4){
					if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
					{
						JNIHspMgr.sharedJNIHspMgr().JNI_retCouponNum(name.getText().toString());
					}
				}
				else if(mode == 5){
					if(!name.getText().toString().equals("") && !name.getText().toString().equals(null))
					{
						JNIHspMgr.sharedJNIHspMgr().JNI_retSendRecommender(name.getText().toString());
					}
				}
				else if(mode == 6){
					if(CheckImoji(name.getText().toString(), true)){
						name.setText("");
						Log.d("Check Imoji", "Imoji TRUE");
						MessageUtil.toast(getApplicationContext(), "入力することができない文字列が含まれています。");
					}else{
						 Log.d("guestbook","JNI_showGuestBookMsg");
							JNIHspMgr.sharedJNIHspMgr().JNI_showGuestBookMsg(name.getText().toString());

					}
				}

				if(actionId == EditorInfo.IME_ACTION_DONE){
					Log.d("IME_ACTION_DONE", "IME_ACTION_DONE"+v);
				}
				else if(actionId == EditorInfo.IME_ACTION_NEXT){

					Log.d("IME_ACTION_NEXT", "IME_ACTION_NEXT"+v);
					// NEXT and Enter-key events are consumed here. Mode 4 clears its field on
					// Enter after the coupon has been sent.
					return true;
				}
				else {
					 if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER){
			                Log.d("KEYCODE_ENTER", "KEYCODE_ENTER");

	    					if(mode == 4)
	    					{
	    						name.setText("");
	    					}

			                return true;
					 }
					 else if(event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			                Log.d("KEYCODE_BACK", "KEYCODE_ENTER");
						     return false;
					 }
				}
				return false;
			}
		});
	}



	public void CloseKeyBoard(){
		if(name !=null)
        {
			Log.d("name.getText().toString().length()", "name.getText().toString().length()" + name.getText().toString().length());
			// "input_method" is the value of Context.INPUT_METHOD_SERVICE. Once name is cleared,
			// GetTextFieldLength returns 0 and the send methods do nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService("input_method");
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
			name= null;
        }
	}


  	 /**
  	  * Only these characters count as allowed punctuation in the lenient check; every other symbol
  	  * counts as disallowed.
  	  */
  	 public boolean isPunctutation(char ch) {
         String punctutation = "!?.^_$%@*=";
         for (int i = 0; i < punctutation.length(); i++) {
             if (ch == punctutation.charAt(i))
                 return true;
         }
         return false;
     }




     // returns true if the text holds a character that is not allowed
     // (with falg set, whitespace and the punctuation above are allowed)
     public boolean CheckImoji(String name,boolean falg){


             // Example: for "a b!" the lenient check counts 0 and returns false, while the strict
             // check counts the space and "!" and returns true. Empty text always returns false.
             // Kana and kanji are letters and pass. An emoji is two surrogate chars, and neither
             // is a letter, so each adds to the count.
             int imojiCount = 0;
             for (int i = 0; i < name.length(); i++) {
                 char ch = name.charAt(i);

                 if(falg == true){

					 if (Character.isWhitespace(ch)) {
						 Log.d("check imoji","blank test");
					 }
					 else if (isPunctutation(ch)) {
						 Log.d("check imoji","Punct test");
					 }
					 else if (Character.isLetterOrDigit(ch) == false) {
						 Log.d("\uc774\ub984 \ud14c\uc2a4\ud2b8 : "  , "\uc9c4\uc785 " + name);
						 imojiCount++;
					 }
				 }
				 else{
					 if (Character.isLetterOrDigit(ch) == false)
					 {
						 Log.d("\uc774\ub984 \ud14c\uc2a4\ud2b8 : "  , "\uc9c4\uc785 " + name);
						 imojiCount++;
					 }
				 }

             }

             if (imojiCount == 0) {
                 Log.d("\uc774\ub984 \ud14c\uc2a4\ud2b8 : "  , "\uac70\uc9d3 " + name);
                 return false;
             }
         return true ;
     }


     /**
      * Replaces any earlier touch listener on the GL view; flag is fixed when the listener is
      * created. Returning false leaves the touch to the view's own handling.
      */
     public void setTouchView(final boolean flag){
    	Cocos2dxGLSurfaceView.getInstance().setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				if(flag == true)
				{
					if(event.getAction() == MotionEvent.ACTION_DOWN)
					{
						Cocos2dxGLSurfaceView.openIMEKeyboard();
					}
				}
				return false;

			}
		});
     }


    public int GetTextFieldLength(){
        if(name != null){
        	return name.getText().toString().length();
        }
        else{return 0;}

    }

	public void kakaoSetNickName(){

		if(name != null)
		{
			JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
		}
	}

	/**
	 * The search is only sent for at least 2 UTF-16 units.
	 */
	public void SendSearchNickname(){
	 if(name != null){
		 if(name.getText().toString().length() >1)
	 	   	JNIHspMgr.sharedJNIHspMgr().JNI_searchNickName(name.getText().toString());
	  }
	}


}
