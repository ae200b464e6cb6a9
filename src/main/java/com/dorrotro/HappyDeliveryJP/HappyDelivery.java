package com.dorrotro.HappyDeliveryJP;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.ViewManager;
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

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HappyDelivery extends Cocos2dxActivity {
	public static final String TAG = "HappyDelivery";
	public static final String LOG_TAG = "HappyDelivery";
	public static final String LOG_XAPK_TAG = "EXPANTION_APK";
	public ImageButton skip = null ;
	 
	private static HappyDelivery	activity = null;
	private Cocos2dxGLSurfaceView mGLView;
	public static Handler handler = null;
	
	private Uri mImageCaptureUri;
    private static final int PICK_FROM_ALBUM = 1;

	
	// The helper object
	IabHelper mHelper;
	public static int viewCount = 0;
	static final int RC_REQUEST = 10001; // 임의로 요청  변경 가능 
	public static int g_startCount = 0;	
	
	public static String  PROJECT_ID = "YOUR_GCM_SENDER_ID";
	public static String  API_KEY  =  "YOUR_API_KEY";

	public static int NORIFY_ID_FIRST = 99;
	public static int NOTIFY_ID_LAST  = 99;

	public static String _serialkey = "";
	public static final String SHARED_PREF 		= "DORROTRO_PREF";
	public static final String SP_KEY_XAPK_FINISH = "XAPK_FINISH";

	public static Context mContext = null; 

	public Cocos2dxEditText name = null;
	private boolean newPhotoState = false;
	private boolean IsAlbumWork = false;
	private ScrollView agreeMentScroll1 = null;
	private ScrollView agreeMentScroll2 = null;
	private TextView agreeMentText1 = null;
	private TextView agreeMentText2 = null;
	long tnkRewad = 0L;
	FrameLayout layout = null;
	private boolean loadPhototryOk = false;
	
	public static HappyDelivery getActivity(){
		return activity;
	}
	public static void setActivity(HappyDelivery activity){
		HappyDelivery.activity = activity;
	}

	String  _videoFileName ;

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
			setPackageName(packageName);

			mGLView = (Cocos2dxGLSurfaceView)findViewById(R.id.game_gl_surfaceview);

			JNIHspMgr.sharedJNIHspMgr().JNIinit();

			NotificationManager notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
			// Cancel the notifications in the pending id range
			for (int notiID = NORIFY_ID_FIRST; notiID <  NOTIFY_ID_LAST; notiID++) {
				notificationManager.cancel(notiID); // 이 노티피케이션을 지웁니다~
			}
			NORIFY_ID_FIRST = NOTIFY_ID_LAST ;

			GCMRegistrar.checkDevice(mContext);
			GCMRegistrar.checkManifest(mContext);
			if (GCMRegistrar.getRegistrationId(mContext).equals("")) {
				GCMRegistrar.register(mContext, PROJECT_ID);
				Log.i(TAG , "push test1: "+GCMRegistrar.getRegistrationId(mContext));

			} else {
				// Device is already registered on GCM: register it again.
				GCMRegistrar.unregister(mContext);
				GCMRegistrar.register(mContext, PROJECT_ID);
				Log.i(TAG , "push test2-2: "+GCMRegistrar.getRegistrationId(mContext));
			}

			KakaoJniMgr.sharedKakaoJniMgr(); 

			Intent intent = getIntent();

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

			mHelper = new IabHelper(this, "YOUR_BASE64_ENCODED_PUBLIC_KEY");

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
			deviceId = mTelephonyMgr.getDeviceId()+"";


			Log.d(LOG_TAG, "TelephonyManager.getDeviceId()--["+ deviceId+"]");
			String encryptDeviceID = null;
			try {
				MessageDigest md = MessageDigest.getInstance("SHA-1"); 
				md.update(new String(deviceId).getBytes("UTF-8")); 
				byte[] raw = md.digest();
				encryptDeviceID = new String(Base64.encode(raw));

			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			Log.d(LOG_TAG, "Encrypt device ID:" + encryptDeviceID );

			IgawCommon.startApplication(mContext);

		}else{

			Log.d(LOG_XAPK_TAG,"SP_KEY_XAPK_FINISH == true");
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean(SP_KEY_XAPK_FINISH, false);
			editor.commit();	

			closeApplication();
		}



	}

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

	private boolean billState = false;
	String deviceId = null;
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {


		if(newPhotoState == true){
			try{
				mImageCaptureUri= data.getData();


				File original_file = getImageFile(mImageCaptureUri);

				//Save File 새로생성
				mImageCaptureUri=  createSaveCropFile();
				File cpoy_file = new  File(mImageCaptureUri.getPath());


				loadPhototryOk  = false;
				try {

					boolean isCopyOk = copyFile(original_file,cpoy_file);

					if (cpoy_file == null || original_file == null) {
						throw new IOException("cpoy_file, original_file");
					}
					Log.d("onActivityResult",isCopyOk+"");

					AssetFileDescriptor afd  =  getContentResolver().openAssetFileDescriptor(data.getData() , "r");

					Log.d("onActivityResult", "-----1");

					BitmapFactory.Options opt  = new  BitmapFactory.Options();

					Log.d("onActivityResult","-----2");

					opt.inSampleSize = 2;

					Bitmap uploadBitmap = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null,opt);

					if(uploadBitmap == null){
						throw  new  IOException("Missing file Bitmap");

					}
					Log.d("onActivityResult","-----3");

					FileOutputStream outCopy = new FileOutputStream(cpoy_file);

					Log.d("onActivityResult","-----4");

					Bitmap upBitmap  = null ; 

					int  w_height  = uploadBitmap.getHeight();
					int  scale  = 110 ;

					int  w_width = uploadBitmap.getWidth();
					// Crop the centre square
					if(w_height > w_width){
						upBitmap = Bitmap.createBitmap(uploadBitmap , 0 ,(w_height -w_width)/2 , w_width , w_width);
					}else if(w_height < w_width){
						upBitmap = Bitmap.createBitmap(uploadBitmap , (w_width -w_height)/2 , 0 , w_height, w_height);
					}else{
						upBitmap = Bitmap.createBitmap(uploadBitmap , 0 , 0 , w_height, w_height);

					}

					upBitmap = Bitmap.createScaledBitmap(upBitmap, scale , scale , true);

					upBitmap.compress(Bitmap.CompressFormat.JPEG, 70, outCopy);

					loadPhototryOk = true;


				} catch (IOException e) {
					Log.d("onActivityResult", "err222");
					Log.d("photo loading failed" , e.getMessage());  

					SendOpenPhotoAlbum("");

					MessageUtil.toast(getApplicationContext(), "사진을 불러 오는데 실패 했습니다!");
				}

				if(loadPhototryOk){

					Log.d("onActivityResult", "SendOpenPhotoAlbum------");

					String picPath = cpoy_file.getPath();
					SendOpenPhotoAlbum(picPath);	
				}

				Log.d("onActivityResult",cpoy_file.getPath());
			}catch (Exception e) {
				Log.d("onActivityResult", "Exception");
			}
		}

		IsAlbumWork = false;

		Log.d(LOG_TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
		else {
			Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
		}
		KakaoJniMgr.sharedKakaoJniMgr().FBCallbackManager.onActivityResult(requestCode, resultCode, data);

	}
	private  Uri  createSaveCropFile(){
		Uri uri ;
		String url = "myPic.jpg";
		uri = Uri.fromFile(new File("/data/data/com.dorrotro.HappyDeliveryJP/files/cache/userPhoto/",url));
		return  uri;
	}

	private File  getImageFile(Uri uri ){

		File file =  null ; 
		String[]  projection = {MediaStore.Images.Media.DATA};
		if(uri == null){
			uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		}

		Cursor  mCursor  = getContentResolver().query(uri, projection, null , null , MediaStore.Images.Media.DATE_MODIFIED+" desc");

		if(mCursor == null || mCursor.getCount() < 1){

		}else{

			int  column_index = mCursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

			mCursor.moveToFirst();

			String path = mCursor.getString(column_index);
			if(mCursor != null){
				mCursor.close();
			};
			Log.d("onActivityResult", "---------"+path);

			file = new File(path);
		}
		return  file ;
	}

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

	boolean videoPlaying = false;
	VideoView _videoView = null;

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		Log.d("cocos2d-x debug----tk", "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == 2){
			if (_videoView != null && videoPlaying){
				playMove(_videoFileName);	
			}
		}
	}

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

	@Override
	protected void onResume() {
		Log.d("cocos2d-x debug----tk", " onResume() ");
		super.onResume();
		SmartBeat.notifyOnResume(this);

		KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if( km.inKeyguardRestrictedInputMode() ){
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

	@Override
	protected void onDestroy() {
		Log.d("cocos2d-x debug----tk", " onDestroy() ");
		super.onDestroy();
		Log.d("cocos2d-x debug", "onDestroy");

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

}
