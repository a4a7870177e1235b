/*
 * Handles clicks from the album page's toolbar by looking at the clicked view's id. Play-all sends
 * the page's current selection to playSelected. View-as opens a dialog that lists the categories,
 * and the row picked there is passed to a ModeDialogListener that is built around this listener.
 * Any failure is reported and does not escape onClick.
 */
package com.sun.mrfloat.compoments;

import android.view.View;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

/**
 * Click listener for the album page toolbar, dispatching on the clicked view's id.
 */
final class AudioAlbumToolbarListener implements View.OnClickListener
{
    /**
     * Instantiates a new AudioAlbumToolbarListener for the AudioAlbumPage parent referenced
     * in the albumPage parameter.
     * 
     * @param albumPage
     *        referenced parent AudioAlbumPage
     */
    AudioAlbumToolbarListener(AudioAlbumPage albumPage)
    {
        // Every action reads its data from this page, both its selection and its service.
        owner = albumPage;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void onClick(View v)
    {
        try
        {
            switch (v.getId())
            {
            case R.id.audioalbumviewer_item_page_toolbar_playall:
                // Plays the ids currently held in the page's selection.
                owner.playSelected(owner.fileIndexes);
                break;

            case R.id.audioalbumviewer_category_page_toolbar_viewas:
                // Shows the category list in a dialog. The chosen row is handled by
                // ModeDialogListener; Cancel is given no listener.
                new CustomDialog(owner.service, (byte) 0).withNegativeButton(R.string.CANCEL, null)
                        .withItemsRes(R.array.AldioAlbumViewer_Category_list, new ModeDialogListener(this)).show();
                break;

            default:
                // Clicks from any other view are ignored.
                break;
            }
        }
        catch (Error e)
        {
            // Catching Error as well as Exception keeps a failed click inside this handler, where
            // it is only reported.
            ErrorReporter.report();
        }
        catch (Exception e)
        {
            ErrorReporter.report();
        }
    }

    /** referenced parent AudioAlbumPage */
    final AudioAlbumPage owner;
}
