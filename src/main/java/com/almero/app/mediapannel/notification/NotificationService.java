/*
 * Keeps a foreground notification whose custom RemoteViews shows launcher shortcuts for the apps
 * returned by MediaCoverProvider, plus a fixed MediaCover entry in the last slot. onStartCommand
 * registers a NotificationBroadcastReceiver with the listener field, then builds the view with
 * createRemoteView and posts it with notifyApp. The listener rebuilds and reposts on update
 * broadcasts and tears the service down on the finish broadcast. A locale change seen in
 * onConfigurationChanged also rebuilds, since the MediaCover icon depends on language. Foreground
 * start and stop go through reflection, preferring startForeground/stopForeground and falling back
 * to setForeground plus NotificationManager calls.
 */
package com.almero.app.mediapannel.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.common.LogMsg;
import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.db.AppInfo;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Locale;

public class NotificationService extends Service {
	private static final String TAG = "MediaCoverNotificationService";

	/**
	 * A layout resource id reused as the notification id; start and stop must pass the same value
	 * so that the posted notification is the one removed.
	 */
	public static final int NOTIFICATIONS_ID = R.layout.notification_remoteview;

	private NotificationManager	mNotificationManager;

	private RemoteViews	mRemoteView;

	/**
	 * Parameter lists given to getMethod; each must match the Service method exactly, or the
	 * lookup throws NoSuchMethodException.
	 */
	private static final Class<?>[] mSetForegroundSignature = new Class[] { boolean.class };
	private static final Class<?>[] mStartForegroundSignature = new Class[] { int.class, Notification.class };
	private static final Class<?>[] mStopForegroundSignature = new Class[] { boolean.class };
	private Method	mStartForeground;
	private Method	mStopForeground;
	private Method	mSetForeground;
	/**
	 * Argument arrays reused on every reflective call and filled just before invoke.
	 */
	private Object[]	mSetForegroundArgs = new Object[1];
	private Object[]	mStartForegroundArgs = new Object[2];
	private Object[]	mStopForegroundArgs = new Object[1];

	private NotificationBroadcastReceiver mReceiver;

	/**
	 * Parallel slot tables: entry i names the clickable container and the image of slot i, five
	 * slots in each.
	 */
	private Integer[] mViewResourceID = { R.id.app_view_one, R.id.app_view_two, R.id.app_view_three, R.id.app_view_four, R.id.app_view_five };
	private Integer[] mImageResourceID = { R.id.app_img_one, R.id.app_img_two, R.id.app_img_three, R.id.app_img_four, R.id.app_img_five };
	/**
	 * Slot reserved for the MediaCover shortcut, the last of the five.
	 */
	private int MEDIA_COVER_INDEX = 4;
	
	@Override
	public void onCreate() {
		LogMsg.d(TAG, "onCreate()");
		super.onCreate();
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		mConfiguration.setTo(getApplication().getResources().getConfiguration());
		initStartForeground();
		registerComponentCallbacks(this);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		LogMsg.d(TAG, "onBind()");
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogMsg.d(TAG, "onStartCommand() intent : " + intent);
		// The receiver is created once and kept; registering again on later starts only replaces
		// its listener, because the receiver skips a second registration.
		if(mReceiver == null) mReceiver = new NotificationBroadcastReceiver(this);
		mReceiver.registerNotificationReceiver(listener);
		// A sticky restart delivers a null intent; then nothing is posted here, and the
		// notification waits for an update broadcast.
		if(intent !=null){
			createRemoteView(intent);
			notifyApp();
		}
		return Service.START_STICKY;
	}

	/**
	 * Last configuration seen, diffed against each new one to find which fields changed.
	 */
	private Configuration	mConfiguration = new Configuration();

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogMsg.d(TAG, "onConfigurationChanged()");
		int nDiffResult = mConfiguration.diff(newConfig);
		// Only a locale change rebuilds, because createRemoteView picks the MediaCover icon by
		// language; e.g. switching from Korean to English sets CONFIG_LOCALE and the view is
		// rebuilt with icon_mediacover_eng.
		if( (nDiffResult & ActivityInfo.CONFIG_LOCALE) == ActivityInfo.CONFIG_LOCALE){
			createRemoteView(null);
			notifyApp();
		}
		// Stored after the diff so the next change is compared against this one.
		mConfiguration.setTo(newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		LogMsg.d(TAG, "onTaskRemoved() ");
		super.onTaskRemoved(rootIntent);
	}



	/**
	 * Rebuilds mRemoteView from scratch: it fills slots from 0 with each app that has both names,
	 * an icon and a label, hides the slots after the last filled one, then sets the MediaCover
	 * slot. An app skipped for missing data takes no slot, so later apps shift down.
	 */
	private void createRemoteView(Intent intent){
		// One Intent is built up for every app and only its component changes; each PendingIntent
		// gets its own copy. With request code 0 they still differ, because the component takes
		// part in intent matching.
		Intent appIntent = new Intent(Intent.ACTION_MAIN, null);
		ArrayList<AppInfo> info = MediaCoverProvider.query(this);

		mRemoteView = new RemoteViews(getPackageName(), R.layout.notification_remoteview);
		int index = 0;
		PendingIntent contentIntent;
		for(AppInfo app : info){
			String packageName = app.getPackageName();
			String activityName = app.getActivityName();
			LogMsg.v(TAG, "packageName : " + packageName + ", activityName : " + activityName);
			// Skipped when either name is null, since no component can be built from it.
			if(packageName == null || activityName == null ) continue;

			appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			appIntent.setComponent(new ComponentName(packageName, activityName));
			appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			Bitmap appIcon = MediaCoverProvider.loadAppIcon(this, app);
			String appName = MediaCoverProvider.loadAppName(this, app);
			LogMsg.v(TAG, "appIcon : " + appIcon + ", appName : " + appName);

			// With no icon or label the app gets no shortcut; index stays put, so the next app
			// takes this slot.
			if(appIcon == null || appName == null) continue;

			contentIntent = PendingIntent.getActivity(this, 0, new Intent(appIntent), 0);
			mRemoteView.setImageViewBitmap(mImageResourceID[index], appIcon);
			mRemoteView.setViewVisibility(mViewResourceID[index], View.VISIBLE);
			mRemoteView.setViewVisibility(mImageResourceID[index], View.VISIBLE);
			mRemoteView.setOnClickPendingIntent(mViewResourceID[index], contentIntent);

			index++;
		}

		// Hides slots from the first unused one up to the number of queried entries; e.g. three
		// entries with one skipped fill slots 0 and 1 and hide slot 2.
		for (int i = index; i < info.size(); i++){
			LogMsg.v(TAG, "index : " + index + ", i : " + i);
			mRemoteView.setViewVisibility(mViewResourceID[i], View.INVISIBLE);
			mRemoteView.setViewVisibility(mImageResourceID[i], View.INVISIBLE);
		}

		// Set after the hiding loop, so the MediaCover slot ends up visible even when that loop
		// hid it.
		int mediaCoverIconRes = R.drawable.icon_mediacover;
		// Any language other than Korean selects the English icon.
		Locale locale = getResources().getConfiguration().locale;
		if(!Locale.KOREAN.getLanguage().equals(locale.getLanguage())){
			mediaCoverIconRes = R.drawable.icon_mediacover_eng;
		}

		mRemoteView.setImageViewResource(mImageResourceID[MEDIA_COVER_INDEX], mediaCoverIconRes);
		mRemoteView.setViewVisibility(mViewResourceID[MEDIA_COVER_INDEX], View.VISIBLE);
		mRemoteView.setViewVisibility(mImageResourceID[MEDIA_COVER_INDEX], View.VISIBLE);
		Intent mediaCoverIntent = new Intent(this, MediaCover.class);
		mediaCoverIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// Request code 0 is shared with the app shortcuts, but the explicit MediaCover component
		// keeps this PendingIntent distinct from theirs.
		PendingIntent mediaCoverContentIntent = PendingIntent.getActivity(this, 0, mediaCoverIntent, 0);
		mRemoteView.setOnClickPendingIntent(mViewResourceID[MEDIA_COVER_INDEX], mediaCoverContentIntent);
	}

	private int mWiredHeadsetDrawable = R.drawable.stat_sys_headphone;

	/**
	 * Posts the notification as foreground, with the icon of the wired device stored now.
	 */
	private void notifyApp() {
		LogMsg.i(TAG, "notifyApp()");
		String wiredDevice = MediaCoverProvider.getSharedPreferencesString(getApplicationContext(), MediaCoverConstant.Constant.PREFERENCE_KEY_WIRED_DEVICE, MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADPHONE);
		// Reset on every call so that a headset icon from an earlier call does not stick. An empty
		// value or the literal text null keeps the headphone icon.
		mWiredHeadsetDrawable = R.drawable.stat_sys_headphone;
		// "4" selects the headset icon instead of the headphone icon
		if(wiredDevice !=null && !wiredDevice.isEmpty() && !wiredDevice.equalsIgnoreCase("null")){
			if( wiredDevice.equalsIgnoreCase(MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADSET))
				mWiredHeadsetDrawable = R.drawable.stat_sys_headset;
		}
		LogMsg.i(TAG, "wiredDevice() :" + wiredDevice);

		Notification noti = new Notification.Builder(this)
		.setSmallIcon(mWiredHeadsetDrawable)
		.setContent(mRemoteView)
		.setPriority(Notification.PRIORITY_MAX)
		.build();
		// No-clear stops the user from dismissing the notification while the service runs.
		noti.flags = Notification.FLAG_NO_CLEAR;

		if(mNotificationManager == null){
			mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		}

		// Posting through the foreground path ties the notification's lifetime to the service
		// under NOTIFICATIONS_ID.
		startForegroundCompat(NOTIFICATIONS_ID, noti);
	}

	/**
	 * Receiver callbacks. onUpdate must rebuild before calling notifyApp, since notifyApp only
	 * reads the current mRemoteView.
	 */
	private NotificationBroadcastReceiver.NotificationListener listener = new NotificationBroadcastReceiver.NotificationListener() {
		@Override
		public void onNotificationFinish() {
			LogMsg.i(TAG, "onNotificationFinish()");
			stopSelf();
			// The manager is fetched first because the setForeground fallback in
			// stopForegroundCompat cancels through it.
			if(mNotificationManager == null){
				mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
			}
			stopForegroundCompat(NOTIFICATIONS_ID);
			LogMsg.i(TAG, "finish()  stopSelf() + mNotificationManager.cancel(NOTIFICATIONS_ID)");

			if(mReceiver != null){
				mReceiver.unregisterNotificationReceiver();
				// Dropped so that a later onStartCommand creates and registers a fresh receiver.
				mReceiver = null;
			}
		}

		@Override
		public void onUpdate() {
			LogMsg.d(TAG, "onUpdate()");
			createRemoteView(null);
			notifyApp();
		}
	};

	/**
	 * getMethod also finds inherited public methods, so where Service has startForeground both
	 * lookups succeed and the method returns early. Otherwise setForeground is looked up; if that
	 * is absent too, the IllegalStateException propagates out of onCreate.
	 */
	public void initStartForeground() {
		try {
			mStartForeground = getClass().getMethod("startForeground", mStartForegroundSignature);
			mStopForeground = getClass().getMethod("stopForeground", mStopForegroundSignature);
			return;
		}catch (NoSuchMethodException e) {
			mStopForeground = null;
			mStartForeground = null;
		}
		try {
			mSetForeground = getClass().getMethod("setForeground", mSetForegroundSignature);
		}catch (NoSuchMethodException e) {
			throw new IllegalStateException("OS doesn't have Service.startForeground OR Service.setForeground!");
		}
	}

	/**
	 * With startForeground, the notification is posted by that call; the fallback sets foreground
	 * first and then posts the notification explicitly through the manager.
	 */
	private void startForegroundCompat(int id, Notification notification) {
		if (mStartForeground != null) {
			mStartForegroundArgs[0] = Integer.valueOf(id);
			mStartForegroundArgs[1] = notification;
			invokeMethod(mStartForeground, mStartForegroundArgs);
			return;
		}
		mSetForegroundArgs[0] = Boolean.TRUE;
		invokeMethod(mSetForeground, mSetForegroundArgs);
		mNotificationManager.notify(id, notification);
	}

	/**
	 * stopForeground(true) also removes the notification. The fallback cancels it by id before
	 * clearing foreground state, so mNotificationManager must be non-null here.
	 */
	private void stopForegroundCompat(int id) {
		if (mStopForeground != null) {
			mStopForegroundArgs[0] = Boolean.TRUE;
			invokeMethod(mStopForeground, mStopForegroundArgs);
			return;
		}
		mNotificationManager.cancel(id);
		mSetForegroundArgs[0] = Boolean.FALSE;
		invokeMethod(mSetForeground, mSetForegroundArgs);
	}

	/**
	 * Failures are logged and swallowed, so a failed start or stop leaves the service as it was
	 * without reporting an error to the caller.
	 */
	private void invokeMethod(Method method, Object[] args) {
		try {
			method.invoke(this, args);
		}catch (InvocationTargetException e) {
			LogMsg.w("ApiDemos", "Unable to invoke method", e);
		}catch (IllegalAccessException e) {
			LogMsg.w("ApiDemos", "Unable to invoke method", e);
		}
	}

	@Override
	public void onDestroy() {
		LogMsg.d(TAG, "onDestroy()");
		// The stop call comes before clearing the manager, since the fallback path in
		// stopForegroundCompat uses it.
		if(mNotificationManager != null){
			stopForegroundCompat(NOTIFICATIONS_ID);
			mNotificationManager = null;
		}
		if(mRemoteView != null)
			mRemoteView = null;
		if(mReceiver != null){
			mReceiver.unregisterNotificationReceiver();
			mReceiver = null;
		}
		unregisterComponentCallbacks(this);
		super.onDestroy();
	}
}
