/*
 * Holds MyGoodsBookMos items read from a JSON object's "data" array, together with its
 * totalResults count. The constructor sets the list once; parse appends the items found under a
 * tag and also returns them.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyGoodsScanBookMos  extends Data{

	private int totalResults;

	private List<MyGoodsBookMos> books;

	private String tag;

	public MyGoodsScanBookMos(){
		books=new ArrayList<MyGoodsBookMos>();
	}

	public MyGoodsScanBookMos(String tag,JSONObject json){

		// Defaults to 0 when "totalResults" is absent or not a number.
		this.totalResults=json.optInt("totalResults",0);

		this.tag=tag;
		getItems(json);
	}

	private void getItems(JSONObject json){
		// The array is always read from the fixed key "data", whatever tag is passed in.
		JSONArray data = json.optJSONArray("data");
		List<MyGoodsBookMos> feed = data == null ? new ArrayList<MyGoodsBookMos>() : toList(data);
		books=feed;
	}

	private List<MyGoodsBookMos> toList(JSONArray array) {
		List<MyGoodsBookMos> result = new ArrayList<MyGoodsBookMos>();
		for(int i =0;i<array.length();i++){

			// Every array entry produces an item; for a non-object entry, optJSONObject yields
			// null and that null is passed on.
			result.add(new MyGoodsBookMos(array.optJSONObject(i)));
		}
		return result;
	}

	public List<MyGoodsBookMos> parse(String tag,JSONObject json) throws JSONException{
		JSONArray data=json.getJSONArray(tag);
		List<MyGoodsBookMos> feed = toList(data);
		// Appends to the existing list; a missing tag throws JSONException before anything is
		// added.
		books.addAll(feed);
		return feed;
	}

	public List<MyGoodsBookMos> getBooks() {
		return books;
	}

	public void setBooks(List<MyGoodsBookMos> books) {
		this.books = books;
	}

}
