package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A library book waiting in the borrowing cart: the same record as an Orderitem, before the
 * order is placed.
 */
public class Cartitem extends Orderitem {

	private static final long serialVersionUID = 1L;

	public Cartitem() {
		super();
	}

	public boolean saveCartitem(JSONObject jo) {
		return saveOrderitem(jo);
	}
}
