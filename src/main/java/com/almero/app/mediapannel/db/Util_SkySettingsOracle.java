/*
 * Reads and writes named settings in a content provider whose rows hold a name, a value and an
 * isProp flag. getValue queries the row for a name. On any failure, including no matching row, it
 * takes the system property "persist.sys.sso.<name>" if it is non-empty, or else the caller's
 * default, and inserts that value so later reads find a row. setValue inserts rows directly. Every
 * call uses the content resolver of the Context held by the instance.
 */
package com.almero.app.mediapannel.db;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemProperties;

import com.almero.app.mediapannel.common.LogMsg;

public class Util_SkySettingsOracle {
	static final String Tag = "MediaCoverUtil_SkySettingsOracle";
	
	/**
	 * Used only to obtain the ContentResolver for queries and inserts.
	 */
	Context Act;
	
	public Util_SkySettingsOracle(Context act) {
		Act = act;
	}
    
	
	public static final String ServiceProvider = "ServiceProvider";
	
	public static final String AUTHORITY = "com.almero.apps.SkySetting.SkySettingsOracle";
	private static final String KEY_ID      = "_id";
	private static final String KEY_NAME    = "_name";
	private static final String KEY_VALUE   = "_value";
	private static final String KEY_ISPROP  = "_isPro";
	
	public static final String SimpleHomeKeyName 	= "SimpleHome";
	public static final String SimpleHomeKeyProp 	= "true";
	public static final int SimpleHomeKeyValue_Normal 	= 0;
	public static final int SimpleHomeKeyValue_Simple 	= 1;
	public static final Uri URI_SimpleHome 		 	= Uri.parse("content://" + AUTHORITY + "/" + SimpleHomeKeyName);
	
	public static final String NormalFontSizeKeyName 	= "NormalFont";
	public static final String NormalFontSizeKeyProp 	= "false";
	public static final String NormalFontSizeKeyValue 	= "1";
	
	public static final String SimpleFontSizeKeyName 	= "SimpleFont";
	public static final String SimpleFontSizeKeyProp 	= "false";
	public static final String SimpleFontSizeKeyValue 	= "1.15f";
	
	public static final int DIALOG_YES_NO_MESSAGE_Disable 	= 2;
	
    /**
     * Package-private shortcut that stores any fallback with isProp false.
     */
    String getValue(String name, String propValue) {
        return getValue(name, propValue, false);
    }
    

    // Reads a setting; if missing, falls back to the system property or the default and stores it
    public String getValue(String name, String propValue, boolean isProp) {
        String[] projection = new String[] {
                KEY_NAME,
                KEY_VALUE
        };
        String where = KEY_NAME + "= ?";
        
        ContentResolver cr = Act.getContentResolver();
        Cursor c = null;
        String value = null;
        try {
            // Selects rows whose _name equals the bound name and returns their name and value
            // columns.
            c = cr.query(Uri.parse("content://"+AUTHORITY), projection, where, new String[] { name }, null);
            // On an empty cursor, moveToFirst returns false and getString then throws, so a
            // missing row takes the catch path. A null cursor also lands there.
            c.moveToFirst();
            value = c.getString(c.getColumnIndexOrThrow(KEY_VALUE));
        } catch (Exception e) {
        	String sysproperty = SystemProperties.get("persist.sys.sso."+name);
        	LogMsg.w(Tag, "SystemProperties " + name +" = "+sysproperty);
        	// A non-empty system property overrides the caller's default. Example:
        	// getValue("SimpleHome", "0", true) with no row and the property set to "1" returns
        	// "1" and inserts _value "1" and _isPro "true".
        	if (sysproperty != null && sysproperty.length() > 0) {
        		propValue = sysproperty;
        	}
        	value = propValue;
            
            ContentValues cv = new ContentValues();
            cv.put(KEY_NAME, name);
            cv.put(KEY_VALUE, ""+propValue);
            cv.put(KEY_ISPROP, ""+isProp);

            cr.insert(Uri.parse("content://"+AUTHORITY), cv);
        }
        // The cursor is closed on both paths. It is still null when the query itself failed.
        if (c != null)
            c.close();

        LogMsg.d(Tag, "getValue "+name + " = "+value);
        return value;
    }
	
	
	/**
	 * Package-private shortcut that writes with isProp false.
	 */
	void setValue(String name, String value) {
		setValue(name, value, false);
	}
	
	/**
	 * Always inserts a new row; it never issues an update.
	 */
	void setValue(String name, String value, boolean isProp) {
		LogMsg.d(Tag, "setValue "+name + " = "+value +" prop="+isProp);
        ContentResolver cr = Act.getContentResolver();

        ContentValues cv = new ContentValues();
        cv.put(KEY_NAME, name);
        cv.put(KEY_VALUE, value);
        cv.put(KEY_ISPROP, ""+isProp);

        cr.insert(Uri.parse("content://"+AUTHORITY), cv);
		
	}
}
