package com.renlavan.book.share.base;

/**
 * {&#064;link PrefsColumn}声明sharepreference 的key。
 */
public interface PrefsColumn {
	/**
	 * 是否通过自助注册完成的平台注册
	 */
	public static final String SELFREGISTER = "PREFS_SELFREGISTER";
}
