package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.Date;

import com.google.gson.Gson;

/**
 * Base of the app's data classes: an id, the time the record was made and a shared Gson for the
 * classes that read nested lists with it. Serializable so every record can travel as an extra.
 */
public class Data implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Static, so it is never written when a record is serialized.
	 */
	protected static final Gson gson = new Gson();

	protected String id;

	private Date time;

	public Data() {
	}

	public String getId() {
		return id;
	}

	public void setTime(Date time) {
		this.time = time;
	}
}
