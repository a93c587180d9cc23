/*
 * Holds a user name and mobile entry read from JSON, plus a selection flag.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;

import org.json.JSONObject;

public class UserReset implements Serializable {
    
    private static final long serialVersionUID = 1L;
    private String uname;
    private String umob;
    /**
     * Set only through setSelect; the JSON reading never touches it, so new entries start
     * unselected.
     */
    private boolean select = false;
    
    public UserReset(JSONObject json) {
        saveUserReset(json);
    }
    
    /**
     * optString yields an empty string for a missing key; exceptions such as a null json are
     * swallowed, leaving the fields unset.
     */
    public void saveUserReset(JSONObject json) {
        try {
            this.setUname(json.optString("uname"));
            this.setUmob(json.optString("umob"));
        } catch (Exception e) {
        }
    }
    
    public String getUname() {
        return uname;
    }
    
    public void setUname(String uname) {
        this.uname = uname;
    }
    
    public String getUmob() {
        return umob;
    }
    
    public void setUmob(String umob) {
        this.umob = umob;
    }
    
    public boolean isSelect() {
        return select;
    }
    
    public void setSelect(boolean select) {
        this.select = select;
    }
    
}
