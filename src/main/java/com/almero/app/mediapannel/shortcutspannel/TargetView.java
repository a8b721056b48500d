/*
 * Contract for a drop slot: exposes the view a dragged icon targets.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.view.View;

public interface TargetView {
    View getTargetView();
}
