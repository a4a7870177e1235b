/*
 * Applies a choice from a view-mode dialog to the album page reached through the toolbar
 * listener's owner. Item 0 selects PRIMARY and item 1 selects SECONDARY. The page's index is then
 * rebuilt and its adapters refreshed, here on the dialog's callback thread rather than in a
 * RefreshThread. Any failure goes to ErrorReporter.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * ModeDialogListener
 * 
 */
final class ModeDialogListener implements DialogInterface.OnClickListener
{
    /**
     * ModeDialogListener
     * <p/>
     * Instantiates a new ModeDialogListener for the AudioAlbumToolbarListener parent referenced
     * in the listener parameter.
     * 
     * @param listener
     *        referenced parent AudioAlbumToolbarListener
     */
    ModeDialogListener(AudioAlbumToolbarListener listener)
    {
        owner = listener;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        try
        {
            switch (which)
            {
                case 0:
                    owner.owner.viewMode = AudioAlbumViewMode.PRIMARY;
                    break;
                case 1:
                    owner.owner.viewMode = AudioAlbumViewMode.SECONDARY;
                    break;
                // Any other item keeps the current mode, but the rebuild and refresh below still
                // run.
                default:
                    break;
            }
            // Rebuilding before refreshing means the adapters show the index built for the mode
            // just set.
            owner.owner.buildIndex();
            owner.owner.refreshAdapters();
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

    /** referenced parent AudioAlbumToolbarListener */
    final AudioAlbumToolbarListener owner;
}
