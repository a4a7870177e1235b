package com.sun.mrfloat.compoments;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import com.sun.mrfloat.core.AdapterUtil;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.core.IntKey;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.EditText;

/**
 * Runs once the loader has filled the lists. It builds three scroll view and editor pages styled
 * from the text color and size settings. It creates the NoteViewPager with the host's page
 * listener and adapter, selects the last note and shows it on the middle page. It then replaces
 * the loading spinner with the pager and fills the note list.
 */
final class NoteViewsHandler extends Handler {
	private final NoteComponent host;
	NoteViewsHandler(NoteComponent noteComponent) {
		host = noteComponent;
	}

	@Override
	public final void handleMessage(Message msg) {
		try {
			try {
				int textColor = host.service.getSettings().getInt(IntKey.KEY_TEXT_COLOR);
				int fontSize = host.service.getSettings().getInt(IntKey.KEY_TEXT_SIZE);
				// Scale is (setting + 1) / 3; for example, a size setting of 2 gives 1.0, which
				// keeps the editor's size, and 5 gives 2.0.
				float screenBaseScale = (fontSize + 1)/3.f;
				for (int i = 0; i < 3; i++) {
					ScrollView scrollView = new DoubleTapScrollView(host, host.service);
					host.scrollViews[i] = scrollView;
					EditText editor = new LinedEditText(host, host.service.getThemedContext());
					editor.setBackgroundColor(Color.TRANSPARENT);
					editor.setHint(R.string.Note_hint);
					editor.applyStyle();
					host.editors[i] = editor;
					// -1 means no note yet; NotePagerAdapter assigns the note index when it fills
					// the page.
					editor.setId(-1);
					// Each editor gets its own watcher, which is given the host and that editor.
					editor.addTextChangedListener(new NoteTextWatcher(host, editor));
					editor.setScrollContainer(true);
					editor.applyStyle();
					editor.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
							FrameLayout.LayoutParams.MATCH_PARENT));
					editor.setTextColor(textColor);
					editor.invalidate();
					// Multiplies the pixel size the editor has after styling by the scale.
					editor.setTextSize(TypedValue.COMPLEX_UNIT_PX, screenBaseScale * editor.getTextSize());
					scrollView.addView(editor);
					ViewPager.LayoutParams params = new ViewPager.LayoutParams();
					params.width = ViewPager.LayoutParams.MATCH_PARENT;
					params.height = ViewPager.LayoutParams.MATCH_PARENT;
					scrollView.setLayoutParams(params);
					scrollView.setFillViewport(true);
				}
				// host.pager exists only from this point, so code that touches the pager fails
				// before this handler has run.
				host.pager = new NoteViewPager(host, host.service);
				host.pager.setOnPageChangeListener(host.pageChangeListener);
				host.pager.setAdapter(host.pagerAdapter);
				// Selects the newest note; item 1 is the middle page, which shows selectedIndex.
				host.selectNote(NoteComponent.noteContents.size() - 1);
				host.pager.setCurrentItem(1, false);
				// Removes the spinner the constructor added as a placeholder.
				host.contentContainer.removeAllViews();
				host.contentContainer.addView(host.pager);
				host.showEditor();
				// First fill of the list; NoteRefreshHandler clears and refills it later.
				AdapterUtil.fillAdapter(host.listAdapter, NoteComponent.noteContents);
				host.noteList.setAdapter(host.listAdapter);
				host.noteList.setOnItemClickListener(host.itemClickListener);
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
