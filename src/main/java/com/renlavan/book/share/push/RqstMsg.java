/*
 * Request envelope sent to the push server: API version, token, device id, platform, service
 * method and a list of typed MobileMsg parameters. ServerUtilities fills it and
 * JSONUtil.wrapObject serialises it, while toObject rebuilds the parameter list from JSON.
 */
package com.renlavan.book.share.push;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RqstMsg extends MobileMsg {
	private static final long serialVersionUID = -8124341020783222654L;

	private Integer apiVer = null;
	private String token = null;
	private String uuid = null;
	/**
	 * Starts as an empty list, so callers can add parameters without calling setParameters first.
	 */
	private List<MobileMsg> parameters = new ArrayList<MobileMsg>();
	private String pf = null;
	private String serMethod = null;

	public Integer getApiVer() {
		return apiVer;
	}

	public void setApiVer(Integer apiVer) {
		this.apiVer = apiVer;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public List<MobileMsg> getParameters() {
		return parameters;
	}

	public void setParameters(List<MobileMsg> parameters) {
		this.parameters = parameters;
	}

	public String getPf() {
		return pf;
	}

	public void setPf(String pf) {
		this.pf = pf;
	}

	public String getSerMethod() {
		return serMethod;
	}

	public void setSerMethod(String serMethod) {
		this.serMethod = serMethod;
	}

	@Override
	public void toObject(JSONObject jsonObj) {
		// If "parameters" is absent, getJSONArray throws, the outer catch ignores it, and the list
		// is left unchanged.
		try {
			JSONArray array = jsonObj.getJSONArray("parameters");
			if (null != array || array.length() > 0) {
				for (int i = 0; i < array.length(); i++) {
					try {
						JSONObject jsonobj = (JSONObject) array.get(i);
						if (null != jsonobj) {
							// Each element names its own concrete class in "clazz", which JSONUtil
							// uses to build the right MobileMsg subtype before that object fills
							// itself from the same JSON.
							String className = jsonobj.getString("clazz");
							MobileMsg mMsg = (MobileMsg) JSONUtil.convertToBean(
									jsonobj, className, true);
							mMsg.toObject(jsonobj);
							this.getParameters().add(mMsg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {

		}
	}

}
