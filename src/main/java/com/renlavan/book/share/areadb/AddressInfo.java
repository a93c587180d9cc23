package com.renlavan.book.share.areadb;

/**
 * One row of the area table quan_prov_city_area: a province, city or area. Rows form a tree:
 * topno is the parent's no (0 for a province). Shown in the wheels by its name.
 */
public class AddressInfo {

	private int no;
	private String areaName;
	private int topNo;
	private String areaCode;
	private int areaLevel;
	private String typeName;
	private int areaid;

	public int getNo() {
		return no;
	}

	public void setNo(int no) {
		this.no = no;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getTopNo() {
		return topNo;
	}

	public void setTopNo(int topNo) {
		this.topNo = topNo;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public int getAreaLevel() {
		return areaLevel;
	}

	public void setAreaLevel(int areaLevel) {
		this.areaLevel = areaLevel;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getAreaid() {
		return areaid;
	}

	public void setAreaid(int areaid) {
		this.areaid = areaid;
	}

	/** The name, as the wheel adapters show it. */
	@Override
	public String toString() {
		return areaName;
	}
}
