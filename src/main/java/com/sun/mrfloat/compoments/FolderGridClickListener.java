/*
 * Click listener of the panel's folder grid: the clicked position picks a name in folderNames,
 * whose hashCode keys the cache, and the list found there feeds the file adapter before the pager
 * moves to the file page.
 */
package com.sun.mrfloat.compoments;

import android.view.View;
import android.widget.AdapterView;

import com.sun.mrfloat.core.ErrorReporter;

/**
 * Opens a folder by looking up its index list in cache under the folder name's hashCode.
 */
final class FolderGridClickListener implements AdapterView.OnItemClickListener {
	final FileBrowserPanel panel;

	FolderGridClickListener(FileBrowserPanel panel) {
		this.panel = panel;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position,
			long id) {
		try {
    		// fileIndexes takes the cached array itself, so the identity checks in
    		// PhotoAlbumDeleteConfirmListener can find and replace it.
    		this.panel.fileIndexes = this.panel.cache
    				.get(this.panel.folderNames[position].hashCode());
    		// The adapter gets the same array instance that fileIndexes holds.
    		this.panel.fileAdapter.setItems(this.panel.fileIndexes);
    
    		// fileIndexes is set first because FileBrowserPageChangeListener snaps back to page 0
    		// while it is null.
    		this.panel.pager.setCurrentItem(1, true);
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
