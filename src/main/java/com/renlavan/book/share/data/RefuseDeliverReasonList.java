/*
 * Accumulates RefuseDeliverReason entries built from a JSON array.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class RefuseDeliverReasonList extends Data {

    private List<RefuseDeliverReason> result;

    public RefuseDeliverReasonList() {
        result = new ArrayList<RefuseDeliverReason>();
    }

    /**
     * Appends one entry per array element and never clears first, so calling it twice with the
     * same array doubles the list; a non-object element reaches the constructor as null from
     * optJSONObject.
     */
    public void toList(JSONArray ja) {
        for (int i = 0; i < ja.length(); i++) {
            result.add(new RefuseDeliverReason(ja.optJSONObject(i)));
        }
    }

    public List<RefuseDeliverReason> getItem() {
        return result;
    }
}
