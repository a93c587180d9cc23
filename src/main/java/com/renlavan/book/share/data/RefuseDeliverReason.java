package com.renlavan.book.share.data;

import org.json.JSONObject;

/**
 * A reason the owner of a study may give for refusing a lending request: the text shown and the
 * code sent.
 */
public class RefuseDeliverReason extends Data {

	private static final long serialVersionUID = 1L;

	private String description;
	private Integer value;

	public RefuseDeliverReason(JSONObject jo) {
		saveRefuseDeliverReason(jo);
	}

	/**
	 * A missing description becomes "", a missing value 0.
	 */
	public boolean saveRefuseDeliverReason(JSONObject jo) {
		boolean ok = false;
		try {
			description = jo.optString("description", "");
			value = jo.optInt("value", 0);
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	public String getDescription() {
		return description;
	}

	public Integer getValue() {
		return value;
	}
}
