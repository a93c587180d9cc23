/*
 * Holds one ISBN with its creation time, read from a JSON object's "isbn" and "creatTime" entries.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class UnKnownISBN extends Data {
    
    private String isbn;

    private String creatTime;
    
    public UnKnownISBN(JSONObject json) {
        saveUnKnownISBN(json);
    }
    
    /**
     * optString gives an empty string for a missing key; a null json throws inside the try and is
     * swallowed, leaving both fields unset.
     */
    public void saveUnKnownISBN(JSONObject json) {
        try {
            this.setIsbn(json.optString("isbn"));
            this.setCreatTime(json.optString("creatTime"));
        } catch (Exception e) {
        }
    }
    
	public String getIsbn() {
		return isbn;
	}

	public void setIsbn(String isbn) {
		this.isbn = isbn;
	}

	public String getCreatTime() {
		return creatTime;
	}

	public void setCreatTime(String creatTime) {
		this.creatTime = creatTime;
	}
	
}
