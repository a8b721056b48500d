/*
 * Shortcut tile built from an inflated layout that holds an IconImageView, a title and a delete
 * marker, bound to an AppInfo through setIconImgTitle. Clicking the icon starts the app's launcher
 * activity unless the delete marker is visible. When MediaCoverFeature.useEnableIconDoubleClick is
 * on, the click first asks the drag layer set by setOnDragLayerListener whether enough time has
 * passed. As both SourceView and TargetView, the tile hands itself to drag code, and
 * getSourceBitmap supplies a snapshot of the icon.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.app.mediapannel.R;
import com.almero.app.mediapannel.common.MediaCoverFeature;
import com.almero.app.mediapannel.db.AppInfo;

public class ShortCutsIconView extends LinearLayout implements SourceView, TargetView{
    
    private IconImageView mIcon;
    private TextView mTitle;
    private ImageView mDelImg;
    private AppInfo mAppInfo;
    private ShortsCutsDragLayer mDragLayerListener;
    
    public ShortCutsIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initShortCutsIconView();
    }

    public ShortCutsIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initShortCutsIconView();
    }

    public ShortCutsIconView(Context context) {
        super(context);
        initShortCutsIconView();
    }
    
    /**
     * Every constructor calls this, so the child views and the click listener exist before any
     * setter runs.
     */
    public void initShortCutsIconView() {
        LayoutInflater inflater = 
                (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.mediapannel_shortcuts_icon, this);
        mIcon = (IconImageView)findViewById(R.id.shortCut_icon_img);
        mTitle = (TextView)findViewById(R.id.shortCut_icon_title);
        mDelImg = (ImageView)findViewById(R.id.shortCut_delete_img);
        mIcon.setOnClickListener(mIconViewOnClickListener);
    }

    public void setIconImgTitle(Drawable iconDrawable, String title, AppInfo appInfo){
        // Does nothing if any child view was not found after inflation.
        if((mIcon != null) && (mTitle != null) && (mDelImg != null)){
            mIcon.setImageDrawable(iconDrawable);
            mTitle.setText(title);
            mAppInfo = appInfo;
            
            // The add tile is recognised by its title matching the mainpannel_shortcut_add string,
            // not by its AppInfo.
            if(title.equals(getResources().getString(
                    R.string.mainpannel_shortcut_add)))
            {
                mIcon.setBackgroundColor(Color.TRANSPARENT);
            }

            //---------------------------------------------------------
            // icon size
            //---------------------------------------------------------
            LinearLayout.LayoutParams lp
                = (LinearLayout.LayoutParams)getLayoutParams();
            // Applies only when no params are set yet: width 0 with weight 1 and MATCH_PARENT
            // height, so tiles in a horizontal LinearLayout share its width equally. For example,
            // four tiles in 800 free pixels get 200 each, and the 150 values passed to the
            // constructor are overwritten.
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(
                       150,
                       150,
                       1f);
                lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
                lp.width = 0;
            }
            setLayoutParams(lp);
            //---------------------------------------------------------
            
        }
    }
    
    /**
     * The icon can take focus only while the delete marker is not VISIBLE, so INVISIBLE and GONE
     * both leave it focusable.
     */
    public void setDelImgVisibility(int visibility){
        mDelImg.setVisibility(visibility);
        mIcon.setFocusable(View.VISIBLE != visibility);
               
    }
    
    View.OnClickListener mIconViewOnClickListener = new View.OnClickListener() {
		
        @Override
        public void onClick(View v) {
            
            try {
            	
            	// In delete mode a click launches nothing.
            	if(mDelImg.getVisibility()!=View.VISIBLE) {

    		        if(MediaCoverFeature.useEnableIconDoubleClick()) {
                        // A false answer from the drag layer drops this click; with no drag layer
                        // set, the click goes ahead.
                        if(mDragLayerListener != null && !mDragLayerListener.checkLastClickTime(System.currentTimeMillis())){
                        	return ;
                        }
                    }
                    
                    Intent intent = new Intent(Intent.ACTION_MAIN, null);
              
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    ComponentName cn = new ComponentName(mAppInfo.getPackageName(),
                                                         mAppInfo.getActivityName());    
                    intent.setComponent(cn);
                    // NEW_TASK lets startActivity run from a context that is not an activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                  | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    
                    if(intent != null){
                        getContext().startActivity(intent);				
                    }
                }
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
        }
    };
    
    public void setOnDragLayerListener(ShortsCutsDragLayer l){
        mDragLayerListener = l;
    }
    
    public CharSequence getTitle(){
        return (mTitle != null) ? mTitle.getText() : null;
    }
    
    @Override
    public Bitmap getSourceBitmap() {
        // Focus and pressed state are cleared before the icon is drawn into its cache.
        clearFocus();
        setPressed(false);

        final boolean willNotCache = mIcon.willNotCacheDrawing();
        this.mIcon.setWillNotCacheDrawing(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        final int color = this.mIcon.getDrawingCacheBackgroundColor();
        this.mIcon.setDrawingCacheBackgroundColor(0);

        // A cache built with a non-zero background colour is destroyed so that the rebuilt one
        // uses the transparent background.
        if (color != 0) {
            this.mIcon.destroyDrawingCache();
        }
        this.mIcon.buildDrawingCache();
        Bitmap cacheBitmap = this.mIcon.getDrawingCache();
        Bitmap bitmap = null;

        if(cacheBitmap == null){
            return null;
        }

        // Copied because the cache bitmap is destroyed just below.
        bitmap = Bitmap.createBitmap(cacheBitmap);

        // Restore the view
        this.mIcon.destroyDrawingCache();
        this.mIcon.setWillNotCacheDrawing(willNotCache);
        this.mIcon.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    @Override
    public View getSourceView() {
        return this;
    }

    @Override
    public View getTargetView() {
        return this;
    }
    
    public void clearIconGlowingOutline() {
        if(mIcon != null) {
            mIcon.clearGlowingOutline();
        }
    }
}
