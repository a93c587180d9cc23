/*
 * Turns a rating into a whole-number score on a doubled scale, either as text ending in 分 or as an
 * Integer.
 */
package com.renlavan.mylib.util;

import java.text.DecimalFormat;

public class NumberUtil {
	
	/**
	 * 获取评价结果,并去掉.0的结尾
	 * @param rate
	 */
	public static String getRate(float rate) {
	    float score = rate*2;
	    String style = "0";
	    String unit = "分";
	    
	    DecimalFormat df = new DecimalFormat();
	    // Pattern 0 rounds to an integer with no decimals; for example, 4.3 doubles to 8.6 and
	    // formats as 9.
	    df.applyPattern(style);
	    String result = df.format(score);

	    return result + unit;
	}
	
	/**
	 * 获取评价结果,并去掉.0的结尾
	 * @param rate
	 */
	public static Integer getRateInt(float rate) {
	    float score = rate*2;
	    String style = "0";
	    
	    DecimalFormat df = new DecimalFormat();
	    df.applyPattern(style);
	    String result = df.format(score);

	    return Integer.valueOf(result);
	}
}
