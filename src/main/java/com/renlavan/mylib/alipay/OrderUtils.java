package com.renlavan.mylib.alipay;

import com.renlavan.book.share.data.AlipayDebt;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Builds the order string handed to Alipay's PayTask.pay from the payment the server prepared.
 * The order part is
 * {@code partner="..."&seller_id="..."&out_trade_no="..."&subject="..."&body="..."&total_fee="..."
 * &notify_url="..."&service="mobile.securitypay.pay"&payment_type="1"&_input_charset="utf-8"
 * &it_b_pay="30m"&return_url="m.alipay.com"} (one line); the signed string appends the server's
 * signature of it. The private key stays on the server, so the app signs nothing itself.
 */
public class OrderUtils {

	public static String getOrderInfo(AlipayDebt alipayDebt) {
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"").append(alipayDebt.getPartner()).append('"');
		sb.append("&seller_id=\"").append(alipayDebt.getSeller()).append('"');
		sb.append("&out_trade_no=\"").append(alipayDebt.getOutTradeNo()).append('"');
		sb.append("&subject=\"").append(alipayDebt.getSubject()).append('"');
		sb.append("&body=\"").append(alipayDebt.getBody()).append('"');
		sb.append("&total_fee=\"").append(alipayDebt.getTotalFee()).append('"');
		sb.append("&notify_url=\"").append(alipayDebt.getNotifyUrl()).append('"');
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		sb.append("&return_url=\"m.alipay.com\"");
		return sb.toString();
	}

	/**
	 * The order string with the server's RSA signature (URL-encoded) and the sign type.
	 */
	public static String getSignOrder(String orderInfo, AlipayDebt alipayDebt) {
		String sign;
		try {
			sign = URLEncoder.encode(alipayDebt.getSign(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
	}
}
