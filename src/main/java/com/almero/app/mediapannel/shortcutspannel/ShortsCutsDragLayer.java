/*
 * Shows four shortcut slots in a row and lets the user edit them: in edit mode a long press on an
 * icon starts a drag, moving reorders the slots live, and releasing writes the new order to
 * MediaCoverProvider's app list. The delete badge turns a slot into the add placeholder, and the
 * placeholder opens a picker activity for result. Every view swap through changeIconAt is mirrored
 * into the stored list at the same index, and commitPreference saves it and broadcasts an update.
 * Touch coordinates are captured in onInterceptTouchEvent, which never consumes events, so child
 * clicks still work. Edit mode and the source slot index are static, so they are shared by all
 * instances.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.common.LogMsg;
import com.almero.app.mediapannel.common.MediaCover;
import com.almero.app.mediapannel.common.MediaCoverConstant;
import com.almero.app.mediapannel.common.MediaCoverFeature;
import com.almero.app.mediapannel.common.MediaCoverProvider;
import com.almero.app.mediapannel.common.MediaPannelGlobal;
import com.almero.app.mediapannel.db.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ShortsCutsDragLayer extends LinearLayout{
    private final String TAG = "MediaCoverShortsCutsDragLayer";
    /**
     * Half the source icon's width and its height plus DISTANCE_SHADOW_Y_EXTRA; both are
     * subtracted from the raw touch point, which centres the drag view horizontally and floats it
     * above the finger.
     */
    private int mDragViewWidth;
    private int mDragViewHeight;
    /**
     * Values returned by setViewByEditMode to pick the flipper page.
     */
    public static final int VIEWFLIPPER_EMPTY_MODE = 1;
    public static final int VIEWFLIPPER_FULL_MODE = 0;
    public static final int EDITMODE_EDIT = 1000;
    public static final int EDITMODE_DONE = 1001;
    public static final int EDITMODE_CANCEL = 0;

    public static final int ICON_COUNT = 4;

    /**
     * Slot index the dragged icon is hovering over; with mSourceIndex it drives the reorder
     * written on ACTION_UP.
     */
    private int mNewTargetIndex;
    /**
     * Static, so shared by every instance; it holds either the drag's starting slot or the slot
     * whose add button was pressed last.
     */
    private static int mSourceIndex;
    public static final int DISTANCE_SHADOW_Y_EXTRA = 70;
    /**
     * Raw screen coordinates of the last intercepted touch event, refreshed on every event and not
     * only on down.
     */
    private int mTouchDownX;
    private int mTouchDownY;
    private DragView mDragView;
    private LinearLayout mTargetParent;
    private Context mContext;
    private Activity mActivityListener;
    private MediaCover mMediaPannelListener;
    private static int mEditMode;
    private ShortCutsIconView[] mTargetViews;
    /**
     * Slot the dragged icon currently occupies in the row, compared with the new hover slot to
     * pick the animation direction.
     */
    private int mLastTargetIndex;
    private SourceView mSourceView;
    private long mLastClickedIconTime;

    /**
     * Modes for updateAppInfoList; the two ADD modes also select the icon kind in makeIconView.
     */
    public static final int MODE_REARRANGE_ICONS = 0;
    public static final int MODE_DELETE_ICON  = 1;
    public static final int MODE_ADD_SHORTCUT_ICON = 2;
    public static final int MODE_ADD_ADD_ICON = 3;
    public static final int MODE_LEFT_JUSTIFIED = 4;
    public static final int MODE_CLEAR_LIST = 5;

    public ShortsCutsDragLayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ShortsCutsDragLayer(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LogMsg.i(TAG, "onFinishInflate");
        initIconViews();
        // Keeps an edit mode already set (the field is static) and otherwise starts in the done
        // state.
        if(mEditMode != EDITMODE_EDIT){
            mEditMode = EDITMODE_DONE;
        }
    }

    public void initIconViews() {
        mTargetViews = new ShortCutsIconView[ICON_COUNT];
        LogMsg.i(TAG, "initIconViews()");
        mTargetParent = (LinearLayout) findViewById(R.id.App_shortcut_DragLayer_Linear);
        mTargetViews[0] = (ShortCutsIconView) findViewById(R.id.App_shortcut_Button1);
        mTargetViews[1] = (ShortCutsIconView) findViewById(R.id.App_shortcut_Button2);
        mTargetViews[2] = (ShortCutsIconView) findViewById(R.id.App_shortcut_Button3);
        mTargetViews[3] = (ShortCutsIconView) findViewById(R.id.App_shortcut_Button4);
        // Stale slots are reset in the stored list first, so the views built next already show
        // placeholders for them.
        checkIsAvailableApps();
        updateViewFromAppList();
    }

    public void updateViewFromAppList(){
        LogMsg.i(TAG, "updateViewFromAppList");
        ArrayList<AppInfo> appList = MediaCoverProvider.getAppInfoList(mContext);
        int iconMode = 0;
        if(appList != null){
            // Walks the slots from last to first and rebuilds each view; appList must hold at
            // least ICON_COUNT entries. changeIconAt also writes the entry back at the same index.
            for(int i = ICON_COUNT -1; i>=0;i--){
                // The placeholder package name marks an empty slot.
                if (appList.get(i).getPackageName().equals(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD)) {
                    iconMode = MODE_ADD_ADD_ICON;
                } else {
                    iconMode = MODE_ADD_SHORTCUT_ICON;
                }
                setIconFromAppInfo(iconMode, appList.get(i), i);
            }
        }
    }

    public void setIconFromAppInfo(int appFrames, AppInfo appInfo , int appFramePosition) {
        changeIconAt(appFrames, appInfo, appFramePosition);
    }

    /**
     * Swaps the child at the given slot for a freshly built icon and mirrors the entry into the
     * stored list; the position must be an existing child index.
     */
    public void changeIconAt(int appFrames, AppInfo appInfo ,int appFramePosition) {
        ShortCutsIconView newIcon = makeIconView(appFrames, appInfo);
        mTargetParent.removeViewAt(appFramePosition);
        mTargetParent.addView(newIcon, appFramePosition);
        updateAppInfoList(appFrames, appInfo, appFramePosition);
    }

    public void changeSourceIconView(int appFrames, AppInfo appinfo) {
        // Fills the slot recorded by the add button's click, so a picker result lands where the
        // user asked.
        changeIconAt(appFrames, appinfo, mSourceIndex);
    }

    /**
     * Builds a real shortcut for MODE_ADD_SHORTCUT_ICON or the add placeholder for
     * MODE_ADD_ADD_ICON, and returns null for any other mode.
     */
    public ShortCutsIconView makeIconView(int appFrames, AppInfo appInfo) {
        Drawable appIcon;
        String appName;
        ShortCutsIconView shortCuts = null;
        if(appFrames == MODE_ADD_SHORTCUT_ICON)
        {
            shortCuts = new ShortCutsIconView(mContext);
            appIcon = MediaCoverProvider.loadAppIconDrawable(mContext, appInfo);
            appName = MediaCoverProvider.loadAppName(mContext, appInfo);
            shortCuts.setIconImgTitle(appIcon, appName, appInfo);
            // Real shortcuts get a delete badge and a long press that starts a drag; the
            // placeholder hides the badge and gets a plain click instead.
            shortCuts.findViewById(R.id.shortCut_delete_img).setVisibility(View.VISIBLE);
            shortCuts.findViewById(R.id.shortCut_delete_img).setOnClickListener(mDeleteBtnClickListener);
            shortCuts.findViewById(R.id.shortCut_icon_img).setOnLongClickListener(mDragViewLongClickListener);
            if(MediaCoverFeature.useEnableIconDoubleClick())
                shortCuts.setOnDragLayerListener(this);
        }else if(appFrames == MODE_ADD_ADD_ICON){
            shortCuts = new ShortCutsIconView(mContext);
            appIcon = getResources().getDrawable(R.drawable.shortcuts_addbtn);
            appName = getResources().getString(R.string.mainpannel_shortcut_add);
            shortCuts.setIconImgTitle(appIcon, appName,appInfo);
            shortCuts.findViewById(R.id.shortCut_delete_img).setVisibility(View.INVISIBLE);
            shortCuts.findViewById(R.id.shortCut_icon_img).setOnClickListener(mAddBtnClickListener);
            if(MediaCoverFeature.useEnableIconDoubleClick())
                shortCuts.setOnDragLayerListener(this);
        }
        return shortCuts;
    }
    View.OnLongClickListener mDragViewLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            LogMsg.i(TAG,"setOnLongClickListener");

            // Long presses do nothing outside edit mode or while a drag is already running.
            if (mEditMode == EDITMODE_DONE || mDragView!= null){
                return true;
            }
            // The icon image sits three levels below the ShortCutsIconView that is a direct child
            // of the row.
            ViewParent iconView =  v.getParent().getParent().getParent();
            if (iconView instanceof ShortCutsIconView) {
                ((View) iconView).setVisibility(View.INVISIBLE);
                // Source, last and new slot indices all start at the pressed slot.
                mLastTargetIndex = mNewTargetIndex = mSourceIndex
                        = mTargetParent.indexOfChild((View) iconView);
                mSourceView = (SourceView) iconView;
                startDrag(mSourceView);

                return true;
            }
            return false;
        }
    };

    View.OnClickListener mDeleteBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Deleting is blocked during a drag so the slot indices stay consistent.
            if(mDragView!= null){
                LogMsg.i(TAG,"delete return!!");
                return;
            }
            ViewParent iconView =  view.getParent().getParent().getParent();
            mLastTargetIndex = mNewTargetIndex = mSourceIndex
                    = mTargetParent.indexOfChild((View) iconView);
            mSourceView = (SourceView) iconView;
            // Replaces the slot with the placeholder in both the view and the stored list; it is
            // saved only on commitPreference.
            changeIconAt(MODE_ADD_ADD_ICON,new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD,MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD),mSourceIndex);
        }
    };

    View.OnClickListener mAddBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Needs both listeners set and passes the double-click filter before opening the
            // picker.
            if (mActivityListener != null && mMediaPannelListener != null && checkLastClickTime(System.currentTimeMillis())) {
                mMediaPannelListener.setIsStartedPackageLoader(true);
                Intent intent = new Intent(mContext, ShortCutsClassLoader.class);
                mActivityListener.startActivityForResult(intent, MediaPannelGlobal.INTENT_START_ACTIVITY_PACKAGELIST);

                // Records which placeholder was pressed so changeSourceIconView can fill that slot
                // with the chosen app.
                mSourceIndex = mTargetParent.indexOfChild((View) view.getParent().getParent().getParent());
            }
        }
    };

    public void setMediaPannelActivityListener(Activity activity) {
        mActivityListener = activity;
    }

    public void setMediaPannelListener(MediaCover listener) {
        mMediaPannelListener = listener;
    }

    public void startDrag(SourceView sourceView) {
        LogMsg.i(TAG, "startDrag");
        // Example: a source 120 wide and 150 tall with a touch at (400, 900) gives offsets 60 and
        // 220, so the drag view is shown at (340, 680).
        mDragViewWidth = sourceView.getSourceView().getWidth()/2;
        mDragViewHeight = sourceView.getSourceView().getHeight() + DISTANCE_SHADOW_Y_EXTRA;
        mDragView = new DragView(mContext, this, sourceView);
        mDragView.show(mTouchDownX - mDragViewWidth, mTouchDownY - mDragViewHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Coordinates are stored for every event so startDrag, called from a long press, can place
        // the drag view at the current finger position.
        mTouchDownX = (int) ev.getRawX();
        mTouchDownY = (int) ev.getRawY();

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                // The final drop check runs before the stored list is reordered from mSourceIndex
                // to mNewTargetIndex; clearDragView resets both indices to -1, so this must come
                // first.
                if(mDragView != null) {
                    checkDropTarget();
                    updateAppInfoList(MODE_REARRANGE_ICONS, null, 0);
                }

                clearDragView();
                break;
            case MotionEvent.ACTION_MOVE:
                // Each move repositions the drag view by the same offsets as startDrag and
                // reorders live.
                if(mDragView != null) {
                    mDragView.move(mTouchDownX - mDragViewWidth, mTouchDownY - mDragViewHeight);
                    checkDropTarget();
                }
                break;
            default:
                break;
        }
        // Returning false lets children keep receiving the gesture, so clicks and long presses
        // still fire.
        return false;
    }

    private void clearDragView() {
        if(mDragView != null) {
            ((ViewGroup) ((ViewGroup) ((ViewGroup)getParent()).getParent()).getParent()).removeView(mDragView);
            mSourceView.getSourceView().setVisibility(View.VISIBLE);
            ShortCutsIconView icon = (ShortCutsIconView)mSourceView.getSourceView();
            icon.clearIconGlowingOutline();

            mTouchDownX = 0;
            mTouchDownY = 0;
            mDragViewWidth = 0;
            mDragViewHeight = 0;
            mDragView = null;
            mSourceView = null;
            // -1 marks that no drag is running.
            mSourceIndex = -1;
            mLastTargetIndex = -1;
            mNewTargetIndex = -1;
        }
    }

    /**
     * Moves each placeholder entry to the last slot, going from the end back so the lower indices
     * still to be checked do not shift. Example: [A, +, B, +] becomes [A, B, +, +], keeping real
     * shortcuts in order on the left, and the views are then rebuilt.
     */
    public void setLeftJustified(){
        LogMsg.i(TAG, "setLeftJustified");
        ArrayList<AppInfo> appList = MediaCoverProvider.getAppInfoList(mContext);
        for(int i = appList.size() - 1; i >= 0; i--){
            if (appList.get(i).getPackageName().equals(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD)) {
                updateAppInfoList(MODE_LEFT_JUSTIFIED, appList.get(i), i);
            }
        }
        updateViewFromAppList();
    }

    public void checkDropTarget() {
        // Only a slot other than the source counts as a target, so hovering over the dragged
        // icon's own place does nothing.
        TargetView targetView = findDropTarget(mTouchDownX, mTouchDownY);
        if(targetView != null) {
            reArrangeIcons(mSourceView, targetView, true);
        }
    }

    /**
     * Moves the source view to the hovered slot's index in the row. Only the view order changes
     * here; the stored list is reordered on ACTION_UP.
     */
    public void reArrangeIcons(SourceView source, TargetView target, boolean anim) {
        if(target != null){
            View targetView = target.getTargetView();
            mNewTargetIndex = mTargetParent.indexOfChild(target.getTargetView());
            // The target index is read before the source is removed, so the source is reinserted
            // exactly where the target was.
            mTargetParent.removeView(source.getSourceView());
            if(anim) {
                // Moving left plays anim_right on the displaced target; moving right plays
                // anim_left.
                if (mLastTargetIndex > mNewTargetIndex) {
                    startEndAnimation(targetView, -1, true);
                    for (int i = mLastTargetIndex - 1; i < mNewTargetIndex; i--) {
                        View targetChild = mTargetParent.getChildAt(i);
                        mTargetParent.removeView(targetChild);
                        mTargetParent.addView(targetChild, i - 1);
                        startEndAnimation(targetChild, -1, true);
                    }
                } else if (mLastTargetIndex < mNewTargetIndex) {
                    startEndAnimation(targetView, -1, false);
                    for (int i = mLastTargetIndex + 1; i > mNewTargetIndex; i++) {
                        View targetChild = mTargetParent.getChildAt(i);
                        mTargetParent.removeView(targetChild);
                        mTargetParent.addView(targetChild, i - 1);
                        startEndAnimation(targetChild, -1, false);
                    }
                }
            }
            mTargetParent.addView(source.getSourceView(), mNewTargetIndex);
            // The next move is compared against the icon's new position.
            mLastTargetIndex = mNewTargetIndex;
        }
    }

    private TargetView findDropTarget(int x, int y) {
        Rect hitRect = new Rect();
        int[] location = new int[2];
        TargetView target = null;

        // Every child of the row must implement TargetView and be a ShortCutsIconView, or these
        // casts throw.
        for(int i = 0; i < mTargetParent.getChildCount(); i++) {
            target = (TargetView)mTargetParent.getChildAt(i);
            ShortCutsIconView targetView = (ShortCutsIconView) target.getTargetView();

            if(mSourceView == null || targetView != mSourceView.getSourceView()){
                targetView.getHitRect(hitRect);
                targetView.getLocationOnScreen(location);
                // getHitRect is in parent coordinates, so it is shifted by screen location minus
                // left/top to match raw touch points. Example: left 200, top 10, rect
                // (200,10,320,160), on screen at (260,500) gives an offset of (60,490) and the
                // rect (260,500,380,650).
                hitRect.offset(location[0] - targetView.getLeft(), location[1] - targetView.getTop());

                if(hitRect.contains(x, y)) {
                    LogMsg.i(TAG,"contains x, y ");
                    return target;
                }
            }
        }

        return null;
    }

    public void startEndAnimation(View view, int type, boolean endAniDirection){
        if(view != null){
            // true plays anim_right and false plays anim_left; a null view is ignored.
            if(endAniDirection){
                view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_right));
            }else{
                view.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.anim_left));
            }
        }
    }

    public void updateAppInfoList(int mode, AppInfo appInfo, int frameIndex){
        LogMsg.i(TAG,"updateAppInfoList [mode : "+mode+"]");
        // REARRANGE ignores its arguments and moves the entry at mSourceIndex to mNewTargetIndex;
        // the ADD modes replace the entry at frameIndex; LEFT_JUSTIFIED moves the entry at
        // frameIndex to the last slot; CLEAR removes every entry.
        switch(mode){
            case MODE_REARRANGE_ICONS:
                AppInfo sourceAppInfo = MediaCoverProvider.deleteAndReturnPackage(mContext, mSourceIndex);
                MediaCoverProvider.insert(sourceAppInfo, mNewTargetIndex);
                break;
            case MODE_ADD_ADD_ICON:
            case MODE_ADD_SHORTCUT_ICON:
                MediaCoverProvider.delete(mContext, frameIndex);
                MediaCoverProvider.insert(appInfo, frameIndex);
                break;
            case MODE_LEFT_JUSTIFIED:
                MediaCoverProvider.insert(MediaCoverProvider.deleteAndReturnPackage(mContext, frameIndex), ICON_COUNT - 1);
                break;
            case MODE_CLEAR_LIST:
                MediaCoverProvider.deleteAll();
                break;
            default:
                break;
        }
    }

    public void commitPreference(){
        LogMsg.i(TAG, "commitPreference");
        MediaCoverProvider.update(mContext);
        // Broadcasts after saving so listeners read the updated list.
        mContext.sendBroadcast(new Intent(MediaPannelGlobal.ACTION_UPDATE_NOTIFICATION));
    }

    public int setViewByEditMode(){
        LogMsg.i(TAG,"setViewByEditMode("+mEditMode+")");
        int cnt = 0;
        int ret = VIEWFLIPPER_FULL_MODE;

        // On done, the slots are compacted to the left, saved, and any drag is ended before
        // visibility is applied.
        if(mEditMode == EDITMODE_DONE){
            setLeftJustified();
            commitPreference();
            clearDragView();
        }

        ShortCutsIconView delImg = null;
        int visible = -1 ;
        // Any mode other than edit, including cancel, hides the placeholders and delete badges,
        // but only done saves.
        if(mEditMode == EDITMODE_EDIT)
            visible = View.VISIBLE;
        else
            visible = View.INVISIBLE;
        for(int i = 0 ; i < mTargetParent.getChildCount(); i++){
            delImg = (ShortCutsIconView)mTargetParent.getChildAt(i);
            if(delImg != null){
                // Placeholders are recognised by their title matching the add label; they are
                // shown or hidden as a whole, while real shortcuts only toggle their delete badge.
                if(delImg.getTitle().equals(getResources().getString(R.string.mainpannel_shortcut_add))){
                    delImg.setVisibility(visible);
                    cnt++;
                } else {
                    delImg.setDelImgVisibility(visible);
                }
            }
        }
        // The empty page is chosen only when all four slots are placeholders and editing is done.
        if(cnt == ICON_COUNT && mEditMode == EDITMODE_DONE){
            ret = VIEWFLIPPER_EMPTY_MODE;
        }
        return ret;
    }

    public void setEditMode(int mode){
        LogMsg.i(TAG,"setEditMode : "+mode);
        mEditMode = mode;
    }

    public int getEditMode(){
        return mEditMode;
    }

    public boolean checkLastClickTime(long clickedTime)
    {
        if(MediaCoverFeature.useEnableIconDoubleClick())
        {
            // With the double-click feature on, clicks within 300 ms of the last accepted one are
            // rejected and do not move the timestamp. Example: accepted at 1000, a click at 1200
            // is rejected, and one at 1350 is accepted. With the feature off, every click passes
            // and the time is not stored.
            if(clickedTime - mLastClickedIconTime < 300L)
            {
                return false;
            }
            else
                mLastClickedIconTime = clickedTime;
        }

        return true;
    }

    public void checkIsAvailableApps() {
        int iDisabledApps = getUnusableApps();

        if (iDisabledApps > 0) {
            // The zero-padded binary string is used for logging and as the loop bound. Example: a
            // mask of 5 gives "0101", so slots 0 and 2 become placeholders.
            String strBinary = Integer.toBinaryString(iDisabledApps);
            while(strBinary.length() < ICON_COUNT) {
                strBinary = "0" + strBinary;
            }

            LogMsg.i(TAG, "disabledApps : " + strBinary);
            for (int index = 0; index < strBinary.length(); index++) {
                if( ((iDisabledApps >> index) & 1) == 1 ){
                    AppInfo emptyAppinfo = new AppInfo(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD, MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD);
                    updateAppInfoList(MODE_ADD_ADD_ICON, emptyAppinfo, index);
                }
            }
            // Saves only when at least one slot was reset.
            commitPreference();
        }
    }

    // Bit i is set when the shortcut in slot i can no longer be launched
    private int getUnusableApps() {
        PackageManager pm = mContext.getPackageManager();
        int disabledApps = 0x00000000;
        // The list must hold at least ICON_COUNT entries.
        ArrayList<AppInfo> appInfoList = MediaCoverProvider.getAppInfoList(mContext);
        AppInfo appInfo = null;

        for (int index = 0; index < ICON_COUNT; index++)
        {
            appInfo = appInfoList.get(index);
            // A slot counts as unusable when its package is disabled, has no launcher activity
            // with the stored name, or is registered as secret.
            if(isDisabledApp(appInfo) ||
                    isUninstalledActivityNameWithPackageName(pm,appInfo) ||
                    MediaCoverProvider.isSecretRegistered(mContext,appInfo.getPackageName()) ) {
                disabledApps |= (0x00000001 << index);
            }
        }
        return disabledApps;
    }

    private boolean isUninstalledActivityNameWithPackageName(PackageManager pm, AppInfo appInfo){

        // Returns true when none of the package's launcher activities has the stored class name,
        // which includes a package that is not installed and so resolves to no activities; the
        // placeholder always returns false.
        String strActivityName = appInfo.getActivityName();
        boolean bError = true;
        if(strActivityName.equals(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD))
            return false;

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.setPackage(appInfo.getPackageName());
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> appsFromResolve = pm.queryIntentActivities(mainIntent, 0);
        for(int index = 0; index<appsFromResolve.size() ; index++ )
        {
            String comparisonString = appsFromResolve.get(index).activityInfo.name;
            if(strActivityName.equals(comparisonString))
                bError = false;
        }

        return bError;
    }

    private boolean isDisabledApp(AppInfo appInfo) {
        String strPackageName = appInfo.getPackageName();
        boolean bError = false;
        int nEnabledState = -1;
        if (strPackageName.equals(MediaCoverConstant.Constant.PREFERENCE_DEFAULT_DRAWABLE_ADD))
            return bError;
        try {
            PackageManager pm = mContext.getPackageManager();
            // Any exception, such as for an unknown package, is also treated as disabled; only the
            // two disabled states count otherwise.
            nEnabledState = pm.getApplicationEnabledSetting(strPackageName);

            if (nEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    || nEnabledState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER) {
                bError = true;
            }

        } catch (Exception e) {
            LogMsg.e(TAG, e.getMessage());
            bError = true;
        }

        return bError;
    }
}
