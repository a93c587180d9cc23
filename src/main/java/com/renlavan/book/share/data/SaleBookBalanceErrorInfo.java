/*
 * Plain serializable holder for one cart item's sale problem: item id, error type and stock count,
 * with no JSON parsing.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;

/**
 * 记录购物车或交易快照后的价格或库存变化
 * 
 */
public class SaleBookBalanceErrorInfo implements Serializable {

	private static final long serialVersionUID = 3643503601978056140L;

	public static final short TYPE_DISABLE = 1;// 下架

	public static final short TYPE_NOTENOUGH = 2;// 库存不足

	private Long cartItemid;// 在售书Id

	/**
	 * Boxed, so it may be null; comparing with TYPE_DISABLE or TYPE_NOTENOUGH by == unboxes it and
	 * throws NullPointerException when null.
	 */
	private Short type;// 错误类型

	private Integer stockNum;// 库存

	public Long getCartItemid() {
		return cartItemid;
	}

	public void setCartItemid(Long cartItemid) {
		this.cartItemid = cartItemid;
	}

	public Short getType() {
		return type;
	}

	public void setType(Short type) {
		this.type = type;
	}

	public Integer getStockNum() {
		return stockNum;
	}

	public void setStockNum(Integer stockNum) {
		this.stockNum = stockNum;
	}
}
