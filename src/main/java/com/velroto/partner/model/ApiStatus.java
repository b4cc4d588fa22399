/*
 * Callers compare status to the text "1", not to a number.
 */
package com.velroto.partner.model;

/** The partner API's plain answer: status "1" when the call did its work. */
public class ApiStatus {
    public String status;
}
