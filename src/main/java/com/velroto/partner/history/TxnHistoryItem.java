/*
 * Plain holder for one payment history row, with every field kept as the string the server sent
 * and no parsing or checks. TxnHistory fills it through the setters, and TxnHistoryAdapter reads
 * it through the getters. Being Serializable lets it travel in an Intent or Bundle.
 */
package com.velroto.partner.history;

import java.io.Serializable;

public class TxnHistoryItem implements Serializable {
    /**
     * Amount stays a string, so no rounding or number format is applied before display.
     */
    private String date , orderId,logo,shopName,status,amount,note;

    public String getDate() {
        return date;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getLogo() {
        return logo;
    }

    public String getShopName() {
        return shopName;
    }

    public String getStatus() {
        return status;
    }

    public String getAmount() {
        return amount;
    }

    public String getNote() {
        return note;
    }


    public void setDate(String date) {
        this.date = date;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
