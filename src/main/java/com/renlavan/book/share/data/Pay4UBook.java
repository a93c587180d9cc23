/*
 * Holds one book record's catalogue fields, counters and image strings. savePay4UBook fills them
 * from a JSON object, and plain accessors read and write them otherwise. Unlike the other data
 * classes here, it implements Serializable directly and does not extend Data.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;

import org.json.JSONObject;

public class Pay4UBook  implements Serializable{
	private int id;
	private String storecode;
	private String isbn;
	private String title;
	private String author;
	private String publisher;
	private String pubdate;
	private String classno;
	/**
	 * The int fields default to 0, both as Java fields and when savePay4UBook finds the key
	 * missing or not numeric.
	 */
	private int status;
	private int total;
	private int done;
	private int reservenum;
	private String createtime;
	/**
	 * Stored apart from isbn; both are copied unchanged from the JSON.
	 */
	private String isbnfull;
	private String bookjpgs;
	private String bookjpgb;
	private String jdclass;
	private String summary;
	
	/**
	 * Returns true only after every setter has run, because ret is set last and any exception
	 * leaves it false. The opt calls do not throw on missing keys, so false in practice means jo
	 * was null; then the first call fails and no field changes.
	 */
	public boolean savePay4UBook(JSONObject jo){
      boolean ret=false;
      try{
    	// optInt also converts numeric strings, so "id":"12" gives 12, while "id":"abc" falls back
    	// to 0.
    	setId(jo.optInt("id", 0));
    	setStorecode(jo.optString("storecode", ""));
    	setIsbn(jo.optString("isbn", ""));
    	setTitle(jo.optString("title", ""));
    	setAuthor(jo.optString("author", ""));
    	setPublisher(jo.optString("publisher", ""));
    	setPubdate(jo.optString("pubdate", ""));
    	setClassno(jo.optString("classno", ""));
    	setStatus(jo.optInt("status", 0));
    	setTotal(jo.optInt("total", 0));
    	setDone(jo.optInt("done", 0));
    	setReservenum(jo.optInt("reservenum", 0));
    	// Time and date values stay unparsed strings; an absent key gives an empty string, never
    	// null.
    	setCreatetime(jo.optString("createtime", ""));
    	setIsbnfull(jo.optString("isbnfull", ""));
    	setBookjpgs(jo.optString("bookjpgs", ""));
    	setBookjpgb(jo.optString("bookjpgb", ""));
    	setJdclass(jo.optString("jdclass", ""));
    	setSummary(jo.optString("summary", ""));
    	ret=true;
	  }catch(Exception e){
        e.printStackTrace();
	  }
	  return ret;
	} 
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getStorecode() {
		return storecode;
	}
	public void setStorecode(String storecode) {
		this.storecode = storecode;
	}
	public String getIsbn() {
		return isbn;
	}
	public void setIsbn(String isbn) {
		this.isbn = isbn;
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
	public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public String getPubdate() {
		return pubdate;
	}
	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}
	public String getClassno() {
		return classno;
	}
	public void setClassno(String classno) {
		this.classno = classno;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getDone() {
		return done;
	}
	public void setDone(int done) {
		this.done = done;
	}
	public String getCreatetime() {
		return createtime;
	}
	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}
	public String getIsbnfull() {
		return isbnfull;
	}
	public void setIsbnfull(String isbnfull) {
		this.isbnfull = isbnfull;
	}
	public int getReservenum() {
		return reservenum;
	}
	public void setReservenum(int reservenum) {
		this.reservenum = reservenum;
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

	public String getJdclass() {
		return jdclass;
	}

	public void setJdclass(String jdclass) {
		this.jdclass = jdclass;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

}
