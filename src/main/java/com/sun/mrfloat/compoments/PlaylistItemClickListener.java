package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * PlaylistItemClickListener
 * 
 */
final class PlaylistItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * Instantiates a new PlaylistItemClickListener for the AudioPlayer parent
     * referenced in the player parameter.
     * 
     * @param player
     *        referenced parent AudioPlayer
     */
    PlaylistItemClickListener(AudioPlayer player)
    {
        this.owner = player;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        try
        {
            // In mode 4, row clicks do nothing here. In any other mode, the clicked position plays
            // and the rows are redrawn so the animation follows it.
            if (owner.playMode != 4)
            {
                owner.playIndex(position);
                owner.listView.invalidateViews();
            }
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

    /** the parent AudioPlayer */
    final AudioPlayer owner;
}
