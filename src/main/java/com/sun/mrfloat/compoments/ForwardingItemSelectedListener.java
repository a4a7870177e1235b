package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * ForwardingItemSelectedListener
 * 
 */
final class ForwardingItemSelectedListener implements AdapterView.OnItemSelectedListener
{
    /**
     * ForwardingItemSelectedListener
     * <p/>
     * Instantiates a new ForwardingItemSelectedListener instance for the PopupHost
     * parent referenced in the host parameter. The wrapped on item selected listener is
     * referenced in the target parameter.
     * 
     * @param host
     *        The PopupHost parent
     * @param target
     *        The wrapped on item selected listener
     */
    ForwardingItemSelectedListener(PopupHost host, AdapterView.OnItemSelectedListener target)
    {
        this.host = host;
        this.target = target;
    }

    /**
     * This method will be invoked when an item in this view has been selected. This
     * callback is invoked only when the newly selected position is different from the
     * previously selected position or if there was no selected item.
     * 
     * @param parent
     *        The AdapterView where the selection happened
     * @param view
     *        The view within the AdapterView that was clicked
     * @param position
     *        The position of the view in the adapter
     * @param id
     *        The row id of the item that is selected
     */
    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Failures in the wrapped listener are reported here and never reach the AdapterView that
        // called this.
        try
        {
            // A null target makes this callback a no-op, so the wrapper can be installed before
            // any real listener exists.
            if (target != null)
            {
                target.onItemSelected(parent, view, position, id);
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
     * Callback method to be invoked when the selection disappears from this view. The
     * selection can disappear for instance when touch is activated or when the
     * adapter becomes empty.
     * 
     * @param parent
     *        The AdapterView that now contains no selected item.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent)
    {
        // Same rule as onItemSelected: a null target does nothing, and any failure is reported
        // instead of propagating.
        try
        {
            if (target != null)
            {
                target.onNothingSelected(parent);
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
     * parent PopupHost for THIS ForwardingItemSelectedListener
     */
    final PopupHost host;

    /**
     * Wrapped OnItemSelectedListener implementation that will be invoked when
     * onItemSelected or onNothingSelected are invoked for THIS ForwardingItemSelectedListener.
     */
    final AdapterView.OnItemSelectedListener target;
}
