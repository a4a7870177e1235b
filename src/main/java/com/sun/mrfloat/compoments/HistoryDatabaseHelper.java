/*
 * Opens the history database file wh.db at schema version 1 and owns its single History table: an
 * autoincrement id, the visit time in milliseconds, url, title and a readable time string.
 */
package com.sun.mrfloat.compoments;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.sun.mrfloat.core.ErrorReporter;

final class HistoryDatabaseHelper extends SQLiteOpenHelper {

	HistoryDatabaseHelper(Context context) {
		super(context, "wh.db", null,
				1);
	}

	/**
	 * Drops and recreates the table, deleting every row; resetDatabase and onUpgrade both go
	 * through here.
	 */
	public final void recreateTable(SQLiteDatabase db) {
		try {
			String dropTable = String.format("DROP TABLE %s",
					"History");
			db.execSQL(dropTable);
			onCreate(db);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	@Override
	public final void onCreate(SQLiteDatabase db) {
		try {
			String createTable = String.format(
					"CREATE TABLE IF NOT EXISTS %s"
							+ " (%s INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ "%s bigint, %s text, %s text, %s text);",
					"History", "_id", "last_visit_date",
					"url", "title",
					"last_visit_time_readable");

			db.execSQL(createTable);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}

	/**
	 * Any version change discards stored history instead of migrating it.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldVersion,
			int newVersion) {
		try {
			recreateTable(db);
		} catch (Error e) {
			ErrorReporter.report();
		} catch (Exception e) {
			ErrorReporter.report();
		}
	}
}
