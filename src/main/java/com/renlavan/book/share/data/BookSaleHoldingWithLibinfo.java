package com.renlavan.book.share.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONObject;

/**
 * A book on sale in the second-hand shop as buyers see it: the SaleBookHolding with the book's
 * details and the selling study (LibInfo).
 */
public class BookSaleHoldingWithLibinfo extends SaleBookHolding {

	private static final long serialVersionUID = 1L;

	private String author;
	private String publisher;
	/**
	 * Binding (装订).
	 */
	private String zhuangDing;
	private String page;
	private String summary;
	private String updateTime;
	private LibInfo libInfo;

	public BookSaleHoldingWithLibinfo(JSONObject jo) {
		saveBookSaleHolding(jo);
	}

	/**
	 * Missing text keys become "", missing numbers 0. libInfo stays null when "libInfo" is
	 * missing.
	 */
	public boolean saveBookSaleHolding(JSONObject jo) {
		boolean ok = false;
		try {
			setId(jo.optLong("id", 0));
			setTitle(jo.optString("title", ""));
			setImageCover(jo.optString("imageCover", ""));
			setSalePrice(BigDecimal.valueOf(jo.optDouble("salePrice", 0)).setScale(2, RoundingMode.HALF_UP));
			setStockNum(jo.optInt("stockNum", 0));
			setPingXiang(jo.optString("pingXiang", ""));
			setPubdate(jo.optString("pubdate", ""));
			author = jo.optString("author", "");
			publisher = jo.optString("publisher", "");
			zhuangDing = jo.optString("zhuangDing", "");
			page = jo.optString("page", "");
			summary = jo.optString("summary", "");
			updateTime = jo.optString("updateTime", "");
			JSONObject lib = jo.optJSONObject("libInfo");
			libInfo = lib == null ? null : new LibInfo(lib);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * The sale price as text with two decimals, e.g. "12.50".
	 */
	public String getPrice() {
		return getSalePrice() == null ? "" : getSalePrice().toPlainString();
	}

	public String getAuthor() {
		return author;
	}

	public String getPublisher() {
		return publisher;
	}

	public String getZhuangDing() {
		return zhuangDing;
	}

	public String getPage() {
		return page;
	}

	public String getSummary() {
		return summary;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public LibInfo getLibInfo() {
		return libInfo;
	}

	/**
	 * The study that sells the book.
	 */
	public static class LibInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String libname;
		private String nickname;

		public LibInfo(JSONObject jo) {
			libname = jo.optString("libname", "");
			nickname = jo.optString("nickname", "");
		}

		public String getLibname() {
			return libname;
		}

		public String getNickname() {
			return nickname;
		}
	}
}
