/*
 * Holds a book's like and favourite counts and the current user's like and favourite flags, read
 * from JSON by saveBookPraiseInfo.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;

import org.json.JSONObject;

public class BookPraiseInfo implements Serializable { 
	private static final long serialVersionUID = 1L; 
	private  int  likeNum;  //喜欢书的数目
	private  int  isLike; //是否喜欢该书
	private  int  storeNum ; //收藏的次数
	private  int  isStore;//是否收藏
	public int getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}
	public int getIsLike() {
		return isLike;
	}
	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
	public int getStoreNum() {
		return storeNum;
	}
	public void setStoreNum(int storeNum) {
		this.storeNum = storeNum;
	}
	public int getIsStore() {
		return isStore;
	}
	public void setIsStore(int isStore) {
		this.isStore = isStore;
	}
	 
	/**
	 * Each key that is missing or not numeric reads as 0 through optInt, so an empty object zeroes
	 * all four fields; a null json throws a NullPointerException.
	 */
	public void  saveBookPraiseInfo(JSONObject  json)	 
	{
		setLikeNum(json.optInt("likeNum"));
		setIsStore(json.optInt("isStore"));
		setIsLike(json.optInt("isLike"));
		setStoreNum(json.optInt("storeNum"));
	}
  
}
