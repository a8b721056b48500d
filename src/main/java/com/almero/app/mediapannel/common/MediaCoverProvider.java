/*
 * Manages a static, in-memory list of app shortcuts (package plus activity) and mirrors it to one
 * SharedPreferences file. Loading reads a stored count and that many numbered key pairs. A count
 * of 0 seeds four default apps, writes them back and returns them. Callers change the list with
 * the insert and delete methods, then call update to write it back. Separate helpers load an icon
 * or label for a shortcut through PackageManager and ask a content provider whether a package is
 * registered as a secret app. All state is static, so every caller shares the same list.
 */
package com.almero.app.mediapannel.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.SystemProperties;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.db.AppInfo;
import com.almero.app.mediapannel.db.Util_SkySettingsOracle;

import java.util.ArrayList;

public class MediaCoverProvider {
	
	/** System property holding the secret mode state. */
    public static final String SAFEBOX_CHECK_SECRET_MODE_ACTION = "persist.vega.secretmode";
    
    /** Content provider uri of the registered secret apps. */
    public static final String SAFEBOX_CHECK_SECRET_APP_URI = "content://com.almero.app.secret.settings/table_secret_apps_settings";
    
    /** Column holding the package name of a registered secret app. */
    public static final String SAFEBOX_KEY_CHECK_REGISTERED_SECRET_APP = "package_name";
	
	private static final String TAG = "MediaCoverProvider";
	
	/**
	 * Shared cache of the current shortcuts. It is filled lazily by getAppInfoList or update, and
	 * is written to storage only by update.
	 */
	private static ArrayList<AppInfo> mAppList = new ArrayList<AppInfo>();

	/**
	 * Reloads from preferences only when the cache is missing or empty. A non-empty cache is
	 * returned as is, even if the stored values changed since then.
	 */
	public static ArrayList<AppInfo> getAppInfoList(Context context) {
		
		if( mAppList == null || mAppList.isEmpty() == true ) {
				mAppList = getSharedPreferences(context);
		}
		return mAppList;
	}
	
	/**SharedPreferences에서 query로 AppList를 리턴한다.*/
	public static ArrayList<AppInfo> query(Context context) {
		LogMsg.i(TAG, "query");
		return getSharedPreferences(context);
	}

	/**AppList의 맨 앞으로 insert한다.*/
	public static void insert(AppInfo insertItem) {
			// Changes memory only; the new item reaches storage at the next update call.
			mAppList.add(0, insertItem);
		
	}

	/**AppList에 index 위치로 insert*/
	public static void insert(AppInfo insertItem, int index) {
		
			// Index must lie between 0 and the current size; otherwise ArrayList throws, and
			// nothing here catches it.
			mAppList.add(index, insertItem);
	}
	
	/**AppList를 비우고 주어진 목록을 all insert 한다.*/
	public static void insertAll(ArrayList<AppInfo> insertItemList) {
		
		// Clears first, so the result holds exactly the given items in their given order.
		MediaCoverProvider.deleteAll();
		
		for(AppInfo insertItem : insertItemList) {
			mAppList.add(insertItem);
		}
	}

	/**
	 * An out-of-range index is caught and logged, not thrown. An empty or null list is skipped
	 * silently. The context is not used.
	 */
	public static void delete(Context context, int deleteItemIndex) {
		
		try {
			if( mAppList != null && mAppList.isEmpty() == false )
			{
				mAppList.remove(deleteItemIndex);
			}
		}
		catch(Exception e) {
			LogMsg.e(TAG, "delete Exception : " + e.getMessage().toString());
		}
	}
	
	/**
	 * No range check here, so a bad index throws to the caller. The removed item is returned so
	 * the caller can still use it.
	 */
	public static AppInfo deleteAndReturnPackage(Context context, int deleteItemIndex) {
		AppInfo retInfo = mAppList.get(deleteItemIndex);
		mAppList.remove(deleteItemIndex);
		return retInfo;
	}
	
	/**AppList의 Data를 다 지우는 메소드*/
	public static void deleteAll() {
		LogMsg.i(TAG,"deleteAll");
		mAppList.clear();
	}
	
	/**
	 * Writes the cache to storage slot by slot. For example, a list [A, B, C] writes the package
	 * and activity keys for slots 0 to 2, then a count of 3. An empty cache goes the other way and
	 * reloads from storage.
	 */
	public static ArrayList<AppInfo> update(Context context) {
		LogMsg.i(TAG,"update");
		
		if( mAppList != null && mAppList.isEmpty() == false ) {
			
			int index =0;
			for(AppInfo updateItem : mAppList) {
				// Positions 0 to 4 map to fixed keys; any later position gets a null key, and
				// putSharedPreferences then writes nothing for it.
				String keyPackage = getSharedPreferencesKeyPackage(index);
				String keyActivity = getSharedPreferencesKeyActivity(index);
				putSharedPreferences(context, keyPackage, updateItem.getPackageName());
				putSharedPreferences(context, keyActivity, updateItem.getActivityName());
				index++;
			}

			// The count is written after all pairs, and the loader uses it to decide how many
			// slots to read back.
			putSharedPreferencesCount(context, index);
		}
		else {
			
			// When stored data is read with a count of 0, the loader seeds the defaults. Its
			// nested update call then finds the list filled and persists it.
			mAppList = getSharedPreferences(context);
		}
		
		return mAppList;
	}
	
	/**
	 * Maps a list position to its package key; there are five fixed slots, and any other index
	 * returns null.
	 */
	private static String getSharedPreferencesKeyPackage(int index) {
		String key = null;

		switch(index)
		{
		case 0:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_PACKAGE_ONE;
			break;
		}
		case 1:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_PACKAGE_TWO;
			break;
		}
		case 2:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_PACKAGE_THREE;
			break;
		}
		case 3:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_PACKAGE_FOUR;
			break;
		}
		case 4:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_PACKAGE_FIVE;
			break;
		}		
		}
		return key;
	}

	/**
	 * Activity-key counterpart of the package-key mapping, with the same five slots.
	 */
	private static String getSharedPreferencesKeyActivity(int index) {
		String key = null;

		switch(index)
		{
		case 0:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_ACTIVITY_ONE;
			break;
		}
		case 1:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_ACTIVITY_TWO;
			break;
		}
		case 2:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_ACTIVITY_THREE;
			break;
		}
		case 3:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_ACTIVITY_FOUR;
			break;
		}
		case 4:
		{
			key = MediaCoverConstant.Constant.PREFERENCE_KEY_ACTIVITY_FIVE;
			break;
		}		
		}
		return key;
	}
	
	/**
	 * Returns false without writing when the key is null, empty or the text "null" in any case.
	 * Otherwise it reports true, even if the context was null and nothing was written.
	 */
	public static boolean putSharedPreferencesString(Context context, String key, String value)
	{
		boolean bResult = false;
		if( key == null || key.isEmpty() == true || key.equalsIgnoreCase("null"))
		{
			return bResult;
		}
		
		putSharedPreferences(context, key, value);
		bResult = true;
		return bResult;
	}
	
	/**
	 * Returns null, not defValue, when the context or key is rejected. defValue is used only when
	 * the key is missing from the file.
	 */
	public static String getSharedPreferencesString(Context context, String key, String defValue)
	{
		String strResult = null;
		if( context == null || key == null || key.isEmpty() == true || key.equalsIgnoreCase("null") )
		{
			return strResult;
		}
		
		SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
		if( sharedPref != null)
		{
			strResult = sharedPref.getString(key, defValue);
		}
		return strResult;
	}
	
	public static void putSharedPreferencesLastSimpleMode(Context context, int nMode) {
		if( context != null ) {
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			Editor editor = sharedPref.edit();
			// commit writes synchronously on the calling thread.
			editor.putInt(MediaCoverConstant.Constant.PREFERENCE_KEY_LASTSIMPLEMODE, nMode).commit();
		}
	}
	
	public static int getSharedPreferencesLastSimpleMode(Context context) {
		int nLastSimpleMode = 0;
		if( context != null ) {
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			
			if( sharedPref != null ) {
				
				// Returns 0 when no mode has been stored yet.
				nLastSimpleMode = sharedPref.getInt(MediaCoverConstant.Constant.PREFERENCE_KEY_LASTSIMPLEMODE, 0);
			}
		}
		
		return nLastSimpleMode;
	}
	
	private static void putSharedPreferencesCount(Context context, int nCount) {
		if( context != null ) {
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			Editor editor = sharedPref.edit();
			editor.putInt(MediaCoverConstant.Constant.PREFERENCE_KEY_COUNT, nCount).commit();
		}
	}
	
	private static int getSharedPreferencesCount(Context context) {
		int nCount = 0;
		if( context != null ) {
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			
			if( sharedPref != null ) {
				
				nCount = sharedPref.getInt(MediaCoverConstant.Constant.PREFERENCE_KEY_COUNT, 0);
			}
		}
		
		return nCount;
	}
	
	private static void putSharedPreferences(Context context, String key, String strValue)
	{
		if( context != null && key != null ) {
			
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			Editor editor = sharedPref.edit();
			editor.putString(key, strValue).commit();
		}
	}
	
	/**
	 * Wipes every key in the file, including the count. The next load then starts again from the
	 * four defaults.
	 */
	private static void clearSharedPreferences(Context context)
	{
		if( context != null ) {
			SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
			Editor editor = sharedPref.edit();
			editor.clear();
			editor.commit();
		}
	}
	
	/**Call할때는 context 를 꼭 넣어줘야 한다.*/
	private static ArrayList<AppInfo> getSharedPreferences(Context context) {
		LogMsg.i(TAG,"getSharedPreferences");
		
		ArrayList<AppInfo> appInfoList = null;
		
		if( context == null ) {
			return appInfoList;
		}
		
		SharedPreferences sharedPref = context.getSharedPreferences(MediaCoverConstant.Constant.PREFERENCE_NAME,Context.MODE_PRIVATE);
		
		if( sharedPref == null ) {
			return appInfoList;
		}
		
		appInfoList = new ArrayList<AppInfo>();
		
		boolean bCheckDefaultApp = false;
		
		// A missing count reads as 0, so the first run and a cleared file both take the defaults
		// path.
		int nCount = getSharedPreferencesCount(context);
		
		if( nCount > 0 ) {
			bCheckDefaultApp = false;
		} else {
			bCheckDefaultApp = true;
		}

		if(bCheckDefaultApp) {
			appInfoList.add(new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_PACKAGE_ONE, MediaCoverConstant.Constant.PREFERENCE_DEFAULT_ACTIVITY_ONE));	// Music
			appInfoList.add(new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_PACKAGE_TWO, MediaCoverConstant.Constant.PREFERENCE_DEFAULT_ACTIVITY_TWO));	// Video			
			appInfoList.add(new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_PACKAGE_THREE, MediaCoverConstant.Constant.PREFERENCE_DEFAULT_ACTIVITY_THREE));	// DMB
			appInfoList.add(new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_PACKAGE_FOUR, MediaCoverConstant.Constant.PREFERENCE_DEFAULT_ACTIVITY_FOUR));					// Youtube
			
    		// Replaces the cache with the defaults and calls update, which finds a non-empty cache
    		// and persists four slots with a count of 4.
    		insertAll(appInfoList);
    		
    		update(context);
    		
		}
		else {
			
			for(int index = 0 ; index < nCount ; index++) {
				
				String keyPackage = getSharedPreferencesKeyPackage(index);
				String keyActivity = getSharedPreferencesKeyActivity(index);
				
				// Slots that are missing from the file yield AppInfo entries holding null package
				// and activity names.
				appInfoList.add(new AppInfo(sharedPref.getString(keyPackage, null),sharedPref.getString(keyActivity, null)));
			}
		}
		
		return appInfoList;
	}
	
	/**
	 * Looks up the icon for the shortcut. For the simple-home package, a setting value of 1 shows
	 * a bundled icon, and any other value, including the default "0", shows the activity's own
	 * icon. Returns null if the activity cannot be found.
	 */
	public static Drawable loadAppIconDrawable(Context context, AppInfo info) {

		Drawable		   drawable  = null;
		PackageManager     packageManager = context.getPackageManager();
		
		try {
			
			if(info.getPackageName().equals(MediaCoverConstant.Constant.PREFERENCE_SIMPLE_HOME_PACKAGE)) {
				
				int nMode = Integer.parseInt(new Util_SkySettingsOracle(context).getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false));
				if(nMode == 1) { // normal mode
					
					drawable = context.getResources().getDrawable(R.drawable.shortcut_icon_new_icon_33);
					
				} else { // simple mode
				
					drawable = packageManager.getActivityIcon(new ComponentName( info.getPackageName(), info.getActivityName()));
					
				}
				
			} else {
			
				drawable = packageManager.getActivityIcon(new ComponentName( info.getPackageName(), info.getActivityName()));
			
			}
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return drawable;
	}
	
	/**
	 * Same icon choice as loadAppIconDrawable, then renders it into a fresh bitmap. Returns null
	 * when no drawable could be found.
	 */
	public static Bitmap loadAppIcon(Context context, AppInfo info) {

		Drawable		   drawable  = null;
		PackageManager     packageManager = context.getPackageManager();
		
		try {
			
			if(info.getPackageName().equals(MediaCoverConstant.Constant.PREFERENCE_SIMPLE_HOME_PACKAGE)) {
				
				int nMode = Integer.parseInt(new Util_SkySettingsOracle(context).getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false));
				if(nMode == 1) { // normal mode
					
					drawable = context.getResources().getDrawable(R.drawable.shortcut_icon_new_icon_33);
					
				} else { // simple mode
				
					drawable = packageManager.getActivityIcon(new ComponentName( info.getPackageName(), info.getActivityName()));
					
				}
				
			} else {
			
				drawable = packageManager.getActivityIcon(new ComponentName( info.getPackageName(), info.getActivityName()));
			
			}
		}
		catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		if( drawable == null ) {

			return null;
		}
		
		// The icon is scaled to fill a fixed 150x150 ARGB_8888 bitmap, whatever its own size is.
		Bitmap icon = Bitmap.createBitmap(150,150,Bitmap.Config.ARGB_8888);
		Canvas  canvas = new Canvas(icon);
		
		drawable.setBounds(0, 0, 150, 150);
		
		drawable.draw(canvas);
		
		return icon;
		
	}
	
	/**
	 * Returns a bundled string for the simple-home package when its setting is 1. Otherwise it
	 * returns the activity's label, or null if the activity is not found.
	 */
	public static String loadAppName(Context context, AppInfo info) {

		ActivityInfo       activityInfo = null;
		String			   label = null;
		PackageManager     packageManager = context.getPackageManager();
		
		try {
			
			if(info.getPackageName().equals(MediaCoverConstant.Constant.PREFERENCE_SIMPLE_HOME_PACKAGE)) {
				
				int nMode = Integer.parseInt(new Util_SkySettingsOracle(context).getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false));
				if(nMode == 1) { // normal mode
					
					label = context.getResources().getString(R.string.mainpannel_shortcut_normal_mode);
					
				} else { // simple mode
				
					activityInfo = packageManager.getActivityInfo(new ComponentName(info.getPackageName(),info.getActivityName()), 0);
					CharSequence appLabel = activityInfo.loadLabel(packageManager);
					label = appLabel.toString();
					
				}

			} else {

				activityInfo = packageManager.getActivityInfo(new ComponentName(info.getPackageName(),info.getActivityName()), 0);
				CharSequence appLabel = activityInfo.loadLabel(packageManager);
				label = appLabel.toString();
			
			}
			
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			LogMsg.w(TAG,"NameNotFoundException");
		}

		return label;
	}
	
	/*
	 * True if the package is registered as a secret app while secret mode is off.
	 */
	public static boolean isSecretRegistered(Context context, String pkgName) {

		boolean isRegistered = false;
		// An unset property reads as 0.
		int isSecretMode = SystemProperties.getInt(SAFEBOX_CHECK_SECRET_MODE_ACTION, 0);
		Uri uri = Uri.parse(SAFEBOX_CHECK_SECRET_APP_URI);
		String query = SAFEBOX_KEY_CHECK_REGISTERED_SECRET_APP + " = ?";

		Cursor cursor = context.getContentResolver().query(
				uri,
				null,
				query,
				new String[] { String.valueOf(pkgName) },
				null);

		if(cursor != null) {
			// A null cursor, for example when the provider is not present, leaves isRegistered
			// false. The cursor is closed only on the non-null path.
			if(cursor.moveToFirst()
					&& cursor.getCount() > 0) {
				isRegistered = true;
			}
			cursor.close();
		}

		// True only when the mode value is below 1 and a matching row exists. A registered app
		// with the mode at 1 returns false.
		return (isSecretMode < 1 && isRegistered);
	}
}
