/*
 * Pager adapter with three fixed pages showing the notes before, at and after selectedIndex. Each
 * page reuses one of the host's three ScrollViews that has no parent, loads the matching note into
 * its editor and records the note index as the editor's id. Returning POSITION_NONE makes every
 * notifyDataSetChanged rebuild all pages around the current selection.
 */
package com.sun.mrfloat.compoments;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.widget.EditText;

final class NotePagerAdapter extends PagerAdapter {
	private final NoteComponent host;
	NotePagerAdapter(NoteComponent noteComponent) {
		host = noteComponent;
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		try {
			((ViewPager) container).removeView((View) object);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final int getCount() {
		// Positions 0, 1 and 2 map to notes selectedIndex - 1, selectedIndex and selectedIndex +
		// 1.
		return 3;
	}

	@Override
	public final int getItemPosition(Object object) {
		// Every page is treated as stale, so the pager destroys and re-creates all of them on each
		// notifyDataSetChanged.
		return POSITION_NONE;
	}

	@Override
	public final CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public final synchronized Object instantiateItem(ViewGroup container, int position) {
		ScrollView scrollView = null;
		int i;
		try {
			// A scroll view with no parent is not currently attached to the pager and can be
			// reused.
			for (i = 0; i < 3; i++) {
				if (host.scrollViews[i].getParent() == null) {
					scrollView = host.scrollViews[i];
					break;
				}
			}
			// no free page found: fall back to the first editor
			if (i == 3)
				i = 0;
		} catch (Error e) {
			ErrorReporter.report();
			return scrollView;
		} catch (Exception e) {
			ErrorReporter.report();
			return scrollView;
		}
		try {
			// For example, selectedIndex 0 at position 0 gives index -1, which is out of range, so
			// that page shows empty text.
			int index = host.selectedIndex + position - 1;
			if (index >= 0 && index <= NoteComponent.noteContents.size() - 1) {
				host.updatingText = true;
				String text = (String) NoteComponent.noteContents.get(index);
				host.editors[i].setText(text);
				// The id records which note this editor shows; any other editor holding the same
				// id is reset to -1, so only one editor claims each note.
				host.editors[i].setId(index);
				for (EditText editor : host.editors) {
					if (editor != host.editors[i] && editor.getId() == index)
						editor.setId(-1);
				}
				host.updatingText = false;
			} else {
				host.updatingText = true;
				host.editors[i].setText("");
				host.updatingText = false;
			}
			container.addView(scrollView);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
		return scrollView;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
