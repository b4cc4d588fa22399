package com.velroto.partner.model;

/** A contact-shaped record; TopBusinessAdapter reads a business from it (email = shop name, phone = category, name = logo URL, address = link). */
public class ContactInfo {
    private final String name, email, phone, address;

    public ContactInfo(String name, String email, String phone, String address) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}
