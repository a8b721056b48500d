package com.almero.app.mediapannel.shortcutspannel;

import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;

/**
 * Turns the picture held in a bitmap into a blurred glow around its shape with a thick outline of
 * that shape, for the pressed or focused shortcut icon.
 */
public class HolographicOutlineHelper {
    private static final float GLOW_RADIUS = 6.0f;
    private static final float OUTLINE_WIDTH = 2.0f;

    private final Paint mHolographicPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mBlurPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final BlurMaskFilter mGlowBlur = new BlurMaskFilter(GLOW_RADIUS, BlurMaskFilter.Blur.OUTER);
    private final BlurMaskFilter mOutlineBlur = new BlurMaskFilter(OUTLINE_WIDTH, BlurMaskFilter.Blur.SOLID);

    /**
     * Replaces the picture in srcDst, which srcDstCanvas draws into, by a glow of glowColor
     * around its shape and the shape, thickened, in outlineColor.
     */
    public void applyThickExpensiveOutlineWithBlur(Bitmap srcDst, Canvas srcDstCanvas, int glowColor, int outlineColor) {
        Bitmap shape = srcDst.extractAlpha();
        int[] glowOffset = new int[2];
        mBlurPaint.setMaskFilter(mGlowBlur);
        Bitmap glow = shape.extractAlpha(mBlurPaint, glowOffset);
        int[] outlineOffset = new int[2];
        mBlurPaint.setMaskFilter(mOutlineBlur);
        Bitmap outline = shape.extractAlpha(mBlurPaint, outlineOffset);

        srcDstCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        mHolographicPaint.setColor(glowColor);
        srcDstCanvas.drawBitmap(glow, glowOffset[0], glowOffset[1], mHolographicPaint);
        mHolographicPaint.setColor(outlineColor);
        srcDstCanvas.drawBitmap(outline, outlineOffset[0], outlineOffset[1], mHolographicPaint);

        shape.recycle();
        glow.recycle();
        outline.recycle();
    }
}
