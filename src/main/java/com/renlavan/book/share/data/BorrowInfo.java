/*
 * Holds one current loan record and copies it to and from org.json objects. It combines loan
 * state, such as due time, overdue days and reserve count, with the same catalogue and reader
 * fields that the borrow-history record carries. The JSON constructor and saveBorrows copy every
 * mapped key through the setters: a missing string key becomes "", a missing int key 0 and a
 * missing bookrecno 0. buildJSON writes only twenty-two keys, under the same names it reads, so
 * those fields survive a round trip while the rest, such as card, userid, statusDesc and
 * reservenumber, come back as "" or 0. overdays and booktype each have two getter/setter pairs
 * that act on the same field.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借阅信息
 *
 */
public class BorrowInfo extends Data {

	//条形码
	private String barcode;
	//应该归还时间
	private String duetime;
	//借过次数
	private String loancount;
	//借书时间	
	private String loandate;
	//归还日期
	private String returndate;
	private String rulestate;	
	private String title;
	/**
	 * Parsed with optInt and no explicit fallback, so a missing or non-numeric "state" gives 0,
	 * which cannot be told apart from a real 0.
	 */
	private int state;
	/**
	 * Reachable through both getOverDay/setOverDay and getOverdays/setOverdays; the two pairs read
	 * and write this same field.
	 */
	private int overdays;
	
	
	/**
	 * Same field as getBookType further down; either name returns booktype.
	 */
	public int getBooktype() {
		return booktype;
	}

	/**
	 * Same effect as setBookType, which saveBorrows calls.
	 */
	public void setBooktype(int booktype) {
		this.booktype = booktype;
	}

	/**
	 * Filled from "reservenumber" with a 0 fallback but not written by buildJSON, so it is lost on
	 * a JSON round trip.
	 */
	public int getReservenumber() {
		return reservenumber;
	}

	public void setReservenumber(int reservenumber) {
		this.reservenumber = reservenumber;
	}

	/**
	 * Declared after its accessors, which Java allows. It is set from "booktype" with fallback 0
	 * and not emitted by buildJSON.
	 */
	private int booktype;
	private int reservenumber;
	
	private String author;
	private String bookjpgb;
	private String bookjpgs;
	private String itemid;
	/**
	 * Null after the no-argument constructor, so buildJSON then omits "bookrecno". After a
	 * successful saveBorrows it is never null and the key is written.
	 */
	private Long bookrecno;
	private String summary;
	private String optime;
	private String edition;
	private String booksign;
	private String issn;
	private String subject;
	private String orderno;
	private String controlno;
	private String type;
	private String publisher;
	private String page;
	private String isbn;
	private String pubdate;
	private String logtype;
	/**
	 * Read from "rdid"; buildJSON does not write it back.
	 */
	private String card;
	private String classno;
	private String booksize;
	private String price;
	private String libcode;
	private String address;
	private String language;
	/**
	 * Read from the key "ipaddr"; buildJSON does not write it.
	 */
	private String ip;
	private String rdloginid;
	private String regtime;
	private String return_time;
	private String userid;
	private String delivertype;//是否邮递
	private String preReturnMsg;//预约还书信息
	private String statusDesc;//借还提示
	/**
	 * Parsed from "preReturnTime" but, unlike preReturnMsg, not emitted by buildJSON.
	 */
	private String preReturnTime;//预约还书时间
	
	/**
	 * Outside the JSON mapping; stays 0 until setHeaderId is called.
	 */
	private int headerId;

	
    /**
	 * 构造函数
	 */
	public BorrowInfo() {
		
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getDuetime() {
		return duetime;
	}

	public void setDuetime(String duetime) {
		this.duetime = duetime;
	}

	public String getLoancount() {
		return loancount;
	}

	public void setLoancount(String loancount) {
		this.loancount = loancount;
	}

	public String getLoandate() {
		return loandate;
	}

	public void setLoandate(String loandate) {
		this.loandate = loandate;
	}

	public String getReturndate() {
		return returndate;
	}

	public void setReturndate(String returndate) {
		this.returndate = returndate;
	}

	public String getRulestate() {
		return rulestate;
	}

	public void setRulestate(String rulestate) {
		this.rulestate = rulestate;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	/**
	 * Alias of getOverdays; saveBorrows fills the field through setOverDay.
	 */
	public int getOverDay() {
		return overdays;
	}

	public void setOverDay(int overdays) {
		this.overdays = overdays;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getBookjpgb() {
		return bookjpgb;
	}

	public void setBookjpgb(String bookjpgb) {
		this.bookjpgb = bookjpgb;
	}

	public String getBookjpgs() {
		return bookjpgs;
	}

	public void setBookjpgs(String bookjpgs) {
		this.bookjpgs = bookjpgs;
	}

	public String getItemid() {
		return itemid;
	}

	public void setItemid(String itemid) {
		this.itemid = itemid;
	}

	/**
	 * 构造函数
	 * @param jo
	 */
	public BorrowInfo(JSONObject jo) {
		// A null jo makes saveBorrows throw at its first call and catch the exception. Every field
		// then stays at its default: null for object fields and 0 for the ints.
		saveBorrows(jo);
	}
	
	/**
	 * Alias of getOverDay; both return overdays.
	 */
	public int getOverdays() {
		return overdays;
	}

	public void setOverdays(int overdays) {
		this.overdays = overdays;
	}

	public Long getBookrecno() {
		return bookrecno;
	}

	public void setBookrecno(Long bookrecno) {
		this.bookrecno = bookrecno;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getOptime() {
		return optime;
	}

	public void setOptime(String optime) {
		this.optime = optime;
	}

	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getBooksign() {
		return booksign;
	}

	public void setBooksign(String booksign) {
		this.booksign = booksign;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getControlno() {
		return controlno;
	}

	public void setControlno(String controlno) {
		this.controlno = controlno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getLogtype() {
		return logtype;
	}

	public void setLogtype(String logtype) {
		this.logtype = logtype;
	}

	public String getCard() {
		return card;
	}

	public void setCard(String card) {
		this.card = card;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getBooksize() {
		return booksize;
	}

	public void setBooksize(String booksize) {
		this.booksize = booksize;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getRdloginid() {
		return rdloginid;
	}

	public void setRdloginid(String rdloginid) {
		this.rdloginid = rdloginid;
	}

	public String getRegtime() {
		return regtime;
	}

	public void setRegtime(String regtime) {
		this.regtime = regtime;
	}

	public String getReturn_time() {
		return return_time;
	}

	public void setReturn_time(String return_time) {
		this.return_time = return_time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * Alias of getBooktype; both read booktype, and saveBorrows writes it through setBookType.
	 */
	public int getBookType() {
		return booktype;
	}

	public void setBookType(int booktype) {
		this.booktype = booktype;
	}

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}

	public String getDelivertype() {
		return delivertype;
	}

	public void setDelivertype(String delivertype) {
		this.delivertype = delivertype;
	}
	

	public String getPreReturnMsg() {
		return preReturnMsg;
	}

	public void setPreReturnMsg(String preReturnMsg) {
		this.preReturnMsg = preReturnMsg;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getPreReturnTime() {
		return preReturnTime;
	}

	public void setPreReturnTime(String preReturnTime) {
		this.preReturnTime = preReturnTime;
	}

	/**
	 * 将JSONObject数据解析到相应的属性上
	 * @param jo , JSONObject
	 * @return boolean
	 */
	public boolean saveBorrows(JSONObject jo)
	{
		// Turns true only after every setter below has run; any exception leaves it false.
		boolean re = false;
		
		try {
			
			// A null jo fails here before any field is set. Missing keys never throw, because each
			// opt call has a fallback.
			setBarcode(jo.optString("barcode", ""));
			
			setDuetime(jo.optString("duetime", ""));
			setLoancount(jo.optString("loancount", ""));
			setLoandate(jo.optString("loandate", ""));
			setReturndate(jo.optString("returndate", ""));
			setRulestate(jo.optString("rulestate", ""));
			setTitle(jo.optString("title", ""));
			// optInt without a default returns 0 for a missing or unparsable value; e.g.
			// {"state":"2"} gives 2, while {"state":"x"} gives 0.
			setState(jo.optInt("state"));
			setOverDay(jo.optInt("overdays"));
			
			setAuthor(jo.optString("author", ""));
			setBookjpgb(jo.optString("bookjpgb", ""));
			setBookjpgs(jo.optString("bookjpgs", ""));
			setItemid(jo.optString("itemid", ""));
			
			// Autoboxed to Long, so after this line bookrecno is never null.
			setBookrecno(jo.optLong("bookrecno", 0));
			setSummary(jo.optString("summary", ""));
			setOptime(jo.optString("optime", ""));
			setEdition(jo.optString("edition", ""));
			setBooksign(jo.optString("booksign", ""));
			setIssn(jo.optString("issn", ""));
			setIsbn(jo.optString("isbn", ""));
			setSubject(jo.optString("subject", ""));
			setOrderno(jo.optString("orderno", ""));
			setControlno(jo.optString("controlno", ""));
			
			setType(jo.optString("type", ""));
			setPublisher(jo.optString("publisher", ""));
			setPubdate(jo.optString("pubdate", ""));
			setPage(jo.optString("page", ""));
			setClassno(jo.optString("classno", ""));
			setBooksize(jo.optString("booksize", ""));
			setClassno(jo.optString("classno", ""));
			
			setAddress(jo.optString("address", ""));
			setPrice(jo.optString("price", ""));
			setLanguage(jo.optString("language", ""));
			
			// The reader card number arrives under "rdid".
			setCard(jo.optString("rdid", ""));
			
			setIp(jo.optString("ipaddr", ""));
			setLibcode(jo.optString("libcode", ""));
			setLogtype(jo.optString("logtype", ""));
			setRdloginid(jo.optString("rdloginid", ""));
			setRegtime(jo.optString("regtime", ""));
			setReturn_time(jo.optString("return_time", ""));
			setUserid(jo.optString("userid", ""));
			
			// booktype and reservenumber default to 0 when absent, which matches an explicit 0 in
			// the input.
			setBookType(jo.optInt("booktype", 0));
			setDelivertype(jo.optString("delivertype", ""));
			setReservenumber(jo.optInt("reservenumber", 0));
			setPreReturnMsg(jo.optString("preReturnMsg", ""));
			setPreReturnTime(jo.optString("preReturnTime", ""));
			setStatusDesc(jo.optString("statusDesc", ""));
			
			re = true;

		} catch (Exception e) {
			// Only printed; the false return is the caller's sole signal.
			e.printStackTrace();
		}
		
		return re;
	}
	
	/**
	 * 构造JSON数据 
	 * @return JSONObject
	 */
	public JSONObject buildJSON()
	{
		// putOpt skips null values, so unset string fields and a null bookrecno produce no key.
		// state and overdays are ints and always appear, e.g. a fresh object yields
		// {"state":0,"overdays":0}.
		JSONObject json = new JSONObject();

		try {
			
			json.putOpt("barcode", this.barcode);
			
			json.putOpt("duetime", this.duetime);
			json.putOpt("loancount", this.loancount);
			json.putOpt("loandate", this.loandate);
			json.putOpt("returndate", this.returndate);
			json.putOpt("rulestate", this.rulestate);
			json.putOpt("title", this.title);
			json.putOpt("state", this.state);
			json.putOpt("overdays", this.overdays);
			
			json.putOpt("author", this.author);
			json.putOpt("bookjpgb", this.bookjpgb);
			json.putOpt("bookjpgs", this.bookjpgs);
			json.putOpt("itemid", this.itemid);
			
			// Omitted while bookrecno is null, i.e. when the object was not filled through
			// saveBorrows or setBookrecno.
			json.putOpt("bookrecno", this.bookrecno);
			
			json.putOpt("pubdate", this.pubdate);
			json.putOpt("classno", this.classno);
			json.putOpt("isbn", this.isbn);
			
			json.putOpt("price", this.price);
			json.putOpt("publisher", this.publisher);
			json.putOpt("subject", this.subject);
			json.putOpt("libcode", this.libcode);
			// Of the four delivery and pre-return fields, only preReturnMsg is written;
			// delivertype, statusDesc and preReturnTime come back as "" after a round trip.
			json.putOpt("preReturnMsg", this.preReturnMsg);

		} catch (JSONException e) {
			e.printStackTrace();
			// Returns null rather than a partial object on failure, so callers must check the
			// result.
			json = null;
		}
		
		return json;
	}
}
