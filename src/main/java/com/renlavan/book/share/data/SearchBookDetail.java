package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * Detail of a union-catalogue book: the book itself (a GlobalBook) with how many copies the
 * libraries and the readers' studies hold, and the study (plibid) to borrow a personal copy from.
 */
public class SearchBookDetail extends GlobalBook {

	private static final long serialVersionUID = 1L;

	private String plibid;
	private String libremain;
	private String libtotal;
	private String persontotal;

	public SearchBookDetail() {
		super();
	}

	public SearchBookDetail(JSONObject jo) {
		super();
		saveBook(jo);
	}

	/**
	 * Reads the GlobalBook keys, then the holdings. Missing counts read as "0", no study as "".
	 */
	@Override
	public boolean saveBook(JSONObject jo) {
		boolean ok = super.saveBook(jo);
		try {
			plibid = jo.optString("plibid", "");
			libremain = jo.optString("libremain", "0");
			libtotal = jo.optString("libtotal", "0");
			persontotal = jo.optString("persontotal", "0");
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * The bibliographic part in the keys Book(JSONObject) reads, so new Book(d.buildJSONBaseInfo())
	 * gives the book.
	 */
	public JSONObject buildJSONBaseInfo() {
		return buildJSON();
	}

	/**
	 * The library that holds the catalogue record (the book's libcode).
	 */
	public String getLibCode() {
		return getLibcode();
	}

	public String getPlibid() {
		return plibid;
	}

	public String getLibremain() {
		return libremain;
	}

	public String getLibtotal() {
		return libtotal;
	}

	public String getPersontotal() {
		return persontotal;
	}
}
