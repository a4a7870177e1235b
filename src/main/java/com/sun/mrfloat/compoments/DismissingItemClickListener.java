package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.CustomDialog;

/**
 * DismissingItemClickListener
 * 
 */
final class DismissingItemClickListener implements AdapterView.OnItemClickListener
{
    /**
     * DismissingItemClickListener
     * <p/>
     * Instantiates a new DismissingItemClickListener instance for the PopupHost parent
     * referenced in the host parameter. The wrapped on item click listener is
     * referenced in the target parameter. The dialog to be dismissed after the
     * wrapped listener has handled a click is referenced in the dialog parameter.
     * 
     * @param host
     *        The PopupHost parent
     * @param target
     *        The wrapped on item click listener
     * @param dialog
     *        The dialog to be dismissed after the wrapped listener handled a click
     */
    DismissingItemClickListener(PopupHost host, AdapterView.OnItemClickListener target, CustomDialog dialog)
    {
        this.host = host;
        this.target = target;
        this.dialog = dialog;
    }

    /**
     * This method will be invoked when an item in the AdapterView has been clicked.
     * 
     * @param parent
     *        The AdapterView where the click happened.
     * @param view
     *        The view within the AdapterView that was clicked (this will be a view
     *        provided by the adapter)
     * @param position
     *        The position of the view in the adapter.
     * @param id
     *        The row id of the item that was clicked.
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Failures in the wrapped listener or in dismiss are reported and never reach the
        // AdapterView.
        try
        {
            // With no wrapped listener the click is ignored and the dialog stays open.
            if (target != null)
            {
                // The wrapped listener runs first and sees the click while the dialog is still
                // showing.
                target.onItemClick(parent, view, position, id);
                // Dismissal happens only after the wrapped listener returns normally; if it
                // throws, the dialog stays open and the failure is reported.
                dialog.dismiss();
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

    /**
     * parent PopupHost for THIS DismissingItemClickListener
     */
    final PopupHost host;

    /**
     * Wrapped OnItemClickListener implementation that will be invoked when onItemClick
     * is invoked for THIS DismissingItemClickListener.
     */
    final AdapterView.OnItemClickListener target;

    /**
     * The dialog that will be dismissed after the wrapped listener handled a click
     */
    final CustomDialog dialog;
}
