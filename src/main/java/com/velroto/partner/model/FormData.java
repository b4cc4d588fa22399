/*
 * Plain mutable record whose public string fields callers fill in directly; nothing here checks
 * the status values.
 */
package com.velroto.partner.model;

/** A deal of the deal list; status is "1" published or "0" pending. */
public class FormData {
    public String dealId;
    public String serialNumber;
    public String product;
    public String category;
    public String addedDate;
    public String expiryDate;
    public String status;
}
