/*
 * Holds one page of orders and a total count; the getter returns the stored list itself, not a
 * copy.
 */
package com.jalnodex.HSD.entity;

import java.io.Serializable;
import java.util.List;

public class OrderList implements Serializable {
    /**
     * The total is set independently of orderList.
     */
    private int total;
    private List<Order> orderList;

    public List<Order> getOrderList() {
        return orderList;
    }

    public int getTotal() {
        return total;
    }

    public void setOrderList(List<Order> orderList) {
        this.orderList = orderList;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
