/*
 * Each call builds a fresh JsonRequest and runs it on the calling thread; the "smt1" value is
 * always the string "1".
 */
package com.velroto.partner;

import com.velroto.partner.request.JsonRequest;

import org.json.JSONObject;

/**
 * Asks the backend's login.php (partner/ or vendor/) to send a fresh OTP to the mobile, with the
 * body the callers build beside it ({mobile, smt1: "1"}). Returns the answer's text; a failed call
 * throws. Blocking: callers run it in doInBackground.
 */
public class LoginService {
    public String login(String url, String mobile) throws Exception {
        JsonRequest request = new JsonRequest();
        request.url = url;
        request.requestBody = new JSONObject().put("mobile", mobile).put("smt1", "1");
        return request.execute().toString();
    }

    /**
     * The same call as login under a second name; it adds nothing.
     */
    public String sendRequest(String url, String mobile) throws Exception {
        return login(url, mobile);
    }
}
