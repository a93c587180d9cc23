/*
 * Maps MobileMsg objects to and from org.json objects by reflection over public getters.
 * wrapObject turns each getter into a property named after it, recursing into maps, lists and
 * nested MobileMsg values; its "clazz" property tells convertToBean which class in MO_PACKAGES to
 * instantiate when reading back. convertToBean pairs each getter with a same-typed setter and
 * fills it from the matching JSON property. strToMobileMsg handles incoming text, msgToString and
 * msgToBytes outgoing messages.
 */
package com.renlavan.book.share.push;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {

	private static final String TAG = JSONUtil.class.getSimpleName();

	private static final String ENCODE = "UTF-8";

	private static final String MO_PACKAGES = "com.renlavan.book.share.push.";

	/**
	 * Dates are read as yyyy-MM-dd HH:mm:ss; this one instance is shared by all calls.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	
	public static String messageToJSONStringer(MobileMsg message) throws Exception {
		JSONObject jObject = wrapObject(message);
		return jObject.toString();
	}

	public static MobileMsg strToMobileMsg(String msg, String cmsListParameters) {
		MobileMsg mm = null;
		try {
			JSONObject obj = new JSONObject(msg);
			String clazz = obj.getString("clazz");
			// Any failure, including a missing clazz, an unknown class or one that is not a
			// MobileMsg, is caught below and yields null; toObject then gives the subclass its own
			// pass over the same JSON.
			mm = (MobileMsg) JSONUtil.convertToBean(obj, clazz, true);
			mm.toObject(obj);
		} catch (Exception e) {
			e.printStackTrace();
			mm = null;
		}
		return mm;
	}

	public static JSONObject wrapObject(Object obj) throws Exception {
		JSONObject jo = null;
		if (obj == null)
			return null;

		jo = new JSONObject();

		Class objClass = obj.getClass();
		Method[] objMethods = objClass.getMethods();
		for (int i = 0; i < objMethods.length; i++) {
			Method method = objMethods[i];
			if (method.getName().startsWith("get")
					|| method.getName().startsWith("is")) {
				int begin = 0;
				if (method.getName().startsWith("get"))
					begin = "get".length();
				else
					begin = "is".length();
				try {
					String srcMethodName = method.getName().substring(begin);
					String firstLetter = srcMethodName.substring(0, 1);
					firstLetter = firstLetter.toLowerCase();
					// getBookName becomes bookName and isRead becomes read; getClass is skipped,
					// while getClazz yields the clazz property used when reading back.
					srcMethodName = firstLetter + srcMethodName.substring(1);

					if (srcMethodName.equalsIgnoreCase("class"))
						continue;
					Class<?> c = method.getReturnType();

					boolean listType = false;
					boolean hashMapType = false;
					if (c.equals(Map.class)) {
						hashMapType = true;
					} else if (c.equals(List.class)) {
						listType = true;
					}

					Object result = null;
					if (hashMapType) {
						// Each map value and list element is wrapped as an object by recursion; a
						// null map or list throws here and the property is left out after logging.
						Map<String, Object> mapValues = (Map<String, Object>) method.invoke(obj);
						JSONObject joMap = new JSONObject();
						for (String key : mapValues.keySet()) {
							Object objMap = mapValues.get(key);
							joMap.put(key, wrapObject(objMap));
						}
						result = joMap;
					} else if (listType) {
						List<Object> listValues = (List<Object>) method.invoke(obj);
						JSONArray jsonArray = new JSONArray();
						for (Object objL : listValues) {
							jsonArray.put(wrapObject(objL));
						}
						result = jsonArray;
					} else {
						result = method.invoke(obj);
						if (result instanceof MobileMsg) {
							result = wrapObject(result);
						}
					}

					// org.json drops the key when result is null, so null properties are absent
					// from the output.
					jo.put(srcMethodName, result);
				} catch (Exception e1) {
					// Getters that need arguments or throw also end here, so one bad property
					// never aborts the whole object.
					Log.e(JSONUtil.class.getName(),
							"wrapObject error=" + e1.getMessage());
				}
			}
		}
		return jo;
	}

	public static Object convertToBean(JSONObject jsonObj, String clazz, boolean copyNull) {
		Class jsonClazz = null;
		try {
			// clazz must be a simple class name in this package with a public no-argument
			// constructor; if lookup or construction fails, jsonClazz or beanObject stays null and
			// the next dereference throws NullPointerException to the caller.
			jsonClazz = Class.forName(MO_PACKAGES + clazz);
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			Log.e(JSONUtil.class.getName(), e1.getMessage());
		}

		Object beanObject = null;
		try {
			beanObject = jsonClazz.newInstance();
		} catch (IllegalAccessException e1) {
			Log.e(JSONUtil.class.getName(), e1.getMessage());
		} catch (InstantiationException e1) {
			Log.e(JSONUtil.class.getName(), e1.getMessage());
		}

		Class desClass = beanObject.getClass();
		Method[] descMethods = desClass.getMethods();
		for (int i = 0; i < descMethods.length; i++) {
			Method method = descMethods[i];
			if (method.getName().startsWith("get")
					|| method.getName().startsWith("is")) {
				if (method.getName().equalsIgnoreCase("getClass"))
					continue;

				int begin = 0;
				if (method.getName().startsWith("get"))
					begin = "get".length();
				else
					begin = "is".length();

				String setMethodName = "set" + method.getName().substring(begin);
				try {
					// Only properties with a public setter taking exactly the getter's return type
					// are filled; others throw NoSuchMethodException and are logged and skipped.
					Method invMethod = desClass.getMethod(setMethodName, method.getReturnType());

					String srcMethodName = method.getName().substring(begin);
					String firstLetter = srcMethodName.substring(0, 1);
					firstLetter = firstLetter.toLowerCase();
					srcMethodName = firstLetter + srcMethodName.substring(1);

					Class<?> c = method.getReturnType();
					boolean listArrayType = false;
					boolean hashMapType = false;
					if (c.equals(List.class)) {
						listArrayType = true;
					} else if (c.equals(Map.class)) {
						hashMapType = true;
					}

					List listValues = null;
					Object result = null;
					Map<String, Object> mapValues = null;

					if (listArrayType) {
						listValues = new ArrayList();
						String jsonStr = jsonObj.getString(srcMethodName);
						JSONTokener jt = new JSONTokener(jsonStr);
						JSONArray jsonArray = new JSONArray(jt);

						for (int idata = 0; idata < jsonArray.length(); idata++) {

							JSONObject itemJson = jsonArray.getJSONObject(idata);
							// The element class is the simple name of the list's generic type
							// argument, so elements must be JSON objects of a class in
							// MO_PACKAGES.
							String className = ((Class<?>) ((ParameterizedType) method
									.getGenericReturnType()).getActualTypeArguments()[0])
									.getSimpleName();

							Object myObj = convertToBean(itemJson, className, true);
							listValues.add(myObj);
						}

					} else if (hashMapType) {

						mapValues = new HashMap<String, Object>();
						JSONObject jso = jsonObj.getJSONObject(srcMethodName);

						if(jso.length()>0){
							JSONArray jsonArray = jso.names();
							for (int idata = 0; idata < jsonArray.length(); idata++) {
								String mapKey = jsonArray.getString(idata);
								JSONObject value = jso.getJSONObject(mapKey);
								// Map values carry their own clazz, so one map can hold several
								// message types.
								String className = value.getString("clazz");
								Object myObj = convertToBean(value, className, true);
								mapValues.put(mapKey, myObj);
							}
						}
					} else {
						try{
							if( c.equals(Long.class) || c.equals(long.class)) {
								result = jsonObj.getLong(srcMethodName);
							}else if(c.equals(Integer.class) || c.equals(int.class)) {
								result = jsonObj.getInt(srcMethodName);
							}else if(c.equals(Boolean.class) || c.equals(boolean.class)) {
								result = jsonObj.getBoolean(srcMethodName);
							}
							else if( c.equals(String.class) ) {
								result = jsonObj.getString(srcMethodName);
							}else if( c.equals(Date.class) ) {
								// A null or empty date string leaves the field unset.
								result = jsonObj.get(srcMethodName);
								if(result == null || result.toString().equals("")){
									continue;
								}
	
								result = sdf.parse(result.toString());
							}else if( c.equals(Float.class) ) {
								result = jsonObj.get(srcMethodName);
								
								// Float values must arrive as JSON numbers; anything else fails
								// this cast and the outer catch logs and skips the property.
								Number floatObj = (Number)result;
								result = new Float(floatObj.doubleValue());
								
							}else if( c.equals(Double.class) ) {
								result = jsonObj.getDouble(srcMethodName);
							}else{
								JSONObject value = jsonObj.getJSONObject(srcMethodName);
								String className = value.getString("clazz");
								result = convertToBean(value, className, true);
							}
						}catch(JSONException e2){
							// A missing key or a value of the wrong JSON type leaves the field at
							// its default.
							continue;
						}
						// A string "null" is treated like a missing value.
						if( result == null || result.equals("null") ) {
							continue;
						}
					}

					if(!copyNull && (result==null || listValues==null)){
						continue;
					}

					if (listArrayType) {
						invMethod.invoke(beanObject, listValues);
					} else if (hashMapType) {
						invMethod.invoke(beanObject, mapValues);
					} else {
						if(result != null && !result.equals("null"))
							invMethod.invoke(beanObject, result);
					}
				} catch (Exception e) {
					Log.e(JSONUtil.class.getName(),"convertToBean prop: "+setMethodName+" error="+e.getMessage());
				}
			}
		}
		return beanObject;
	}
	
	public static byte[] msgToBytes(MobileMsg mm){
		// The JSON comes from the message's own wrapObject; UTF-8 is tried first, with the
		// platform default as fallback.
		String str = msgToString(mm);
		byte[] b = null;
		try {
			b = str.getBytes(ENCODE);
		} catch (UnsupportedEncodingException e) {
			b = str.getBytes();
		}
		return b;
	}
	
	public static String msgToString(MobileMsg mm){
		JSONObject jsonObj = mm.wrapObject();
		// Every outgoing message is logged at error level.
		Log.e(TAG, "===out===>>" + jsonObj.toString());
		return jsonObj.toString();
	}
}
