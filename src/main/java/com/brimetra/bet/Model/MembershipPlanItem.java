/*
 * Holds one membership plan as plain String fields with setters and getters. Because it is
 * Serializable it can be put into an Intent extra and read back on the receiving screen as the
 * same class, and every field, being a String, serializes with it.
 */
package com.brimetra.bet.Model;

import java.io.Serializable;

/**
 * A membership plan, as get_membership_plans answers it; it travels to the plan detail screen in an Intent, so it is Serializable.
 */
public class MembershipPlanItem implements Serializable {

    /**
     * Pinned at 1 so the serialized form carries a fixed id instead of one computed from the class
     * shape; a field whose type changes incompatibly can still break reading an older serialized
     * plan.
     */
    private static final long serialVersionUID = 1L;

    private String id;
    private String product_id;
    private String title;
    private String description;
    /**
     * The price is kept as text, as given, so any currency sign or decimal form survives
     * unchanged; nothing here converts it to a number.
     */
    private String price;
    private String billing_period;
    private String period_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getBilling_period() {
        return billing_period;
    }

    public void setBilling_period(String billing_period) {
        this.billing_period = billing_period;
    }

    public void setPeriod_type(String period_type) {
        this.period_type = period_type;
    }
}
