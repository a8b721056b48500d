/*
 * Contract for a dragged item: supplies its view and its bitmap.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.graphics.Bitmap;
import android.view.View;

public interface SourceView {
    public View getSourceView();
    public Bitmap getSourceBitmap();
}
