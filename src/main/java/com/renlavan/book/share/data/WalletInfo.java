/*
 * Holds a user's wallet figures as strings, filled by saveWalletInfo from the "data" object of a
 * JSON reply. The getters and setters only store and return the values; no numeric conversion
 * happens here.
 */
package com.renlavan.book.share.data;

import org.json.JSONObject;

public class WalletInfo extends Data{
    private static final long serialVersionUID = 1L;
    
    private String userid;
    /**
     * Read from the JSON key "levelCode" and exposed through getLevelCode and setLevelCode.
     */
    private String level_code;
    private String saving;
    private String money;
    private String giftmoney;
    private String integral;
    private String status;
    
    public String getUserid() {
        return userid;
    }
    
    public void setUserid(String userid) {
        this.userid = userid;
    }
    
    public String getLevelCode() {
        return level_code;
    }
    
    public void setLevelCode(String level_code) {
        this.level_code = level_code;
    }
    
    public String getSaving() {
        return saving;
    }
    
    public void setSaving(String saving) {
        this.saving = saving;
    }
    
    public String getMoney() {
        return money;
    }
    
    public void setMoney(String money) {
        this.money = money;
    }
    
    public String getGiftmoney() {
        return giftmoney;
    }
    
    public void setGiftmoney(String giftmoney) {
        this.giftmoney = giftmoney;
    }
    
    public String getStatus() {
        return status;
    }
    
    public void setStatus(String status) {
        this.status = status;
    }
    
    public String getIntegral() {
        return integral;
    }
    
    public void setIntegral(String integral) {
        this.integral = integral;
    }
    
    /**
     * Returns true once all seven values are read; optString gives an empty string for a missing
     * key, so a missing field still counts as success. When "data" is absent, data is null and the
     * first call throws; the exception is printed, no field changes, and false is returned.
     */
    public boolean saveWalletInfo(JSONObject jo) {
        boolean success = false;
        JSONObject data = jo.optJSONObject("data");
        try {
            setUserid(data.optString("userid"));
            setLevelCode(data.optString("levelCode"));
            setSaving(data.optString("saving"));
            setMoney(data.optString("money"));
            setGiftmoney(data.optString("giftmoney"));
            setIntegral(data.optString("integral"));
            setStatus(data.optString("status"));
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return success;
    }
}
