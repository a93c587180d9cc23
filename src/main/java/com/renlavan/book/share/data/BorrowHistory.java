/*
 * Holds one borrow-history record as a flat set of fields, copied to and from JSON with the
 * org.json library. A JSONObject given to the constructor or to saveBorrowHistory is copied key by
 * key through the setters. A missing string key becomes "" and a missing bookrecno becomes 0.
 * buildJSON goes the other way but writes only fourteen keys. A record rebuilt from its own output
 * keeps title, card, barcode, author, images and the time and user fields, while summary, isbn,
 * publisher and the other catalogue fields come back as "". headerId is never read from or written
 * to JSON and changes only through its setter.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 借阅历史
 * 
 */
public class BorrowHistory extends Data {

	/**
	 * Boxed Long: after parsing it holds optLong's autoboxed result, so it is not null, but it
	 * stays null on an object made with the no-argument constructor.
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
	private String title;
	private String author;
	private String page;
	private String isbn;
	private String pubdate;
	private String logtype;
	/**
	 * Filled from the JSON key "rdid", not "card", and written back under "rdid" by buildJSON.
	 */
	private String card;
	private String classno;
	private String booksize;
	private String price;
	private String libcode;
	private String address;
	private String language;
	private String barcode;
	/**
	 * Read from the key "ipaddr"; buildJSON does not write it, so it is lost on a round trip.
	 */
	private String ip;
	private String rdloginid;
	private String regtime;
	private String return_time;
	private String userid;
	private String bookjpgs;
	private String bookjpgb;

	/**
	 * Not part of the JSON mapping; stays 0 unless setHeaderId is called.
	 */
	private int headerId;


    /** 
	 * 构造函数
	 */
	public BorrowHistory() {
		
	}
	
	/** 
	 * 构造函数
	 */
	public BorrowHistory(JSONObject jo) {
		// All parsing is delegated. If jo is null, the first call inside throws and the exception
		// is caught there, so every field stays null and headerId stays 0.
		saveBorrowHistory(jo);
	}
	
	
	/**
	 * 将JSONObject数据解析到相应的属性上
	 * @param jo , JSONObject
	 * @return boolean
	 */
	public boolean saveBorrowHistory(JSONObject jo)
	{
		// Stays false unless every setter call below runs without an exception, so the return
		// value tells the caller whether the whole copy finished.
		boolean re = false;
		
		// Each opt call has a fallback, so a missing key never throws. A null jo throws at the
		// first call, before any field is set, and lands in the catch below.
		try {

			// A missing key or a value that cannot be read as a number yields 0, e.g.
			// {"bookrecno":"abc"} sets bookrecno to 0L, while {"bookrecno":"12"} gives 12L.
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
			
			setTitle(jo.optString("title", ""));

			// The reader card number arrives under "rdid"; buildJSON writes card back under the
			// same name, so the two keys must change together.
			setCard(jo.optString("rdid", ""));
			
			setBarcode(jo.optString("barcode", ""));
			
			setIp(jo.optString("ipaddr", ""));
			setLibcode(jo.optString("libcode", ""));
			setLogtype(jo.optString("logtype", ""));
			setRdloginid(jo.optString("rdloginid", ""));
			setRegtime(jo.optString("regtime", ""));
			setReturn_time(jo.optString("return_time", ""));
			setUserid(jo.optString("userid", ""));
			
			setAuthor(jo.optString("author", ""));
			
			setBookjpgs(jo.optString("bookjpgs", ""));
			setBookjpgb(jo.optString("bookjpgb", ""));
			
			re = true;

		} catch (Exception e) {
			// The error is only printed; callers learn of it solely through the false return.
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
		// putOpt skips null values, so only fields that were set appear in the result. An object
		// from the no-argument constructor with nothing set yields an empty JSONObject.
		JSONObject json = new JSONObject();

		try {
			json.putOpt("title", this.title);
			json.putOpt("rdid", this.card);
			json.putOpt("barcode", this.barcode);
			json.putOpt("libcode", this.libcode);
			// optime is emitted twice, as "loan_time" here and as "optime" below.
			// saveBorrowHistory reads only "optime", so only that key survives a round trip
			// through this class.
			json.putOpt("loan_time", this.optime);
			json.putOpt("logtype", this.logtype);
			json.putOpt("rdloginid", this.rdloginid);
			json.putOpt("regtime", this.regtime);
			json.putOpt("return_time", this.return_time);
			json.putOpt("userid", this.userid);
			json.putOpt("author", this.author);
			json.putOpt("bookjpgs", this.bookjpgs);
			json.putOpt("bookjpgb", this.bookjpgb);
			json.putOpt("optime", this.optime);
		} catch (JSONException e) {
			e.printStackTrace();
			// Callers get null instead of a partial object when putOpt throws, so the result must
			// be null-checked.
			json = null;
		}
		
		return json;
	}
	
	public Long getBookrecno() {
		return bookrecno;
	}

	/**
	 * saveBorrowHistory passes a primitive long, which is autoboxed here.
	 */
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

	public String getBookjpgs() {
		return bookjpgs;
	}

	public void setBookjpgs(String bookjpgs) {
		this.bookjpgs = bookjpgs;
	}

	public String getBookjpgb() {
		return bookjpgb;
	}

	public void setBookjpgb(String bookjpgb) {
		this.bookjpgb = bookjpgb;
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


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getAuthor() {
		return author;
	}


	public void setAuthor(String author) {
		this.author = author;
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


	public String getBarcode() {
		return barcode;
	}


	public void setBarcode(String barcode) {
		this.barcode = barcode;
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

	public int getHeaderId() {
		return headerId;
	}

	public void setHeaderId(int headerId) {
		this.headerId = headerId;
	}
}
