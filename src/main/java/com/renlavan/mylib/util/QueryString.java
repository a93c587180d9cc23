/*
 * Plain holder for one saved search record, filled by SQLiteDBManager.retrieveQueryString.
 */
package com.renlavan.mylib.util;

/**
 * 要保存的查询记录 
 */
public class QueryString {
	public int queryRows;
	public String queryString;
	public String queryTime;
	public String field;
}
