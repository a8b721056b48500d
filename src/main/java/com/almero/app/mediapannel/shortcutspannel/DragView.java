/*
 * Image view that shows a SourceView's bitmap at a given position and follows later positions; it
 * is placed in the view three levels above the drag layer.
 */
package com.almero.app.mediapannel.shortcutspannel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

public class DragView extends ImageView
{
    private SourceView mDragSource;
    private ShortsCutsDragLayer mDragLayer;

    public DragView(Context context, ShortsCutsDragLayer draglayer, SourceView dragSource)
    {
        super(context);
        mDragSource = dragSource;
        mDragLayer = draglayer;
    }
    
    /**
     * The source bitmap is taken once, when show is called.
     */
    public void show(float x, float y)
    {
        setImageBitmap(mDragSource.getSourceBitmap());   
        setX(x);
        setY(y);

        ((ViewGroup)((ViewGroup)((ViewGroup)mDragLayer.getParent()).getParent()).getParent()).addView(this);
    }
    
    public void move(float x, float y)
    {
        setX(x);
        setY(y);
        requestLayout();
    }
}
