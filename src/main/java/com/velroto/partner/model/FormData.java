package com.velroto.partner.model;

/**
 * A row of generic form fields. The deal list keeps a deal in it: name = deal id, city = serial
 * number, email = product, phone = category, address = added date, state = expiry date, status =
 * "1" published or "0" pending.
 */
public class FormData {
    public String name;
    public String city;
    public String email;
    public String phone;
    public String address;
    public String state;
    public String status;
}
