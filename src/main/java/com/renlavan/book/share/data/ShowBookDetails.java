/*
 * Holds the details of one book read from a JSON object: title, author, ISBN, publisher, price and
 * copy counts, among others. The JSON constructor and saveMyStudyBookList copy every field. The
 * no-argument constructor leaves all fields null or 0 for the setters to fill.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class ShowBookDetails extends Data{
	private static final long serialVersionUID = 1L;
	private long bookid;
	private String title;
	private String author;
	private String booksize;
	private String isbn;
	private String page;
	/**
	 * Kept as the received text, while loanprice is a whole number.
	 */
	private String price;
	private String publisher;
	private String bookjpgs;
	private String bookjpgb;
	private int totalnum; // 馆内总本数
	private String status;
	/**
	 * Read from "remainnum" and 0 when absent, kept apart from totalnum.
	 */
	private int remainnum;
	private long loanprice;

	public ShowBookDetails(){
		
	}
	/**
	 * Fills every field at once through saveMyStudyBookList.
	 */
	public ShowBookDetails(JSONObject json){
		saveMyStudyBookList(json);
	}
	/**
	 * String keys that are absent become "", and bookid, totalnum, remainnum and loanprice become
	 * 0. If json is null, the first call fails, the exception is caught, and every field keeps its
	 * earlier value.
	 */
	public void saveMyStudyBookList(JSONObject json){
		
		try {
			setBookid(json.optLong("bookid",0));
			setTitle(json.optString("title"));
			setAuthor(json.optString("author"));
			setBooksize(json.optString("booksize"));
			setIsbn(json.optString("isbn"));
			setPage(json.optString("page"));
			setPrice(json.optString("price"));
			setPublisher(json.optString("publisher"));
			setBookjpgs(json.optString("bookjpgs"));
			setBookjpgb(json.optString("bookjpgb"));
			setStatus(json.optString("status"));
			setTotalnum(json.optInt("totalnum",0));
			setRemainnum(json.optInt("remainnum",0));
			// optLong drops any fraction, so a loanprice of 3.5 is stored as 3.
			setLoanprice(json.optLong("loanprice",0));
		} catch (Exception e) {
			
		}
	}

	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	public int getRemainnum() {
		return remainnum;
	}
	public void setRemainnum(int remainnum) {
		this.remainnum = remainnum;
	}
	public long getBookid() {
		return bookid;
	}
	public void setBookid(long bookid) {
		this.bookid = bookid;
	}
	public String getBooksize() {
		return booksize;
	}
	public void setBooksize(String booksize) {
		this.booksize = booksize;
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

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
    public String getPublisher() {
		return publisher;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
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

	public int getTotalnum() {
		return totalnum;
	}
	public void setTotalnum(int totalnum) {
		this.totalnum = totalnum;
	}
	public long getLoanprice() {
		return loanprice;
	}
	public void setLoanprice(long loanprice) {
		this.loanprice = loanprice;
	}

	
}
