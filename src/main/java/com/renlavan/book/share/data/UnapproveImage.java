package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A cover picture the reader uploaded for a book of the study, still waiting for approval.
 */
public class UnapproveImage extends Data {

	private static final long serialVersionUID = 1L;

	private Long bookid;
	private String pic;

	public UnapproveImage() {
	}

	/**
	 * A missing bookid becomes 0, a missing pic "".
	 */
	public boolean saveUnapproveImages(JSONObject jo) {
		boolean ok = false;
		try {
			bookid = jo.optLong("bookid", 0);
			pic = jo.optString("pic", "");
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public Long getBookid() {
		return bookid;
	}

	public String getPic() {
		return pic;
	}
}
