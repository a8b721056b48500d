/*
 * Holds device-specific feature switches for the media cover app and picks their values once from
 * the running device. init reads the model name, device name and SDK level from Build, and clears
 * or sets some flags for particular model names, sometimes only on API 17. The use… getters then
 * return those stored flags. Any getter called before init returns the field defaults. init also
 * applies the log level, which is chosen by whether the build type is "eng".
 */
package com.almero.app.mediapannel.common;

import android.content.Context;
import android.os.Build;

public final class MediaCoverFeature {

	public final static String	MODEL_NAME_EF56S	= "IM-A880S";
	public final static String	MODEL_NAME_EF59S	= "IM-A890S";
	public final static String	MODEL_NAME_EF60S	= "IM-A900S";
	public final static String	MODEL_NAME_EF63S	= "IM-A910S";
	public final static String	MODEL_NAME_EF63K	= "IM-A910K";
	public final static String	MODEL_NAME_EF65S	= "IM-A920S";
	public final static String	MODEL_NAME_EF67S	= "IM-A888S";
	
	public final static String	MODEL_NAME_EF59K	= "IM-A890K";
	public final static String	MODEL_NAME_EF60K	= "IM-A900K";
	public final static String	MODEL_NAME_EF67K	= MODEL_NAME_EF63K;
	
	public final static String	MODEL_NAME_EF59L	= "IM-A890L";
	public final static String	MODEL_NAME_EF60L	= "IM-A900L";
	public final static String	MODEL_NAME_EF63L	= "IM-A910L";
	public final static String	MODEL_NAME_EF67L	= MODEL_NAME_EF63L;
	
	public final static String  DEVICE_NAME_EF56S   = "ef56s";
    public final static String  DEVICE_NAME_EF59S   = "ef59s";
    public final static String  DEVICE_NAME_EF60S   = "ef60s";
    public final static String  DEVICE_NAME_EF63S   = "ef63s";
    public final static String  DEVICE_NAME_EF65S   = "ef65s";
    public final static String  DEVICE_NAME_EF67S   = "ef67s";
    public final static String  DEVICE_NAME_EF59K   = "ef59k";
    public final static String  DEVICE_NAME_EF60K   = "ef60k";
    public final static String  DEVICE_NAME_EF63K   = "ef63k";
    public final static String  DEVICE_NAME_EF67K   = "ef67k";
    public final static String  DEVICE_NAME_EF59L   = "ef59l";
    public final static String  DEVICE_NAME_EF60L   = "ef60l";
    public final static String  DEVICE_NAME_EF63L   = "ef63l";
    public final static String  DEVICE_NAME_EF67L   = "ef67l";
    
	
	private static final String TAG = "MediaCoverFeature";
	
	/**
	 * True only on "eng" builds; any other build type, such as user or userdebug, keeps logging
	 * reduced.
	 */
	private static final boolean LOG_ENABLE = "eng".equals(Build.TYPE); 
	/**
	 * Chosen when the class loads, but handed to LogMsg only at the end of init.
	 */
	public static int m_nLogMsgLevel = (LOG_ENABLE) ? LogMsg.VERBOSE : LogMsg.WARN;
	
	/**
	 * These three fields stay at null and 0 until init copies them from Build.
	 */
	private static String  m_strModelName = null;
	private static String  m_strDeviceName = null;
	private static int     m_SDKVersion = 0;
	
	/**
	 * Defaults used on every model that none of the checks in init matches: all switches on except
	 * the boot-completed action.
	 */
	private static boolean mbUseDebuggable = true;
	private static boolean mbUseCodeForSetupWizard = true;
	private static boolean mbUseSmartCover = true;
	private static boolean mbUseEnableIconDoubleClick = true;
	private static boolean mbUseUpdateViewBySimpleMode = true;
	private static boolean mbUseGlobalWidgetProvider = true;
	private static boolean mbUseActionBootCompleted = false;
	
	/**
	 * The checks below run in order and only change individual flags, so a device that matches
	 * more than one block gets all of their changes. Model names are compared ignoring case. The
	 * context argument is not read.
	 */
	public static void init(Context context) {

		m_strModelName = Build.MODEL;
		m_strDeviceName= Build.DEVICE;
		m_SDKVersion   = Build.VERSION.SDK_INT;
		
		LogMsg.w(TAG, "Model   Name: " + m_strModelName);
		LogMsg.i(TAG, "Device  Name: " + m_strDeviceName);
		
		// EF56S on API 17
		if(m_strModelName.equalsIgnoreCase(MODEL_NAME_EF56S) && m_SDKVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mbUseUpdateViewBySimpleMode = false;
			mbUseGlobalWidgetProvider = false;
			mbUseActionBootCompleted = true;
		}
		
		// EF59 on API 17
		if((m_strModelName.equalsIgnoreCase(MODEL_NAME_EF59S) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF59K) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF59L)) && m_SDKVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mbUseActionBootCompleted = true;
		}
		
		// EF60 on API 17
		if((m_strModelName.equalsIgnoreCase(MODEL_NAME_EF60S) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF60K) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF60L)) && m_SDKVersion == Build.VERSION_CODES.JELLY_BEAN_MR1) {
			mbUseActionBootCompleted = true;
		}
		
		// No SDK check here, so these models turn off simple-mode view updates on every Android
		// version.
		if(m_strModelName.equalsIgnoreCase(MODEL_NAME_EF63S) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF63K) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF63L)) {
			mbUseUpdateViewBySimpleMode = false;
		}
		
		if(m_strModelName.equalsIgnoreCase(MODEL_NAME_EF65S)) {
			mbUseUpdateViewBySimpleMode = false;
		}
		
		// Model name is compared against the lowercase device-name constants as well as against
		// model-name constants. Any single match clears the simple-mode update flag.
		if(m_strModelName.equalsIgnoreCase(DEVICE_NAME_EF67S) || m_strModelName.equalsIgnoreCase(DEVICE_NAME_EF67K) || m_strModelName.equalsIgnoreCase(DEVICE_NAME_EF67L) 
				|| m_strModelName.equalsIgnoreCase(MODEL_NAME_EF67S) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF63K) || m_strModelName.equalsIgnoreCase(MODEL_NAME_EF63L)) {
			mbUseUpdateViewBySimpleMode = false;
		}
		
		// Applying the level last means the log calls above still use whatever level LogMsg had
		// before.
		LogMsg.setLogMsgLevel(m_nLogMsgLevel);
	}
	
	public static boolean useDebuggable() {
		return mbUseDebuggable;
	}
	
	public static boolean useCodeForSetupWizard() {
		return mbUseCodeForSetupWizard;
	}
	
	public static boolean useSmartCover() {
		return mbUseSmartCover;
	}
	
	public static boolean useEnableIconDoubleClick() {
		return mbUseEnableIconDoubleClick;
	}
	
	public static boolean useUpdateViewBySimpleMode() {
		return mbUseUpdateViewBySimpleMode;
	}
	
	public static boolean useGlobalWidgetProvider() {
		return mbUseGlobalWidgetProvider;
	}
	
	public static boolean useActionBootCompleted() {
		return mbUseActionBootCompleted;
	}
	
}
