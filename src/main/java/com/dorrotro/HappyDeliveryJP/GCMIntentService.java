package com.dorrotro.HappyDeliveryJP;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gcm.GCMBaseIntentService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Receives GCM callbacks. A push message is shown only when this package is not in front or the
 * dialog activity exists; then it is always posted as a notification, with a toast or dialog as
 * well.
 */
public class GCMIntentService extends GCMBaseIntentService {
	 
	
	String fashioncityPkgName = "com.dorrotro.HappyDeliveryJP";
	/**
	 * Handler() binds to the looper of the thread that builds it. The service is constructed on
	 * the main thread, so toasts posted through it run there, not on the worker calling onMessage.
	 */
	private Handler handler = new Handler(){
		 
	 @Override
	 public void handleMessage(Message msg) {
	  // process incoming messages here
	  Context context = getApplicationContext();
	  int duration = Toast.LENGTH_LONG;
	  // The message carries the text it was sent with, so a later push can't replace it first.
	  Toast toast = Toast.makeText(context, (String)msg.obj, duration);
	  toast.show();
	  Log.i("HappyDelivery","push test message toast :"+msg.obj);

	 }
	};
	String strGcmMsg;
	
	public GCMIntentService() {
		super(HappyDelivery.PROJECT_ID); // 프로젝트 정보 입력
	 }
	
	/**
	* 단말 디바이스가 GCM 서비스에 등록된 후 발급된 고유의 registrationId 를 얻게되는 메소드
	*/
	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i("HappyDelivery","push test:"+registrationId);
	}
	
	/**
	* 단말 Device가 기존에 발급받은 고유 ID를 해제하여 더이상 Push 메시지를 받을 수 없는 상황이 발생할 때 호출됨
	*/
	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i("HappyDelivery","push test ID:"+registrationId);
	}
	
	/**
	 * 
	 * GCM 서버로부터 Push 메시지를 수신 받는 메소드.
	 * 앱이 Top이 아니면 Notification과 Dialog 또는 Toast로 메시지를 표시함.
	 */
	@Override
	protected void onMessage(Context context, Intent intent) {
		String topPkgName="";

		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
		//get top Activity
		if(Build.VERSION.SDK_INT>20)
		{ 
			Set<String> Activities=new HashSet<String>();
			List<ActivityManager.RunningAppProcessInfo> RunningActivities = am.getRunningAppProcesses();
			for(ActivityManager.RunningAppProcessInfo runningActivity:RunningActivities)
			{
				if(runningActivity.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
				{
					Activities.addAll(Arrays.asList(runningActivity.pkgList));
				}
			}
			for(String activeProcess:Activities)
			{
				// topPkgName stays empty unless this package is in a foreground process, and empty
				// counts as not on top.
				if(activeProcess.equals(fashioncityPkgName)) topPkgName=activeProcess;
			}

		}else{  
			// Requires at least one running task; get(0) throws on an empty list.
			topPkgName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		}
				Log.i("HappyDelivery","push test on message-----------------------------------------------");
				Log.i("HappyDelivery","push test  top pkg"+topPkgName +	",FCpkgName"+fashioncityPkgName);

		//if FashionCity Top = False, msg => setNoti & Dialog or AT
		
		if(!fashioncityPkgName.equals(topPkgName)||GCMPushDialogActivity.sInstance!=null)
		{
			Log.i("HappyDelivery","push test Fashioncity_APP RUN: FALSE");
			
			if(strGcmMsg!=null) {
				strGcmMsg=null;
			}
			
			// Requires the intent to carry extras. A missing "message" extra leaves strGcmMsg
			// null.
			strGcmMsg = intent.getExtras().getString("message");
			Log.i("HappyDelivery","push test message :"+strGcmMsg);
		
			GET_GCM(context,intent);		
	}
		else
		{
			Log.i("HappyDelivery","push test Fashioncity_APP RUN: TRUE");
		}
		//if  FashionCity Top = True, msg => None
		
	}
	
	public void GET_GCM(Context context,Intent intent)
	{
		findLauncherPackageName();
		String PkgName = "";
		
		ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE); 
		// From Android 5.0 only the app's own tasks are listed, so the list is empty when it has none.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if(!tasks.isEmpty()) PkgName =  tasks.get(0).topActivity.getPackageName();
		//get top Activity
		
		PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE); // Screen 이용
		KeyguardManager km = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE); // 잠금 화면 확인
		
		/**
		 * pm.isScreenOn() : Screen 인식 (true / false)
		 * km.inKeyguardRestrictedInputMode() : 잠금 화면 인식(true / false)
		 * */
		
		  if(!fashioncityPkgName.equals(PkgName)) 
		  {
			// Screen이 꺼져 있고 잠금 화면이 아닐 때는 Dialog, 그 외에는 Toast

			if(pm.isScreenOn() || km.inKeyguardRestrictedInputMode()) 
			{
		 		// set new toast
				showToast();
		 	}else{

				// set new dialog
				if(null == GCMPushDialogActivity.sInstance)
					showDialog(context,intent);
		   		}
			}
		  
		  // Runs whichever branch was taken above, so every handled push leaves a notification.
		  setNotification();

	}
	
	private void setNotification() {
		NotificationManager mNoti = null;
		mNoti = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  //Notification manager
		
		// Notification 생성
		Notification notification = new Notification(R.drawable.icon_new, strGcmMsg, System.currentTimeMillis());
		// Notification Options
		notification.flags |= Notification.FLAG_AUTO_CANCEL; 
		// No delay, then 200 ms of vibration.
		notification.vibrate = new long[] {0, 200}; 
		
    	PackageManager mPm = getBaseContext().getPackageManager();
    	Intent intent = mPm.getLaunchIntentForPackage(fashioncityPkgName);
    	// Flags 0 return any existing matching PendingIntent unchanged.
    	PendingIntent mIntent = PendingIntent.getActivity(this, 0, intent, 0);
    	// Set Title
    	String notiTitle = getResources().getString(R.string.app_name);
    	notification.setLatestEventInfo(this, notiTitle, strGcmMsg, mIntent );		
		notification.number = 0; // 아이콘 위에 나오는 원 버튼 설정여부 FALSE(0)
		// Each post takes a fresh ID so earlier notifications are not replaced. If NOTIFY_ID_LAST
		// is 5, this uses 5 and the next uses 6.
		mNoti.notify(HappyDelivery.NOTIFY_ID_LAST, notification); 
		HappyDelivery.NOTIFY_ID_LAST++;
		
	}
	
	private void showToast(){
		final Message msg = handler.obtainMessage(0, strGcmMsg);
		Thread thread = new Thread(new Runnable() {
		 @Override
		 public void run() {
		  handler.sendMessage(msg);
		 }
		});
		thread.start();
	}
	
	@SuppressWarnings("deprecation")
	private void showDialog(Context c,Intent i){
		Bundle bundle=i.getExtras();
		
		Context context = getBaseContext();
		Intent gcmpushdialogintent = new Intent(context,GCMPushDialogActivity.class);
		
		gcmpushdialogintent.putExtras(bundle);
		// NEW_TASK is required when starting an activity from a service context.
		gcmpushdialogintent.addFlags(      (Intent.FLAG_ACTIVITY_NEW_TASK) |														
																(Intent.FLAG_ACTIVITY_CLEAR_TOP)   |
																(Intent.FLAG_ACTIVITY_SINGLE_TOP));
		context.startActivity(gcmpushdialogintent);
	}
	
	/**
	* GCM 서버와 통신을 제대로 할 수 없을 때 발생하는 Exception의 Message 를 확인
	*/
	@Override
	protected void onError(Context context, String errorId) {
		Log.i("HappyDelivery","push test error :"+errorId);
	}
	
	/**
	* 현재 폰에서 실행되는 런쳐앱의 패키지명을 구함.
	* @return 런쳐앱의 패키지명
	*/
	private String findLauncherPackageName()
	{
	    String package_name = "";
	    final Intent intent = new Intent(Intent.ACTION_MAIN);
	    intent.addCategory(Intent.CATEGORY_HOME);
	    // Throws if no activity handles the HOME intent, since res is then null.
	    final ResolveInfo res = getPackageManager().resolveActivity(intent, 0);
	    package_name = res.activityInfo.packageName;
	    Log.e("ANDRO_ASYNC", String.format("findLauncherPackageName()%s", package_name));
	    return package_name;
	}
}
