/*
 * Caches the server-supplied configuration JSON. parse persists the "data" object to preferences,
 * and getMetadataConfigJSON reloads it from there when the in-memory copy is missing. Each getter
 * reads one sub-object of that JSON and falls back to a default when a key is absent, so the
 * getters work even before any parse. The order status list is parsed on demand from the same
 * JSON. parseRefuseDeliverReason pushes reasons into a list held by AppUtility.
 */
package com.renlavan.book.share.data;

import com.renlavan.book.share.base.Constants;
import com.renlavan.mylib.util.AppUtility;
import com.renlavan.mylib.util.CommonUtil;
import com.renlavan.mylib.util.PrefUtility;

import java.io.Serializable;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MetadataConfig extends Data implements Serializable, Cloneable{

	private static final long serialVersionUID = 5562084855168990686L;
	private JSONObject dataJson = null;
	private OrderStatusList orderStatusList = null;
	private int integralPerUnti = Constants.SYS_CONF_VALUE_INTEGRALPERUNIT_DEFAULT;

	/**
	 * A response without a "data" object leaves dataJson null and keeps the previously stored
	 * preferences. "update_metadataConfig" is written only when new data arrives.
	 */
	public void parse(JSONObject jsonobj) {
		dataJson = jsonobj.optJSONObject("data");
		if (dataJson != null) {
			PrefUtility.put("metadataConfig", dataJson.toString());
			PrefUtility.put("update_metadataConfig", "1");
			// Emptying the list after dataJson is replaced makes the next getOrderStatusList call
			// reparse it from the new configuration.
			this.getOrderStatusList().getOrderStatusList().clear();
		}
	}

	public JSONObject getMetadataConfigJSON() {
		if (dataJson != null) {
			return dataJson;
		} else {
			// If the stored string is empty or not valid JSON, the constructor throws and the
			// exception is swallowed. An empty JSONObject is then cached, so callers never receive
			// null from this method.
			try {
				dataJson = new JSONObject(PrefUtility.get("metadataConfig", ""));
			} catch (JSONException e) {
			}
			if (dataJson == null)
				dataJson = new JSONObject();
			return dataJson;
		}
	}
	public OrderStatusList getOrderStatusList(){
		if(this.orderStatusList == null){
			this.orderStatusList = new OrderStatusList();
		}
		// Reparses whenever the list is reported empty, so a configuration without an
		// "orderStatusList" key is retried on each call. A JSONException leaves the list empty.
		if(CommonUtil.isEmpty(this.orderStatusList.getOrderStatusList())){
			try {
				orderStatusList.parse("orderStatusList", this.getMetadataConfigJSON());
			} catch (JSONException e) {
			}
		}
		return orderStatusList;
	}
	
	public int getIntegralPerUnti(){
		JSONObject integralobj = getMetadataConfigJSON().optJSONObject(
				"integralperunit");
		if (integralobj != null) {
			// For {"integralperunit":{"integralperunit":5}} this returns 5 and stores it in
			// integralPerUnti. A missing inner key yields the constant default.
			integralPerUnti = integralobj.optInt("integralperunit",
					Constants.SYS_CONF_VALUE_INTEGRALPERUNIT_DEFAULT);
			return integralPerUnti;
		}
		return Constants.SYS_CONF_VALUE_INTEGRALPERUNIT_DEFAULT;
	}
	
	public int getPostageBookFromHome(){
		JSONObject postageobj = getMetadataConfigJSON().optJSONObject(
				"postage");
		int num = 0;
		if (postageobj != null) {
			num = postageobj.optInt("getbookfromhome",0);
			return num;
		}
		return num;
	}
	
	public int getPostageSendbooktohome(){
		JSONObject postageobj = getMetadataConfigJSON().optJSONObject(
				"postage");
		int num = 0;
		if (postageobj != null) {
			// Reads the nested path postage.postage.sendbooktohome, and a missing level gives 0.
			JSONObject payPostageobj = postageobj.optJSONObject(
					"postage");
			if(payPostageobj != null){
				num = payPostageobj.optInt("sendbooktohome",0);
			}
			return num;
		}
		return num;
	}
	
	public int getPostageNumSendbooktohome(){
		JSONObject postageobj = getMetadataConfigJSON().optJSONObject(
				"postage");
		// Returns 1 when there is no "postage" object at all, and 0 when "postage" lacks a nested
		// "postage" object. Otherwise it returns "sendbooktohomeNum", defaulting to 1.
		int num = 1;
		if (postageobj != null) {
			JSONObject payPostageobj = postageobj.optJSONObject(
					"postage");
			if(payPostageobj != null)
				num = payPostageobj.optInt("sendbooktohomeNum",1);
			else
				num = 0;
		}
		return num;
	}
	
	public void parseRefuseDeliverReason() {
		JSONObject deliverreason = this.getMetadataConfigJSON().optJSONObject(
				"refuseDeliverReason");
		if (deliverreason != null) {
			Iterator<?> it = deliverreason.keys();
			JSONArray reasons = new JSONArray();
			// Gathers the values of the refuseDeliverReason object into an array in key-iteration
			// order. Values that are not objects come back null from optJSONObject.
			while (it.hasNext()) {
				// 获得key
				Object key = it.next();
				JSONObject obj = deliverreason.optJSONObject(key.toString());
				reasons.put(obj);
			}
			// The shared list is emptied before being refilled, so it reflects only the current
			// configuration.
			AppUtility.getRefuseDeliverReasonList().getItem().clear();
			AppUtility.getRefuseDeliverReasonList().toList(reasons);
		}
	}
	
	public String getSendBookHelp() {
		String str = "";
		JSONObject helpObj = getMetadataConfigJSON().optJSONObject(
				"sendBookHelp");
		if (helpObj != null) {
			str = helpObj.optString("sendBookHelp");
		}
		return str;
	}

	public String getContactQQ() {
		String str = "";
		JSONObject helpObj = getMetadataConfigJSON().optJSONObject(
				"contactInfo");
		if (helpObj != null) {
			str = helpObj.optString("contactInfo");
		}
		return str;
	}

	public String getSendBookToHomeHint() {
		String str = "";
		JSONObject helpObj = this.getMetadataConfigJSON().optJSONObject(
				"sendBookToHomeHint");
		if (helpObj != null) {
			str = helpObj.optString("hint");
		}
		return str;
	}
	
	public int getEwalletEnable() {
		int status = 0;
		JSONObject helpObj = this.getMetadataConfigJSON().optJSONObject(
				"eWallet");
		if (helpObj != null) {
			// optInt without a fallback gives 0 when "eWalletStatus" is missing or not numeric,
			// the same value returned when "eWallet" is absent.
			status = helpObj.optInt("eWalletStatus");
		}
		return status;
	}
}
