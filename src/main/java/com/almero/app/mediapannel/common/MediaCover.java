/*
 * Runs a media panel screen that hosts a row of app widgets and a page of app shortcuts, with
 * close, edit and show-again controls. onCreate loads preferences, registers a receiver that
 * closes the panel on headset unplug, screen off or a stop broadcast, finds the views, and starts
 * a background task that asks a WidgetContentResolver for each widget slot. Bound host views reach
 * mAppWidgetHostView through MediaCoverHandler and are attached to the slot layouts once the task
 * ends. A static status field records the lifecycle step and gates the teardown in onStop and
 * onDestroy. A simple-mode setting saved at stop and compared at start decides whether the
 * shortcut list is rebuilt.
 */
package com.almero.app.mediapannel.common;

import android.app.Activity;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetProviderInfo;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NavUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.db.AppInfo;
import com.almero.app.mediapannel.db.Util_SkySettingsOracle;
import com.almero.app.mediapannel.db.WidgetsInfo;
import com.almero.app.mediapannel.shortcutspannel.ShortsCutsDragLayer;
import com.almero.app.mediapannel.widgetspannel.WidgetContentResolver;

import java.util.ArrayList;

public class MediaCover extends Activity{
	private static final String TAG = "MediaCover";
	
	/**
	 * Replaced by the receiver's context on each broadcast; set to the activity itself in
	 * onCreate.
	 */
	private Context mContext = null; 
	/**
	 * Lifecycle codes rise in call order, so a value below ACTIVITY_PAUSE means no pause has been
	 * recorded since the last create, start, restart or resume.
	 */
	private static final int ACTIVITY_NONE = 2000;
	private static final int ACTIVITY_CREATE = 2001;
	private static final int ACTIVITY_POST_CREATE = 2002;
	private static final int ACTIVITY_RESUME = 2003;
	private static final int ACTIVITY_POST_RESUME = 2004;
	private static final int ACTIVITY_START = 2005;
	private static final int ACTIVITY_RESTART = 2006;
	private static final int ACTIVITY_PAUSE = 2007;
	private static final int ACTIVITY_STOP = 2008;
	private static final int ACTIVITY_DESTROY = 2009;
	/**
	 * Static, so it is shared by every instance of this activity in the process.
	 */
	private static int mActivityStatus = ACTIVITY_NONE; 
	
	/**
	 * Message codes handled by MediaCoverHandler; BINDING_WIDGET carries the widget id in arg1,
	 * the slot in arg2 and the provider info in obj.
	 */
	public static final int BINDING_WIDGET = 1;
	public static final int INIT_AGAIN = 2;
	public static final int FINISH_ACTIVITY = 3;
	
	private MediaCoverHandler mHandler = null;
	private ImageView mCtrlBT_Close = null;
	private CheckBox mCtrlBT_Check = null;
	private TextView mCtrlBT_Setting = null;
	private SharedPreferences mPreferences = null;
	private SharedPreferences.Editor mPreferencesEditor = null;
	
	/**
	 * Slot containers from the current layout; initRes fills indexes 0 to 2 and must run again
	 * after every setContentView.
	 */
	private RelativeLayout[] mWidgetWorkSpace = new RelativeLayout[MediaPannelGlobal.MAX_WIDGET_WORKSPACE];
	
	/**
	 * One descriptor per widget slot, built in onCreate from the parallel package, class and span
	 * arrays at the same index.
	 */
	private WidgetsInfo[] mWidgetsInfo = new WidgetsInfo[MediaPannelGlobal.MAX_WIDGET_WORKSPACE];
	private WidgetGetDataThread mWidgetGetDataThread = null;
	/**
	 * Host views indexed by slot; entries appear only as BINDING_WIDGET messages arrive, so the
	 * list can be shorter than the slot count.
	 */
	private ArrayList<AppWidgetHostView> mAppWidgetHostView = new ArrayList<AppWidgetHostView>();
	private WidgetContentResolver mWidgetContentResolver = null;
	
	private ShortsCutsDragLayer mShortsCutsDragLayer;
	private ViewFlipper mShortsCutsFlipper;
	
	/**
	 * True while the receiver is registered; checked before each unregister so it happens at most
	 * once, and it also gates the rebuild on configuration change.
	 */
	private boolean bRegistState = false;
	
	/**
	 * When true, leaving the screen does not close it; cleared on every pause.
	 */
	private boolean isStartedPackageLoader;
	     
    /**
     * All three handled actions run the same close sequence; any other action is ignored.
     */
    private BroadcastReceiver mHeadPhoneStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
           String intentAction = intent.getAction();
           mContext = context;
           
           LogMsg.d(TAG, "================================================================================");
           LogMsg.d(TAG, "=mHeadPhoneStateReceiver onReceive("+intentAction+") for MediaPannel!!=");
           LogMsg.d(TAG, "================================================================================");
           
           if (mContext == null) {
        	   return;
           }
    		
			if (intentAction.equals("android.media.AUDIO_HEADSET_UNPLUGED")) {
				LogMsg.i(TAG, "android.media.AUDIO_HEADSET_UNPLUGED");
				if (mWidgetGetDataThread != null) { 
					mWidgetGetDataThread.cancel(true);
				}
				// Closes the package list screen opened for INTENT_START_ACTIVITY_PACKAGELIST, so
				// no picker is left behind the panel.
				finishActivity( MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST );
				// Unregistering here clears the flag, so onDestroy does not unregister the same
				// receiver a second time.
				if( bRegistState ) {
					LogMsg.d(TAG, "onReceive() bRegistState "+bRegistState);
					unregisterReceiver(mHeadPhoneStateReceiver);
					bRegistState = false;
				}
				finish();
			} else if (intentAction.equals(MediaPannelGlobal.ACTION_STOP_MEDIA_COVER)) {
				if (mWidgetGetDataThread != null) { 
					mWidgetGetDataThread.cancel(true);
				}
				finishActivity( MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST );
				if( bRegistState ) {
					LogMsg.d(TAG, "onReceive() bRegistState "+bRegistState);
					unregisterReceiver(mHeadPhoneStateReceiver);
					bRegistState = false;
				}
				finish();
    		} else if (intentAction.equals(Intent.ACTION_SCREEN_OFF)) {
    			LogMsg.i(TAG, Intent.ACTION_SCREEN_OFF);
				if (mWidgetGetDataThread != null) { 
					mWidgetGetDataThread.cancel(true);
				}
				finishActivity( MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST );
				if( bRegistState ) {
					LogMsg.d(TAG, "onReceive() bRegistState "+bRegistState);
					unregisterReceiver(mHeadPhoneStateReceiver);
					bRegistState = false;
				}
				finish();
			}
        }
    };
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        LogMsg.d(TAG, "onCreate()");
        
        super.onCreate(savedInstanceState);
        
        // Written on every create; since the field is static, this also overrides any status left
        // by an earlier instance.
        mActivityStatus = ACTIVITY_CREATE;
        
		MediaCoverFeature.init(MediaCover.this);
        
        // Runs before the shortcut views exist, so the saved AppInfo entries are back in
        // MediaCoverProvider when the drag layer is set up.
        restoreInstanceState(savedInstanceState);
        
        overridePendingTransition( 0, 0);
        
        setContentView(R.layout.mediapannel_mainpannel);
        mContext = this;
        
        mHandler = new MediaCoverHandler(this);
        
        // Loaded before initRes, which reads the show-again flag from these preferences.
        mPreferences = mContext.getSharedPreferences(MediaPannelGlobal.MEDIAPANNEL_PREFERENCE, Activity.MODE_PRIVATE);
        mPreferencesEditor = mPreferences.edit();
        
        IntentFilter commandFilter = new IntentFilter();
        commandFilter.addAction("android.media.AUDIO_HEADSET_UNPLUGED");
        commandFilter.addAction(Intent.ACTION_SCREEN_OFF);
        commandFilter.addAction(MediaPannelGlobal.ACTION_STOP_MEDIA_COVER);
    	LogMsg.d(TAG, "onCreate() bRegistState "+bRegistState);
        // Registered here and unregistered either by the receiver itself or in onDestroy,
        // whichever comes first.
        registerReceiver(mHeadPhoneStateReceiver, commandFilter);
        bRegistState = true;
        
        initRes();
        
        // Slot i gets package i, class i and span i, starting at cell 0,0.
        for(int i = 0; i < mWidgetsInfo.length; i++){
	       	mWidgetsInfo[i] = new WidgetsInfo(MediaPannelGlobal.WIDGET_PACKAGES[i], MediaPannelGlobal.WIDGET_CLASSES[i], 0, 0, MediaPannelGlobal.WIDGET_SPAN_X[i], MediaPannelGlobal.WIDGET_SPAN_Y[i]);
        }
        
        initShortCuts();
        
        // Only an edit mode saved as EDITMODE_EDIT is applied again; done, cancel or a missing key
        // (read as 0) leave the drag layer's own mode.
        if(savedInstanceState != null){
        	int savedInstanceEditMode = savedInstanceState.getInt(MediaPannelGlobal.KEY_CURRENT_EDITMODE); 
        	switch (savedInstanceEditMode) {
			case ShortsCutsDragLayer.EDITMODE_EDIT:
		        mShortsCutsDragLayer.setEditMode(savedInstanceEditMode);
		    	break;
			case ShortsCutsDragLayer.EDITMODE_DONE:
	        case ShortsCutsDragLayer.EDITMODE_CANCEL:
        	default:
			}
        }
        
        setShortCutsViewByEditMode();
        
        // Started only after mWidgetsInfo and the slot views exist, since the task reads the
        // descriptors and its completion fills the slots.
        mWidgetGetDataThread = (WidgetGetDataThread) new WidgetGetDataThread().execute( new Void[]{null} );
	   
        overridePendingTransition(R.anim.anim_enter, 0);
    }
    
    @Override    
    protected void onStart() {
    	super.onStart();    	    	
    	
    	LogMsg.d(TAG, "onStart()");
    	
    	mActivityStatus = ACTIVITY_START;
    	
        // onStop stores the simple-mode value; if it differs now, the stored shortcuts are
        // deleted, the list is rebuilt from the app list and edit mode is cancelled.
        if(MediaCoverFeature.useUpdateViewBySimpleMode()){
        	Util_SkySettingsOracle oracle = new Util_SkySettingsOracle( MediaCover.this );
	        int lastSimpleMode = MediaCoverProvider.getSharedPreferencesLastSimpleMode(mContext);
	        int nowSimpleMode   = Integer.parseInt(oracle.getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false));
	        
	        LogMsg.d(TAG, "onStart - nowSimpleMode : " + nowSimpleMode);
	        LogMsg.d(TAG, "onStart - lastSimpleMode : " + lastSimpleMode);
	        
	        // Example: stop saved 0, the setting now reads 1, so the shortcut page is rebuilt; a
	        // missing setting reads as "0".
	        if( nowSimpleMode != lastSimpleMode ){
	        	if(mShortsCutsDragLayer != null){
			        MediaCoverProvider.deleteAll();
			    	mShortsCutsDragLayer.updateViewFromAppList();
			    	mShortsCutsDragLayer.setEditMode(ShortsCutsDragLayer.EDITMODE_CANCEL);
			    	setShortCutsViewByEditMode();
	        	}
	        }
        }
    }

    @Override
    protected void onRestart() {
    	super.onRestart();
    	
    	LogMsg.d(TAG, "onRestart()");
    	
    	mActivityStatus = ACTIVITY_RESTART;
    }
    
	@Override
    protected void onResume() {
    	super.onResume();
    	LogMsg.d(TAG, "onResume()");	    	
    	mActivityStatus = ACTIVITY_RESUME;
    	
    	// Sent on every resume, including the first one after create.
    	Intent intent = new Intent(MediaPannelGlobal.ACTION_UPDATE_MEDIA_COVER); 
        sendBroadcast(intent);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	LogMsg.d(TAG, "onConfigurationChanged("+newConfig.orientation+")");
    	super.onConfigurationChanged(newConfig);    	  
    	
    	
    	// Skipped once the receiver has been unregistered, which happens when the panel is already
    	// closing.
    	if(bRegistState){
	    	setContentView(R.layout.mediapannel_mainpannel);
	    	LogMsg.i(TAG, "mAppWidgetHostView.size() : "+mAppWidgetHostView.size());
	    	LogMsg.i(TAG, "mWidgetWorkSpace.size() : "+mWidgetWorkSpace.length);
	    	
	    	// setContentView has replaced the layout, but the array still holds the old
	    	// containers; emptying them frees the host views so they can be added to the new ones.
	    	for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++){
	    		try{
	    			if(mWidgetWorkSpace[i] != null && mAppWidgetHostView.get(i) != null){
	    		    	mWidgetWorkSpace[i].removeAllViews();
	    	    	}
	    		} catch(IndexOutOfBoundsException e){
	    			// A slot whose host view has not been bound yet makes get(i) throw; the
	    			// rebuild is then handed to INIT_AGAIN on the handler and this pass stops.
	    			LogMsg.w(TAG, "IndexOutOfBoundsException!!!!!!!!!!!!!!");
	    	    	Message msg = mHandler.obtainMessage(INIT_AGAIN);
	    			mHandler.sendMessage(msg);
	    			return;
	    		}
	    	}
	    	
	    	// Looks up the new layout's slots and buttons; the steps below use them.
	    	initRes();
	    	
	    	initShortCuts();
	    	setShortCutsViewByEditMode();
	    	
	    	// Rebinds each host view with its same widget id and provider info at a 2 by 2 size
	    	// and replaces the list entry.
	    	updateWidgetLayout();
	    	
	    	// Attaches the rebound host views to the new containers; removeView comes first so a
	    	// view is never added twice to one slot.
	    	for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++){
	    		if(mWidgetWorkSpace[i] != null && mAppWidgetHostView.get(i) != null){
	        		mWidgetWorkSpace[i].removeView(mAppWidgetHostView.get(i));
	    		
	        		mWidgetWorkSpace[i].addView(mAppWidgetHostView.get(i));
	    		}
	    	}
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState){
    	LogMsg.d(TAG, "onSaveInstanceState()");    	   
    	// Each shortcut is saved under its list index as a string key, for example "0", "1", "2";
    	// restoreInstanceState reads them back by the same keys.
    	ArrayList<AppInfo> appList = MediaCoverProvider.getAppInfoList(mContext);
        
        if(mShortsCutsDragLayer != null)
        	outState.putInt(MediaPannelGlobal.KEY_CURRENT_EDITMODE, mShortsCutsDragLayer.getEditMode());
 
        for(int i = 0; i < appList.size(); i++){
        	outState.putParcelable(""+i, appList.get(i));
        }
        super.onSaveInstanceState(outState);
    }
    
    private void restoreInstanceState(Bundle savedInstanceState){
        if(savedInstanceState != null){
           ArrayList<AppInfo> appList = new ArrayList<AppInfo>();
           // Always reads MAX_SHORTCUTS_WORKSPACE keys; a key not present in the bundle gives
           // null, so the list has that many entries, some of them null.
           for (int i = 0; i < MediaPannelGlobal.MAX_SHORTCUTS_WORKSPACE; i++) {
        	   appList.add(i, (AppInfo) savedInstanceState.get(""+i));
           }
           MediaCoverProvider.insertAll(appList);
        } else {
    		LogMsg.i(TAG, "savedInstanceState is null.");
        }
    }
    
    @Override 
    protected void onRestoreInstanceState(Bundle savedInstanceState){    	
    	LogMsg.d(TAG, "onRestoreInstanceState()");     	   
    	super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onPause() {
    	LogMsg.d(TAG, "onPause()");
    	mActivityStatus = ACTIVITY_PAUSE;
       // Reset so a later leave hint closes the panel unless setIsStartedPackageLoader(true) is
       // called again.
       isStartedPackageLoader = false;
       super.onPause();
    }
    
    @Override    
    protected void onStop() {
       LogMsg.d(TAG, "onStop() - "+mActivityStatus); 
       super.onStop();
       // Status below ACTIVITY_PAUSE means no pause was recorded after the last create, start,
       // restart or resume, so the stop steps are skipped.
       if(mActivityStatus < ACTIVITY_PAUSE){
    	   LogMsg.w(TAG, "return previous onStop!");
       } else {
    	   mActivityStatus = ACTIVITY_STOP;
    	   
    	   // Saves the current simple-mode value for the comparison in the next onStart.
    	   if(MediaCoverFeature.useUpdateViewBySimpleMode()){
		        Util_SkySettingsOracle oracle = new Util_SkySettingsOracle( MediaCover.this );
		        int lastSimpleMode = Integer.parseInt(oracle.getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false));
		        MediaCoverProvider.putSharedPreferencesLastSimpleMode(mContext, lastSimpleMode);
		        LogMsg.d(TAG, "onStop - lastSimpleMode : " + lastSimpleMode);
       	   }
       }	   
    }
    
    @Override        
    protected void onDestroy() {
       LogMsg.d(TAG, "onDestroy() - "+mActivityStatus); 
       super.onDestroy();
       		   
       // Same shared-status check as onStop. A status below 2007 (for example 2003 set by a newer
       // instance's onResume) skips the teardown below; only this instance's own receiver is
       // still unregistered after it.
       if(mActivityStatus < ACTIVITY_PAUSE){
    	   LogMsg.w(TAG, "return previous onDestroy!");
       } else {
    	   mActivityStatus = ACTIVITY_DESTROY; 	   
	       if(mHandler != null){
	    	   mHandler.removeCallbacksAndMessages(null);
	    	   mHandler = null;
	       }
	       
	       if (mWidgetContentResolver != null && mAppWidgetHostView != null) {
	    	   // One id per slot; a slot without a host view keeps 0 in the array passed to
	    	   // finish.
	    	   int[] ids = new int[MediaPannelGlobal.MAX_WIDGET_WORKSPACE];
				for (int i = 0; i < mAppWidgetHostView.size(); i++) {
					if(mAppWidgetHostView.get(i) != null){
						ids[i] = mAppWidgetHostView.get(i).getAppWidgetId();
						mWidgetWorkSpace[i].removeView(mAppWidgetHostView.get(i));
					}
				}
				// Hands the collected widget ids to the resolver after their host views are
				// detached from the slots.
				mWidgetContentResolver.finish(ids);
			}
	       
			if (mWidgetGetDataThread != null) { 
				mWidgetGetDataThread.cancel(true);
				mWidgetGetDataThread = null;
			}
			
	       // Cancelling edit mode and clearing the list leaves no pending shortcut edits in the
	       // drag layer.
	       if(mShortsCutsDragLayer != null){
	    	   mShortsCutsDragLayer.setEditMode(ShortsCutsDragLayer.EDITMODE_CANCEL);
	    	   mShortsCutsDragLayer.updateAppInfoList(ShortsCutsDragLayer.MODE_CLEAR_LIST, null, -1);
	    	   mShortsCutsDragLayer = null;
	       }
	       
	       if (mShortsCutsFlipper != null) {
	    	   mShortsCutsFlipper = null;
	       }
       }
       
       LogMsg.d(TAG, "onDestroy() bRegistState "+bRegistState);
       if(bRegistState){
    	   unregisterReceiver(mHeadPhoneStateReceiver);
    	   bRegistState = false;
       }
    }
    
    @Override
    public void onUserLeaveHint (){
       // Pressing home or switching apps closes the panel, except while the package list was
       // started through setIsStartedPackageLoader.
       if(!isStartedPackageLoader) {
          this.finish();
          overridePendingTransition(0, 0);
       }
    }    
    
    @Override
	public void onBackPressed() {
	   this.finish();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retVal = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				NavUtils.navigateUpFromSameTask(this);
				retVal = true;
				break;
			default:
				retVal = super.onOptionsItemSelected(item);
				break;
		}
		return retVal;
	}
    
    public void initShortCuts(){
    	LogMsg.i("ShortCuts", "init ShortCuts");
    	
    	mShortsCutsFlipper = (ViewFlipper) findViewById(R.id.App_shorcut_ViewFlipper);
    	
    	mShortsCutsDragLayer = (ShortsCutsDragLayer) findViewById(R.id.App_shortcut_DragLayer);
    	mShortsCutsDragLayer.setMediaPannelActivityListener(this);
    	mShortsCutsDragLayer.setMediaPannelListener(this);
    }
    
    public void setShortCutsViewByEditMode(){
    	// Does nothing until initRes and initShortCuts have run; setViewByEditMode returns the
    	// flipper child index that matches the current mode.
    	if(mShortsCutsFlipper != null && mShortsCutsDragLayer != null && mCtrlBT_Setting != null){
    		mShortsCutsFlipper.setDisplayedChild(mShortsCutsDragLayer.setViewByEditMode());
    		if(mShortsCutsDragLayer.getEditMode() == ShortsCutsDragLayer.EDITMODE_EDIT){
    			mCtrlBT_Setting.setText(R.string.mainpannel_shortcut_done);
    		} else {
    			mCtrlBT_Setting.setText(R.string.mainpannel_shortcut_edit);
    		}
    	}
    }
    
    private void updateWidgetLayout(){
    	LogMsg.i("ShortCuts", "updateWidgetLayout() ");
    	for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++) {
        	try{
    	    	AppWidgetHostView hostView = mAppWidgetHostView.get(i);
    			// Any failure in one slot, such as a short list or an unbound host view, is logged
    			// and the loop goes on to the next slot.
    			AppWidgetHostView newHostView = mWidgetContentResolver.bindingWidget(hostView.getAppWidgetId(), hostView.getAppWidgetInfo(), 2, 2);
    			mAppWidgetHostView.set(i, newHostView);
        	}catch(Exception e){
        		LogMsg.w(TAG, e.getMessage());
        	}
    	}
    }
    
    @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	LogMsg.i("ShortCuts", "onActivityResult");
       
    	super.onActivityResult(requestCode, resultCode, data);
       
       switch (requestCode) {
    	   case MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST: 		
    		   	LogMsg.i("ShortCuts", "INTENT_START_ACTIVITY_PACKAGELIST ");
            
    		   	// Only an OK result from the package list adds a shortcut, built from the returned
    		   	// package and activity names.
    		   	if ( resultCode == MediaPannelGlobal.INTENT_RESULT_OK ) {
    		   		if ( mShortsCutsDragLayer != null ) {
    		   			LogMsg.i("ShortCuts", "package Name : " + data.getStringExtra(MediaPannelGlobal.INTENT_EXTRA_ACTIVITY_NAME));
    		   			String packageName = data.getStringExtra(MediaPannelGlobal.INTENT_EXTRA_PACKAGE_NAME);
    		   			String activityName = data.getStringExtra(MediaPannelGlobal.INTENT_EXTRA_ACTIVITY_NAME);
    		   			// After the icon is added the flipper is moved to the child that matches
    		   			// the edit mode.
    		   			mShortsCutsDragLayer.changeSourceIconView(ShortsCutsDragLayer.MODE_ADD_SHORTCUT_ICON, new AppInfo( packageName, activityName));
    		   			
    			   		if ( mShortsCutsFlipper != null ) {
    			   			mShortsCutsFlipper.setDisplayedChild(mShortsCutsDragLayer.setViewByEditMode());
    			   		}
    		   		}
    		   	}    		   		   	
    	    	break;
       }
    }
    
    /**
     * Lets the shortcut layer mark that the package picker is open so onUserLeaveHint does not
     * close the panel.
     */
    public void setIsStartedPackageLoader( boolean bflag ){
    	isStartedPackageLoader = bflag;
    }
    
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(0, R.anim.anim_exit);
	}
	
	/**
	 * Removes pending handler messages and cancels the widget task before finishing, so no message
	 * or result touches the closed screen.
	 */
	public void finishHandlerAndThreadAndActivity() {
		LogMsg.e(TAG, "finishHandlerAndThreadAndActivity");
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
			mHandler = null;
		}
		
		if (mWidgetGetDataThread != null) { 
			mWidgetGetDataThread.cancel(true);
			mWidgetGetDataThread = null;
		}
		finish();
	}
    
    public void initRes(){
    	mWidgetWorkSpace[0] = (RelativeLayout) findViewById(R.id.appwidget1);
        mWidgetWorkSpace[1] = (RelativeLayout) findViewById(R.id.appwidget2);
        mWidgetWorkSpace[2] = (RelativeLayout) findViewById(R.id.appwidget3);
        
        mCtrlBT_Close = (ImageView)findViewById(R.id.mainpannel_closebtn);
    	mCtrlBT_Close.setOnClickListener(mCloseListener);
    	
        mCtrlBT_Setting = (TextView)findViewById(R.id.editbtn_text);
    	mCtrlBT_Setting.setOnClickListener(mSettingListener);
    	
    	// The show-again flag defaults to true when it has never been stored.
    	boolean isChecked = mPreferences.getBoolean( MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, true );
    	mCtrlBT_Check = (CheckBox)findViewById(R.id.mainpannel_checkshow_text);
    	mCtrlBT_Check.setChecked(isChecked);
    	mCtrlBT_Check.setOnClickListener(mCheckListener);
    }
    
    private View.OnClickListener mCloseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	finish();    	
        }
    };
    
    private View.OnClickListener mSettingListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	LogMsg.i(TAG, "mSettingListener");
        	
        	TextView editButton = (TextView) v;
        	int editMode = 0;
        	// The button text holds the mode: the edit label switches to edit mode and shows done;
        	// any other text switches to done mode and shows edit.
        	if(editButton.getText().equals(getResources().getText(R.string.mainpannel_shortcut_edit))){
    			editButton.setText(R.string.mainpannel_shortcut_done);
    			mShortsCutsDragLayer.setEditMode(ShortsCutsDragLayer.EDITMODE_EDIT);
    			editMode =  mShortsCutsDragLayer.setViewByEditMode();
    		} else {
    			editButton.setText(R.string.mainpannel_shortcut_edit);
    			mShortsCutsDragLayer.setEditMode(ShortsCutsDragLayer.EDITMODE_DONE);
    			editMode =  mShortsCutsDragLayer.setViewByEditMode();
	    	}
        	mShortsCutsFlipper.setDisplayedChild(editMode);
        }
    };
     
    private View.OnClickListener mCheckListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
		    // Toggles from the stored value, not from the checkbox, and writes the inverse back;
		    // apply saves it without blocking the click.
		    boolean isChecked = mPreferences.getBoolean( MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, true );
		    
		    if( isChecked ) {
		    	mCtrlBT_Check.setChecked(false);
		    } else {
		    	mCtrlBT_Check.setChecked(true);
		    }
		    mPreferencesEditor.putBoolean( MediaPannelGlobal.MEDIAPANNEL_ISCHECKED, !isChecked ); 
		    mPreferencesEditor.apply();
        }
    };
    
	private class WidgetGetDataThread extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			LogMsg.d(TAG, "doInBackground");
			
			// Created once on the worker thread with mHandler, the handler whose BINDING_WIDGET
			// case fills mAppWidgetHostView.
			if(mWidgetContentResolver == null){
				mWidgetContentResolver = new WidgetContentResolver(mContext, mHandler);
			}
			if(mWidgetsInfo != null){
				for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++){
			    	// Asks for a host view for each slot, passing that slot's descriptor and
			    	// index.
			    	mWidgetContentResolver.getWidgetHostView(i, mWidgetsInfo[i]);
				}
			}
			return null;
		}
		
		@Override 
		protected void onPostExecute(Void  result) {
			LogMsg.d(TAG, "onPostExecute");
			// Runs on the main thread after the requests; each slot that has both a container and
			// a host view is emptied and given its host view.
			for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++){
		    	if(mWidgetWorkSpace[i] != null && mAppWidgetHostView.get(i) != null){
		        	mWidgetWorkSpace[i].removeAllViews();
		        	mWidgetWorkSpace[i].addView(mAppWidgetHostView.get(i));
		    	}
			}
			super.onPostExecute(result);
		}
		
		@Override
		protected void onProgressUpdate(Void... values) {
			LogMsg.d(TAG, "onProgressUpdate");
			super.onProgressUpdate(values);
		}
	}
	
	/**
	 * Created in onCreate on the main thread, so every case below runs on the main thread and may
	 * touch views.
	 */
	private class MediaCoverHandler extends Handler{
		private MediaCover cover;
		
		public MediaCoverHandler(MediaCover ref) {
			cover = ref;
		}
		
		@Override
		public void handleMessage(Message msg) {
	    	if(cover != null){
	    		switch (msg.what) {
		    		// arg2 is the slot; ArrayList.add inserts at that index, which must not exceed
		    		// the current list size, and later entries shift up.
		    		case BINDING_WIDGET:
		    			LogMsg.i(TAG, "case BINDING_WIDGET : " + isFinishing());
			    			int widgetID = msg.arg1;
			    			int position = msg.arg2;
			    			LogMsg.w(TAG, "[position : " + position + "] [widgetID : " + widgetID + "]");
			    			AppWidgetProviderInfo appInfo = (AppWidgetProviderInfo) msg.obj;
			    			AppWidgetHostView hostView = cover.mWidgetContentResolver.bindingWidget(widgetID, appInfo, 2, 2);
			    			// Example: with one host view held, a message with arg2 1 puts the new
			    			// view at index 1.
			    			cover.mAppWidgetHostView.add(position, hostView);
			    			LogMsg.w(TAG, "add! ");
		    			break;
		    		case INIT_AGAIN:
		    			LogMsg.i(TAG, "case INIT_AGAIN");
	    				// Repeats the rebuild from onConfigurationChanged without a new
	    				// setContentView, and drops out quietly if a slot is still unbound.
	    				try{
			    			initRes();
			    	    	
			    	    	initShortCuts();
			    	    	setShortCutsViewByEditMode();
			    	    	
			    	    	updateWidgetLayout();
			    	    	
			    	    	for(int i = 0; i < MediaPannelGlobal.MAX_WIDGET_WORKSPACE; i++){
			    	    		if(mWidgetWorkSpace[i] != null && mAppWidgetHostView.get(i) != null){
			    	        		mWidgetWorkSpace[i].removeView(mAppWidgetHostView.get(i));
			    	    		
			    	        		mWidgetWorkSpace[i].addView(mAppWidgetHostView.get(i));
			    	    		}
			    	    	}
	    				}catch(IndexOutOfBoundsException e){
			    			LogMsg.w(TAG, "MediaCoverHandler   IndexOutOfBoundsException!!!!!!!!!!!!!!");
	    				}
		    			break;
		    		case FINISH_ACTIVITY:
		    			LogMsg.e(TAG, "case FINISH_ACTIVITY");
		    			// Shows the widget load failure message, then stops the handler and task
		    			// and closes the screen.
		    			Toast.makeText(getApplicationContext(), getString(R.string.mainpannel_shortcut_fail_widget_load), Toast.LENGTH_SHORT).show();
		    			cover.finishHandlerAndThreadAndActivity();
		    			break;
		    	}
	    	} else {
	    		LogMsg.i(TAG, "cover is null!!!");
	    	}
		}    	
	}
}
