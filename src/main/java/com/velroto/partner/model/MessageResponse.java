/*
 * Holds one public URL field, which whoever builds the object assigns directly.
 */
package com.velroto.partner.model;

/** One gallery image URL from the server. */
public class MessageResponse {
    public String imageUrl;
}
