package com.sun.mrfloat.compoments;

import android.media.MediaPlayer;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * delegate on error listener
 */
final class PlaybackErrorListener implements MediaPlayer.OnErrorListener
{
    /**
     * Instantiates a new PlaybackErrorListener for the AudioPlayer parent referenced in
     * the player parameter.
     * 
     * @param player
     *        referenced parent AudioPlayer
     */
    PlaybackErrorListener(AudioPlayer player)
    {
        this.player = player;
        // -1 never equals a playlist index, so the first error always retries the same song.
        lastErrorIndex = -1;
        lastErrorTime = -1;
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra)
    {
        try
        {
            // Blocks the callback thread for 500 ms before any retry.
            Thread.sleep(500);
            // A second error on the same index within 1000 ms of the last one skips to the next
            // song; otherwise the same index is retried.
            if (lastErrorIndex == player.currentIndex
                    && System.currentTimeMillis() - lastErrorTime < 1000)
                player.playIndex(player.currentIndex + 1);
            else
                player.playIndex(player.currentIndex);
            // Records the index now being tried, so a quick failure on a skipped-to song is
            // skipped as well.
            lastErrorIndex = player.currentIndex;
            lastErrorTime = System.currentTimeMillis();
        }
        catch (Error e)
        {
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    /** referenced parent AudioPlayer */
    final AudioPlayer player;

    /** playlist index of the item that last failed */
    int lastErrorIndex;

    /** time of last error */
    long lastErrorTime;
}
