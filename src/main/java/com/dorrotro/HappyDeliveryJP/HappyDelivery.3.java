package com.dorrotro.HappyDeliveryJP;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class HappyDelivery extends Cocos2dxActivity {
	
	private static native void nativeSetPaths(String apkPath);
	public static Context mContext = null;
	
	public Cocos2dxEditText name = null;
	private Cocos2dxGLSurfaceView mGLView;
	ScreenUnlockReceiver scrUnlockReceiver = null;
	// Unregisters itself once the user unlocks the screen.
	private class ScreenUnlockReceiver extends BroadcastReceiver
	{
	@Override
	public void onReceive(Context context, Intent intent)
	{
	// The null check means a second USER_PRESENT broadcast won't unregister the receiver twice.
	if (intent.getAction().equals("android.intent.action.USER_PRESENT") && scrUnlockReceiver != null){
	unregisterReceiver(scrUnlockReceiver);
	scrUnlockReceiver = null;
	}
	}
	}

	/**
	 * Text of fewer than two characters, including empty text, is ignored.
	 */
	public void SetNicknameWithCheck(){
		if(this.name != null 
				&& this.name.getText().toString().length() > 1){
			JNIHspMgr.sharedJNIHspMgr().JNI_setNicknameWithCheck(this.name.getText().toString());
		}
	}
	public void SendCouponNum(){
		if(this.name != null 
				&& this.name.getText().toString().length() > 1){
			// The keyboard is closed and focus goes back to the GL view before the text is sent.
			// The field is cleared only after sending.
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
	
	public void xApkSceneUiRefresh(long _percentAge){
		Log.d("EXPANTION_APK", "xApkScenePerRefresh(long percentAge)");
		// The narrowing cast keeps a 0–100 percentage unchanged.
		JNIHspMgr.sharedJNIHspMgr().JNI_xApkSceneUiRefresh((int)_percentAge); 
		Log.d("EXPANTION_APK", "JNIHspMgr.sharedJNIHspMgr().JNI_xApkScenePerRefresh((int)percentAge);");
	}
	
    /**
     * Returns -1 for a null activity or an empty package name. Otherwise it returns the pid of the
     * running process whose name equals the package name, ignoring case.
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

                // No break: if several processes match, the pid of the last one in the list wins.
                // The result stays -1 when none match.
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
     * Same lookup by an explicit process name, but it goes through the static mContext, so that
     * must be set before this is called.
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
