package com.velroto.partner.model;

/** A profile-shaped record; StepBarAdapter reads a setup step from it (name = title, address = subtitle, phone = count, email = "1" when done). */
public class UserProfile {
    private final String name, address, phone, email;

    public UserProfile(String name, String address, String phone, String email) {
        this.name = name;
        this.address = address;
        this.phone = phone;
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }
}
