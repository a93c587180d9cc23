/*
 * Holds an operation time and a log type as strings read from one JSON object; missing keys become
 * empty strings, and a null object leaves both fields null.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class PackageLog extends Data{
private String optime; 
private String logtype;
	
	public PackageLog(){}
	
	public PackageLog(JSONObject json){
		savePackageLog(json);
	}
	public void savePackageLog(JSONObject json){
		try{
			setOptime(json.optString("optime",""));
			setLogtype(json.optString("logtype",""));
		}catch(Exception e){}
	}
	public String getOptime() {
		return optime;
	}
	public void setOptime(String optime) {
		this.optime = optime;
	}
	public String getLogtype() {
		return logtype;
	}
	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}
}
