/*
 * Stand-in for Play Billing's com.android.billingclient.api.Purchase, not the real one:
 * a purchase that the stand-in store made (see StandInStore), kept as the JSON the real one holds.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class Purchase {

    private final JSONObject json;

    Purchase(JSONObject json) {
        this.json = json;
    }

    public String getOrderId() {
        return json.optString("orderId");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + json;
    }
}
