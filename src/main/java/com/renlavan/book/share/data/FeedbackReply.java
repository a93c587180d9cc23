package com.renlavan.book.share.data;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 意见反馈回复
 */
public class FeedbackReply implements Serializable {
	/**
	 * Unlike FeedbackReplys, this class does not extend Data, so it has no id.
	 */
	private long				updatetime;
	private long				creattime;
	private String				questiondesc;
	private String				reply;

	/**
	 * Fills this reply from jo despite the method name. Missing text keys become "" and missing
	 * times become 0. A null jo is caught and gives false.
	 */
	public boolean saveDouBanComment(JSONObject jo) {
		boolean ok = false;
		try {
			setQuestiondesc(jo.optString("questiondesc"));
			setReply(jo.optString("reply"));
			setUpdatetime(jo.optLong("updatetime"));
			setCreattime(jo.optLong("creattime"));
			ok = true;
		} catch (Exception e) {
			e.printStackTrace();
			ok = false;
		}
		return ok;
	}

	/**
	 * @return the updatetime
	 */
	public long getUpdatetime() {
		return updatetime;
	}

	/**
	 * @param updatetime
	 *            the updatetime to set
	 */
	public void setUpdatetime(long updatetime) {
		this.updatetime = updatetime;
	}

	/**
	 * @return the creattime
	 */
	public long getCreattime() {
		return creattime;
	}

	/**
	 * @param creattime
	 *            the creattime to set
	 */
	public void setCreattime(long creattime) {
		this.creattime = creattime;
	}

	/**
	 * @return the questiondesc
	 */
	public String getQuestiondesc() {
		return questiondesc;
	}

	/**
	 * @param questiondesc
	 *            the questiondesc to set
	 */
	public void setQuestiondesc(String questiondesc) {
		this.questiondesc = questiondesc;
	}

	/**
	 * @return the reply
	 */
	public String getReply() {
		return reply;
	}

	/**
	 * @param reply
	 *            the reply to set
	 */
	public void setReply(String reply) {
		this.reply = reply;
	}

}
