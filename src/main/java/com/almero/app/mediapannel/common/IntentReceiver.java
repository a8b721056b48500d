/*
 * Reacts to broadcasts for wired headset unplug and plug, boot completion and lid state, to show
 * or hide the media cover screen and its notification service. MediaCoverFeature.init runs before
 * any action is read, so every branch sees initialized feature flags. On plug, the kind of wired
 * device is saved to preferences, and then checkStartCondition decides whether to launch
 * MediaCover. That check also starts the notification service, then rejects the launch on the
 * first failing guard. Unplug cancels the notification, stops the service and broadcasts the stop
 * action, while a closed lid only broadcasts the stop action.
 */
package com.almero.app.mediapannel.common;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.PowerManager;

import com.almero.app.mediapannel.R;

public class IntentReceiver extends BroadcastReceiver {
    private static final String TAG = "MediaCoverIntentReceiver";
    /**
     * Created lazily in checkStartCondition and then reused for as long as this receiver instance
     * lives.
     */
    private PowerManager mPowerManager = null;
    private PowerManager.WakeLock mWakeLock = null;
    /**
     * Reassigned on each checkStartCondition call and read only there.
     */
    private SharedPreferences mPreferences = null;

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent has no action to dispatch, so the receiver returns before logging or
        // initialization.
        if(intent == null) return;

        // Checked before MediaCoverFeature.init and every branch below, all of which need the
        // context.
        if(context == null) {
            LogMsg.w(TAG, "=onReceive() mContext is null!");
            return;
        }

        // initialization MediaCoverFeature class
        MediaCoverFeature.init(context);

        String intentAction = intent.getAction();
        LogMsg.d(TAG, "================================================================================");
        LogMsg.d(TAG, "=onReceive(" + intentAction + ") for MediaPannel!!=");
        LogMsg.d(TAG, "================================================================================");

        if("android.media.AUDIO_HEADSET_UNPLUGED".equals(intentAction)) {
            stopNotification(context);  // if earphone unpluged, existing earphone notification must be erased.
            stopMediaCover(context);
        } else if("android.media.AUDIO_HEADSET_PLUGED".equals(intentAction)) {
            // Defaults to headphone, and only an extra whose string form equals the headset
            // constant switches it, so a missing or unknown extra records headphone.
            String strWiredDevice = MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADPHONE;
            Object objWiredDevice = null;
            if(intent != null) {
                objWiredDevice = intent.getExtra(MediaPannelGlobal.INTENT_EXTRA_WIRED_DEVICE);
            }

            if(objWiredDevice != null && objWiredDevice.toString().equals(MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADSET)) {
                strWiredDevice = MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADSET;
            }
            LogMsg.i(TAG, "wiredDevice :" + strWiredDevice);
            // If the write reports failure, the headphone default is written once more, and that
            // second result is not checked.
            boolean bResult = MediaCoverProvider.putSharedPreferencesString(context, MediaCoverConstant.Constant.PREFERENCE_KEY_WIRED_DEVICE, strWiredDevice);
            if(!bResult) {
                LogMsg.w(TAG, "fail to put sharedPreference, save default value to the preference");
                MediaCoverProvider.putSharedPreferencesString(context, MediaCoverConstant.Constant.PREFERENCE_KEY_WIRED_DEVICE, MediaPannelGlobal.AUDIO_DEVICE_OUT_WIRED_HEADPHONE);
            }

            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a receiver
            // context rather than from an activity.
            if(checkStartCondition(context)) {
                Intent startIntent = new Intent(context, MediaCover.class);
                startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                context.startActivity(startIntent);
            }
        } else if(Intent.ACTION_BOOT_COMPLETED.equals(intentAction)) {
            // Boot only launches the cover when the feature flag allows it and the audio manager
            // already reports a wired headset.
            if(MediaCoverFeature.useActionBootCompleted()) {
                AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                if(am.isWiredHeadsetOn()) {
                    if(checkStartCondition(context)) {
                        Intent startIntent = new Intent(context, MediaCover.class);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        context.startActivity(startIntent);
                    }
                }
            }
        } else if("android.intent.action.LID_STATE".equals(intentAction)) {
            // The extra defaults to true, so a missing value reads as an open lid and nothing
            // happens; only an explicit false closes the cover.
            boolean isLidClosed = !intent.getBooleanExtra("value", true);
            LogMsg.d(TAG, "isCovered: " + isLidClosed);

            if(isLidClosed) {
                // close mediaPannel when lid closed
                stopMediaCover(context);
            }
        }
    }

    /**
     * The guards run in order and the first one that fails returns false; true needs the
     * preference on, no rejecting guard, and an unlocked screen.
     */
    private boolean checkStartCondition(Context context) {
        boolean isChecked = true;
        boolean wasScreenON = true;
        boolean isScreenLock = true;

        wasScreenON = MediaPannelGlobal.isLCDOn(context);           // get the screen status
        if(!wasScreenON) {  // if screen is off, we should turn on it temporary
            // acquire a wake lock to turn on the LCD
            if(mPowerManager == null) {
                mPowerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            }
            if(mWakeLock == null) {
                // Built once with the app name as its tag; the lock is acquired and released at
                // once, and wasScreenON becomes true whenever the lock object exists.
                mWakeLock = mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getString(R.string.app_name));
            }
            if(mWakeLock != null) {
                mWakeLock.acquire();
                wasScreenON = true;
                mWakeLock.release();
            }
        }

        // Runs before every rejection check, so each call starts the notification service even
        // when the method then returns false.
        startNotification(context);     // start notification service

        // A missing key defaults to true, so the cover stays enabled until the stored flag is
        // false.
        mPreferences = context.getSharedPreferences(MediaPannelGlobal.MEDIAPANNEL_PREFERENCE, Context.MODE_PRIVATE );
        // get the preference item necessary for checking start condition
        isChecked = mPreferences.getBoolean(MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, true);

        if(!isChecked) {    // if isChecked is false, mediaPannel cannot be started
            LogMsg.i(TAG, "MediaCoverIntentReceiver : " + "isChecked(" + isChecked + ")");
            return false;
        }
        // check the setting wizard for start and visible condition of mediaPannel
        if(MediaCoverFeature.useDebuggable() && MediaCoverFeature.useCodeForSetupWizard()) {
            boolean isTopInvalidActivity = MediaPannelGlobal.isTopInvalidActivity(context);
            if(isTopInvalidActivity) {  // if the top activity is an invalid one, mediaPannel cannot be started
                return false;
            }
        }

        // A closed smart cover blocks the launch only when the smart cover feature is enabled.
        if(MediaCoverFeature.useSmartCover()) {
            int smartCoverState = MediaPannelGlobal.getSmartCoverState();
            LogMsg.v(TAG, "smartCoverState: " + smartCoverState);
            if(smartCoverState == MediaPannelGlobal.N_SMART_COVER_STATE_CLOSE) {
                return false;
            }
        }

        // check the call state for start condition of mediaPannel
        if(MediaPannelGlobal.isCallState(context)) {
            return false;
        }

        // check if video is running
        if(MediaPannelGlobal.isVideoRunning()) {
            return false;   // if video is running, mediaPannel must be not displayed.
        }

        // This is read last, after the cheaper guards have passed.
        isScreenLock = MediaPannelGlobal.isScreenLock( context );

        LogMsg.i(TAG, "MediaCoverIntentReceiver : " + "isChecked(" + isChecked + "), wasScreenON(" + wasScreenON + "),  isScreenLock(" + isScreenLock + ")");

        return (wasScreenON && !isScreenLock);      // mediaPannel will be started only if LCD is on and the screen is not locked
    }

    private void startNotification(Context context) {
        LogMsg.d(TAG, "startNotification");

        // Uses the same action and package as stopNotification, so stopService there targets the
        // service started here.
        Intent intent = new Intent( MediaPannelGlobal.ACTION_NOTIFICATION_SERVICE );
        intent.setPackage( context.getPackageName() );   // a service intent must be explicit
        context.startService( intent );
    }

    private void stopNotification(Context context) {
        LogMsg.d(TAG, "stopNotification");

        NotificationManager devNoti = (NotificationManager) context.getSystemService( Context.NOTIFICATION_SERVICE );
        // The notification id is the notification layout's resource id, so cancel removes only a
        // notification posted under that id.
        devNoti.cancel( R.layout.notification_remoteview );

        Intent intent = new Intent( MediaPannelGlobal.ACTION_NOTIFICATION_SERVICE );
        intent.setPackage( context.getPackageName() );   // a service intent must be explicit
        context.stopService( intent );
    }

    private void stopMediaCover(Context context) {
        LogMsg.d(TAG, "stopMediaCover: ");
        // No package is set, so any receiver registered for this action gets the stop request.
        Intent intent = new Intent(MediaPannelGlobal.ACTION_STOP_MEDIA_COVER);
        context.sendBroadcast(intent);
    }
}
