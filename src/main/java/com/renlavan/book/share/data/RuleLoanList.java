/*
 * Collects RuleLoan entries parsed from a JSON array and carries a checked flag. The tagged
 * constructor reads the array under its tag, parse reads from another key, and both append through
 * toList, which marks the list checked; clear empties it and unchecks it.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RuleLoanList extends Data {
    private static final long serialVersionUID = 1L;
    private String tag;
    private boolean checked;
    private String name;
    List<RuleLoan> ruleLoanList;

    public RuleLoanList() {
        ruleLoanList = new ArrayList<RuleLoan>();
    }

    public RuleLoanList(String t, JSONObject jo) {
        ruleLoanList = new ArrayList<RuleLoan>();
        tag = t;
        getItems(jo);
    }

    /**
     * If jo has no array under tag, the list stays empty.
     */
    private void getItems(JSONObject jo) {
        JSONArray data = jo.optJSONArray(tag);
        if (data != null)
            toList(data);
        setChecked(true);
    }

    /**
     * Appends to the shared list instead of building a new one, so each parse call adds to earlier
     * results.
     */
    private List<RuleLoan> toList(JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            RuleLoan ruleLoan = new RuleLoan();
            ruleLoan.saveRuleLoan(ja.optJSONObject(i));
            ruleLoanList.add(ruleLoan);
        }
        setChecked(true);
        return ruleLoanList;
    }

    public void parse(String t, JSONObject jo) throws JSONException {
        JSONArray data = jo.getJSONArray(t);
        toList(data);
    }

    public int hashCode() {
        // Uses the inherited id when present, otherwise defers to the superclass.
        return id != null ? id.hashCode() : super.hashCode();
    }

    public String toString() {
        return name==null?"":name;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isChecked() {
        return checked;
    }

    public RuleLoan getItem(int index) {
        // Out-of-range indexes give null; with two rules, index 2 returns null rather than
        // throwing.
        return index >= 0 && index <= ruleLoanList.size() - 1 ? ruleLoanList.get(index) : null;
    }

    public List<RuleLoan> getItems() {
        return ruleLoanList;
    }

    public boolean add(RuleLoan item) {
        // Recreates the list if it is null, matching how isEmpty and clear also allow for a null
        // list.
        if (ruleLoanList == null) {
            ruleLoanList = new ArrayList<RuleLoan>();
        }
        return ruleLoanList.add(item);
    }

    public void clear() {
        if (ruleLoanList != null) {
            ruleLoanList.clear();
        }
        setChecked(false);
    }

    public boolean isEmpty() {
        return ruleLoanList != null ? ruleLoanList.isEmpty() : true;
    }
}
