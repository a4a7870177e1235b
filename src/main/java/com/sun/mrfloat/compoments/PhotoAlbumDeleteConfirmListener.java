/*
 * Runs when the user confirms a deletion from the photo album header. It deletes the MediaStore
 * row whose _data column equals the path. If no row went away, it shows an unknown error dialog;
 * otherwise it rebuilds the viewer's index array without the deleted position and repoints every
 * cache entry that held the old array. When the viewer was showing that array, it also swaps in
 * the new one, moves the pager to page 1 and blanks all three image views.
 */
package com.sun.mrfloat.compoments;

import android.content.DialogInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.CustomDialog;

import java.util.Iterator;

/**
 * Confirms deletion of the image at owner.path, then removes its index from every list that holds
 * it.
 */
final class PhotoAlbumDeleteConfirmListener implements DialogInterface.OnClickListener {
	final PhotoAlbumHeaderClickListener owner;

	PhotoAlbumDeleteConfirmListener(PhotoAlbumHeaderClickListener listener) {
		this.owner = listener;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// Stays 0 when the delete throws, which leads to the error dialog below.
		int deletedRows = 0;
		try {
			String str = this.owner.path;
			Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // Returns the number of media rows removed; 0 means no row matched the path.
            deletedRows = this.owner.owner.service.getContentResolver().delete(uri, "_data=?", new String[] { str });
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}

		try {
    		if (deletedRows == 0) {
    			new CustomDialog(
    					this.owner.owner.service, (byte) 0).withTitle(R.string.unknown_error).show();
    		} else {
    			Integer[] oldList = this.owner.owner.fileIndexes;
    			// This list is one slot shorter, so exactly one entry of oldList is expected to
    			// equal owner.position.
    			Integer[] newList = new Integer[oldList.length - 1];
    			// m counts the entries copied; when exactly one entry matches, m ends at
    			// oldList.length - 1.
    			int m = 0;
    
    			for (int j = 0; j < oldList.length; ++j) {
    				// With oldList {4, 7, 9} and position 7, newList becomes {4, 9} and oldList
    				// becomes {4, -1, 9}.
    				if (oldList[j].intValue() == this.owner.position) {
    					// The old array is marked in place with -1, so a holder that is not
    					// redirected below sees the gap.
    					oldList[j] = -1;
    				} else {
    					newList[m] = oldList[j];
    					++m;
    				}
    			}
    
    			// Every cached folder that shared the old list now points at the shortened one
    			Iterator<Integer> iterator = this.owner.owner.cache.keySet()
    					.iterator();
    			while (iterator.hasNext()) {
    				Integer obj = iterator.next();
    				// The arrays are compared by identity, so only folders that share this exact
    				// array are redirected.
    				if (this.owner.owner.cache.get(obj) == oldList) {
    					this.owner.owner.cache.put(obj, newList);
    				}
    			}
    
    			// Checked after the cache loop, so the viewer is reset only when it was showing
    			// this exact array, not when another folder's array is on screen.
    			if (this.owner.owner.fileIndexes == oldList) {
    				this.owner.owner.fileIndexes = newList;
    				this.owner.owner.pager.setCurrentItem(1, true);
    				// The adapter gets the shortened array, so its items match fileIndexes.
    				this.owner.owner.fileAdapter.setItems(newList);
    				// A MIN_VALUE id marks a page as empty, and PageSwitchTask then falls back to
    				// CURRENT instead of scrolling to it.
    				this.owner.owner.prevView.setId(Integer.MIN_VALUE);
    				this.owner.owner.currentView.setId(Integer.MIN_VALUE);
    				this.owner.owner.nextView.setId(Integer.MIN_VALUE);
    
    				this.owner.owner.prevView.setImageResource(R.drawable.ic_action_cancel);
                    this.owner.owner.currentView.setImageResource(R.drawable.ic_action_cancel);
                    this.owner.owner.nextView.setImageResource(R.drawable.ic_action_cancel);
    			}
    		}
		} catch (Error e) {
		    ErrorReporter.report();
		}  catch (Exception e) {
		    ErrorReporter.report();
		}
	}
}
