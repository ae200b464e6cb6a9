/*
 * Hosts a Cocos2d-x game on Android and links its native code to platform services. onCreate gives
 * the native library the APK path, registers for push messages, reads a serial from a view intent
 * and starts the in-app billing helper, whose inventory query consumes leftover purchases. A
 * purchase goes from purchaseItem to mPurchaseFinishedListener to mConsumeFinishedListener, which
 * reports to JNIHspMgr. Native code calls the public methods here to show consent text, play
 * raw-resource movies, open a photo picker or a keyboard text box. Their results come back through
 * onActivityResult and the editor-action listener and go to JNIHspMgr, with state shared through
 * name, the video view with videoPlaying, and the flags newPhotoState and IsAlbumWork.
 */
package com.dorrotro.HappyDeliveryJP;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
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

import com.google.android.gcm.GCMRegistrar;
import com.igaworks.IgawCommon;
import com.dorrotro.HappyDeliveryJP.kakao.common.MessageUtil;
import com.dorrotro.billing.util.Base64;
import com.dorrotro.billing.util.IabHelper;
import com.dorrotro.billing.util.IabResult;
import com.dorrotro.billing.util.Inventory;
import com.dorrotro.billing.util.Purchase;
import com.smrtbeat.SmartBeat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.ini4j.Ini;
import org.ini4j.InvalidFileFormatException;

public class HappyDelivery extends Cocos2dxActivity {
	public static final String TAG = "HappyDelivery";
	public static final String LOG_TAG = "HappyDelivery";
	public static final String LOG_XAPK_TAG = "EXPANTION_APK";
	public ImageButton skip = null ;
	 
	/**
	 * Set in onCreate on the normal start path and returned by getActivity; it stays null if that
	 * path has not run.
	 */
	private static HappyDelivery	activity = null;
	private Cocos2dxGLSurfaceView mGLView;
	public static Handler handler = null;
	
	private Uri mImageCaptureUri;
    private static final int PICK_FROM_ALBUM = 1;

	
	// The helper object
	IabHelper mHelper;
	public static int viewCount = 0;
	/**
	 * Request code for launchPurchaseFlow in purchaseItem; it differs from PICK_FROM_ALBUM (1), so
	 * onActivityResult can handle both kinds of result.
	 */
	static final int RC_REQUEST = 10001; // 임의로 요청  변경 가능 
	public static int g_startCount = 0;	
	
	/**
	 * Sender id passed to GCMRegistrar.register in onCreate.
	 */
	public static String  PROJECT_ID = "YOUR_GCM_SENDER_ID";
	public static String  API_KEY  =  "YOUR_API_KEY";

	/**
	 * onCreate cancels notification ids from NOTIFY_ID_FIRST up to but not including
	 * NOTIFY_ID_LAST; with both at 99 the range is empty and nothing is cancelled.
	 */
	public static int NOTIFY_ID_FIRST = 99;
	public static int NOTIFY_ID_LAST  = 99;

	/**
	 * Serial taken from the deep link's serial query parameter; it becomes null when the link has
	 * no such parameter, because getQueryParameter returns null then.
	 */
	public static String _serialkey = "";
	public static final String SHARED_PREF 		= "DORROTRO_PREF";
	/**
	 * When this preference is true, onCreate resets it to false and closes the app instead of
	 * starting, so only that one launch is skipped.
	 */
	public static final String SP_KEY_XAPK_FINISH = "XAPK_FINISH";

	/**
	 * Application context set in onCreate; getPid(String), the GCM calls and the analytics session
	 * calls read it.
	 */
	public static Context mContext = null; 

	/**
	 * Edit text borrowed from the GL view by OpenKeyBoardTextBox; the Send methods read it, and
	 * CloseKeyBoard sets it to null.
	 */
	public Cocos2dxEditText name = null;
	/**
	 * Set by OpenPhotoAlbum and cleared in SendOpenPhotoAlbum; onActivityResult processes a picked
	 * photo only while it is true.
	 */
	private boolean newPhotoState = false;
	private boolean IsAlbumWork = false;
	private ScrollView agreeMentScroll1 = null;
	private ScrollView agreeMentScroll2 = null;
	private TextView agreeMentText1 = null;
	private TextView agreeMentText2 = null;
	long tnkReward = 0L;
	FrameLayout layout = null;
	/**
	 * True only after the cropped photo has been written, and onActivityResult sends the path to
	 * native code only in that case.
	 */
	private boolean loadPhototryOk = false;
	
	static {
		// Loads the native game library when the class loads, before onCreate calls
		// nativeSetPaths.
		System.loadLibrary("game");
	}

	public static HappyDelivery getActivity(){
		return activity;
	}
	public static void setActivity(HappyDelivery activity){
		HappyDelivery.activity = activity;
	}

	String  _videoFileName ;

	/**
	 * Either starts the game or, when SP_KEY_XAPK_FINISH is set, clears that flag and exits. The
	 * start path sets activity and mContext first, because later steps and the static accessors
	 * read them. It then gives the native side the APK path before JNIinit and sets up push, the
	 * Kakao manager, the deep-link serial, billing and the analytics session, in that order.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// true == end app
		SharedPreferences 			  pref    = getSharedPreferences(SHARED_PREF, MODE_PRIVATE);

		if(!pref.getBoolean(SP_KEY_XAPK_FINISH, false)){

			Log.d("cocos2d-x debug", " onCreate() ");
			super.onCreate(savedInstanceState);

			HappyDelivery.setActivity(this);

			mContext = getApplicationContext() ;

			String packageName = getApplication().getPackageName();
			// Passes the APK path to native code ahead of the JNIinit call below.
			setPackageName(packageName);

			mGLView = (Cocos2dxGLSurfaceView)findViewById(R.id.game_gl_surfaceview);

			JNIHspMgr.sharedJNIHspMgr().JNIinit();

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			// Cancel the notifications in the pending id range
			for (int notiID = NOTIFY_ID_FIRST; notiID <  NOTIFY_ID_LAST; notiID++) {
				notificationManager.cancel(notiID); // 이 노티피케이션을 지웁니다~
			}
			// Moves the start of the range up to the last id, so the next onCreate does not cancel
			// the same ids again.
			NOTIFY_ID_FIRST = NOTIFY_ID_LAST ;

			GCMRegistrar.checkDevice(mContext);
			GCMRegistrar.checkManifest(mContext);
			// An empty registration id means none is stored, so a first register is made.
			// Otherwise the device is unregistered and registered again, so every launch on this
			// path asks for a new registration.
			if (GCMRegistrar.getRegistrationId(mContext).equals("")) {
				GCMRegistrar.register(mContext, PROJECT_ID);
				Log.i(TAG , "push test1: "+GCMRegistrar.getRegistrationId(mContext));

			} else {
				// Device is already registered on GCM: register it again.
				GCMRegistrar.unregister(mContext);
				GCMRegistrar.register(mContext, PROJECT_ID);
				Log.i(TAG , "push test2-2: "+GCMRegistrar.getRegistrationId(mContext));
			}

			// Called for its side effect of creating the shared Kakao manager; onActivityResult
			// later reads its FBCallbackManager.
			KakaoJniMgr.sharedKakaoJniMgr(); 

			Intent intent = getIntent();

			// Only a view intent carries deep-link data. Any other action, not just a null intent,
			// takes the else branch.
			if(intent != null && Intent.ACTION_VIEW.equals(intent.getAction())){

				Log.d("deeplink", "getIntent");
				Uri uri = intent.getData();
				if(uri != null){

					Log.d("Deeplink","uri=" + uri);  
					_serialkey = uri.getQueryParameter("serial");
					if(_serialkey != null){
						Log.d("Deeplink","serial =" +_serialkey);  
						JNIHspMgr.sharedJNIHspMgr().JNI_setSerialKey(_serialkey);
					}

				}

			} else {
				Log.d("deeplink", "intent is null");
			}

			Log.d(LOG_TAG, "Creating IAB helper.");

			// Built with the public key from GameDataConstants. Setup runs asynchronously, and
			// only when it succeeds does it query inventory, so that mGotInventoryListener can
			// consume leftover purchases.
			mHelper = new IabHelper(this, GameDataConstants.BASE64_PUBLIC_KEY);

			mHelper.enableDebugLogging(true);

			Log.d(LOG_TAG, "Starting setup.");
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(LOG_TAG, "Setup finished.");

					if (!result.isSuccess()) {
						// Oh no, there was a problem.
						return;
					}

					// Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
					Log.d(LOG_TAG, "Setup successful. Querying inventory.");
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			});

			TelephonyManager mTelephonyMgr;
			mTelephonyMgr    = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE); 
			// Appending an empty string turns a null device id into the text "null" instead of
			// throwing.
			deviceId = mTelephonyMgr.getDeviceId()+"";


			Log.d(LOG_TAG, "TelephonyManager.getDeviceId()--["+ deviceId+"]");
			// The id is hashed with SHA-1 and Base64-encoded. The result is only logged, and it
			// stays null if either exception is caught.
			String hashedDeviceID = null;
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1"); 
				md.update(deviceId.getBytes("UTF-8")); 
				byte[] raw = md.digest();
				hashedDeviceID = Base64.encode(raw);

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Log.d(LOG_TAG, "Encrypt device ID:" + hashedDeviceID );

			IgawCommon.startApplication(mContext);

		}else{

			Log.d(LOG_XAPK_TAG,"SP_KEY_XAPK_FINISH == true");
			// Reset before closing, so the next launch takes the normal start path.
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(SP_KEY_XAPK_FINISH, false);
			editor.commit();	

			closeApplication();
		}



	}

	/**
	 * Looks up the installed package's sourceDir, which is the APK file path, and hands it to
	 * nativeSetPaths. A missing package is rethrown as a RuntimeException, which stops onCreate.
	 */
	protected void setPackageName(final String packageName) {
		PackageManager pm = getApplication().getPackageManager();
		ApplicationInfo ai;
		try {
			ai = pm.getApplicationInfo(packageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		final String apkFilePath = ai.sourceDir;
		Log.w("apk path",apkFilePath);
		nativeSetPaths(apkFilePath);
	}

	/**
	 * True from purchaseItem until mPurchaseFinishedListener runs.
	 */
	private boolean billState = false;
	String deviceId = null;
	
	/**
	 * Handles results in this order: first a picked photo, when newPhotoState is set, then the
	 * billing helper. If the billing helper does not claim the result, it goes to the superclass.
	 * Finally the Kakao callback manager receives every result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		if(newPhotoState == true){
			try{
				// If data is null, this throws and the outer catch only logs it, so native code
				// gets no photo reply in that case.
				mImageCaptureUri= data.getData();


				File original_file = getImageFile(mImageCaptureUri);

				//Save File 새로생성
				mImageCaptureUri=  createSaveCropFile();
				// The copy target is the same fixed myPic.jpg each time, so a new pick overwrites
				// the last one.
				File copy_file = new  File(mImageCaptureUri.getPath());


				loadPhototryOk  = false;
				try {

					// This raw copy is later overwritten by the cropped JPEG written through
					// outCopy below.
					boolean isCopyOk = copyFile(original_file,copy_file);

					if (copy_file == null || original_file == null) {
						throw new IOException("copy_file, original_file");
					}
					Log.d("onActivityResult",isCopyOk+"");

					AssetFileDescriptor afd  =  getContentResolver().openAssetFileDescriptor(data.getData() , "r");

					Log.d("onActivityResult", "-----1");

					BitmapFactory.Options opt  = new  BitmapFactory.Options();

					Log.d("onActivityResult","-----2");

					// Decodes at half width and half height to cut memory before cropping; for
					// example, a 3000×4000 photo becomes 1500×2000.
					opt.inSampleSize = 2;

					// Decodes from the picked content URI, not from the copied file.
					Bitmap uploadBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null,opt);
					afd.close();

					if(uploadBitmap == null){
						throw  new  IOException("Missing file Bitmap");

					}
					Log.d("onActivityResult","-----3");

					FileOutputStream outCopy = new FileOutputStream(copy_file);

					Log.d("onActivityResult","-----4");

					Bitmap upBitmap  = null ; 

					int  w_height  = uploadBitmap.getHeight();
					int  scale  = 110 ;

					int  w_width = uploadBitmap.getWidth();
					// Crop the centre square
					if(w_height > w_width){
						// Portrait case: keeps the full width and starts at half the extra height.
						// For example, 1500×2000 gives a 1500×1500 square starting at y = 250.
						upBitmap = Bitmap.createBitmap(uploadBitmap , 0 ,(w_height -w_width)/2 , w_width , w_width);
					}else if(w_height < w_width){
						// Landscape case: keeps the full height and starts at half the extra
						// width. For example, 2000×1500 gives a square starting at x = 250.
						upBitmap = Bitmap.createBitmap(uploadBitmap , (w_width -w_height)/2 , 0 , w_height, w_height);
					}else{
						upBitmap = Bitmap.createBitmap(uploadBitmap , 0 , 0 , w_height, w_height);

					}

					// The square is scaled with filtering to 110×110 pixels, then written to
					// copy_file as a JPEG at quality 70.
					upBitmap = Bitmap.createScaledBitmap(upBitmap, scale , scale , true);

					upBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outCopy);
					outCopy.close();

					loadPhototryOk = true;


				} catch (IOException e) {
					Log.d("onActivityResult", "err222");
					Log.d("photo loading failed" , e.getMessage());  

					// Reports an empty path to native code. SendOpenPhotoAlbum also clears
					// newPhotoState, so later results skip photo handling.
					SendOpenPhotoAlbum("");

					MessageUtil.toast(getApplicationContext(), "사진을 불러 오는데 실패 했습니다!");
				}

				if(loadPhototryOk){

					Log.d("onActivityResult", "SendOpenPhotoAlbum------");

					String picPath = copy_file.getPath();
					SendOpenPhotoAlbum(picPath);	
				}

				Log.d("onActivityResult",copy_file.getPath());
			}catch (Exception e) {
				Log.d("onActivityResult", "Exception");
			}
		}

		// Cleared for every result, whether or not a photo was handled.
		IsAlbumWork = false;

		Log.d(LOG_TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
		}
		// Receives every result, including ones the billing helper has already handled.
		KakaoJniMgr.sharedKakaoJniMgr().FBCallbackManager.onActivityResult(requestCode, resultCode, data);

	}
	/**
	 * Builds a file URI for userPhoto/myPic.jpg under the package's data directory; it creates no
	 * file or directory itself.
	 */
	private  Uri  createSaveCropFile(){
		Uri uri ;
		String url = "myPic.jpg";
		uri = Uri.fromFile(new File("/data/data/com.dorrotro.HappyDeliveryJP/files/cache/userPhoto/",url));
		return  uri;
	}

	/**
	 * Resolves a media URI to a file path through the DATA column. Rows are sorted by
	 * DATE_MODIFIED, newest first, and the first row is taken, so a null uri falls back to the
	 * external images table and yields the newest image. Returns null when the query gives no
	 * cursor or no rows.
	 */
	private File  getImageFile(Uri uri ){

		File file =  null ; 
		String[]  projection = {MediaStore.Images.Media.DATA};
		if(uri == null){
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		Cursor  mCursor  = getContentResolver().query(uri, projection, null , null , MediaStore.Images.Media.DATE_MODIFIED+" desc");

		if(mCursor == null || mCursor.getCount() < 1){
			if(mCursor != null){
				mCursor.close();
			}
		}else{

			int  column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			mCursor.moveToFirst();

			String path = mCursor.getString(column_index);
			if(mCursor != null){
				mCursor.close();
			}
			Log.d("onActivityResult", "---------"+path);

			file = new File(path);
		}
		return  file ;
	}

	/**
	 * Opens the source and passes it to copyToFile, closing the input in finally. Any IOException,
	 * including a missing source, is logged and gives false.
	 */
	public static boolean copyFile(File srcFile, File destFile) {
		boolean result = false;
		try {
			InputStream in = new FileInputStream(srcFile);
			try {
				result = copyToFile(in, destFile);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.d("fileCopyFailed", e.getMessage());
			result = false;
		}
		return result;
	}

	/**
	 * Copies in 4096-byte chunks until read returns -1 and closes the output even on error.
	 * Returns true only if every write and the close succeed. The caller must close the input
	 * stream.
	 */
	private static boolean copyToFile(InputStream inputStream, File destFile) {
		boolean ret = false ;
		try {
			OutputStream out = new FileOutputStream(destFile);
			try {
				// Transfer bytes from in to out
				byte[] buf = new byte[4096];
				int len;
				while ((len = inputStream.read(buf)) >= 0) {
					out.write(buf, 0, len);
				}
			} finally {
				out.close();
			}
			ret = true;
		} catch (IOException e) {
			Log.d("fileCopyFailed", e.getMessage());
			ret = false;
		}
		return ret;
	}



	/**
	 * Starts the billing flow for sku with RC_REQUEST and the payload; the outcome reaches
	 * mPurchaseFinishedListener through onActivityResult. An exception from the launch is only
	 * logged, and billState then stays true.
	 */
	public void purchaseItem(String itemName, String sku, String payloadContents) {

		Log.d(LOG_TAG, "PurchaseItem: " + itemName + " / " + sku + " / " + payloadContents );
		billState = true;

		try {
			mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, 
					mPurchaseFinishedListener,payloadContents);

		} catch (Exception e) {
			Log.d(LOG_TAG, "launchPurchaseFlow Err : " + e.getMessage() );
		}
	}



	// 아래 리스너는 사용자가 구매를 완료한 후에 호출됩니다.
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// On failure, both branches report code 1 with null details, so native code receives the
		// same report for either kind of failure. On success the purchase is consumed, and the
		// result goes to native code only from mConsumeFinishedListener.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) 
		{
			Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase: " +
					purchase);
			billState = false;

			if (result.isFailure()) {

				if(result.getResponse()==-1005){
					Log.d(LOG_TAG, "사용자 구매 취소.");						
					JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(1, null, null, null, null,null); // 0 success , != 0 failure
				}else{ 
					Log.d(LOG_TAG, "구매실패-111111.");
					JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(1, null, null, null, null,null); // 0 success , != 0 failure

				}
				return;
			}

			Log.d(LOG_TAG, "-- Purchase successful.[[["+purchase.getSku()+"].......["+purchase.getSignature()+"]");			              

			mHelper.consumeAsync(purchase, mConsumeFinishedListener);

		}
	};

	// Called when consumption is complete
	IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// Reports code 0 with the sku, payload, order id, signature and JSON when consumption
		// succeeds. A failed consumption reports nothing to native code. Purchases consumed from
		// the startup inventory also arrive here.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);


			if (result.isSuccess()) {
				JNIHspMgr.sharedJNIHspMgr().JNI_purchaseResult(0, purchase.getSku(), 
						purchase.getDeveloperPayload(), //계정 
						purchase.getOrderId(), //주문 ID
						purchase.getSignature(), //시그니처 * 영수증 검증 * for : 영수증 검증을 위해 필요한 데이터 
						purchase.getOriginalJson() //전체정보 
						); // 0 success , != 0 failure
			}

			Log.d(LOG_TAG, "End consumption flow.");
		}

	};

	boolean verifyDeveloperPayload(Purchase p) {

		return  true ;

	}

	VideoView _videoView = null;

	/**
	 * When the device turns to landscape, a playing movie is rebuilt by playMove. playMove
	 * re-measures the screen, adds the view again and plays the file from the start.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("cocos2d-x debug----tk", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			if (_videoView != null && videoPlaying){
				playMove(_videoFileName);	
			}
		}
	}

	/**
	 * Runs after billing setup succeeds. It checks six fixed SKUs and consumes each one that is
	 * owned. verifyDeveloperPayload returns true for any purchase, so every SKU found is consumed
	 * and then reported through mConsumeFinishedListener.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(LOG_TAG, "Query inventory finished. (result:"+ result.getMessage()+"||| mResponse:"+ result.getResponse()+")");

			// Is it a failure?
			if (result.isFailure()) {
				return;
			}

			Log.d(LOG_TAG, "Query inventory was successful.");

			String skuString[] = new String[6];

			skuString[0] = "bread.item.1";
			skuString[1] = "bread.item.2";
			skuString[2] = "bread.item.3";
			skuString[3] = "bread.item.4";
			skuString[4] = "bread.item.5";
			skuString[5] = "bread.item.6";

			// Consume any purchases left unconsumed
			for(int i = 0; i < skuString.length; i++){

				Purchase _p = inventory.getPurchase(skuString[i]);

				if(_p != null)Log.d(LOG_TAG, "Purchase sku:"+_p.getSku());
				if (_p != null && verifyDeveloperPayload(_p)) {
					mHelper.consumeAsync(inventory.getPurchase(skuString[i]), mConsumeFinishedListener);					
				}
			}
		}
	};

	/**
	 * Pauses a playing movie, notifies SmartBeat and ends the analytics session; onResume starts
	 * these again.
	 */
	@Override
	protected void onPause() {
		Log.d("cocos2d-x debug----tk", " onPause() ");
		super.onPause();

		SmartBeat.notifyOnPause(this);
		if(_videoView != null && videoPlaying){
			_videoView.pause();
		}
		IgawCommon.endSession();

	}

	/**
	 * If the screen is still locked, registers a one-shot receiver for ACTION_USER_PRESENT; the
	 * null check stops a second resume from registering another. A playing movie is stopped and
	 * started again rather than resumed.
	 */
	@Override
	protected void onResume() {
		Log.d("cocos2d-x debug----tk", " onResume() ");
		super.onResume();
		SmartBeat.notifyOnResume(this);

		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if( km.inKeyguardRestrictedInputMode() && scrUnlockReceiver == null ){
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			scrUnlockReceiver = new ScreenUnlockReceiver();
			registerReceiver(scrUnlockReceiver, unlockReceiverfilter);
		}        
		if(_videoView != null && videoPlaying){
			_videoView.stopPlayback();
			_videoView.start();
		}

		IgawCommon.startSession(mContext);
	}

	/**
	 * Repeats the stop-and-start of a playing movie that onResume also does.
	 */
	@Override
	protected void onStart() {
		Log.d("cocos2d-x debug----tk", " onStart() ");
		super.onStart();
		if(_videoView != null && videoPlaying){
			_videoView.stopPlayback();
			_videoView.start();
		}
	}

	@Override
	protected void onStop() {
		Log.d("--cocos2d-x debug----tk", " onStop() ");
		super.onStop();
		if(_videoView != null && videoPlaying){
			Log.d("--cocos2d-x debug----tk", " _videoView.pause() ");
			_videoView.pause();
		}
	}

	/**
	 * On unlock, only unregisters itself and clears scrUnlockReceiver. Clearing the field lets
	 * onResume register a new receiver and stops onDestroy from unregistering this one again.
	 */
	private class ScreenUnlockReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equals(Intent.ACTION_USER_PRESENT)){
				// The screen is unlocked

				if (scrUnlockReceiver != null) {
					unregisterReceiver(scrUnlockReceiver);
					scrUnlockReceiver = null;
				}	     

			}
		}

	}

	Dialog _popupDialog = null;
	ScreenUnlockReceiver scrUnlockReceiver = null;

	/**
	 * Releases what the activity still holds: the unlock receiver, the movie view (stopped,
	 * removed from its parent and dropped) and the billing helper, which is then set to null.
	 */
	@Override
	protected void onDestroy() {
		Log.d("cocos2d-x debug----tk", " onDestroy() ");
		super.onDestroy();
		Log.d("cocos2d-x debug", "onDestroy");
		if (scrUnlockReceiver != null) {
			unregisterReceiver(scrUnlockReceiver);
			scrUnlockReceiver = null;
		}

		if(_videoView != null){
			videoPlaying = false;
			_videoView.stopPlayback();

			_videoView.setZOrderOnTop(false);
			((ViewManager) _videoView.getParent()).removeView(_videoView);	

			_videoView = null;
		}

		Log.d(LOG_TAG, "Destroying helper.");
		if (mHelper != null){
			mHelper.dispose();
		}
		mHelper = null;
	}

	/**
	 * Adds two white scrolling text boxes over the game, the first at 10% and the second at 50% of
	 * screen height. Each is 35% high; for example, on a 1920-pixel-high screen they span pixels
	 * 192–864 and 960–1632. HideAgreeMent removes them.
	 */
	public void ShowAgreeMent(String ment1, String ment2){
		agreeMentText1 = new TextView(this);
		agreeMentScroll1 = addAgreeMentBox(agreeMentText1, ment1, 0.1);
		agreeMentText2 = new TextView(this);
		agreeMentScroll2 = addAgreeMentBox(agreeMentText2, ment2, 0.5);
	}

	/**
	 * Sizes the box to 90% of screen width and 35% of screen height, centred horizontally, with a
	 * top margin equal to the given fraction of the height.
	 */
	private ScrollView addAgreeMentBox(TextView text, String ment, double top){
		DisplayMetrics dm = getResources().getDisplayMetrics();
		text.setText(ment);
		text.setTextColor(Color.BLACK);
		ScrollView scroll = new ScrollView(this);
		scroll.setBackgroundColor(Color.WHITE);
		scroll.addView(text);
		FrameLayout.LayoutParams param = new FrameLayout.LayoutParams((int)(dm.widthPixels*0.9), (int)(dm.heightPixels*0.35), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
		param.topMargin = (int)(dm.heightPixels*top);
		mFrameLayout.addView(scroll, param);
		return scroll;
	}

	/**
	 * Requires an earlier ShowAgreeMent, because it dereferences both scroll fields. It detaches
	 * each text from its scroll and each scroll from mFrameLayout, then clears all four fields.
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
	 * Finishes the activity and then kills the process, so the app process ends instead of staying
	 * alive in the background.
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
	 * Parses the info.cfg asset into a local Ini. A missing asset returns early; a parse failure
	 * is logged and the stream is still closed.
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

		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Back shows a confirmation dialog: its positive button finishes the activity and kills the
	 * process, and its negative button only dismisses the dialog. Returning true marks Back as
	 * handled; other keys return false.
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

	/**
	 * Opens url with whatever app handles a view intent for it; startActivity throws if no app can
	 * handle it.
	 */
	public void goStore(String url){
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(intent);
	}

    /**
     * True from showPopupMovie until stopPopupMovie or onDestroy; the lifecycle methods touch the
     * video only while it is set.
     */
    boolean videoPlaying=false;
	/**
	 * Does nothing unless a movie is playing. Otherwise it stops the movie, removes the view from
	 * its parent and drops it, so showPopupMovie starts with no view.
	 */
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

	/**
	 * Clears any current movie, then creates a new view on the application context and plays
	 * fileName. The touch listener returns false, so touches still reach other handlers.
	 */
	public void showPopupMovie(String fileName){

        stopPopupMovie();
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
	 * Re-parents the view on each call: stops playback, removes the view from any parent, sizes
	 * it, adds it as content again and plays the file. A non-intro box is 48% × 45% of the screen,
	 * centred; for example, 921 × 486 on a 1920 × 1080 screen. Z-order is set on top so the video
	 * draws over the GL surface.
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

        FrameLayout.LayoutParams param;

        // the intro fills the screen, other movies play in a smaller centered box
        if(fileName.equals("intro"))
        	param = new FrameLayout.LayoutParams(w, h);
        else
        	param = new FrameLayout.LayoutParams((int)(w*0.48), (int)(h*0.45));

        param.gravity = Gravity.CENTER;
        param.leftMargin = w*0;
        param.topMargin = -(h*0);
        _videoView.setLayoutParams(param);


        addContentView(_videoView, param);

		// Resolves to the raw resource named fileName in this package, so fileName is a raw
		// resource name without an extension.
		Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + fileName);
		_videoView.setVideoURI(uri);

		_videoView.start();
		_videoView.setZOrderOnTop(true);
        _videoView.setZOrderMediaOverlay(true);

        if(fileName.equals("intro"))
        {

        	// For the intro, a skip button sits at the top right, sized 16.5% × 7% of the screen
        	// with a 1% margin; for example, 316 × 75 with 19-pixel margins on 1920 × 1080.
        	// Touching it removes the button and stops the movie.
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

	/**
	 * Sends name's text to native code as a guestbook message when it is non-empty and CheckImoji
	 * accepts it with whitespace and punctuation allowed. Rejected text is cleared and a toast is
	 * shown. On success the keyboard closes, focus returns to the GL view and the field is
	 * cleared.
	 */
	public void SendGuestBook(){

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
	 * Request code PICK_FROM_ALBUM identifies the picker result, and both flags are set before the
	 * picker opens.
	 */
	public void OpenPhotoAlbum(){
		newPhotoState = true;
		IsAlbumWork = true;

		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
		startActivityForResult(intent, PICK_FROM_ALBUM);


	}

	public void tnkRewardReplay(){
		Log.d("tnkReward", "tnkReward =" + tnkReward);
		Log.d("tnkReward", "tnkReward =" + tnkReward);
		Log.d("tnkReward", "tnkReward =" + tnkReward);
		Log.d("tnkReward", "tnkReward =" + tnkReward);
		Log.d("tnkReward", "tnkReward =" + tnkReward);
		Log.d("tnkReward", "tnkReward =" + tnkReward);
	}
	/**
	 * Posts through a Handler bound to the calling thread's looper, so the caller needs a looper
	 * thread, as onActivityResult runs on one. After 100 ms, JNI_retSavePhoto is queued onto the
	 * GL thread. newPhotoState is cleared at once, before the delayed call runs.
	 */
	public void SendOpenPhotoAlbum(final String picPath){
		Log.d("", "SendOpenPhotoAlbum " + picPath);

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
	 * introSay.
	 */
	public void OpenKeyBoardTextBox(final int mode, String introSay){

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

		// Reuses the GL view's own edit text, so each call reconfigures the same widget.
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
    		name.setText(introSay);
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
		// These lines run for every mode and replace the per-mode width, height, gravity and
		// background with full screen, FILL and white. Only the length filter and mode 3's text
		// are kept from the branches above.
		name.setWidth(w);
		name.setHeight(h);
		name.setGravity(Gravity.FILL);
		name.setBackgroundColor(Color.WHITE);
		name.setVisibility(View.VISIBLE);

		Log.d("TEXTFILED", "modeNumber is " + mode);
		Log.d("TEXTFILED", "nameRect w:" + name.getWidth() + " h:" + name.getHeight());
		name.requestFocus();
		// With DONE set, the IME sends an editor action, which the listener below handles.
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
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				Cocos2dxGLSurfaceView.closeIMEKeyboard();

				// Fetches the field again when CloseKeyBoard has cleared name since the box was
				// opened.
				if(name == null)
					name = Cocos2dxGLSurfaceView.getInstance().getCocos2dxEditText();

				// Modes 1 and 3 send non-empty text that passes CheckImoji: mode 1 allows letters
				// and digits only, and mode 3 also allows whitespace and the listed punctuation.
				// Mode 2 only validates. Modes 4 and 5 send any non-empty text. Mode 6 sends even
				// empty text, because CheckImoji accepts it.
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
						// Empty diary text is replaced by a single space and is not sent.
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

				// Returning true for NEXT and for Enter consumes the action. DONE and Back fall
				// through to false, so the default handling still runs. Mode 4 clears its field on
				// Enter.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					Log.d("IME_ACTION_DONE", "IME_ACTION_DONE"+v);
				}
				else if(actionId == EditorInfo.IME_ACTION_NEXT){

					Log.d("IME_ACTION_NEXT", "IME_ACTION_NEXT"+v);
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



	/**
	 * Hides the soft keyboard for name's window and releases name; does nothing when no field is
	 * open.
	 */
	public void CloseKeyBoard(){
		if(name !=null)
        {
			Log.d("name.getText().toString().length()", "name.getText().toString().length()" + name.getText().toString().length());
			// Once name is cleared, GetTextFieldLength returns 0 and the send methods do nothing.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(name.getWindowToken(), 0);
			name= null;
        }
	}


  	 /**
  	  * Matches only the ten characters in the string, so a comma or a hyphen, for example, is not
  	  * punctuation here.
  	  */
  	 public boolean isPunctuation(char ch) {
         String punctuation = "!?.^_$%@*=";
         for (int i = 0; i < punctuation.length(); i++) {
             if (ch == punctuation.charAt(i))
                 return true;
         }
         return false;
     }




     // returns true if the text holds a character that is not allowed
     // (with flag set, whitespace and the punctuation above are allowed)
     public boolean CheckImoji(String name,boolean flag){


             // Counts disallowed characters, and any count above zero means rejection. For
             // example, "ab c" with flag false counts the space once and returns true; with flag
             // true it returns false. Kana and kanji count as letters, while the surrogate chars
             // of an emoji are not letters and are counted.
             int imojiCount = 0;
             for (int i = 0; i < name.length(); i++) {
                 char ch = name.charAt(i);

                 if(flag == true){

					 if (Character.isWhitespace(ch)) {
						 Log.d("check imoji","blank test");
					 }
					 else if (isPunctuation(ch)) {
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
      * Replaces the GL view's touch listener; with flag true, every finger-down opens the
      * keyboard. Returning false lets the view's own touch handling still run.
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

	/**
	 * Sends the text without the CheckImoji test that mode 1's editor action applies.
	 */
	public void kakaoSetNickName(){

		if(name != null)
		{
			JNIHspMgr.sharedJNIHspMgr().JNI_retNickName(name.getText().toString());
		}
	}

	/**
	 * Needs at least two characters; a one-character name is ignored.
	 */
	public void SendSearchNickname(){
	 if(name != null){
		 if(name.getText().toString().length() >1)
	 	   	JNIHspMgr.sharedJNIHspMgr().JNI_searchNickName(name.getText().toString());
	  }
	}


	/**
	 * Implemented in the game library loaded by the static block.
	 */
	private static native void nativeSetPaths(String apkPath);

	public void SetNicknameWithCheck(){
		if(this.name != null 
				&& this.name.getText().toString().length() > 1){
			JNIHspMgr.sharedJNIHspMgr().JNI_setNicknameWithCheck(this.name.getText().toString());
		}
	}
	/**
	 * Like SetNicknameWithCheck and SendRecommender, requires at least two characters. It then
	 * closes the keyboard, gives focus back to mGLView and clears the field after sending.
	 */
	public void SendCouponNum(){
		if(this.name != null 
				&& this.name.getText().toString().length() > 1){
			Cocos2dxGLSurfaceView.closeIMEKeyboard();
			this.mGLView.requestFocus();
			JNIHspMgr.sharedJNIHspMgr().JNI_retCouponNum(this.name.getText().toString());
			this.name.setText("");
		}
	}
	public void SendRecommender(){
		if(this.name != null
				) {
			if(this.name.getText().toString().length() > 1){
				Cocos2dxGLSurfaceView.closeIMEKeyboard();
				this.mGLView.requestFocus();
				JNIHspMgr.sharedJNIHspMgr().JNI_retSendRecommender(this.name.getText().toString());
				this.name.setText("");
			}
		} else {
			Log.d("SendRecommender", "name is null");
		}
	}
	
	/**
	 * Narrows the long percentage to int for the native call; values from 0 to 100 are unchanged.
	 */
	public void xApkSceneUiRefresh(long _percentAge){
		Log.d("EXPANTION_APK", "xApkScenePerRefresh(long percentAge)");
		JNIHspMgr.sharedJNIHspMgr().JNI_xApkSceneUiRefresh((int)_percentAge); 
		Log.d("EXPANTION_APK", "JNIHspMgr.sharedJNIHspMgr().JNI_xApkScenePerRefresh((int)percentAge);");
	}
	
    /**
     * Scans running processes for one whose name equals the activity's package name, ignoring
     * case, and the last match wins. Returns -1 for a null activity, an empty package name or no
     * match.
     */
    public int getPid(Activity _target){

        int pid = -1;

        Log.d("HappyDelivery", "getPid __ Activity == " + _target);
        Log.d("EXPANTION_APK", "getPid __ Activity == " + _target);
        
        if(_target != null){

            String pnm = _target.getPackageName();
            Log.d("HappyDelivery", "pnm == " + pnm);
            Log.d("EXPANTION_APK", "pnm == " + pnm);

            if(pnm != null && !pnm.isEmpty()){

                ActivityManager am = (ActivityManager)_target.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> runningPids = am.getRunningAppProcesses();

                for(int i = 0 ; i < runningPids.size() ; i++){

                    ActivityManager.RunningAppProcessInfo info = runningPids.get(i);

                    if(info.processName.equalsIgnoreCase(pnm)){

                        pid = info.pid;
                        Log.d("HappyDelivery", "pid == " + pid);
                        Log.d("EXPANTION_APK", "pid == " + pid);
                    }
                }

                return pid;
            }
            else{

                return pid;
            }
        }
        else{

            return pid;
        }
    }
    /**
     * Does the same scan for the given name, using mContext, so onCreate must have run first. A
     * null name matches nothing, because equalsIgnoreCase(null) returns false.
     */
    public int getPid(String pName){

        int pid = -1;
        Log.d("HappyDelivery", "getPid __ className == " + pName);
        Log.d("EXPANTION_APK", "getPid __ className == " + pName);
        ActivityManager am = (ActivityManager)HappyDelivery.mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningPids = am.getRunningAppProcesses();

        for(int i = 0 ; i < runningPids.size() ; i++){

            ActivityManager.RunningAppProcessInfo info = runningPids.get(i);
            Log.d("HappyDelivery", "info.processName == " + info.processName);
            Log.d("EXPANTION_APK", "info.processName == " + info.processName);

            if(info.processName.equalsIgnoreCase(pName)){

                pid = info.pid;
                Log.d("HappyDelivery", "pid == " + pid);
                Log.d("EXPANTION_APK", "pid == " + pid);
            }
        }

        return pid;
    }

}
