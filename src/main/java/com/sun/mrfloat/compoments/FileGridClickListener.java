/*
 * Item click listener of FileBrowserPanel's grid that either changes page or opens the item at the
 * clicked position, depending on whether the panel has a header view.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

final class FileGridClickListener implements AdapterView.OnItemClickListener
{
	final FileBrowserPanel owner;

	FileGridClickListener(FileBrowserPanel owner)
	{
		this.owner = owner;
	}

	public final void onItemClick(AdapterView<?> parent, final View view, final int position, long id)
	{
		try
		{
			// With a header view, a click changes page, and only once fileIndexes is set; without
			// a header, the position opens an item.
			if (owner.hasHeaderView())
			{
				if (owner.fileIndexes != null)
				{
					// position is passed on unchanged as the page.
					owner.onPageChanged(position);
				}
			}
			else
			{
				owner.openItem(position);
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
}
