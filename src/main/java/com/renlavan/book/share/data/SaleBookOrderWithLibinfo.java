/*
 * Extends SaleBookOrder with a cart item list, which stays null until setItems is called.
 */
package com.renlavan.book.share.data;

import java.util.List;

public class SaleBookOrderWithLibinfo extends SaleBookOrder {
	private static final long serialVersionUID = 1L;

	private List<SaleBookCartItem> items;

	public List<SaleBookCartItem> getItems() {
		return items;
	}

	public void setItems(List<SaleBookCartItem> items) {
		this.items = items;
	}
}
