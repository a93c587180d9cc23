/*
 * Holds one reader record as 23 string fields. saveReader reads each field from the JSON key with
 * the same name, and buildJSON writes all of them back under those names. After saveReader
 * succeeds every field is non-null, so a save followed by buildJSON gives an object with all 23
 * keys. A Reader made with the empty constructor has null fields until set, and those are left out
 * of the JSON.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读者信息
 */
public class Reader extends Data implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field is kept as the raw string from the JSON. Nothing here parses the date-like
	 * fields, so their format is whatever the source sent.
	 */
	private String rdaddress;

	private String rdborndate;

	private String rdcertify;

	private String rdcfstate;

	private String rdemail;

	private String rdenddate;

	private String rdglobal;

	private String rdid;

	private String rdlib;

	private String rdloginid;

	private String rdname;

	private String rdpasswd;

	private String rdphone;

	private String rdpostcode;

	private String rdsex;

	private String rdsort1;

	private String rdsort2;

	private String rdsort3;

	private String rdsort4;

	private String rdsort5;

	private String rdstartdate;

	private String rdtype;

	private String rdunit;
	
	/**
	 * Leaves every field null; buildJSON on a fresh instance returns an empty JSON object.
	 */
	public Reader(){
		
	}
	
	/**
	 * The boolean result of saveReader is dropped, so a failed parse still yields an instance,
	 * with any fields not yet reached left null.
	 */
	public Reader(JSONObject jo){
		saveReader(jo);
	}
	
	/**
	 * optString with a "" fallback does not throw for missing keys, and it turns non-string values
	 * into text, so a number 12 is stored as "12". A null jo throws on the first read, which is
	 * caught, so the method returns false with no field changed.
	 */
	public boolean saveReader(JSONObject jo){
		try {
			setRdaddress(jo.optString("rdaddress",""));
			setRdborndate(jo.optString("rdborndate",""));
			setRdcertify(jo.optString("rdcertify",""));
			setRdcfstate(jo.optString("rdcfstate",""));
			setRdemail(jo.optString("rdemail",""));
			setRdenddate(jo.optString("rdenddate",""));
			setRdglobal(jo.optString("rdglobal",""));
			setRdid(jo.optString("rdid",""));
			setRdlib(jo.optString("rdlib",""));
			setRdloginid(jo.optString("rdloginid",""));
			setRdname(jo.optString("rdname",""));
			setRdpasswd(jo.optString("rdpasswd",""));
			setRdphone(jo.optString("rdphone",""));
			setRdpostcode(jo.optString("rdpostcode",""));
			setRdsex(jo.optString("rdsex",""));
			setRdsort1(jo.optString("rdsort1",""));
			setRdsort2(jo.optString("rdsort2",""));
			setRdsort3(jo.optString("rdsort3",""));
			setRdsort4(jo.optString("rdsort4",""));
			setRdsort5(jo.optString("rdsort5",""));
			setRdstartdate(jo.optString("rdstartdate",""));
			setRdtype(jo.optString("rdtype",""));
			setRdunit(jo.optString("rdunit",""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * putOpt skips null values, so only fields that have been set appear. The output includes
	 * rdpasswd like every other field. On a JSONException the method returns null instead of a
	 * partial object.
	 */
	public JSONObject buildJSON() {
        JSONObject jo = new JSONObject();
        try {
        	jo.putOpt("rdaddress",rdaddress);
        	jo.putOpt("rdborndate",rdborndate);
        	jo.putOpt("rdcertify",rdcertify);
        	jo.putOpt("rdcfstate",rdcfstate);
        	jo.putOpt("rdemail",rdemail);
        	jo.putOpt("rdenddate",rdenddate);
        	jo.putOpt("rdglobal",rdglobal);
        	jo.putOpt("rdid",rdid);
        	jo.putOpt("rdlib",rdlib);
        	jo.putOpt("rdloginid",rdloginid);
        	jo.putOpt("rdname",rdname);
        	jo.putOpt("rdpasswd",rdpasswd);
        	jo.putOpt("rdphone",rdphone);
        	jo.putOpt("rdpostcode",rdpostcode);
        	jo.putOpt("rdsex",rdsex);
        	jo.putOpt("rdsort1",rdsort1);
        	jo.putOpt("rdsort2",rdsort2);
        	jo.putOpt("rdsort3",rdsort3);
        	jo.putOpt("rdsort4",rdsort4);
        	jo.putOpt("rdsort5",rdsort5);
        	jo.putOpt("rdstartdate",rdstartdate);
        	jo.putOpt("rdtype",rdtype);
        	jo.putOpt("rdunit",rdunit);
		} catch (JSONException e) {
			e.printStackTrace();
			jo = null;
		}
		return jo;
	}
	public String getRdaddress() {
		return rdaddress;
	}

	public void setRdaddress(String rdaddress) {
		this.rdaddress = rdaddress;
	}

	public String getRdborndate() {
		return rdborndate;
	}

	public void setRdborndate(String rdborndate) {
		this.rdborndate = rdborndate;
	}

	public String getRdcertify() {
		return rdcertify;
	}

	public void setRdcertify(String rdcertify) {
		this.rdcertify = rdcertify;
	}

	public String getRdcfstate() {
		return rdcfstate;
	}

	public void setRdcfstate(String rdcfstate) {
		this.rdcfstate = rdcfstate;
	}

	public String getRdemail() {
		return rdemail;
	}

	public void setRdemail(String rdemail) {
		this.rdemail = rdemail;
	}

	public String getRdenddate() {
		return rdenddate;
	}

	public void setRdenddate(String rdenddate) {
		this.rdenddate = rdenddate;
	}

	public String getRdglobal() {
		return rdglobal;
	}

	public void setRdglobal(String rdglobal) {
		this.rdglobal = rdglobal;
	}

	public String getRdid() {
		return rdid;
	}

	public void setRdid(String rdid) {
		this.rdid = rdid;
	}

	public String getRdlib() {
		return rdlib;
	}

	public void setRdlib(String rdlib) {
		this.rdlib = rdlib;
	}

	public String getRdloginid() {
		return rdloginid;
	}

	public void setRdloginid(String rdloginid) {
		this.rdloginid = rdloginid;
	}

	public String getRdname() {
		return rdname;
	}

	public void setRdname(String rdname) {
		this.rdname = rdname;
	}

	public String getRdpasswd() {
		return rdpasswd;
	}

	public void setRdpasswd(String rdpasswd) {
		this.rdpasswd = rdpasswd;
	}

	public String getRdphone() {
		return rdphone;
	}

	public void setRdphone(String rdphone) {
		this.rdphone = rdphone;
	}

	public String getRdpostcode() {
		return rdpostcode;
	}

	public void setRdpostcode(String rdpostcode) {
		this.rdpostcode = rdpostcode;
	}

	public String getRdsex() {
		return rdsex;
	}

	public void setRdsex(String rdsex) {
		this.rdsex = rdsex;
	}

	public String getRdsort1() {
		return rdsort1;
	}

	public void setRdsort1(String rdsort1) {
		this.rdsort1 = rdsort1;
	}

	public String getRdsort2() {
		return rdsort2;
	}

	public void setRdsort2(String rdsort2) {
		this.rdsort2 = rdsort2;
	}

	public String getRdsort3() {
		return rdsort3;
	}

	public void setRdsort3(String rdsort3) {
		this.rdsort3 = rdsort3;
	}

	public String getRdsort4() {
		return rdsort4;
	}

	public void setRdsort4(String rdsort4) {
		this.rdsort4 = rdsort4;
	}

	public String getRdsort5() {
		return rdsort5;
	}

	public void setRdsort5(String rdsort5) {
		this.rdsort5 = rdsort5;
	}

	public String getRdstartdate() {
		return rdstartdate;
	}

	public void setRdstartdate(String rdstartdate) {
		this.rdstartdate = rdstartdate;
	}

	public String getRdtype() {
		return rdtype;
	}

	public void setRdtype(String rdtype) {
		this.rdtype = rdtype;
	}

	public String getRdunit() {
		return rdunit;
	}

	public void setRdunit(String rdunit) {
		this.rdunit = rdunit;
	}

	/**
	 * Static, so it needs no instance and returns the same constant declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
