/*
 * Wraps one writable SQLite database, opened through DatabaseHelper, that caches Book rows in
 * tables named by the caller and keeps a search history in the queryrecord table. The constructor
 * opens the connection once and every method reuses the db field, so closeDB must come last, and
 * the manager can't be reused after it. Book inserts run in a transaction. Reads map each cursor
 * row into a Book or QueryString and then close the cursor.
 */
package com.renlavan.mylib.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.renlavan.book.share.data.Book;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SQLiteDBManager {
	private DatabaseHelper helper;
	/**
	 * Opened in the constructor, never reassigned, and shared by every method.
	 */
	private SQLiteDatabase db;

	public SQLiteDBManager(Context context,String dbname) {
		helper = new DatabaseHelper(context,dbname);
		// 因为getWritableDatabase内部调用了mContext.openOrCreateDatabase(mName, 0,
		// mFactory);
		// 所以要确保context已初始化
		db = helper.getWritableDatabase();
	}

	/**
	 * add books
	 * 
	 * @param books
	 * @param tablename
	 */
	public void add(List<Book> books,String tablename) {
		// The table name is spliced in with String.format, while the values are bound through the
		// placeholders.
		String format = "INSERT INTO %s(bookrecno,author,pubdate,publisher,bookjpgs,bookjpgb,summary,isbn,libcode) VALUES(?, ?, ?, ?, ?, ?, ?, ?, ?)";
		String insertSQL = String.format(format,tablename);
		// 采用事务处理,确保数据完整性
		db.beginTransaction(); // 开始事务
		// If any insert throws, setTransactionSuccessful is never reached and endTransaction rolls
		// back every row of this batch; an empty list commits nothing.
		try {
			for (Book book : books) {
				db.execSQL(insertSQL, new Object[] { book.getBookRecNo(),
						book.getAuthor(), book.getPubdate(),
						book.getPublisher(), book.getBookjpgs(),
						book.getBookjpgb(), book.getSummary(), book.getIsbn(),book.getLibcode() });
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}

	/**
	 * update the "age" column of the cached book rows matching the author
	 * 
	 * @param book
	 */
	public void updateBook(Book book) {
		ContentValues cv = new ContentValues();
		cv.put("age", book.getId());
		db.update("cachedbook", cv, "name = ?", new String[] { book.getAuthor() });
	}

	/**
	 * delete the given book, or all rows when book is null
	 * 
	 * @param book
	 * @param tablename
	 */
	public void deleteBook(Book book,String tablename) {
		if(book!=null){
			// Rows match on bookrecno, compared as text; a null book instead removes every row of
			// the table.
			db.delete(tablename, "bookrecno=?", new String[] { String.valueOf(book.getBookRecNo()) });
		}else{
			db.delete(tablename, null,null);
		}
	}

	/**
	 * query all books, return list
	 * 
	 * @return List<Book>
	 */
	public List<Book> query(String tablename) {
		ArrayList<Book> persons = new ArrayList<Book>();
		Cursor c = queryTheCursor(tablename);
		while (c.moveToNext()) {
			Book book = new Book();
			book.setBookRecNo(Long.valueOf(c.getInt(c.getColumnIndex("bookRecNo"))));
			book.setAuthor(c.getString(c.getColumnIndex("author")));
			book.setBooksize(c.getString(c.getColumnIndex("booksize")));
			book.setPublisher(c.getString(c.getColumnIndex("publisher")));
			book.setPubdate(c.getString(c.getColumnIndex("pubdate")));
			book.setSummary(c.getString(c.getColumnIndex("summary")));
			book.setEdition(c.getString(c.getColumnIndex("edition")));
			book.setLibcode(c.getString(c.getColumnIndex("libcode")));
			book.setPage(c.getString(c.getColumnIndex("page")));
			book.setSubject(c.getString(c.getColumnIndex("subject")));
			book.setIsbn(c.getString(c.getColumnIndex("isbn")));
			book.setIssn(c.getString(c.getColumnIndex("issn")));
			book.setBookjpgs(c.getString(c.getColumnIndex("bookjpgs")));
			book.setBookjpgb(c.getString(c.getColumnIndex("bookjpgb")));
			persons.add(book);
		}
		c.close();
		return persons;
	}

	/**
	 * query all rows of the table, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor(String tablename) {
		// The caller owns the returned cursor and must close it, as query does.
		Cursor c = db
				.rawQuery("SELECT * FROM "+tablename, null);
		return c;
	}
	/**
	 * 更新查询字符串记录
	 * @param qStr
	 * @param field
	 * @param result
	 */
	public void saveQueryString(String qStr,String field,int result) {
		// queryno is computed as max plus one in the same statement; on an empty table max is
		// NULL, so the new queryno is NULL too.
		String format="INSERT INTO queryrecord values((SELECT max(queryno) FROM queryrecord)+1,?,?,?,?)";
		// The format has no specifiers, so insertSQL is the format string itself; the values are
		// bound later in execSQL.
		String insertSQL=String.format(format, qStr,field,result);
		// H:m:s is unpadded, so 9:05:03 is written as 9:5:3.
		SimpleDateFormat dateformat=new SimpleDateFormat("yyyy-MM-dd H:m:s"); 
		String currentTime=dateformat.format(new Date()); 
		db.beginTransaction(); // 开始事务
		try {
			db.execSQL(insertSQL,new Object[]{qStr,field,result,currentTime});
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	public void clearQueryString() {
		db.delete("queryrecord", null,null);
	}
	public List<QueryString> retrieveQueryString() {
		Cursor c=db.rawQuery("SELECT * FROM QUERYRECORD",null);
		List<QueryString> list=new ArrayList<QueryString>();
		while (c.moveToNext()) {
			QueryString queryRecord=new QueryString();
		queryRecord.queryRows=c.getInt(c.getColumnIndex("queryresult"));
		queryRecord.queryString=c.getString(c.getColumnIndex("keyword"));
		queryRecord.queryTime=c.getString(c.getColumnIndex("querytime"));
		queryRecord.field=c.getString(c.getColumnIndex("field"));
		list.add(queryRecord);
		}
		c.close();
		// Callers get null, not an empty list, when no history exists.
		if(list.isEmpty()){
			list=null;
		}
		return list;
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// Closes the shared connection, so later calls on this manager use a closed database.
		db.close();
	}
}
