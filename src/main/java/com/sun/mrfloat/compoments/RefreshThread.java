package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * RefreshThread
 * 
 */
final class RefreshThread extends Thread
{
    /**
     * RefreshThread
     * <p/>
     * Instantiates a new RefreshThread instance for the AudioAlbumPage parent referenced
     * in the albumPage parameter.
     * 
     * @param albumPage
     *        The AudioAlbumPage parent
     */
    RefreshThread(AudioAlbumPage albumPage)
    {
        super();
        owner = albumPage;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        try
        {
            // Rebuilds the index from the media list already loaded, without reloading it. The
            // handler then refreshes the views on its own thread.
            owner.buildIndex();
            owner.handler.sendEmptyMessage(1);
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

    /** the parent AudioAlbumPage */
    final AudioAlbumPage owner;

}
