/*
 * Fills an order from the pay server's JSON; each missing key is stored as null, the order id and
 * the error fields alike.
 */
package com.sina.mgp.sdk.bean;

import org.json.JSONObject;

/**
 * An order from the pay server, or the error it gave instead.
 */
public class Order extends ErrorMsg {
    private String order_id;

    public String getOrder_id() {
        return order_id;
    }

    public void parse(JSONObject json) {
        order_id = json.optString("order_id", null);
        setError_message(json.optString("error_message", null));
        setCode(json.optString("code", null));
    }
}
