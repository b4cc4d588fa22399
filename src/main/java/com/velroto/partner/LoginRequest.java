/*
 * Each call builds a new JsonRequest, so nothing is kept between calls, and deviceId is passed
 * through unchanged whether it is empty or not.
 */
package com.velroto.partner;

import com.velroto.partner.request.JsonRequest;

import org.json.JSONObject;

/**
 * The OTP screen's call for the mobile and this device (its push token, "" before the first
 * sign-in): posts {mobile, device_id} to url and returns the answer's text; a failed call throws.
 * Blocking: callers run it in doInBackground.
 */
public class LoginRequest {
    public String send(String url, String deviceId, String mobile) throws Exception {
        JsonRequest request = new JsonRequest();
        request.url = url;
        request.requestBody = new JSONObject().put("mobile", mobile).put("device_id", deviceId);
        return request.execute().toString();
    }
}
