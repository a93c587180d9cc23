/*
 * Extends the book record with loan count, registration date, branch name and branch code.
 * saveBook runs the parent's parsing first and then reads these four keys from the same object;
 * buildJSON adds them to the parent's output.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询的书
 */

public class FindBook extends GlobalBook {
	private static final long	serialVersionUID	= 7104535223063572192L;
	/**
	 * 借书量
	 */
	private Long				loancount;
	/**
	 * 登记日期
	 */
	private String				createdate;
	/**
	 * 图书馆分馆
	 */
	private String				libname;
	/**
	 * 图书馆代码
	 */
	private String				libid;

	/**
	 * @return the loancount
	 */
	public Long getLoancount() {
		return loancount;
	}

	/**
	 * @param loancount
	 *            the loancount to set
	 */
	public void setLoancount(Long loancount) {
		this.loancount = loancount;
	}

	public String getCreatedate() {
		return createdate;
	}

	/**
	 * @param createdate
	 *            the createdate to set
	 */
	public void setCreatedate(String createdate) {
		this.createdate = createdate;
	}

	/**
	 * @return the libname
	 */
	public String getLibname() {
		return libname;
	}

	/**
	 * @param libname
	 *            the libname to set
	 */
	public void setLibname(String libname) {
		this.libname = libname;
	}

	/**
	 * @return the libid
	 */
	public String getLibid() {
		return libid;
	}

	/**
	 * @param libid
	 *            the libid to set
	 */
	public void setLibid(String libid) {
		this.libid = libid;
	}

	public FindBook() {
		super();
	}

	public FindBook(JSONObject jo) {
		super();
		// This call reaches the override below, so both parent and own fields are read. The result
		// is not checked.
		saveBook(jo);
	}

	@Override
	public boolean saveBook(JSONObject jo) {
		boolean ok = false;
		try {
			// The parent's result is ignored, but an exception it throws skips the four reads
			// below and returns false.
			super.saveBook(jo);
			setLoancount(jo.optLong("loancount", 0));
			// The JSON key is "createtime" while the field is createdate; buildJSON writes back
			// under the same key.
			setCreatedate(jo.optString("createtime", ""));
			setLibname(jo.optString("libname", ""));
			setLibid(jo.optString("libid", ""));

			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	@Override
	public JSONObject buildJSON() {
		JSONObject json = super.buildJSON();
		// If the parent's build returns null, only these four keys are written.
		if (json == null) {
			json = new JSONObject();
		}
		try {
			json.putOpt("loancount", this.loancount);
			json.putOpt("createtime", this.createdate);
			json.putOpt("libname", this.libname);
			json.putOpt("libid", this.libid);
		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}

		return json;
	}

}
