/*
 * Wraps a mutable list of ReceiveBookOrderDTO entries; getItems hands out the live list, and
 * setItem swaps in the caller's list by reference.
 */
package com.renlavan.book.share.data;

import java.util.ArrayList;

public class ReceiveBookOrderDTOList extends Data {

    private ArrayList<ReceiveBookOrderDTO> receiveBookOrderDTOList = new ArrayList<ReceiveBookOrderDTO>();

    public ArrayList<ReceiveBookOrderDTO> getItems() {
        return receiveBookOrderDTOList;
    }

    public void setItem(ArrayList<ReceiveBookOrderDTO> receiveBookOrderDTOList) {
        this.receiveBookOrderDTOList = receiveBookOrderDTOList;
    }

}
