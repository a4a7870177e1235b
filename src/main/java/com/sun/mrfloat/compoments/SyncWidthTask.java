package com.sun.mrfloat.compoments;

import android.view.ViewGroup;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * SyncWidthTask
 * 
 */
final class SyncWidthTask implements Runnable
{
    /**
     * SyncWidthTask
     * <p/>
     * Instantiates a new SyncWidthTask instance for the WidgetWindow parent
     * referenced in the owner parameter.
     * 
     * @param owner
     *        The owner WidgetWindow for the SyncWidthTask
     */
    SyncWidthTask(WidgetWindow owner)
    {
        this.owner = owner;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        // Any failure, including an Error, is reported here so it never escapes run().
        try
        {
            // Copies parentView's current width onto the container's layout params, then
            // sets them back so the container lays out with the new width.
            ViewGroup.LayoutParams params = owner.container.getLayoutParams();
            params.width = owner.parentView.getWidth();
            owner.container.setLayoutParams(params);
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /**
     * The parent WidgetWindow
     */
    final WidgetWindow owner;

}
