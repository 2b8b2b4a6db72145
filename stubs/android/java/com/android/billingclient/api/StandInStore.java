/*
 * Stand-in test control for the Play Billing stand-in, not part of the real library: the store that the
 * stand-in BillingClient answers from. Its catalogue is the plain data file billingclient/catalogue.txt
 * (in stubs/android/resources). A purchase goes unpaid (USER_CANCELED, no purchase) unless a test's own
 * call to payNextPurchase() has set the store to pay the next one; nothing else sets it.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class StandInStore {

    private static final String CATALOGUE = "billingclient/catalogue.txt";

    private static List<SkuDetails> catalogue;
    private static boolean payNext;

    private StandInStore() {
    }

    /** Stand-in test control: the next launchBillingFlow is paid (once). */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** Whether this purchase is paid; the store goes back to unpaid. */
    static synchronized boolean takePayment() {
        boolean pay = payNext;
        payNext = false;
        return pay;
    }

    static Purchase purchase(String packageName, SkuDetails skuDetails) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA.standin-" + UUID.randomUUID());
            json.put("packageName", packageName);
            json.put("productId", skuDetails.getSku());
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            return new Purchase(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Lines of the catalogue: productId|type|price|price_amount_micros|price_currency_code|title|description */
    static synchronized List<SkuDetails> catalogue() {
        if (catalogue != null) {
            return catalogue;
        }
        List<SkuDetails> products = new ArrayList<>();
        InputStream in = StandInStore.class.getClassLoader().getResourceAsStream(CATALOGUE);
        if (in == null) {
            throw new IllegalStateException(CATALOGUE + " is not on the classpath");
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] column = line.split("\\|", -1);
                JSONObject json = new JSONObject();
                json.put("productId", column[0].trim());
                json.put("type", column[1].trim());
                json.put("price", column[2].trim());
                json.put("price_amount_micros", Long.parseLong(column[3].trim()));
                json.put("price_currency_code", column[4].trim());
                json.put("title", column[5].trim());
                json.put("description", column[6].trim());
                products.add(new SkuDetails(json));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("cannot read " + CATALOGUE, e);
        }
        catalogue = products;
        return catalogue;
    }
}
