/*
 * Wraps one launchable activity's ActivityInfo for the shortcuts list and loads its label and icon
 * on demand through the owning loader's package manager and context. The mMounted flag records
 * whether the APK at the activity's sourceDir existed at the last check, so loadLabel and getIcon
 * can reload when the file reappears. For the package equal to PREFERENCE_SIMPLE_HOME_PACKAGE,
 * both methods read the SimpleHomeKeyName setting with default "0". When that setting parses to 1,
 * they substitute a fixed app string and drawable. Match positions and the by-initial flag are
 * only stored here, for callers to set and read.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.common.MediaCoverConstant;
import com.almero.app.mediapannel.db.Util_SkySettingsOracle;

import java.io.File;

public class AppEntry {

	private final ShortCutsClassLoader.AppListLoader mLoader;
    private final ActivityInfo mInfo;
    /**
     * The APK path whose existence every mounted check tests.
     */
    private final File mApkFile;

    private String mLabel;
    private Drawable mIcon;
    private int mFirstMatch;
    private int mLastMatch;
    private boolean mResultByInitial = false;
    /**
     * Starts false and is set true only by loadLabel or by the reload branch of getIcon when they
     * find the APK; while it stays false, each getIcon call reloads a cached icon if the APK
     * exists.
     */
    private boolean mMounted;

    public AppEntry(ShortCutsClassLoader.AppListLoader loader, ActivityInfo info) {
        mLoader = loader;
        mInfo = info;
        
        mApkFile = new File(mInfo.applicationInfo.sourceDir);
    }

    public ActivityInfo getActivityInfo() {
        return mInfo;
    }
    
    public void setFirstMatch (int position) {
    	mFirstMatch = position;
    }
    
    public void setLastMatch (int position) {
    	mLastMatch = position;
    }
    
    public void setResultByInitial(boolean b) {
    	mResultByInitial = b;
    }
    
    public int getFirstMatch() {
    	return mFirstMatch;
    }
    
    public int getLastMatch() {
    	return mLastMatch;
    }
    
    public boolean getResultByInitial() {
    	return mResultByInitial;
    }

    public String getLabel() {
        return mLabel;
    }

    public Drawable getIcon() {
        // There are three cases: nothing cached yet, cached while unmounted, or cached while
        // mounted. Any path that does not return falls through to the platform default app icon.
        if (mIcon == null) {
            if (mApkFile.exists()) {
            	if(mInfo.applicationInfo.packageName.equals(MediaCoverConstant.Constant.PREFERENCE_SIMPLE_HOME_PACKAGE))
            	{
            		Util_SkySettingsOracle oracle = new Util_SkySettingsOracle(mLoader.getContext());
            		String simpleHomeValue = oracle.getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false);
            		// A setting value that is not an integer makes parseInt throw. The fixed
            		// drawable is not cached, so the setting is read again on every call.
            		if(Integer.parseInt(simpleHomeValue) == 1){
            			return mLoader.getContext().getResources().getDrawable(R.drawable.shortcut_icon_new_icon_33);
            		} else {
			            mIcon = mInfo.loadIcon(mLoader.mPm);
			            return mIcon;
            		}
            	}
            	else
            	{
            		mIcon = mInfo.loadIcon(mLoader.mPm);
            		return mIcon;
            	}
                
            } else {
                mMounted = false;
            }
        } else if (!mMounted) {
            // If the app wasn't mounted but is now mounted, reload
            // its icon.
            if (mApkFile.exists()) {
                mMounted = true;
                mIcon = mInfo.loadIcon(mLoader.mPm);
                return mIcon;
            }
        } else {
            return mIcon;
        }

        // Reached when the APK file is missing, whether or not an icon was cached earlier.
        return mLoader.getContext().getResources().getDrawable(android.R.drawable.sym_def_app_icon);
    }

    @Override
    public String toString() {
        return mLabel;
    }

    void loadLabel(Context context) {
        // Does nothing once a label is set and the APK was found; an unmounted entry reloads its
        // label on every call.
        if (mLabel == null || !mMounted) {
            if (!mApkFile.exists()) {
                mMounted = false;
                mLabel = mInfo.loadLabel(mLoader.mPm).toString();
            } else {
                mMounted = true;
                
            	if(mInfo.applicationInfo.packageName.equals(MediaCoverConstant.Constant.PREFERENCE_SIMPLE_HOME_PACKAGE))
            	{
            		Util_SkySettingsOracle oracle = new Util_SkySettingsOracle(mLoader.getContext());
            		String simpleHomeValue = oracle.getValue(Util_SkySettingsOracle.SimpleHomeKeyName, "0", false);
            		if(Integer.parseInt(simpleHomeValue) == 1){
            			mLabel = mLoader.getContext().getResources().getString(R.string.mainpannel_shortcut_normal_mode);
            		} else {
                	    // The caller's package manager is tried first, and a null label falls back
                	    // to the loader's package manager.
                	    CharSequence label = mInfo.loadLabel(context.getPackageManager());
                	    mLabel = label != null ? label.toString() : mInfo.loadLabel(mLoader.mPm).toString();

            		}
            	}
            	else
            	{
	                CharSequence label = mInfo.loadLabel(context.getPackageManager());
	                mLabel = label != null ? label.toString() : mInfo.loadLabel(mLoader.mPm).toString();
            	}
            }
        }
    }
}
