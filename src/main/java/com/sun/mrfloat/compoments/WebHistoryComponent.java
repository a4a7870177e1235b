/*
 * Shows browsing history from a local SQLite table as a paged, date-grouped list with a search
 * filter, and offers static helpers to record, import and wipe visits. The constructor builds the
 * list and starts HistoryLoadThread, which resets paging and calls loadMore for the first page;
 * the adapter then calls loadMore through HistoryRefresher as the user reaches the end. offset,
 * entries, endReached and lastQueryTime are shared by these steps, and setFilter restarts the
 * cycle when the bounds or keyword change.
 */
package com.sun.mrfloat.compoments;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sun.mrfloat.BaseComponent;
import com.sun.mrfloat.WS;
import com.sun.mrfloat.core.ErrorReporter;
import com.sun.mrfloat.trial.R;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

public final class WebHistoryComponent extends BaseComponent {

	/**
	 * Created on first use by ensureDatabase and shared by every component and static helper.
	 */
	private static HistoryDatabaseHelper historyDb;

	/**
	 * Rows fetched per loadMore call; offset advances by this amount.
	 */
	private static int pageSize = 20;

	int offset = 0;

	/**
	 * Upper time bound fixed at each fresh load, so visits recorded while paging don't shift later
	 * pages.
	 */
	long lastQueryTime;

	/**
	 * Holds FileEntry objects newest first; the adapter and click listener index into it by row
	 * position.
	 */
	ArrayList entries = new ArrayList();

	Long startTime = null, endTime = null;

	String keyword = null;

	/**
	 * Set when a page comes back empty; it stops HistoryRefresher from querying again until the
	 * next fresh load.
	 */
	boolean endReached;

	ListView listView;

	/**
	 * Shared id for the floating header and every row's date label, so findViewById with it
	 * locates the label in any row.
	 */
	final int dateViewId = 0x9A3A;

	public WebHistoryComponent(WS service) {
		
		super(service);
		adapter = new HistoryAdapter(this);
		itemClickListener = new HistoryItemClickListener(this);
		endReached = false;
		
		searchClickListener = new HistorySearchClickListener(this);
		try {
			// Load content of the list
			View view = View.inflate(service, R.layout.webbrowser_history_layout,
					null);
			listView = (ListView) view
					.findViewById(R.id.webbrowser_history_layout_list);
			listView.setOnItemClickListener(itemClickListener);

			listView.setSelector(R.drawable.selector_webbrowser_listview);

			RelativeLayout container = (RelativeLayout) view
					.findViewById(R.id.webbrowser_history_layout_container);

			// This header floats over the list; HistoryScrollListener changes its text and top
			// margin, so its layout params are handed over below.
			final TextView dateHeader = createDateHeader(container);
			dateHeader.setVisibility(View.VISIBLE);

			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dateHeader.getLayoutParams();

			listView.setOnScrollListener(new HistoryScrollListener(this,
					dateHeader, params));

			view.findViewById(R.id.webbrowser_history_layout_search)
					.setOnClickListener(searchClickListener);
			setContentView(view);
			// Loading starts only after listView exists, because HistoryUpdateHandler attaches the
			// adapter to it.
			startLoad();

		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Builds a hidden date label with the fixed id; given a container, it is added aligned to the
	 * container's right edge, otherwise it is returned unattached.
	 */
	TextView createDateHeader(RelativeLayout container) {

		TextView dateHeader = new TextView(service);
		dateHeader
				.setBackgroundColor(WS.getTypeColor(52));
		dateHeader.setTextColor(Color.WHITE);
		dateHeader.setVisibility(View.GONE);
		dateHeader.setId(dateViewId);
		dateHeader.setPadding(padding, padding, padding, padding);
		if (container != null) {
			RelativeLayout.LayoutParams dateparams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			dateparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
					RelativeLayout.TRUE);
			container.addView(dateHeader, dateparams);
		}
		return dateHeader;
	}

	/**
	 * Fetches one page of visits newest first; on any failure it reports and returns whatever rows
	 * were read so far, possibly none.
	 */
	private static ArrayList queryHistory(Context ctx, int offset,
			int limit, Long start, Long end, String keyword) {

		ensureDatabase(ctx);
		ArrayList entries = new ArrayList();
		try {

			String where = "";
			// Each clause adds AND only if earlier clauses exist; both bounds are exclusive, so a
			// visit exactly at start or end is left out.
			if (start != null) {
				where += String.format(" %s %s > %d ",
						where.length() > 0 ? "AND" : "", "last_visit_date",
						start);
			}
			if (end != null) {
				where += String.format(" %s %s < %d ",
						where.length() > 0 ? "AND" : "", "last_visit_date",
						end);
			}

			if (keyword != null) {
				// Quotes are doubled so the keyword stays inside the SQL literal
				String escaped = keyword.replace("'", "''");
				where += String.format(" %s ( %s LIKE '%%%s%%' OR %s LIKE '%%%s%%' )  ",
						where.length() > 0 ? "AND" : "", "url",
						escaped, "title", escaped);
			}

			// LIMIT offset,limit skips offset rows: offset 40 with limit 20 returns the 41st to
			// 60th newest matches.
			String statement = String
					.format("SELECT * FROM %s %s ORDER BY %s DESC LIMIT %d,%d;",
							"History", (where.length() > 0 ? "WHERE"
									+ where : ""), "last_visit_date",
							offset, limit);

			SQLiteDatabase db = historyDb.getReadableDatabase();
			Cursor cursor = db.rawQuery(statement, null);

			int readableTimeColumn = cursor.getColumnIndex("last_visit_time_readable");
			int titleColumn = cursor.getColumnIndex("title");
			int urlColumn = cursor.getColumnIndex("url");
			int visitDateColumn = cursor.getColumnIndex("last_visit_date");

			while (cursor.moveToNext()) {
				// Fields are reused: name holds the readable time, mimeType the title, path the
				// URL and lastModified the visit time in milliseconds.
				FileEntry entry = new FileEntry();
				entry.name = cursor.getString(readableTimeColumn);
				entry.mimeType = cursor.getString(titleColumn);
				entry.path = cursor.getString(urlColumn);
				entry.lastModified = cursor.getLong(visitDateColumn);
				entries.add(entry);

			}
			cursor.close();

		} catch (Exception e) {
			ErrorReporter.report();
		} catch (Error e) {
			ErrorReporter.report();
		}

		return entries;
	}

	/**
	 * Deletes all stored history by recreating the table.
	 */
	public static void resetDatabase(Context ctx) {

		ensureDatabase(ctx);
		try {
			historyDb.recreateTable(historyDb.getWritableDatabase());
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	public static void recordVisit(Context ctx, String url, String title) {

		insertVisit(ctx, url, title, System.currentTimeMillis());

	}

	/**
	 * Stores one row with both the raw milliseconds and a local hours:minutes string, which the
	 * list later shows as the row's time.
	 */
	private static void insertVisit(Context ctx, String url, String title, final long time) {

		ensureDatabase(ctx);
		try {

			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(time);

			ContentValues values = new ContentValues();
			values.put("last_visit_date", time);
			values.put("last_visit_time_readable",
					String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY),
							c.get(Calendar.MINUTE)));

			values.put("title", title);
			values.put("url", url);

			SQLiteDatabase db = historyDb.getWritableDatabase();
			db.insert("History", null, values);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}
	
	/**
	 * Reads the app's private file WebBrowserHistory and inserts every record with its saved time;
	 * a missing file returns without change, while a read failure propagates as IOException.
	 */
	public static void importHistory(WS service) throws IOException {
		
		BufferedInputStream in = null;
		try {
			in = new BufferedInputStream(service
				.openFileInput("WebBrowserHistory"));
		} catch (Exception e) {
			return;
		}
		
		// The bytes are decoded once, whole, so a character split between two reads stays whole.
		ByteArrayOutputStream builder = new ByteArrayOutputStream();
		
		// Convert stream to string
		
		byte[] buf = new byte[8192];
		int bytes_read = 0;
		try {
		while ( (bytes_read = in.read(buf)) > 0) {
			builder.write(buf,0,bytes_read);

		}
		} finally {
			try {
				in.close();
			}catch(Exception excp) {
				// ignore
			}
		}
		
		// Split string by new line
		String[] fields = builder.toString("UTF-8").split("\n");
		
		// Reimport each time, url, title record; records are four lines apart
		int i = 0;
		while (i < fields.length) {
			// Each record is the time in milliseconds, the URL, the title and one skipped line; a
			// non-numeric time line throws NumberFormatException out of the method.
			long time = Long.parseLong(fields[i++]);
			Pair<String,String> url = new Pair<String,String>(fields[i++], fields[i++]);
			i++;
			insertVisit(service,url.first,url.second, time);
		}
		
	}

	/**
	 * Lazily creates the shared helper from the first context passed in; later contexts are
	 * ignored.
	 */
	private static void ensureDatabase(Context ctx) {

		try {
			if (historyDb == null)
				historyDb = new HistoryDatabaseHelper(ctx);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	@Override
	public final void onShow() {

	}

	@Override
	public final void onHide() {
	}

	@Override
	public final String getTitle() {
		return "WebBrowserHistory";
	}

	@Override
	public final int getType() {
		return 52;
	}

	private void startLoad() {

		try {
			Handler handler = new HistoryUpdateHandler(this);
			Thread thread = new HistoryLoadThread(this,handler);
			thread.start();
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	/**
	 * Appends the next page and advances offset; the end bound is the smaller of the filter's end
	 * and lastQueryTime. An empty page sets endReached; a short page still advances offset by the
	 * full pageSize, and the next call then finds nothing.
	 */
	final void loadMore() {

		try {
			ArrayList loaded = queryHistory(
					service,
					offset,
					pageSize,
					startTime,
					endTime == null ? lastQueryTime : Math.min(endTime,
							lastQueryTime), keyword);
			if (loaded.isEmpty()) {
				endReached = true;
			} else {
				offset += pageSize;
				entries.addAll(loaded);
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

	private AdapterView.OnItemClickListener itemClickListener;
	final BaseAdapter adapter;

	private View.OnClickListener searchClickListener;

	/**
	 * Replaces the filter and reloads from the first page only if start, end or keyword differ
	 * from the current values, compared null-safely; identical values leave the list untouched.
	 */
	public final void setFilter(Long start, Long end, String query) {

		try {
			boolean isStartDifferent = start == null ? startTime != null : !start.equals(startTime);
			boolean isEndDifferent = end == null ? endTime != null : !end.equals(endTime);
			// Two null keywords count as equal; otherwise equals is called on whichever side is
			// non-null.
			boolean isKeywordDifferent = query != null || keyword != null ? query != null ? !query
					.equals(keyword) : !keyword.equals(query)
					: false;
			if (isStartDifferent || isEndDifferent || isKeywordDifferent) {
				startTime = start;
				endTime = end;
				keyword = query;
				startLoad();
			}
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}

	}

}
