/*
 * Models one book-borrowing order as a header of string fields plus a list of Orderitem entries,
 * filled from server JSON. saveOrder reads a wrapper object that holds an "order" header and an
 * "items" array. saveHistoryOrder fills only the header from a flat object, and saveOrderItems
 * fills only the items, so the two can be combined when header and items arrive separately. The
 * two static message methods turn the int status constants into user-facing text.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order extends Data {
	private static final long serialVersionUID = 1L;
	/**
	 * Order status codes 0 to 4, 8 and 9 share their numbers with the matching ITEMSTATUS codes
	 * below, so a code must be read against the right table.
	 */
	public static final int ORDERSTATUS_NORMAL=0;
	public static final int ORDERSTATUS_BOOK_FOUND=1;//图书已经找到
	public static final int ORDERSTATUS_BOOK_SEND=2; //图书已经送到物流中心，进入打包阶段
	public static final int ORDERSTATUS_BOOK_PACKAGE=3; //已经打包
	public static final int ORDERSTATUS_DELIVERED=4; //送到自取点
	public static final int ORDERSTATUS_ORDER_PRODUCED=8; //已经生成包裹单
	public static final int ORDERSTATUS_FINISH = 9;
	
	public static final int ITEMSTATUS_NORMAL=0;
	public static final int ITEMSTATUS_BOOK_FOUND=1;//图书已经找到
	public static final int ITEMSTATUS_BOOK_SEND=2; //图书已经送到物流中心，进入打包阶段
	public static final int ITEMSTATUS_BOOK_PACKAGE=3; //已经打包
	public static final int ITEMSTATUS_BOOK_DELIVERED=4;
	public static final int ITEMSTATUS_ORDER_PRODUCED=8; //已经生成包裹单
	public static final int ITEMSTATUS_BOOK_FINISHED = 9;
	/**
	 * Item-only codes start at 20; the values 30 and 31 are reused by ORDERSTATUS_CANCELED and
	 * ORDERSTATUS_TIMEOUT.
	 */
	public static final int ITEMSTATUS_BOOK_RESERVED = 20;
	public static final int ITEMSTATUS_BOOK_PAYFORYOU = 22;
	public static final int ITEMSTATUS_BOOK_NOTFOUND = 30;
	public static final int ITEMSTATUS_BOOK_TIMEOUT = 31;
	public static final int ITEMSTATUS_BOOK_NOTPACKAGE = 40;
	
	/**
	 * RESERVE (99) has no case in getOrderStatusMessage, so it yields an empty message.
	 */
	public static final int ORDERSTATUS_RESERVE=99;
	public static final int ORDERSTATUS_CANCELED=30;
	public static final int ORDERSTATUS_TIMEOUT=31;
	
	private String orderType;
	private String orderId;
	private String createDate;
	/**
	 * Kept as the raw JSON string; comparing it with the int constants or passing it to
	 * getOrderStatusMessage needs an integer parse by the caller.
	 */
	private String orderStatus;
	private String returnBookDate;
	private String getBookDate;
	private String payDate;
	private String packageId;
	private String currency;
	private String boxPwd;
	private String appartment;
	
	/**
	 * Null until addOneOrder or an items parse runs; each parse replaces it with a fresh list
	 * rather than appending to it.
	 */
	private List<Orderitem> orderList;
	private List<Orderitem> reserveList;
	
	/**
	 * saveOrder and saveOrderItems set this to true before reading items, so it stays true even
	 * when that parse fails.
	 */
	private boolean checked=false;
	
	public String getBoxPwd() {
		return boxPwd;
	}
	public void setBoxPwd(String boxPwd) {
		this.boxPwd = boxPwd;
	}
	public String getAppartment() {
		return appartment;
	}
	public void setAppartment(String appartment) {
		this.appartment = appartment;
	}
	public void setChecked(boolean checked){
	  this.checked=checked;
	}
	
	public boolean isChecked(){
	  return this.checked;
	}

	public String getCreateDate() {
		return createDate;
	}
	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getOrderStatus() {
		return orderStatus;
	}
	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}
	public String getReturnBookDate() {
		return returnBookDate;
	}
	public void setReturnBookDate(String returnBookDate) {
		this.returnBookDate = returnBookDate;
	}
	public String getGetBookDate() {
		return getBookDate;
	}
	public void setGetBookDate(String getBookDate) {
		this.getBookDate = getBookDate;
	}
	public String getPayDate() {
		return payDate;
	}
	public void setPayDate(String payDate) {
		this.payDate = payDate;
	}
	public String getPackageId() {
		return packageId;
	}
	public void setPackageId(String packageId) {
		this.packageId = packageId;
	}
	public String getOrderType() {
		return orderType;
	}
	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}
	
	public List<Orderitem> getOrderList() {
		return orderList;
	}
	/**
	 * Guards the null list, so an order that was never parsed reports 0 items instead of throwing.
	 */
	public int getItemSize(){
	  return orderList == null ? 0 : orderList.size();
	}
	public void setOrderList(List<Orderitem> orderList) {
		this.orderList = orderList;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}
	
	/**
	 * Creates the list on first use; the result is always true.
	 */
	public boolean addOneOrder(Orderitem item){
	  if(this.orderList==null){
	    this.orderList=new ArrayList<Orderitem>();
	  }
	  orderList.add(item);
	  return true;
	}
	
	/**
	 * Returns false only when the items step fails. A failure while reading the header is printed
	 * and ignored, so the earlier header values stay in place and the result can still be true.
	 */
	public boolean saveOrder(JSONObject jo){
	  boolean ret=true;
	  try{
	    // getJSONObject throws when "order" is absent or is not an object, which jumps to the
	    // catch before any header field is set.
	    JSONObject orderJson=jo.getJSONObject("order");
	    if(orderJson!=null){
	      // optString with a default turns each missing key into an empty string, so after a
	      // successful header read no header field is null.
	      setOrderId(orderJson.optString("orderId", ""));
          setOrderStatus(orderJson.optString("orderStatus", ""));
          setGetBookDate(orderJson.optString("getBookDate", ""));
          setOrderType(orderJson.optString("orderType", ""));
          setReturnBookDate(orderJson.optString("returnBookDate", ""));
          setPackageId(orderJson.optString("packageId", ""));
          setCreateDate(orderJson.optString("createDate", ""));
          setCurrency(orderJson.optString("currency", ""));
          setPayDate(orderJson.optString("payDate", ""));
          setBoxPwd(orderJson.optString("boxPwd", ""));
          setAppartment(orderJson.optString("appartment", ""));
	    }
	  }catch(Exception e){
		 e.printStackTrace();
	  }
	  try{
        setChecked(true);
	    // The list is replaced before the array is fetched, so a missing "items" key leaves an
	    // empty list and a false result, never the previous items.
	    orderList=new ArrayList<Orderitem>();
	    JSONArray ja=jo.getJSONArray("items");
	    if(ja!=null){
	      for(int i=0;i<ja.length();i++){
	        Orderitem item=new Orderitem();
	        item.saveOrderitem(ja.optJSONObject(i));
	        orderList.add(item);
	      }
	    }
	  }catch(Exception e){
	    e.printStackTrace();
	    ret = false;
	  }
	  return ret;
	}
	
	/**
	 * Fills the header without touching orderList or checked; a null argument changes nothing and
	 * still returns true.
	 */
	public boolean saveHistoryOrder(JSONObject orderJson){
		if(orderJson!=null){
			try{
			setOrderId(orderJson.optString("orderId", ""));
	        setOrderStatus(orderJson.optString("orderStatus", ""));
	        setGetBookDate(orderJson.optString("getBookDate", ""));
	        setOrderType(orderJson.optString("orderType", ""));
	        setReturnBookDate(orderJson.optString("returnBookDate", ""));
	        setPackageId(orderJson.optString("packageId", ""));
	        setCreateDate(orderJson.optString("createDate", ""));
	        setCurrency(orderJson.optString("currency", ""));
	        setPayDate(orderJson.optString("payDate", ""));
	        setBoxPwd(orderJson.optString("boxPwd", ""));
	        setAppartment(orderJson.optString("appartment", ""));
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Runs the same loop as saveOrder but on a bare array; a null array leaves an empty list and
	 * returns true.
	 */
	public boolean saveOrderItems(JSONArray ja){
	  boolean ret=true;
	  try{
        setChecked(true);
	    orderList=new ArrayList<Orderitem>();
	    if(ja!=null){
	      for(int i=0;i<ja.length();i++){
	        Orderitem item=new Orderitem();
	        item.saveOrderitem(ja.optJSONObject(i));
	        orderList.add(item);
	      }
	    }
	  }catch(Exception e){
	    e.printStackTrace();
	    ret = false;
	  }
	  return ret;
	}
	
	public boolean hasReserve(){
	  return this.reserveList != null && !this.reserveList.isEmpty();
	}
	
	/**
	 * False both before any parse and after parsing an empty items array.
	 */
	public boolean hasNormal(){
	  return this.orderList != null && !this.orderList.isEmpty();
	}
	/**
	 * Maps an item status code to a fixed message; any code without a case, such as 99, gives an
	 * empty string.
	 */
	public static String getItemStatusMessage(int itemStatus){
		String result = "";
		switch(itemStatus){
			case Order.ITEMSTATUS_NORMAL:
				result = "借阅已接受，工作人员努力找书中...";
				break;
			case Order.ITEMSTATUS_BOOK_FOUND:
				result =  "书已经找到，正在准备送物流中心。";
				break;
			case Order.ITEMSTATUS_BOOK_SEND:
				result = "本书已经送到物流中心。打包中...";
				break;
			case Order.ITEMSTATUS_BOOK_PACKAGE:
				result = "已经打包，正在派送途中.";
				break;
			case Order.ITEMSTATUS_BOOK_DELIVERED:
				result = "已经派送到您选定的取书点.";
				break;
			case Order.ITEMSTATUS_ORDER_PRODUCED:
				result = "包裹单号已生成,等待打包...";
				break;
			case Order.ITEMSTATUS_BOOK_RESERVED:
				result = "书已预约成功,等待读者还回...";
				break;
			case Order.ITEMSTATUS_BOOK_PAYFORYOU:
				result = "你选书我买单线上选书成功，无法取消，请耐心等待......";
				break;
			case Order.ITEMSTATUS_BOOK_FINISHED:
				result = "书已经被取走，成功借阅";
				break;
			case Order.ITEMSTATUS_BOOK_NOTFOUND:
				result = "很抱歉，因为各种原因没能找到您要的书,您可以重新选择本书进行预约或者借阅.";
				break;
			case Order.ITEMSTATUS_BOOK_TIMEOUT :
				result = "超时未取。";
				break;
			case Order.ITEMSTATUS_BOOK_NOTPACKAGE :
				result = "由于欠费或达到借阅上限等原因,打包借阅失败,取消该书借阅.";
				break;
			default :
				result = "";
		}
		return result;
	}
	
	/**
	 * Codes 0 and 1 give empty text, the same as unknown codes, so an empty result does not tell
	 * them apart; 22 is matched through the ITEMSTATUS constant and gets the same text as for
	 * items.
	 */
	public static String getOrderStatusMessage(int orderStatus){
		String result = "";
		switch(orderStatus){
			case Order.ORDERSTATUS_NORMAL:
				result = "";
				break;
			case Order.ORDERSTATUS_BOOK_FOUND:
				result =  "";
				break;
			case Order.ORDERSTATUS_BOOK_SEND:
				result = "订单已经送到物流中心。打包中...";
				break;
			case Order.ORDERSTATUS_BOOK_PACKAGE:
				result = "已经打包，正在派送途中...";
				break;
			case Order.ORDERSTATUS_ORDER_PRODUCED:
				result = "已经生成包裹单，正在打包中...";
				break;
			case Order.ORDERSTATUS_FINISH:
				result = "读者成功拿取包裹";
				break;
			case Order.ORDERSTATUS_DELIVERED:
				result = "已经派送到您选定的取书点.";
				break;
			case Order.ITEMSTATUS_BOOK_PAYFORYOU:
				result = "你选书我买单线上选书成功，无法取消，请耐心等待......";
				break;
			case Order.ORDERSTATUS_TIMEOUT://31
				result = "超时未取。";
				break;
			case Order.ORDERSTATUS_CANCELED:
				result = "书未找到,订单被取消。";
				break;
			default :
				result = "";
		}
		return result;
	}
}
