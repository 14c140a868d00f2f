/*
 * Extends Order with payment fields: pt, the requested and actual amounts, an order uid and a
 * numeric status. Amounts are kept as strings, so any arithmetic needs parsing by the caller.
 */
package com.sina.mgp.sdk.bean;

/**
 * 订单详细信息
 * 
 */
public class OrderInfo extends Order {

    private String pt;

    private String amount;

    private String order_uid;

    private String actual_amount;

    /**
     * Defaults to -1, so a status the server never supplied can be told apart from a real value.
     */
    private Integer order_status = -1;


    public String getActual_amount() {
        return actual_amount;
    }

    public String getAmount() {
        return amount;
    }

    public Integer getOrder_status() {
        return order_status;
    }

    public String getOrder_uid() {
        return order_uid;
    }

    public String getPt() {
        return pt;
    }

    public void setActual_amount(String actual_amount) {
        this.actual_amount = actual_amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setOrder_status(Integer order_status) {
        this.order_status = order_status;
    }

    public void setOrder_uid(String order_uid) {
        this.order_uid = order_uid;
    }

    public void setPt(String pt) {
        this.pt = pt;
    }

    @Override
    public String toString() {
        // Lists only the five fields declared here, not the inherited Order fields.
        return "OrderInfo [order_status=" + order_status + ", actual_amount=" + actual_amount
                + ", order_uid=" + order_uid + ", amount=" + amount + ", pt=" + pt + "]";
    }

}
