/*
 * Listens for three broadcast actions (a headset-unplug action, the app's notification update
 * action and a mode-change action) and forwards them to a single NotificationListener. A caller
 * registers with a listener through registerNotificationReceiver and later calls
 * unregisterNotificationReceiver. The unplug action maps to onNotificationFinish, and the other
 * two map to onUpdate.
 */
package com.almero.app.mediapannel.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.almero.app.mediapannel.common.LogMsg;
import com.almero.app.mediapannel.common.MediaPannelGlobal;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
	private static final String TAG = "MediaCoverNotificationBR";
	/**
	 * Tracks whether this receiver is registered with mContext, so repeated register or unregister
	 * calls reach the Context only once.
	 */
	private boolean mRegistState = false;
	private NotificationListener mListener;
	private Context mContext;
	
	public NotificationBroadcastReceiver(Context context){
		mContext = context;
	}

	interface NotificationListener {
		void onNotificationFinish();
		void onUpdate();
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		LogMsg.i(TAG, "onReceive() :" + action);
		// A null action matches nothing and is ignored; with no listener set, matched broadcasts
		// are dropped as well.
		if (action != null){
			if(action.equals("android.media.AUDIO_HEADSET_UNPLUGED")){
				LogMsg.d(TAG, "android.media.AUDIO_HEADSET_UNPLUGED");
				if(mListener != null)
					mListener.onNotificationFinish();
			}
			else if (action.equals(MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION)){
				if(mListener != null)
					mListener.onUpdate();
			}
			else if(action.equals("com.almero.intent.action.MODE_CHANGED")){
			    LogMsg.d(TAG, "com.almero.intent.action.MODE_CHANGED");
			    if(mListener != null)
				    mListener.onUpdate();
			}
		}
	}

	public void registerNotificationReceiver(NotificationListener listener) {
		LogMsg.i(TAG, "registerNotificationReceiver() mRegistState : " + mRegistState);
		mListener = listener;
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.media.AUDIO_HEADSET_UNPLUGED");
		intentFilter.addAction(MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION);
		intentFilter.addAction("com.almero.intent.action.MODE_CHANGED");
		// Calling again while registered only swaps the listener; the Context keeps one
		// registration.
		if(mContext != null && !mRegistState) mContext.registerReceiver(this, intentFilter);
		mRegistState = true;
	}

	public void unregisterNotificationReceiver() {
		LogMsg.i(TAG, "unregisterNotificationReceiver() mRegistState : " + mRegistState);
		if(mContext != null  && mRegistState) mContext.unregisterReceiver(this);
		mRegistState = false;
		// Clearing the listener turns any broadcast that arrives afterwards into a no-op.
		mListener = null;
	}
}
