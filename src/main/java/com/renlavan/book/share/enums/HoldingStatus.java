/*
 * Maps the holding status codes "1" to "7" to their display labels.
 */
package com.renlavan.book.share.enums;

import com.renlavan.book.share.push.StringUtils;

public enum HoldingStatus {
    CANBORROW("1", "待出借"), BESPEAK("2", "可预约"), CANSALE("3", "待出售"), NONE("4", "不可出借"), RAFTING("5", "漂流"), BORROWED("6", "已出借"), SALED("7", "已出售");
    private final String value;
    private final String display;
    
    HoldingStatus(String value, String display) {
        this.value = value;
        this.display = display;
    }
    
    public String getValue() {
        return value;
    }
    
    public String getDisplay() {
        return display;
    }
    
    /**
     * Returns the label of the constant whose code equals value; an empty value or an unknown
     * code, e.g. "9", falls back to the label of NONE, code "4".
     */
    public static String getDisplayText(String value) {
        if (!StringUtils.isEmpty(value)) {
            HoldingStatus[] allStatus = HoldingStatus.values();
            for (HoldingStatus status : allStatus) {
                if (value.equals(status.getValue())) {
                    return status.getDisplay();
                }
            }
        }
        return NONE.getDisplay();
    }
    
    @Override
    public String toString() {
        // Gives code and label joined by a colon, such as "1:" followed by the CANBORROW label.
        return value + ":" + display;
    }
}
