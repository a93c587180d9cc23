/*
 * Represents a catalogue book record that is filled from and written back to JSON, plus detail
 * data about the copies held. saveBook reads the core bibliographic fields, buildJSON writes the
 * same keys back out, and saveDetailInfo, called separately, adds the comment count, the borrow
 * setting and a LibInfo with copy counts. saveDetailInfo takes bookid from the library info only
 * when saveBook did not supply a non-zero one, so calling saveBook first keeps its id. Many other
 * fields are reached only through their accessors.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Book extends Data implements java.io.Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private int bookSign;

	private int finish;

	private String isbn;

	private String issn;

	private String language;

	private String page;

	private String price;

	private String publisher;

	private String edition;

	private String notes;

	private String subject;

	private String booksize;

	private String summary;

	private String frequency;

	private String marcformat;

	private String libcode;

	private int bibstate;
	
	private String bookjpgs;
	
	private String bookjpgb;
	private String unionno;
	private int commentCount;
	private String allowBorrowReader;
	/**
	 * Boxed so that null can mean not yet set; saveDetailInfo treats both null and 0 as unset.
	 */
	private Long bookid;
	
	private Long bookRecNo;
	
	private Long marcContent;
	
	private int bookState;
	
	private Date createtime;
	
	private String createMan;
	
	private int bookType;
	
	private String catalogMan;
	
	private Date catalogTime;
	
	private String checkMan;
	
	private Date checkTime;
	
	private String address;
	
	private String attachment;
	
	private String author;
	
	private String classno;
	
	private String controlNo;
	
	private String orderNo;
	
	private String orderfor;
	
	private String pubdate;
	
	private String title;
	
	private String type;
	
	
	
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getClassno() {
		return classno;
	}

	public void setClassno(String classno) {
		this.classno = classno;
	}

	public String getControlNo() {
		return controlNo;
	}

	public void setControlNo(String controlNo) {
		this.controlNo = controlNo;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getIssn() {
		return issn;
	}

	public void setIssn(String issn) {
		this.issn = issn;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getOrderfor() {
		return orderfor;
	}

	public void setOrderfor(String orderfor) {
		this.orderfor = orderfor;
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

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getBooksize() {
		return booksize;
	}

	public void setBooksize(String booksize) {
		this.booksize = booksize;
	}

	public String getFrequency() {
		return frequency;
	}

	public void setFrequency(String frequency) {
		this.frequency = frequency;
	}

	public String getMarcformat() {
		return marcformat;
	}

	public void setMarcformat(String marcformat) {
		this.marcformat = marcformat;
	}

	public String getLibcode() {
		return libcode;
	}

	public void setLibcode(String libcode) {
		this.libcode = libcode;
	}

	public Date getCatalogTime() {
		return catalogTime;
	}

	public void setCatalogTime(Date catalogTime) {
		this.catalogTime = catalogTime;
	}

	public String getCheckMan() {
		return checkMan;
	}

	public void setCheckMan(String checkMan) {
		this.checkMan = checkMan;
	}

	public Date getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(Date checkTime) {
		this.checkTime = checkTime;
	}

	
	
	public String getUnionno() {
		return unionno;
	}

	public void setUnionno(String unionno) {
		this.unionno = unionno;
	}
	
	public String getEdition() {
		return edition;
	}

	public void setEdition(String edition) {
		this.edition = edition;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}


	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public int getBibstate() {
		return bibstate;
	}

	public void setBibstate(int bibstate) {
		this.bibstate = bibstate;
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
	
	public void setCommentCount(int count) {
		commentCount = count;
	}

	public int getCommentCount() {
		return commentCount;
	}
	
	public String getAllowBorrowReader() {
		return allowBorrowReader;
	}
	
	public void setAllowBorrowReader(String allowBorrowReader) {
		this.allowBorrowReader = allowBorrowReader;
	}
	
	public Long getBookId() {
		return bookid;
	}

	public void setBookId(Long bookid) {
		this.bookid = bookid;
	}

	/**
	 * Makes a shallow copy via Object.clone, which Book permits by implementing Cloneable, so a
	 * clone shares the same LibInfo instance and Date objects with the original. Returns null if
	 * the copy fails.
	 */
	@Override
	public Book clone() { 
		Book book = null;
		try {
			book = (Book) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return book;
	}
	
	public Book() {}
	
	/**
	 * Fills the fields through saveBook; if json is null, saveBook catches the resulting exception
	 * and the book stays empty.
	 */
	public Book(JSONObject json) {
		saveBook(json);
	}
	
	/**
	 * Copies seventeen fields from their keys, using "" for missing strings and 0 for missing
	 * bookRecNo and bookid, which are boxed into Long; the key "classNo" feeds classno. Returns
	 * true when every step ran, and false if an exception was caught, such as a
	 * NullPointerException for a null json, in which case no field is set.
	 */
	public boolean saveBook(JSONObject json) {
		boolean result;
		try {
			// optLong yields 0 when the key is absent or not a number, so bookRecNo is never null
			// after a successful run.
			setBookRecNo(json.optLong("bookRecNo", 0));
			setTitle(json.optString("title", ""));
			setAuthor(json.optString("author", ""));
			setClassno(json.optString("classNo", ""));
			setPubdate(json.optString("pubdate", ""));
			setIsbn(json.optString("isbn", ""));
			setIssn(json.optString("issn", ""));
			setBooksize(json.optString("booksize", ""));
					
			setPublisher(json.optString("publisher", ""));
			setSummary(json.optString("summary", ""));
			setEdition(json.optString("edition", ""));
			
			setLibcode(json.optString("libcode", ""));
			setPage(json.optString("page", ""));
			setSubject(json.optString("subject", ""));
			setBookjpgs(json.optString("bookjpgs", ""));
			setBookjpgb(json.optString("bookjpgb", ""));
			setBookId(json.optLong("bookid", 0));
			result = true;
		} catch (Exception e) {
			result = false;
			e.printStackTrace();
		}
		return 	result;
	}
	
	/**
	 * Writes back the same seventeen keys saveBook reads, so feeding the output to saveBook
	 * restores those fields. putOpt skips null values, so fields never set are left out instead of
	 * written as null; for example a Book built with the no-argument constructor and given only a
	 * title yields just {"title":...}. Returns null if a JSONException occurs.
	 */
	public JSONObject buildJSON() {
		JSONObject json = new JSONObject();
		try {
			json.putOpt("bookRecNo", bookRecNo);
			json.putOpt("title", title);
			json.putOpt("author", author);
			json.putOpt("classNo", classno);
			json.putOpt("pubdate", pubdate);
			json.putOpt("isbn", isbn);
			json.putOpt("edition", edition);
			json.putOpt("booksize", booksize);
			json.putOpt("publisher", publisher);
			json.putOpt("summary", summary);
			json.putOpt("libcode", libcode);
			json.putOpt("page", page);
			json.putOpt("subject", subject);
			json.putOpt("issn", issn);
			json.putOpt("bookjpgs", bookjpgs);
			json.putOpt("bookjpgb", bookjpgb);
			json.putOpt("bookid", bookid);

		} catch (JSONException e) {
			e.printStackTrace();
			json = null;
		}
		
		return json;
	}
	
	/**
	 * Replaces libInfo with a new LibInfo on every call before reading, so values from an earlier
	 * call are dropped. commentsCount defaults to 0, and a missing canloanType gives "".
	 */
	public void saveDetailInfo(JSONObject json) {
		
		libInfo = new LibInfo();
		setCommentCount(json.optInt("commentsCount", 0));
		
		setAllowBorrowReader(json.optString("canloanType"));
		
		try {
			// getJSONObject throws when "libinfo" is absent or not an object; the exception is
			// printed and libInfo keeps all counts at 0, while the comment count and borrow
			// setting already read are kept.
			JSONObject jlib = json.getJSONObject("libinfo");
      
			// Each count defaults to 0 when its key is absent or not numeric.
			libInfo.totalNumber   = jlib.optInt("totalnumber",0);
			libInfo.availableNumber = jlib.optInt("available", 0);
	        libInfo.reservation = jlib.optInt("reservation", 0);
			
	        // Fills bookid only when saveBook left it null or 0; null is tested first so the
	        // unboxing in the second check cannot fail. Example: bookid 0 with a libinfo bookid of
	        // 42 gives 42, while a bookid of 7 stays 7.
	        if (bookid == null || bookid == 0) {
			   bookid  = jlib.optLong("bookid", 0);
	        }	
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Copy counts for the book, filled by saveDetailInfo. As an inner class, each instance is tied
	 * to the Book that created it. libAddress starts as an empty list, and saveDetailInfo does not
	 * fill it.
	 */
	public class LibInfo implements Serializable {

		public int totalNumber;
		
		public int reservation;
		
		public int availableNumber;
		
		public List<String> libAddress;
		
		public LibInfo() {
			
			totalNumber = 0;
			
			availableNumber = 0;
		    libAddress = new ArrayList<String>();
		    
		}
	}
	
	/**
	 * Null until saveDetailInfo runs or setLibInfo is called.
	 */
	private LibInfo libInfo = null;
	
	public LibInfo getLibInfo() {
		return libInfo;
	}
	
	public void setLibInfo(LibInfo libInfo) {
		this.libInfo = libInfo;
	}

	public Long getBookRecNo() {
		return bookRecNo;
	}

	public void setBookRecNo(Long recno) {
		this.bookRecNo = recno;
	}
	
	public Long getMarcContent() {
		return marcContent;
	}

	public void setMarcContent(Long marcContent) {
		this.marcContent = marcContent;
	}

	public int getBookState() {
		return bookState;
	}

	public void setBookState(int bookState) {
		this.bookState = bookState;
	}

	public Date getCreatetime() {
		return createtime;
	}

	public void setCreatetime(Date createtime) {
		this.createtime = createtime;
	}

	public String getCreateMan() {
		return createMan;
	}

	public void setCreateMan(String createMan) {
		this.createMan = createMan;
	}

	public int getBookSign() {
		return bookSign;
	}

	public void setBookSign(int bookSign) {
		this.bookSign = bookSign;
	}

	public int getBookType() {
		return bookType;
	}

	public void setBookType(int bookType) {
		this.bookType = bookType;
	}

	public int getFinish() {
		return finish;
	}

	public void setFinish(int finish) {
		this.finish = finish;
	}

	public String getCatalogMan() {
		return catalogMan;
	}

	public void setCatalogMan(String catalogMan) {
		this.catalogMan = catalogMan;
	}

}
