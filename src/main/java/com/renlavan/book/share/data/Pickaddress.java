package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A pickup address read from server JSON. A missing key leaves "" for strings and 0 for numbers.
 */
public class Pickaddress extends Data {
	private static final long serialVersionUID = 1L;
	private String optime;
	private int isopen;
	private int isappartment;
	private String memo;
	private String librarycode;
	private String appartment;
	private String districtcode;
	private String libcode;
	private String address;
	private String description;
	private String appartmentcode;
	private int pickaddressid;
	private double longitude;
	private double latitude;
	private String district;
	/**
	 * The opt getters do not throw on missing keys, so false comes only from an exception such as
	 * a null jo. Fields set before the exception keep their new values.
	 */
	public boolean savePickaddress(JSONObject jo){
		try {
			setOptime(jo.optString("optime", ""));
	        setIsopen(jo.optInt("isopen", 0));
	        setIsappartment(jo.optInt("isappartment", 0));
	        setMemo(jo.optString("memo", ""));
	        // The key is "libarycode", which differs from the field name. It must match the JSON
	        // as sent.
	        setLibrarycode(jo.optString("libarycode", ""));
	        setAppartment(jo.optString("appartment", ""));
	        setAppartmentcode(jo.optString("appartmentcode", ""));
	        setDistrictcode(jo.optString("districtcode", ""));
	        setLibcode(jo.optString("libcode", ""));
	        setAddress(jo.optString("address", ""));
	        setDescription(jo.optString("description",""));
	        setAppartmentcode(jo.optString("appartmentcode",""));
	        setPickaddressid(jo.optInt("pickaddressid",0));
	        setLongitude(jo.optDouble("longitude", 0));
	        setLatitude(jo.optDouble("latitude", 0));
	        setDistrict(jo.optString("district", ""));
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	/**
	 * Only district is written. putOpt skips a null value, so an unset district gives an empty
	 * object. Null is returned if the put throws.
	 */
	public JSONObject buildJSON() {
        JSONObject jo = new JSONObject();
        try {
	        jo.putOpt("district", district);
        } catch (JSONException e) {
            e.printStackTrace();
            jo = null;
        }
        return jo;
    }
	/**
	 * @return the optime
	 */
	public String getOptime() {
		return optime;
	}
	/**
	 * @param optime the optime to set
	 */
	public void setOptime(String optime) {
		this.optime = optime;
	}
	/**
	 * @return the isopen
	 */
	public int getIsopen() {
		return isopen;
	}
	/**
	 * @param isopen the isopen to set
	 */
	public void setIsopen(int isopen) {
		this.isopen = isopen;
	}
	/**
	 * @return the isappartment
	 */
	public int getIsappartment() {
		return isappartment;
	}
	/**
	 * @param isappartment the isappartment to set
	 */
	public void setIsappartment(int isappartment) {
		this.isappartment = isappartment;
	}
	/**
	 * @return the memo
	 */
	public String getMemo() {
		return memo;
	}
	/**
	 * @param memo the memo to set
	 */
	public void setMemo(String memo) {
		this.memo = memo;
	}
	/**
	 * @return the librarycode
	 */
	public String getLibrarycode() {
		return librarycode;
	}
	/**
	 * @param librarycode the librarycode to set
	 */
	public void setLibrarycode(String librarycode) {
		this.librarycode = librarycode;
	}
	/**
	 * @return the appartment
	 */
	public String getAppartment() {
		return appartment;
	}
	/**
	 * @param appartment the appartment to set
	 */
	public void setAppartment(String appartment) {
		this.appartment = appartment;
	}
	/**
	 * @return the districtcode
	 */
	public String getDistrictcode() {
		return districtcode;
	}
	/**
	 * @param districtcode the districtcode to set
	 */
	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}
	/**
	 * @return the libcode
	 */
	public String getLibcode() {
		return libcode;
	}
	/**
	 * @param libcode the libcode to set
	 */
	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}
	/**
	 * @return the address
	 */
	public String getAddress() {
		return address;
	}
	/**
	 * @param address the address to set
	 */
	public void setAddress(String address) {
		this.address = address;
	}
	/**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * @return the appartmentcode
	 */
	public String getAppartmentcode() {
		return appartmentcode;
	}
	/**
	 * @param appartmentcode the appartmentcode to set
	 */
	public void setAppartmentcode(String appartmentcode) {
		this.appartmentcode = appartmentcode;
	}
	public int getPickaddressid() {
		return pickaddressid;
	}
	public void setPickaddressid(int pickaddressid) {
		this.pickaddressid = pickaddressid;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
}
