package com.sun.mrfloat.compoments;

import android.view.MotionEvent;
import android.view.View;

import com.sun.mrfloat.widget.TouchHelper;

/**
 * TouchClickListener
 * 
 */
final class TouchClickListener implements View.OnTouchListener
{
    /**
     * Instantiates a new TouchClickListener for the AudioPlayer parent referenced in
     * the player parameter.
     * 
     * @param player
     *        referenced parent AudioPlayer
     */
    TouchClickListener(AudioPlayer player)
    {
        owner = player;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final boolean onTouch(View v, MotionEvent event)
    {
        // The helper sees every event, including moves, before the click check.
        TouchHelper.handleTouch(event, v);
        // An up event within 300 ms of its down counts as a click. Returning true always consumes
        // the whole gesture, so the view's own click handling never sees it.
        if (event.getActionMasked() == MotionEvent.ACTION_UP)
            if (event.getEventTime() - event.getDownTime() <= 300) v.performClick();
        return true;
    }

    /** referenced parent AudioPlayer */
    final AudioPlayer owner;
}
