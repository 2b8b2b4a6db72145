/*
 * Holds one withdrawal as four String fields stored exactly as set, with no parsing of the amount
 * or the date.
 */
package com.brimetra.bet.Model;

/**
 * One withdrawal, as get_transaction_list answers it.
 */
public class TransactionDetailModel {

    /**
     * Kept as a String, so a long id such as a 17-digit timestamp with a user id appended never
     * has to fit in a number type.
     */
    private String tx_no;
    private String amount;
    private String status;
    private String created_at;

    public String getTx_no() {
        return tx_no;
    }

    public void setTx_no(String tx_no) {
        this.tx_no = tx_no;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }
}
