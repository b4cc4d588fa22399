/*
 * Plain mutable record whose public string fields are filled directly; every value, dates and
 * times included, is held as text.
 */
package com.velroto.partner.model;

/**
 * One customer order or booking as order.php lists it. status is "Reject_Hide" once accepted,
 * "Accept_Hide" once rejected, else the order's own state.
 */
public class OrderItem {
    public String name;
    public String number;
    public String orderId;
    public String orderDate;
    public String orderTime;
    public String productName;
    public String paymentStatus;
    public String status;
}
