package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

/**
 * Handler that refreshes the AudioAlbumPage once the background work of
 * {@link AudioAlbumPage#loadMediaList()} and {@link AudioAlbumPage#buildIndex()}
 * has posted a message.
 */
final class UpdateHandler extends Handler
{

    /**
     * UpdateHandler
     * <p/>
     * Instantiates a new UpdateHandler instance for the AudioAlbumPage parent referenced
     * in the albumPage parameter.
     * 
     * @param albumPage
     *        The AudioAlbumPage parent
     */
    UpdateHandler(AudioAlbumPage albumPage)
    {
        // No Looper is passed, so the handler binds to the looper of the constructing thread. It
        // must be built on the UI thread for refresh to run there.
        super();
        owner = albumPage;
    }

    /**
     * Subclasses must implement this to receive messages.
     * 
     * @param msg
     *        Information about the message posted.
     */
    @Override
    public final void handleMessage(Message msg)
    {
        // Message contents are ignored; every message triggers a refresh.
        owner.refreshAdapters();
    }

    /**
     * the parent AudioAlbumPage
     */
    final AudioAlbumPage owner;

}
