/*
 * Stand-in for Play Billing's com.android.billingclient.api.SkuDetails, not the real one:
 * one product of the stand-in store's catalogue (see StandInStore), kept as the JSON the real one holds.
 */
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {

    private final JSONObject json;

    SkuDetails(JSONObject json) {
        this.json = json;
    }

    public String getSku() {
        return json.optString("productId");
    }

    public String getType() {
        return json.optString("type");
    }

    public String getPrice() {
        return json.optString("price");
    }

    public String getTitle() {
        return json.optString("title");
    }

    public String getDescription() {
        return json.optString("description");
    }

    public String getSubscriptionPeriod() {
        return json.optString("subscriptionPeriod");
    }

    @Override
    public String toString() {
        return "SkuDetails: " + json;
    }
}
