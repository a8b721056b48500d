/*
 * Collects the media panel's shared constants and its static checks of device state: broadcast
 * actions, widget package and class tables, preference keys and cover-state codes. Each check asks
 * one system service (telephony, activity, always-on-top, power, keyguard or window manager) and
 * returns a boolean or int that callers use to decide whether the panel should act.
 * getSmartCoverState depends on getWindowManager, which tries three ways in turn to reach the
 * window manager service. getSmartCoverState and isVideoRunning catch their failures and return a
 * default instead of throwing. No state is kept between calls.
 */
package com.almero.app.mediapannel.common;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.TelephonyManager;
import android.view.IWindowManager;
import android.view.WindowManagerGlobal;
import android.view.alwaysontop.AlwaysOnTopManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MediaPannelGlobal {
	
	private static final String TAG = "MediaCoverGlobal";
	
	public static String ACTION_STOP_MEDIA_COVER = "com.almero.app.mediapannel.STOP_MEDIA_COVER";
	public static String ACTION_NOTIFICATION_SERVICE = "com.almero.app.mediapannel.notification.NotificationService";
	public static String ACTION_UPDATE_MEDIA_COVER = "android.appwidget.action.MEDIACOVER_UPDATE";
	public static String ACTION_UPDATE_NOTIFICATION = "com.almero.app.mediapannel.UPDATE_NOTIFICATION";
	public static String ACTION_ICON_CLICK = "com.almero.app.mediapannel.ICON_CLICK";
	
	public static final int WIDGET_CATEGORY_HOME_SCREEN = 1;	
	/**
	 * These codes are compared with the result of getSmartCoverState, which also returns UNKNOWN
	 * (2) when the hall state cannot be read.
	 */
	public static final int N_SMART_COVER_STATE_CLOSE = 0;
	public static final int N_SMART_COVER_STATE_OPEN = 1;
	public static final int N_SMART_COVER_STATE_UNKNOWN = 2;
	public static final int ANIMATION_ENDING = 3;
	public static final int ANIMATION_STARTING = 4;
	
	public static final int INTENT_START_ACTIVITY_PACKAGELIST = 100;
	public static final int INTENT_RESULT_OK = 101;
	public static final int INTENT_RESULT_FAIL = 102;
		
	public static final String SAFEBOX_CHECK_SECRET_APP_URI = "content://com.almero.app.secret.settings/table_secret_apps_settings";
	public static final String SAFEBOX_KEY_CHECK_REGISTERED_SECRET_APP = "package_name"; 
	
	public static final String MUSICWIDGET_PACKAGE = "com.almero.app.music";
	static final String MUSICWIDGET_CLASS = "com.almero.app.music.widget.MusicAppWidgetProviderMediaPannelType";
	public static final String VIDEOWIDGET_PACKAGE = "com.almero.app.movie";
	static final String VIDEOWIDGET_CLASS = "com.almero.app.video.widget.VideoWidgetProvider";
	public static final String TDMBWIDGET_PACKAGE = "com.almero.app.tdmb";
	static final String TDMBWIDGET_CLASS = "com.almero.app.tdmb.Utils.DMBAppWidgetProvider";
	
	public static final String MEDIAPANNEL_PREFERENCE = "mediapannelPref";
	public static final String KEY_CURRENT_APPLIST = "currentAppList";
	public static final String KEY_CURRENT_EDITMODE = "currentEditMode";	
	
	/**
	 * Equals the number of entries in the widget tables below.
	 */
	public static final int MAX_WIDGET_WORKSPACE = 3;
	public static final int MAX_SHORTCUTS_WORKSPACE = 4;
	
	/**
	 * The four widget arrays are parallel by index: entry i gives a package, its provider class
	 * and its cell span. For example, index 0 is the music provider at 4 wide by 2 high, and index
	 * 1 is the video provider at 2 by 2.
	 */
	public static final String[] WIDGET_PACKAGES = {MUSICWIDGET_PACKAGE, VIDEOWIDGET_PACKAGE, TDMBWIDGET_PACKAGE};
	public static final String[] WIDGET_CLASSES = {MUSICWIDGET_CLASS, VIDEOWIDGET_CLASS, TDMBWIDGET_CLASS};
	public static final int WIDGET_SPAN_X[] = {4, 2, 2};
	public static final int WIDGET_SPAN_Y[] = {2, 2, 2};
	
	public static final String MEDIAPANNEL_PACKAGE = "com.almero.app.mediapannel";
	public static final String MEDIAPANNEL_ISCHECKED = "com.almero.app.mediapannelisChecked";
	public static final String MEDIAPANNEL_SHORTCUTS = "com.almero.app.mediapannelShorcut";

	public static final String INTENT_EXTRA_PACKAGE_NAME = "packageName";
	public static final String INTENT_EXTRA_ACTIVITY_NAME = "activityName";
	public static final String INTENT_EXTRA_WIRED_DEVICE = "wired_device";
	
	/**
	 * These device codes are kept as strings, so compare them with equals against string values,
	 * not as ints.
	 */
	public static final String AUDIO_DEVICE_OUT_WIRED_HEADSET = "4";
	public static final String AUDIO_DEVICE_OUT_WIRED_HEADPHONE = "8";
	
	public static boolean isCallState(Context context) {
		LogMsg.v(TAG,"isCallState()");
		boolean bRetVal = false;
		
		TelephonyManager tm =  (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callstate = tm.getCallState();
				
		// Any non-idle state counts as being in a call, whether the phone is ringing or off-hook.
		if(callstate != TelephonyManager.CALL_STATE_IDLE)
		{
			bRetVal = true;
			LogMsg.i(TAG,"is Call !!!!! callstate : "+callstate);
		}
		
		return bRetVal;
	}
	
	public static boolean isTopInvalidActivity(Context context) {
		LogMsg.v(TAG,"isTopInvalidActivity()");
		ComponentName topAct;
		ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);			
		// Only the single most recent task is requested, and its top activity decides the result.
		topAct = am.getRunningTasks(1).get(0).topActivity;
		
		if ( topAct != null ) {
			String packageName = topAct.getPackageName();
			LogMsg.i(TAG,"packageName : "+packageName);
			
			// Three cases make the top activity invalid: the test menu package, the tdmb package,
			// or the keyguard widget picker class inside settings. Other settings screens fall
			// through.
			if ( packageName != null ) {
				if ( packageName.equals("com.almero.app.test_menu") ) {
					LogMsg.i(TAG,"is setupWizard !!!!!");
					return true;
				} else if ( packageName.equals("com.almero.app.tdmb") ) {
					LogMsg.i(TAG,"DMBPlayer is running");
					return true;
				} else if ( packageName.equals("com.android.settings") ) {
					String className = topAct.getClassName();
					if ( className != null) {			
						if ( className.equals("com.android.settings.KeyguardAppWidgetPickActivity") ) {
							LogMsg.i(TAG,"TopActivity is AppWidget Add List !!!!!");
							return true;
						}
					}
				}
			}
		}
		// When none of the listed activities is on top, the result is still true if the tdmb
		// always-on-top player is running.
		return isAOTDMBRunning(context);
	}
	
	private static boolean isAOTDMBRunning(Context context) {
		// The service is looked up by the literal name "alwaysontop". The player is named as a
		// "package/.Class" component string.
		AlwaysOnTopManager aotManager = (AlwaysOnTopManager)context.getSystemService("alwaysontop");
		return aotManager.isAlwaysOnTopRunning("com.almero.app.tdmb/.DmbAotPlayer");		
	}
	
	public static boolean isVideoRunning() {
		Boolean media_running_state = false;
		
		try {
		    Class mediaPlayerClass = MediaPlayer.class;	

		    // The method is looked up by reflection so this code still runs where MediaPlayer has
		    // no isRunning. In that case the NoSuchMethodException branch returns false.
		    Method isRunning = mediaPlayerClass.getMethod("isRunning");
		    if(isRunning != null) {
		    	// The result is cast to Boolean. Any failure inside invoke reaches the generic
		    	// catch, which yields false.
		    	media_running_state = (Boolean)isRunning.invoke(mediaPlayerClass);
		    } else {
		    	LogMsg.w(TAG, "isRunning == null");
		    }
		} catch (NoSuchMethodException e) { 	
			LogMsg.d(TAG, "MediaPlayer.isRunning method not found!!!");
			media_running_state = false;
		} catch (Exception e) {
			media_running_state = false;
			e.printStackTrace();
		}
		if(media_running_state) LogMsg.i(TAG,"Video is running !!!!");
		return media_running_state;		
	}
	
	public static boolean isLCDOn(Context context) {
		
		// Defaults to true, so a missing PowerManager is treated as screen on.
		boolean wasScreenON = true;
	
		PowerManager powerManager = (PowerManager)context.getSystemService (Context.POWER_SERVICE);
		if(powerManager != null) wasScreenON = powerManager.isScreenOn();
		else LogMsg.w(TAG,"powerManager is null");
		
		if(wasScreenON) LogMsg.i(TAG,"LCD was on !!!!");
		
		return wasScreenON;
	}
	
	public static boolean isScreenLock(Context context) {
		
		// Defaults to false, so a missing KeyguardManager is treated as unlocked.
		boolean isScreenLock = false;
	
		KeyguardManager keyguardManager = (KeyguardManager)context.getSystemService (Context.KEYGUARD_SERVICE);
		if(keyguardManager != null) {
			isScreenLock = keyguardManager.isKeyguardLocked();
			
			LogMsg.i(TAG,"isScreenLock : "+isScreenLock);
		}
		else LogMsg.w(TAG,"keyguardManager is null");
				
		return isScreenLock;
	}

	public static int getSmartCoverState()
	{
		LogMsg.d(TAG,"getSmartCoverState()");
		// Starts as UNKNOWN (2), so a null window manager or any failed call returns 2. Otherwise
		// the raw getHallICState value is passed through as is and is expected to match CLOSE (0)
		// or OPEN (1).
		int smartCoverState = N_SMART_COVER_STATE_UNKNOWN;
	
		IWindowManager wm = getWindowManager();
		if(wm!= null)
		{
			try
			{
				smartCoverState = wm.getHallICState();
			}
			catch(RemoteException e)
			{
				LogMsg.e(TAG,"RemoteException: "+e);
				e.printStackTrace();	
			}
			catch(NoSuchMethodError e)
			{
				LogMsg.e(TAG,"NoSuchMethodError: "+e);
				e.printStackTrace();	
			}
			catch(Exception e)
			{
				LogMsg.e(TAG,"Exception: "+e);
				e.printStackTrace();
			}
		}

		LogMsg.v(TAG,"smartCoverState: "+smartCoverState);
		return smartCoverState;
	}
	

    // Falls back to ServiceManager lookups when WindowManagerGlobal is unavailable
    private static IWindowManager getWindowManager(){
    	IWindowManager windowManager = null;    	
		try{		
			// First attempt. A NoClassDefFoundError here means WindowManagerGlobal is absent, so
			// the code moves on to the ServiceManager route.
			windowManager = WindowManagerGlobal.getWindowManagerService();
		}catch(NoClassDefFoundError e1){
			LogMsg.e(TAG,"NoClassDefFoundError: "+e1);	
			try{
				// Second attempt: fetch the binder registered under the window service name and
				// wrap it as IWindowManager.
				windowManager = IWindowManager.Stub.asInterface(ServiceManager.getService(Context.WINDOW_SERVICE));
			}catch(NoClassDefFoundError e2){	
				LogMsg.e(TAG,"NoClassDefFoundError2: "+e2);					
				try {
					   // Third attempt: call ServiceManager.getService by reflection, passing a
					   // null receiver because the method is static. If this also fails,
					   // windowManager stays null, and callers must check for that as
					   // getSmartCoverState does.
					   Class sm = ServiceManager.class;
					   Method getService = sm.getMethod("getService", String.class);
					   IBinder binder = (IBinder) getService.invoke(null, Context.WINDOW_SERVICE);
					   windowManager = IWindowManager.Stub.asInterface(binder);
				} catch (NoSuchMethodException e) {
					LogMsg.e(TAG,"NoSuchMethodException : "+e);
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					LogMsg.e(TAG,"IllegalArgumentException : "+e);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					LogMsg.e(TAG,"IllegalAccessException : "+e);
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					LogMsg.e(TAG,"InvocationTargetException : "+e);
					e.printStackTrace();
				}catch(Exception e){
					LogMsg.e(TAG,"Exception : "+e);
					e.printStackTrace();
				} 
			}		
		}
		LogMsg.v(TAG,"windowManager: "+windowManager);
		return windowManager;
    }

}
