/*
 * Holds one loan rule read from a JSON object by saveRuleLoan, with every value kept as a string.
 * RuleLoanList creates one per array element through the no-argument constructor and then calls
 * saveRuleLoan, so a fresh instance has null fields until that call succeeds.
 */
package com.renlavan.book.share.data;

import java.io.Serializable;

import org.json.JSONObject;

public class RuleLoan extends Data implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * All rule values, including counts, days and rates, are stored as strings exactly as
     * optString returns them; callers that need numbers must parse them and handle "" for absent
     * keys.
     */
    private String ruleno;
    private String overdayMaxintergal;
    private String overdayIntegral;
    private String lostChargeRate;
    private String logisticsIntegral;
    private String loannum;
    private String loandays;
    private String integralLoan;
    private String deposit;
    private String bookpriceIntegral;
    private String rulename;
    private String levelCode;

    /**
     * Each key is read with a "" default, so a missing key never leaves a null field and the
     * method returns true. A number in the JSON, such as "loandays": 30, is stored as the text
     * "30". A null jo throws on the first read, so false is returned and no field changes.
     */
    public boolean saveRuleLoan(JSONObject jo) {
        try {
            setRuleno(jo.optString("ruleno", ""));
            setOverdayMaxintergal(jo.optString("overdayMaxintergal", ""));
            setOverdayIntegral(jo.optString("overdayIntegral", ""));
            setLostChargeRate(jo.optString("lostChargeRate", ""));
            setLogisticsIntegral(jo.optString("logisticsIntegral", ""));
            setLoannum(jo.optString("loannum", ""));
            setLoandays(jo.optString("loandays", ""));
            setIntegralLoan(jo.optString("integralLoan", ""));
            setDeposit(jo.optString("deposit", ""));
            setBookpriceIntegral(jo.optString("bookpriceIntegral", ""));
            setRulename(jo.optString("rulename", ""));
            setLevelCode(jo.optString("levelCode", ""));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getRuleno() {
        return ruleno;
    }

    public void setRuleno(String ruleno) {
        this.ruleno = ruleno;
    }

    public String getOverdayMaxintergal() {
        return overdayMaxintergal;
    }

    public void setOverdayMaxintergal(String overday_maxintergal) {
        this.overdayMaxintergal = overday_maxintergal;
    }

    public String getOverdayIntegral() {
        return overdayIntegral;
    }

    public void setOverdayIntegral(String overday_integral) {
        this.overdayIntegral = overday_integral;
    }

    public String getLostChargeRate() {
        return lostChargeRate;
    }

    public void setLostChargeRate(String lost_charge_rate) {
        this.lostChargeRate = lost_charge_rate;
    }

    public String getLogisticsIntegral() {
        return logisticsIntegral;
    }

    public void setLogisticsIntegral(String logistics_integral) {
        this.logisticsIntegral = logistics_integral;
    }

    public String getLoannum() {
        return loannum;
    }

    public void setLoannum(String loannum) {
        this.loannum = loannum;
    }

    public String getLoandays() {
        return loandays;
    }

    public void setLoandays(String loandays) {
        this.loandays = loandays;
    }

    public String getIntegralLoan() {
        return integralLoan;
    }

    public void setIntegralLoan(String integral_loan) {
        this.integralLoan = integral_loan;
    }

    public String getDeposit() {
        return deposit;
    }

    public void setDeposit(String deposit) {
        this.deposit = deposit;
    }

    public String getBookpriceIntegral() {
        return bookpriceIntegral;
    }

    public void setBookpriceIntegral(String bookprice_integral) {
        this.bookpriceIntegral = bookprice_integral;
    }

    public String getRulename() {
        return rulename;
    }

    public void setRulename(String rulename) {
        this.rulename = rulename;
    }

    public String getLevelCode() {
        return levelCode;
    }

    public void setLevelCode(String levelCode) {
        this.levelCode = levelCode;
    }
}
