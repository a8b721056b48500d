/*
 * Image view that, while pressed or focused, paints a bitmap made from its own rendering behind
 * its normal content. On touch down or focus gain, createGlowingOutline draws the view into an
 * offscreen ARGB_8888 bitmap through drawWithPadding. It then passes that bitmap to
 * HolographicOutlineHelper with a holo blue glow and outline colour. Touch up, cancel, focus loss
 * and clearGlowingOutline drop the bitmap and invalidate.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.almero.app.mediapannel.common.LogMsg;

public class IconImageView extends ImageView {

    private final String TAG = "MediaCoverIconImageView";

    private int mPressedGlowColor;
    private int mPressedOutlineColor;
    private int mFocusedGlowColor;
    private int mFocusedOutlineColor;  

    private final HolographicOutlineHelper mOutlineHelper = 
            new HolographicOutlineHelper();
	/**
	 * Reused for every outline build; its target bitmap is detached again after drawing.
	 */
	private final Canvas mTempCanvas = new Canvas();
	/**
	 * Null when no press or focus is active, or when building the outline failed.
	 */
	private Bitmap mPressedOrFocusedBackground;
    private final Rect mTempRect = new Rect();
    
    public IconImageView(Context context) {
        super(context);
    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IconImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn first so the image paints over it.
        if (mPressedOrFocusedBackground != null) {
            canvas.drawBitmap(mPressedOrFocusedBackground, 0.0f, 0.0f, null);
        }

        super.onDraw(canvas);
    }

    private Bitmap createGlowingOutline(Canvas canvas, int outlineColor, int glowColor) {
    	Bitmap ret = null;
    	// Returns null for a view with zero width or height, or when bitmap creation or drawing
    	// throws. Callers store that null, so the next touch down or focus gain tries again.
    	if(getHeight() > 0 && getWidth() > 0){
    		try{
    		    final Bitmap b = Bitmap.createBitmap(getWidth() + 0, getHeight() + 0,Bitmap.Config.ARGB_8888);
    		    canvas.setBitmap(b);
    		    drawWithPadding(canvas, 0);
    		    mOutlineHelper.applyThickExpensiveOutlineWithBlur(b, canvas, glowColor, outlineColor);
    		    // Detaching the bitmap keeps the shared canvas from holding it between calls.
    		    canvas.setBitmap(null);
    		    ret = b;
    		} catch(Exception e){
                LogMsg.e(TAG, " error : " + e.getMessage());
    		}  	
    	} else {
            LogMsg.e(TAG, "Icon outLine error : getHeight() or getWidth() is less than 0.");
    	}

        return ret;
    }

    private void drawWithPadding(Canvas destCanvas, int padding) {
        final Rect clipRect = mTempRect;
        getDrawingRect(clipRect);

        destCanvas.save();
        // Scales around the centre of the padded area. With padding 0 on a 150 by 150 view the
        // pivot is (75, 75), and integer division drops the half pixel for odd sizes.
        destCanvas.scale(getScaleX(), getScaleY(), (getWidth() + padding) / 2, (getHeight() + padding) / 2);
        destCanvas.translate(-getScrollX() + padding / 2, -getScrollY() + padding / 2);
        // REPLACE makes the drawing rect the whole clip, ignoring any earlier clip on the canvas.
        destCanvas.clipRect(clipRect, Region.Op.REPLACE);
        draw(destCanvas);
        destCanvas.restore();
    }

    public void clearGlowingOutline() {
        mPressedOrFocusedBackground = null;
        invalidate();
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // A bitmap left over from focus is reused rather than rebuilt.
            if (mPressedOrFocusedBackground == null) {
                mPressedGlowColor = getResources().getColor(
                        android.R.color.holo_blue_light);
                mPressedOutlineColor = mPressedGlowColor;
                mPressedOrFocusedBackground = createGlowingOutline(
                        mTempCanvas, mPressedGlowColor, mPressedOutlineColor);
            }
            setPressed(true);
            if (isPressed()) {
                invalidate();
            }
            // Returning true for the down event keeps the following move and up events coming to
            // this view.
            result = true;
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mPressedOrFocusedBackground = null;
            setPressed(false);
            invalidate();
            break;
        }

        return result;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (gainFocus) {
            if (mPressedOrFocusedBackground == null) {
                mFocusedGlowColor = getResources().getColor(
                        android.R.color.holo_blue_light);
                mFocusedOutlineColor = mFocusedGlowColor;

                mPressedOrFocusedBackground = createGlowingOutline(
                        mTempCanvas, mFocusedGlowColor, mFocusedOutlineColor);
            }
        } else {
            mPressedOrFocusedBackground = null;
        }
        invalidate();
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }
}
