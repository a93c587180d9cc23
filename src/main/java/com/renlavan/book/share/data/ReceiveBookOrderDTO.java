/*
 * Holds one book record of a receive-book order, filled from a JSON object at construction and
 * turned back into JSON by buildJSON. The constructor passes its object to
 * saveReceiveBookOrderDTO, which reads every field with a default, so missing keys give "" or 0
 * rather than null. buildJSON writes the current field values, plus a fixed empty lccode, into a
 * new object. Values left null through the setters are omitted because putOpt skips null values.
 */
package com.renlavan.book.share.data;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiveBookOrderDTO extends Data {

    private String barcode;
    private String title;
    private String author;
    private String bookjpgb;
    private String bookjpgs;
    private String itemid;
    /**
     * Read from "bookrecno" but written by buildJSON under "bookid", so a JSON produced by
     * buildJSON and fed back to the constructor leaves this at 0.
     */
    private Long bookrecno;
    private String isbn;
    private String subject;
    private String publisher;
    private String pubdate;
    private String classno;
    private String booksize;
    private String price;
    private String libcode;

    public ReceiveBookOrderDTO(JSONObject jo) {
        // The boolean result is dropped; if jo is null the first read throws, so the object is
        // built with every field still null.
        saveReceiveBookOrderDTO(jo);
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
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

    public Long getBookrecno() {
        return bookrecno;
    }

    public void setBookrecno(Long bookrecno) {
        this.bookrecno = bookrecno;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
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

    /**
     * Returns true once every field is copied; any exception, such as a NullPointerException for a
     * null jo, is printed and gives false. optString turns a number value into its text form, and
     * optLong parses a numeric string, so "bookrecno": "42" becomes 42 while "abc" falls back to
     * 0.
     */
    public boolean saveReceiveBookOrderDTO(JSONObject jo) {
        try {
            setBarcode(jo.optString("barcode", ""));
            setTitle(jo.optString("title", ""));
            setAuthor(jo.optString("author", ""));
            setBookjpgb(jo.optString("bookjpgb", ""));
            setBookjpgs(jo.optString("bookjpgs", ""));
            setItemid(jo.optString("itemid", ""));
            setBookrecno(jo.optLong("bookrecno", 0));
            setIsbn(jo.optString("isbn", ""));
            setSubject(jo.optString("subject", ""));
            setPublisher(jo.optString("publisher", ""));
            setPubdate(jo.optString("pubdate", ""));
            setClassno(jo.optString("classno", ""));
            setBooksize(jo.optString("booksize", ""));
            setClassno(jo.optString("classno", ""));
            setPrice(jo.optString("price", ""));
            setLibcode(jo.optString("libcode", ""));
            return true;

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds a fresh object on every call, so changes to the result do not touch this DTO. On
     * JSONException the trace is printed and null is returned, so callers must check for null
     * before use.
     */
    public JSONObject buildJSON() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("barcode", this.barcode);
            json.putOpt("title", this.title);
            json.putOpt("author", this.author);
            json.putOpt("bookjpgb", this.bookjpgb);
            json.putOpt("bookjpgs", this.bookjpgs);
            json.putOpt("itemid", this.itemid);
            json.putOpt("bookid", this.bookrecno);
            json.putOpt("pubdate", this.pubdate);
            json.putOpt("classno", this.classno);
            json.putOpt("isbn", this.isbn);
            json.putOpt("price", this.price);
            json.putOpt("publisher", this.publisher);
            json.putOpt("subject", this.subject);
            json.putOpt("libcode", this.libcode);

            // Added as an empty string on every successful call, so the key is present in each
            // result even though the DTO has no matching field.
            json.putOpt("lccode", "");
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
