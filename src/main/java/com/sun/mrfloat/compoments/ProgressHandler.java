package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.os.Message;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * ProgressHandler
 * 
 */
final class ProgressHandler extends Handler
{
    /**
     * Instantiates a new ProgressHandler for the AudioPlayer parent referenced in the
     * player parameter.
     * 
     * @param player
     *        referenced parent AudioPlayer.
     */
    ProgressHandler(AudioPlayer player)
    {
        super();
        owner = player;
    }

    /**
     * Subclasses must implement this to receive messages.
     * 
     * @param msg
     *        message carrying the duration in arg1 and the current position in arg2
     */
    @Override
    public final void handleMessage(Message msg)
    {
        try
        {
            // arg1 carries the duration and arg2 the position, both in milliseconds, since the
            // same values are passed to formatTime.
            owner.seekBar.setMax(msg.arg1);
            owner.seekBar.setProgress(msg.arg2);
            owner.currentTimeView.setText(AudioPlayer.formatTime(msg.arg2));
            owner.endTimeView.setText(AudioPlayer.formatTime(msg.arg1));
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
