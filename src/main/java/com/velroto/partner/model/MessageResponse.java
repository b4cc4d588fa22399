package com.velroto.partner.model;

/** One text the server sent (in the profile gallery: an image URL). */
public class MessageResponse {
    public String message;
}
