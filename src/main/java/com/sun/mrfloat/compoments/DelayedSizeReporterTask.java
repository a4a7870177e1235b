package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Runnable that reports the container's width and height to the attached component. A missing
 * component is reported rather than thrown.
 */
final class DelayedSizeReporterTask implements Runnable
{
    /**
     * Instantiates a new DelayedSizeReporterTask for the HostActivity parent
     * referenced in the activity parameter.
     * 
     * @param activity
     *        referenced parent HostActivity
     */
    DelayedSizeReporterTask(HostActivity activity)
    {
        this.activity = activity;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void run()
    {
        try
        {
            activity.attached.onResize(activity.container.getWidth(), activity.container.getHeight());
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

    /** referenced parent HostActivity */
    final HostActivity activity;
}
