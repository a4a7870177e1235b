package com.sun.mrfloat.compoments;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Background thread that loads the media list and rebuilds the index of the
 * {@link AudioAlbumPage}, then posts to its {@link UpdateHandler}, which will in turn
 * refresh the views.
 */
final class LoadThread extends Thread
{
    /**
     * LoadThread
     * <p/>
     * Instantiates a new LoadThread instance for the AudioAlbumPage parent referenced in
     * the albumPage parameter.
     * 
     * @param albumPage
     *        The AudioAlbumPage parent
     */
    LoadThread(AudioAlbumPage albumPage)
    {
        super();
        owner = albumPage;
    }

    /**
     * When an object implementing interface <code>Runnable</code> is used to create a
     * thread, starting the thread causes the object's <code>run</code> method to be
     * called in that separately executing thread.
     * <p/>
     * The general contract of the method <code>run</code> is that it may take any action
     * whatsoever.
     * 
     * @see java.lang.Thread#run()
     */
    @Override
    public final void run()
    {
        try
        {
            // Order matters: the index is built from the freshly loaded list, and the refresh
            // message is sent only after both steps succeed.
            owner.loadMediaList();
            owner.buildIndex();
            // If either step throws, no message is sent, and the page keeps showing its old
            // content.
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

    /**
     * the parent AudioAlbumPage
     */
    final AudioAlbumPage owner;

}
