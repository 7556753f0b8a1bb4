/*
 * Holds a withdraw order's id, amount and status as parsed from a JSON object.
 */
package com.prirato.base.bean.withdraw;

import org.json.JSONException;
import org.json.JSONObject;

public class WithdrawBean {
    private String orderId;
    private String amount;
    private int status;

    /**
     * Parses the bean from JSON text; null when the text is not a JSON object.
     */
    public static WithdrawBean fromJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            WithdrawBean bean = new WithdrawBean();
            bean.orderId = object.optString("order_id");
            // The amount is kept as text, so 1.5 in the JSON is stored as "1.5" with no rounding.
            bean.amount = object.optString("amount");
            // optInt coerces "2" to 2 and turns a missing or non-numeric status into 0.
            bean.status = object.optInt("status");
            return bean;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getOrderId() {
        return orderId;
    }

    public String getAmount() {
        return amount;
    }

    public int getStatus() {
        return status;
    }
}
