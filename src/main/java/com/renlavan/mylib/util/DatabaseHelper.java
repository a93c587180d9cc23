package com.renlavan.mylib.util;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renlavan.book.share.base.Constants;

/**
 * Opens the app's local database for SQLiteDBManager: three book tables (cached, recommended,
 * interesting books) and the search history queryrecord.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;

	/** The book tables, all with the columns SQLiteDBManager writes and reads. */
	private static final String[] BOOK_TABLES = { Constants.SQLITE_QUERYTABLE,
			Constants.SQLITE_RECOMMENDTABLE, Constants.SQLITE_INTERESTTABLE };

	private static final String CREATE_BOOK_TABLE = "CREATE TABLE IF NOT EXISTS %s ("
			+ "bookrecno INTEGER, author TEXT, pubdate TEXT, publisher TEXT, "
			+ "bookjpgs TEXT, bookjpgb TEXT, summary TEXT, isbn TEXT, libcode TEXT, "
			+ "booksize TEXT, edition TEXT, page TEXT, subject TEXT, issn TEXT)";

	/**
	 * Column order is the order of SQLiteDBManager.saveQueryString's values. queryno is the
	 * row key: its first insert computes NULL (no max yet), which SQLite turns into 1.
	 */
	private static final String CREATE_QUERY_TABLE = "CREATE TABLE IF NOT EXISTS queryrecord ("
			+ "queryno INTEGER PRIMARY KEY, keyword TEXT, field TEXT, "
			+ "queryresult INTEGER, querytime TEXT)";

	public DatabaseHelper(Context context, String dbName) {
		super(context, dbName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String table : BOOK_TABLES) {
			db.execSQL(String.format(CREATE_BOOK_TABLE, table));
		}
		db.execSQL(CREATE_QUERY_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// version 1 is the only schema so far
	}
}
