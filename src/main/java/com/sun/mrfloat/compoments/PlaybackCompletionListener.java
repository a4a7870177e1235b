package com.sun.mrfloat.compoments;

import android.media.MediaPlayer;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * delegate on completion listener
 */
final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener
{
    /**
     * Instantiates a new PlaybackCompletionListener for the AudioPlayer parent
     * referenced in the player parameter.
     * 
     * @param player
     *        referenced parent AudioPlayer
     */
    PlaybackCompletionListener(AudioPlayer player)
    {

        owner = player;
    }

    /** {@inheritDoc} */
    @Override
    public final void onCompletion(MediaPlayer mp)
    {
        try
        {
        	// Past the last song, playIndex only resets, so the playlist stops rather than
        	// wrapping. invalidateViews redraws the rows so the playing animation moves to the new
        	// row.
        	owner.playIndex(owner.currentIndex + 1);
            owner.listView.invalidateViews();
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

    /** referenced parent AudioPlayer */
    final AudioPlayer owner;

}
