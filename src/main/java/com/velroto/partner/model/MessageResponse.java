package com.velroto.partner.model;

/** One text from the server, such as a gallery image URL. */
public class MessageResponse {
    public String message;
}
