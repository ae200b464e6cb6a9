/*
 * Shows a push message as a non-cancelable alert dialog that can appear over the lock screen,
 * waking the screen first. onCreate stores this instance in a static field, disables the keyguard
 * and acquires a wake lock before building the dialog from the "message" extra. The pause, stop
 * and destroy callbacks each release the wake lock, and onDestroy re-enables the keyguard and
 * clears the static field. GCMIntentService reads that field to avoid starting a second dialog
 * while one is open.
 */
package com.dorrotro.HappyDeliveryJP;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

public class GCMPushDialogActivity extends Activity {
	String message = "";
	private PowerManager.WakeLock wakeLock;
	private KeyguardManager.KeyguardLock keyguardLock;

	// Activity가 Top인지 판단할 용도
	public static GCMPushDialogActivity sInstance = null;


	@SuppressWarnings("deprecation")
	@Override  
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Set first, so a dialog counts as open from creation until onDestroy clears it.
		sInstance = GCMPushDialogActivity.this;
		
		
		// Activity 시작 때 Screen이 어두우면 밝게 하는 Code
		KeyguardManager km = (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
		 keyguardLock = km.newKeyguardLock("MyKeyguardLock");
		 // Lets the dialog show without the user unlocking the phone; onDestroy undoes this with
		 // reenableKeyguard.
		 keyguardLock.disableKeyguard();
	             
		 PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
		 // ACQUIRE_CAUSES_WAKEUP turns the screen on as soon as the lock is acquired, and
		 // ON_AFTER_RELEASE keeps it on for a while after release.
		 wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK |
		                 PowerManager.ACQUIRE_CAUSES_WAKEUP | 
		                 PowerManager.ON_AFTER_RELEASE, "MyWakeLock");
		 wakeLock.acquire();
		 // The flag is skipped only when the starting intent carries screen_off=true;
		 // GCMIntentService passes the push's own extras, so that key would come from the push
		 // payload.
		 if(!getIntent().getBooleanExtra("screen_off", false)){
		        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON); // Screen ON
		        Log.i("HappyDelivery","push test Dialog SCREEN ON");
		    }
	
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		 // Set message from Receiver		
		Bundle extras = getIntent().getExtras();
		// Without extras the message stays the empty string.
		if (extras != null) {
				message = extras.getString("message");
			}
		
		try{
		final AlertDialog alertDlg = new AlertDialog.Builder(this).create();
		
		alertDlg.setTitle(getString(R.string.app_name));
		// Back presses and outside taps don't dismiss it; only the two buttons close the dialog
		// and finish the activity.
		alertDlg.setCancelable(false);
		alertDlg.setMessage(message);
		alertDlg.setButton(DialogInterface.BUTTON_POSITIVE,"Go", new DialogInterface.OnClickListener()
		{
					public void onClick(DialogInterface dialog, int id){		
						Log.i("HappyDelivery","push test Dialog ACTIVITY click GO");
					    PackageManager pm = getBaseContext().getPackageManager();
					    String fashioncitypkgName = "com.dorrotro.HappyDeliveryJP";
					    Intent intent = pm.getLaunchIntentForPackage(fashioncitypkgName);
					    startActivity(intent);
					    dialog.cancel();
					    finish();
					    }
					});
		 
		alertDlg.setButton(DialogInterface.BUTTON_NEGATIVE,"See Later", new DialogInterface.OnClickListener()
		{
					public void onClick(DialogInterface dialog, int id)
					{
						Log.i("HappyDelivery","push test Dialog ACTIVITY click Later");
						// Puts this task behind the others before finishing, so the user returns
						// to what was showing underneath.
						moveTaskToBack(true);
						dialog.cancel();
						finish();
					  }
					});
		
		alertDlg.setIcon(R.drawable.icon_new);
		alertDlg.show();
		}catch(Exception e){
		}
		
	}	
	
	@Override
	protected void onPause() {
		// Whichever of onPause, onStop or onDestroy runs first releases the lock and nulls it, so
		// the later checks skip a second release.
		if(wakeLock != null) {	// Screen wakeLock free
	    	wakeLock.release();
	        wakeLock = null;
	        Log.i("HappyDelivery","push test Dialog wakeLock release");
	    }
		super.onPause();
	}

	@Override
	protected void onStop() {
		 if(wakeLock != null) {// Screen wakeLock free
			 wakeLock.release();
			 wakeLock = null;
			 Log.i("HappyDelivery","push test Dialog wakeLock release");
		 }
	     super.onStop();
	}
	
	@Override
	 protected void onDestroy() {
	  super.onDestroy();
	  if(wakeLock != null) {// Screen wakeLock free
	   wakeLock.release();
	   wakeLock = null;
	   Log.i("HappyDelivery","push test Dialog wakeLock release");
	  }
	  keyguardLock.reenableKeyguard();
	  sInstance =null;
	 }

}
