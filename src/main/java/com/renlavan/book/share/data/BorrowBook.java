/*
 * Holds one borrowed book's catalogue details, loan times, library ids and loan figures, filled
 * from a JSON object when it is constructed. saveMyStudyBookList copies each key through the optX
 * methods and can be called again to overwrite the fields from another object.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class BorrowBook extends Data {
	private static final long serialVersionUID = 1L;
	/**
	 * Read with optLong, so a missing or non-numeric bookid becomes 0 rather than null.
	 */
	private Long bookid;
	private String author;
	private String isbn;
	private String title;
	private String booksize;
	private String summary;
	private String bookjpgs;
	private String page;
	private String price;
	private String pubdate;
	private String publisher;
	private String bookjpgb;
	private String weight;
	private String barcode;
	private String loanTime;
	private String returnTime;
	private String userid;
	/**
	 * Boxed type, but parsing stores 0 here when the key is absent.
	 */
	private Integer attachment;
	private String orglibid;
	private String curlibid;
	private String singleprice;
	private String state;
	/**
	 * Stored as 0 when missing, like loanprice; both are read with optLong, so a fractional value
	 * such as 2.5 truncates to 2.
	 */
	private Long loancount;
	private Long loanprice;
	private String udisplay;
	/**
	 * Parsing happens inside the constructor, so a new instance already holds every readable
	 * field; with a null json every field stays null because the exception is swallowed.
	 */
	public   BorrowBook(JSONObject json){
		
		saveMyStudyBookList(json);
	}
	 
	/**
	 * String fields use optString without a default, which yields an empty string for a missing
	 * key, so a call that completes leaves no string field null. Any exception, such as a null
	 * json at the first read, ends the copying silently: fields set before it keep their new
	 * values and the rest stay unchanged.
	 */
	public  void  saveMyStudyBookList(JSONObject json){
		
		try {
			setBookid(json.optLong("bookid"));
			setTitle(json.optString("title"));
			setBooksize(json.optString("booksize"));
			setAuthor(json.optString("author"));
			setIsbn(json.optString("isbn"));
			setSummary(json.optString("summary"));
			setBookjpgs(json.optString("bookjpgs"));
			setPage(json.optString("page"));
			// price and singleprice stay text, so a numeric value of 12.5 is stored as "12.5".
			setPrice(json.optString("price"));
			setPubdate(json.optString("pubdate"));
			setPublisher(json.optString("publisher"));
			setBookjpgb(json.optString("bookjpgb"));
			setWeight(json.optString("weight"));
			setBarcode(json.optString("barcode"));
			setLoanTime(json.optString("loanTime"));
			setReturnTime(json.optString("returnTime"));
			setUserid(json.optString("userid"));
			// attachment, loancount and loanprice pass explicit zero defaults, matching what
			// optInt and optLong return anyway when a key is missing.
			setAttachment(json.optInt("attachment",0));
			setOrglibid(json.optString("orglibid"));
			setCurlibid(json.optString("curlibid"));
			setSingleprice(json.optString("singleprice"));
			setState(json.optString("state"));
			setLoancount(json.optLong("loancount",0));
			setLoanprice(json.optLong("loanprice",0));
			setUdisplay(json.optString("udisplay"));
		} catch (Exception e) { 
			 
		}
	 }

	/**
	 * Returns 0 for a record parsed without bookid; it is null only when parsing stopped before
	 * this read or setBookid(null) was called.
	 */
	public Long getBookid() {
		return bookid;
	}

	public void setBookid(Long bookid) {
		this.bookid = bookid;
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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getBookjpgs() {
		return bookjpgs;
	}

	public void setBookjpgs(String bookjpgs) {
		this.bookjpgs = bookjpgs;
	}

	public String getPage() {
		return page;
	}

	public void setPage(String page) {
		this.page = page;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getBookjpgb() {
		return bookjpgb;
	}

	public void setBookjpgb(String bookjpgb) {
		this.bookjpgb = bookjpgb;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getBooksize() {
		return booksize;
	}

	public void setBooksize(String booksize) {
		this.booksize = booksize;
	}

	public String getLoanTime() {
		return loanTime;
	}

	public void setLoanTime(String loanTime) {
		this.loanTime = loanTime;
	}

	public String getReturnTime() {
		return returnTime;
	}

	public void setReturnTime(String returnTime) {
		this.returnTime = returnTime;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public Integer getAttachment() {
		return attachment;
	}

	public void setAttachment(Integer attachment) {
		this.attachment = attachment;
	}

	public String getOrglibid() {
		return orglibid;
	}

	public void setOrglibid(String orglibid) {
		this.orglibid = orglibid;
	}

	public String getCurlibid() {
		return curlibid;
	}

	public void setCurlibid(String curlibid) {
		this.curlibid = curlibid;
	}

	public String getSingleprice() {
		return singleprice;
	}

	public void setSingleprice(String singleprice) {
		this.singleprice = singleprice;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getLoancount() {
		return loancount;
	}

	public void setLoancount(Long loancount) {
		this.loancount = loancount;
	}

	public Long getLoanprice() {
		return loanprice;
	}

	public void setLoanprice(Long loanprice) {
		this.loanprice = loanprice;
	}

	public String getUdisplay() {
		return udisplay;
	}

	public void setUdisplay(String udisplay) {
		this.udisplay = udisplay;
	}
	
}
