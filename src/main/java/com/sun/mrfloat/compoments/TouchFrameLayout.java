package com.sun.mrfloat.compoments;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * TouchFrameLayout
 * 
 */
final class TouchFrameLayout extends FrameLayout
{
    /**
     * TouchFrameLayout
     * <p/>
     * Instantiates a new TouchFrameLayout instance for the HostActivity parent
     * referenced in the activity parameter.
     * 
     * @param activity
     *        The HostActivity parent
     * @param context
     *        The context the layout runs in
     */
    TouchFrameLayout(HostActivity activity, Context context)
    {
        super(context);
        this.activity = activity;
    }

    /**
     * Forwards touch events to the attached component, or finishes the activity when
     * no component is attached.
     * 
     * @param ev
     *        The touch screen event.
     * 
     * @return boolean Return true if this event was consumed.
     */
    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev)
    {
        try
        {
            // While a component is attached, it receives every touch, and its result alone decides
            // whether the event is consumed; this layout's own children never see it.
            if (activity.attached != null)
            {
                return activity.attached.dispatchTouchEvent(ev);
            }
            // With nothing attached, the first touch finishes the activity, and the event then
            // falls through to the normal dispatch below.
            activity.finish();
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        // Also reached when forwarding or finishing throws.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * This is called during layout when the size of this view has changed. If you were
     * just added to the view hierarchy, you're called with the old values of 0.
     * 
     * @param w
     *        Current width of this view.
     * @param h
     *        Current height of this view.
     * @param oldw
     *        Old width of this view.
     * @param oldh
     *        Old height of this view.
     */
    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        try
        {
            // Throws when no component is attached; that is reported, and the superclass call
            // below still runs.
            activity.attached.onResize(w, h);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * parent HostActivity for THIS TouchFrameLayout
     */
    final HostActivity activity;

}
