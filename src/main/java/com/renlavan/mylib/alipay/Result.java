package com.renlavan.mylib.alipay;

/**
 * The answer of an Alipay payment, as PayTask.pay returns it:
 * {@code resultStatus={9000};memo={...};result={...}}. getResult gives the resultStatus
 * ("9000" paid, "8000" being confirmed, anything else not paid), or null when the answer has
 * none.
 */
public class Result {

	private String resultStatus;

	public Result(String rawResult) {
		resultStatus = getValue(rawResult, "resultStatus");
	}

	public String getResult() {
		return resultStatus;
	}

	/**
	 * The text between the braces of key={...}, or null.
	 */
	private static String getValue(String content, String key) {
		if (content == null) {
			return null;
		}
		String prefix = key + "={";
		int start = content.indexOf(prefix);
		if (start < 0) {
			return null;
		}
		start += prefix.length();
		int end = content.indexOf('}', start);
		if (end < 0) {
			return null;
		}
		return content.substring(start, end);
	}
}
