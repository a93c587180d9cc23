/*
 * Constant string names for a key-value configuration entry: record, category and subcategory ids,
 * plus the key name, value and id.
 */
package com.renlavan.book.share.base;

/**
 * 系统预设值的 键值对
 * 
 */
public interface KvpColumn {

	/**
	 * RECORDID holds "configId".
	 */
	public final static String RECORDID = "configId";
	public final static String CATID = "categoryId";
	public final static String SUBCATID = "subCategoryId";
	public final static String KEYNAME = "keyName";
	public final static String KEYVALUE = "keyValue";
	public final static String KEYID = "keyId";

}
