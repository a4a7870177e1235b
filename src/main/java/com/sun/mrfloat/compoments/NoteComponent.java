/*
 * Hosts a floating note editor whose data lives in four static, index-aligned lists that every
 * instance shares: note text, file path, a content flag and a path flag. The constructor registers
 * the instance, starts an AutoSaveThread and a NoteLoaderThread; the loader fills the lists from
 * the "text" data directory and posts to NoteViewsHandler, which builds three reusable editor
 * pages inside a pager. saveNotes clears content flags, writes files whose path flag is set, and
 * posts message 1 to every registered instance's NoteRefreshHandler. onDestroy unregisters the
 * instance and saves with writing enabled, while showList and showEditor swap the pager and the
 * note list.
 */
package com.sun.mrfloat.compoments;

import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;
import com.sun.mrfloat.widget.DottedProgressBar;
import com.sun.mrfloat.widget.EditText;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class NoteComponent extends BaseComponent {

	ViewPager pager;
	/**
	 * Three pages reused by NotePagerAdapter; each editor's id holds the index of the note it
	 * shows, or -1 when it shows none.
	 */
	ScrollView[] scrollViews = new ScrollView[3];
	EditText[] editors = new EditText[3];
	/**
	 * -1 means the color has not been read yet; the first constructor reads it from resources and
	 * later instances reuse it.
	 */
	static int listIndicatingColor = -1;
	/**
	 * Index into the shared lists of the note on the pager's middle page; the adapter shows
	 * selectedIndex - 1 and selectedIndex + 1 on either side.
	 */
	int selectedIndex = 0;
	/**
	 * Set by the loader after its first run, so later instances do not append the directory's
	 * files to the shared lists a second time.
	 */
	static boolean filesLoaded = false;
	/**
	 * Entry i of noteContents, notePaths, contentChanged and pathChanged describes the same note,
	 * so every add or remove must touch all four at the same index.
	 */
	static ArrayList noteContents = new ArrayList();
	static ArrayList notePaths = new ArrayList();
	static ArrayList contentChanged = new ArrayList();
	static ArrayList pathChanged = new ArrayList();
	/**
	 * Makes the next saveNotes call notify all instances even when no content flag was set;
	 * saveNotes resets it.
	 */
	static boolean needsRefresh = false;
	/**
	 * Receives message 1 from saveNotes.
	 */
	private Handler handler = new NoteRefreshHandler(this);
	/**
	 * Components that get refresh message 1 from saveNotes. onDestroy removes an instance from this
	 * set.
	 */
	static HashSet instances = new HashSet();

	/**
	 * Static, so each new instance replaces the reference with its own freshly started thread.
	 */
	static AutoSaveThread saverThread = null;

	PagerAdapter pagerAdapter = new NotePagerAdapter(this);

	ViewPager.OnPageChangeListener pageChangeListener = new NotePageWrapListener(this);
	ArrayAdapter listAdapter = new NoteListAdapter(this, service);

	AdapterView.OnItemClickListener itemClickListener = new NoteItemClickListener(this);

	/**
	 * True while code, not the user, sets editor text from the stored notes.
	 */
	boolean updatingText = false;

	private View.OnClickListener clickListener = new NoteMenuClickListener(this);

	private View rootView;
	View menuButton, newButton, deleteButton, optionsButton;
	ViewGroup contentContainer;
	ListView noteList;
	private DottedProgressBar progressBar;

	/**
	 * pager stays null until the loader finishes and NoteViewsHandler builds it, so methods that
	 * use pager fail and report until then.
	 */
	public NoteComponent(WS service, String initialText) {
		super(service);
		try {
			instances.add(this);
			saverThread = new AutoSaveThread(this);
			saverThread.start();
			try {
				rootView = View.inflate(service, R.layout.note_layout, null);
				menuButton = rootView.findViewById(R.id.note_layout_menu);
				newButton = rootView.findViewById(R.id.note_layout_new);
				deleteButton = rootView.findViewById(R.id.note_layout_delete);
				optionsButton = rootView.findViewById(R.id.note_layout_options);
				contentContainer = (ViewGroup) rootView.findViewById(R.id.note_layout_content);
				noteList = (ListView) rootView.findViewById(R.id.note_layout_list);
				progressBar = (DottedProgressBar) rootView.findViewById(R.id.note_layout_dotted_progress_bar);
				menuButton.setOnClickListener(clickListener);
				newButton.setOnClickListener(clickListener);
				deleteButton.setOnClickListener(clickListener);
				optionsButton.setOnClickListener(clickListener);
				noteList.setSelector(R.drawable.toolbar_list_background);

				setContentView(rootView);
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}
			// Placeholder spinner; NoteViewsHandler removes it when it swaps in the pager.
			contentContainer.addView(new ProgressBar(service));
			// Must be set before the loader starts, because the loader reads initialText and
			// appends it as a new note.
			this.initialText = initialText;

			try {
				// Loading runs off the UI thread; the handler is created here, so the view
				// building it triggers runs back on this thread.
				new NoteLoaderThread(this, this.service.getDataDir("text"), new NoteViewsHandler(this)).start();
			} catch (Error e) {
				ErrorReporter.report();
			} catch (Exception e) {
				ErrorReporter.report();
			}

			if (listIndicatingColor == -1)
				listIndicatingColor = getResources().getColor(R.color.LIST_INDICATING_BACKGROUND_FOR_NOTE);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Reads the file line by line while the reader is ready and appends "\n" after each line, so a
	 * file holding "a" with no trailing newline yields "a\n", and an empty file yields "".
	 */
	static String readFile(File f) {
		String result = "";
		try (BufferedReader reader = new BufferedReader(new FileReader(f))) {
			StringBuilder sb = new StringBuilder("");

			while (reader.ready()) {
				sb.append(reader.readLine());
				sb.append("\n");
			}
			reader.close();
			result = sb.toString();
		} catch (Error e) {
			ErrorReporter.report();
			// Any failure returns a single space instead of the file text.
			result = " ";
		} catch (Exception e) {
			ErrorReporter.report();
			result = " ";
		}
		return result;
	}

	/**
	 * Replaces the file's contents with s; failures are reported and otherwise ignored.
	 */
	static void writeFile(File f, String s) {
		try (BufferedWriter writer = new BufferedWriter(new FileWriter(f))) {

			writer.write(s);
			writer.flush();
			writer.close();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Locks the four lists in the order pathChanged, contentChanged, noteContents, notePaths;
	 * other code that locks more than one of them must use the same order, or two threads can
	 * deadlock.
	 */
	static void saveNotes(boolean saveText) {
		synchronized (pathChanged) {
			synchronized (contentChanged) {
				synchronized (noteContents) {
					synchronized (notePaths) {
						try {
							// Array snapshots are taken under the locks, so the flags, paths and
							// contents read below line up by index.
							Boolean[] contentFlags = (Boolean[]) contentChanged.toArray(new Boolean[0]);
							Boolean[] pathFlags = (Boolean[]) pathChanged.toArray(new Boolean[0]);
							String[] contents = (String[]) noteContents.toArray(new String[0]);
							String[] paths = (String[]) notePaths.toArray(new String[0]);
							boolean hasChanged = false;
							// Content flags are cleared whether or not saveText is set; they only
							// decide whether a refresh is posted.
							for (int i = 0; i < contentFlags.length; i++) {
								if (contentFlags[i]) {
									contentChanged.set(i, false);
									hasChanged = true;
								}
							}
							// With saveText false, nothing is written and path flags stay set
							// until a later call passes true.
							if (saveText) {
								for (int i = 0; i < pathFlags.length; i++) {
									if (pathFlags[i]) {
										writeFile(new File(paths[i]), contents[i]);
										pathChanged.set(i, false);
									}
								}
							}
							// Each registered instance gets message 1, which makes it reload its
							// list and editors from the shared contents.
							if (hasChanged || needsRefresh) {
								needsRefresh = false;
								for (Iterator iterator = instances.iterator(); iterator.hasNext();) {
									((NoteComponent) iterator.next()).handler.sendEmptyMessage(1);
								}
							}
						} catch (Error e) {
							ErrorReporter.report();
						} catch (Exception e) {
							ErrorReporter.report();
						}
					}
				}
			}
		}
	}

	/**
	 * The dotted bar shows one dot per note with the selected one current; for example, 5 notes
	 * and index 4 mark the last dot.
	 */
	final void selectNote(int index) {
		selectedIndex = index;
		progressBar.setPageCount(noteContents.size());
		progressBar.setCurrentPage(index);
	}

	String initialText;

	/**
	 * editors holds nulls until NoteViewsHandler runs, and the resulting exception is caught and
	 * reported.
	 */
	public final void setTextColor(int color) {
		try {
			for (EditText editor : editors)
				editor.setTextColor(color);

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onDestroy() {
		try {
			// Unregistering first means saveNotes does not post a refresh to a component that is
			// going away.
			instances.remove(this);
			saveNotes(true);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final String getTitle() {
		return "Note";
	}

	@Override
	public final void onShow() {
	}

	@Override
	public final int getType() {
		return 61;
	}

	/**
	 * Hides the pager and scrolls the list so the selected note is visible.
	 */
	public final void showList() {
		try {
			pager.setVisibility(View.GONE);
			noteList.setVisibility(View.VISIBLE);
			noteList.setSelection(selectedIndex);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	public final void showEditor() {
		try {
			noteList.setVisibility(View.GONE);
			pager.setVisibility(View.VISIBLE);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
