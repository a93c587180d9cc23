/*
 * Provides a bundled SQLite database of administrative areas and reads it one level at a time.
 * openDatabase copies the raw resource into the app data directory when no file exists there yet,
 * then opens it. The static query methods reopen that file, select the rows whose topno equals a
 * parent's no, map each row to an AddressInfo, and close the handle again. All methods share the
 * one static database field, so it is left closed after any query. Provinces are the rows with
 * topno 0, cities point at a province's no, and areas point at a city's no.
 */
package com.renlavan.book.share.areadb;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.renlavan.book.share.MainApplication;
import com.renlavan.book.share.R;
import com.renlavan.mylib.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class DBManager {
	/**
	 * Static handle shared by the open, close and query methods; each query puts its own handle
	 * here and closes it before returning.
	 */
	private static SQLiteDatabase database;
	private Context context;
	public static final String PACKAGE_NAME = "com.renlavan.book.share";
	/**
	 * Built once at class load: the app's own data directory. The copy and every query use
	 * DB_PATH + "/" + DB_NAME.
	 */
	public static final String DB_PATH = MainApplication.getInstance().getApplicationInfo().dataDir;
	public static final String DB_NAME = "areas.db";
	/**
	 * Size in bytes of the chunk used when copying the raw resource to disk; it bounds one read,
	 * not the size of the file.
	 */
	private final int BUFFER_SIZE = 400000;

	public DBManager(Context context) {
		this.context = context;
	}

	/**
	 * Must run before the static queries when the file may not exist yet, because they open the
	 * path without copying. The stored handle is null if the copy failed.
	 */
	public void openDatabase() {
		this.database = this.openDatabase(DB_PATH + "/" + DB_NAME);
	}

	/**
	 * Copies the bundled area database from the raw resources on first use,
	 * then opens it.
	 */
	private SQLiteDatabase openDatabase(String dbfile) {
		try {
			// Only the absence of the file triggers the copy; a file already at the path is opened
			// as it is.
			if (!(new File(dbfile).exists())) {
				InputStream is = this.context.getResources().openRawResource(
						R.raw.areas);
				FileOutputStream fos = new FileOutputStream(dbfile);
				byte[] buffer = new byte[BUFFER_SIZE];
				int count = 0;
				// read returns -1 at end of stream, which ends the loop; each write covers only
				// the count bytes actually read.
				while ((count = is.read(buffer)) > 0) {
					fos.write(buffer, 0, count);
				}
				fos.close();
				is.close();
			}
			// Reached both after a fresh copy and when the file already existed.
			database = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
			return database;
		} catch (FileNotFoundException e) {
			Log.e("Database", "File not found");
			e.printStackTrace();
		} catch (IOException e) {
			// Removes the partly written file so the next call finds no file and copies again,
			// instead of opening a truncated database.
			new File(dbfile).delete();
			Log.e("Database", "IO exception");
			e.printStackTrace();
		}
		// Both failure paths end here, so callers get null rather than an exception.
		return null;
	}

	/**
	 * Closes whatever handle the static field holds last. The field must have been set by an open
	 * call first, or the call throws NullPointerException.
	 */
	public static void closeDatabase() {
		database.close();
	}

	/**
	 * Returns the top-level rows, those with topno 0; an empty table or no matching rows gives an
	 * empty list.
	 */
	public static List<AddressInfo> getProvince() {
		List<AddressInfo> province = new ArrayList<AddressInfo>();
		// Opens the path directly, with no copy step, so it relies on openDatabase having already
		// placed the file there.
		database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME,
				null);
		// 查询语句
		String sql = "select * from quan_prov_city_area where topno = 0";
		// 调用查询方法
		Cursor cursor = database.rawQuery(sql, null);
		AddressInfo tempObj;

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				tempObj = new AddressInfo();

				// Column indexes are looked up by name for each row, so the mapping does not
				// depend on the column order in the table.
				int no = cursor.getInt(cursor.getColumnIndex("no"));
				String areaName = cursor.getString(cursor
						.getColumnIndex("areaname"));
				int topNo = cursor.getInt(cursor.getColumnIndex("topno"));

				String areaCode = cursor.getString(cursor
						.getColumnIndex("areacode"));
				int areaLevel = cursor.getInt(cursor.getColumnIndex("arealevel"));
				String typeName = cursor.getString(cursor
						.getColumnIndex("typename"));

				// The row's id column goes into areaid, separate from no, which is the value that
				// child rows reference through topno.
				int id = cursor.getInt(cursor.getColumnIndex("id"));
				tempObj.setNo(no);
				tempObj.setAreaName(areaName);
				tempObj.setTopNo(topNo);
				tempObj.setAreaCode(areaCode);
				tempObj.setAreaLevel(areaLevel);
				tempObj.setTypeName(typeName);
				tempObj.setAreaid(id);
				province.add(tempObj);
			}
		}
		cursor.close();
		// Closing here means each query call opens and closes its own connection.
		closeDatabase();
		return province;
	}

	/**
	 * 
	 * 根据传入的Province对象获取其下属城市集合
	 * 
	 * @param province
	 */
	public static List<AddressInfo> getCity(AddressInfo province) {
		List<AddressInfo> city = new ArrayList<AddressInfo>();
		database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME,
				null);
		// 查询语句
		String sql = "select * from quan_prov_city_area where topno = "
				+ province.getNo();
		// Logs the built query; for example, a province whose getNo() is 11 produces "select *
		// from quan_prov_city_area where topno = 11".
		LogUtil.e("SQL", sql);
		// 调用查询方法
		Cursor cursor = database.rawQuery(sql, null);
		AddressInfo tempObj;

		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				tempObj = new AddressInfo();

				int no = cursor.getInt(cursor.getColumnIndex("no"));
				String areaName = cursor.getString(cursor
						.getColumnIndex("areaname"));
				int topNo = cursor.getInt(cursor.getColumnIndex("topno"));
				String areaCode = cursor.getString(cursor
						.getColumnIndex("areacode"));
				int areaLevel = cursor.getInt(cursor.getColumnIndex("arealevel"));
				String typeName = cursor.getString(cursor
						.getColumnIndex("typename"));

				int id = cursor.getInt(cursor.getColumnIndex("id"));

				tempObj.setNo(no);
				tempObj.setAreaName(areaName);
				tempObj.setTopNo(topNo);
				tempObj.setAreaCode(areaCode);
				tempObj.setAreaLevel(areaLevel);
				tempObj.setTypeName(typeName);
				tempObj.setAreaid(id);
				city.add(tempObj);
			}
		}
		cursor.close();
		closeDatabase();
		return city;
	}

	/**
	 * 
	 * 根据传入的City对象获取其下属地区集合
	 * 
	 * @param city
	 */
	public static List<AddressInfo> getArea(AddressInfo city) {
		List<AddressInfo> area = new ArrayList<AddressInfo>();
		database = SQLiteDatabase.openOrCreateDatabase(DB_PATH + "/" + DB_NAME,
				null);
		// 查询语句
		String sql = "select * from quan_prov_city_area where topno = "
				+ city.getNo();
		// Same lookup as getCity one level further down: a city whose no is 1101 yields the rows
		// whose topno is 1101.
		LogUtil.e("SQL", sql);
		// 调用查询方法
		Cursor cursor = database.rawQuery(sql, null);
		AddressInfo areaInfo;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				areaInfo = new AddressInfo();
				int no = cursor.getInt(cursor.getColumnIndex("no"));
				String areaName = cursor.getString(cursor
						.getColumnIndex("areaname"));
				int topNo = cursor.getInt(cursor.getColumnIndex("topno"));
				String areaCode = cursor.getString(cursor
						.getColumnIndex("areacode"));
				int areaLevel = cursor.getInt(cursor.getColumnIndex("arealevel"));
				String typeName = cursor.getString(cursor
						.getColumnIndex("typename"));

				int id = cursor.getInt(cursor.getColumnIndex("id"));
				// Logs each area name as it is read.
				LogUtil.e("areaName", areaName);
				areaInfo.setNo(no);
				areaInfo.setAreaName(areaName);
				areaInfo.setTopNo(topNo);
				areaInfo.setAreaCode(areaCode);
				areaInfo.setAreaLevel(areaLevel);
				areaInfo.setTypeName(typeName);
				areaInfo.setAreaid(id);
				area.add(areaInfo);
			}
		}
		cursor.close();
		closeDatabase();
		return area;
	}

}
