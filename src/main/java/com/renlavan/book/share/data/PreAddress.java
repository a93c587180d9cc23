/*
 * Holds one address record with a code, name, address text, contact info and an integer state.
 * savePreAddress fills the fields from lowercase JSON keys, and buildJSON writes the same keys
 * back.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

public class PreAddress extends Data {
	private static final long serialVersionUID = 1L;
	private String preCode;
	private String preName;
	private String preAddress;
	private int preState;
	private String preContactInfo;
	public String getPreCode() {
		return preCode;
	}
	public void setPreCode(String preCode) {
		this.preCode = preCode;
	}
	public String getPreName() {
		return preName;
	}
	public void setPreName(String preName) {
		this.preName = preName;
	}
	public String getPreAddress() {
		return preAddress;
	}
	public void setPreAddress(String preAddress) {
		this.preAddress = preAddress;
	}
	public int getPreState() {
		return preState;
	}
	public void setPreState(int preState) {
		this.preState = preState;
	}
	public String getPreContactInfo() {
		return preContactInfo;
	}
	public void setPreContactInfo(String preContactInfo) {
		this.preContactInfo = preContactInfo;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Missing string keys become "", so a successful call leaves no string field null.
	 * optInt("state") gives 0 when the key is absent. A null jo throws inside the try and makes
	 * the method return false.
	 */
	public boolean savePreAddress(JSONObject jo){
		try {
			setPreCode(jo.optString("precode", ""));
			setPreAddress(jo.optString("preaddress", ""));
			setPreName(jo.optString("prename", ""));
			setPreState(jo.optInt("state"));
			setPreContactInfo(jo.optString("contactinfo", ""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * putOpt skips null values, so unset strings are left out. preState is boxed and always
	 * written.
	 */
	public JSONObject buildJSON(){
		JSONObject jo = new JSONObject();
        try {
            jo.putOpt("precode", preCode);
            jo.putOpt("preaddress", preAddress);
            jo.putOpt("prename",preName);
            jo.putOpt("state",preState);
            jo.putOpt("contactinfo",preContactInfo);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }
}
