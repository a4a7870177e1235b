package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * SizeReporterTask
 * 
 */
final class SizeReporterTask implements Runnable
{
    /**
     * SizeReporterTask
     * <p/>
     * Instantiates a new SizeReporterTask instance for the HostActivity parent
     * referenced in the activity parameter.
     * 
     * @param activity
     *        The HostActivity parent
     */
    SizeReporterTask(HostActivity activity)
    {
        this.activity = activity;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Runnable#run()
     */
    @Override
    public final void run()
    {
        try
        {
            // Reports the container's current size to the attached component; before the container
            // has been laid out, both values are 0.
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

    /**
     * The parent HostActivity
     */
    final HostActivity activity;

}
