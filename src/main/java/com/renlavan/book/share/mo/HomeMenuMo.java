package com.renlavan.book.share.mo;

/**
 * One entry of the home screen's menu grid: its icon (a drawable id) and its name.
 */
public class HomeMenuMo {

	/** Drawable resource id of the icon. */
	private int id;
	private String menuName;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}
}
