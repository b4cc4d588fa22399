package com.velroto.partner.request;

import com.velroto.partner.fetch.TextFetcher;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One JSON call: requestBody is sent as the JSON body of the request made with method to url, with
 * authToken (when set) in the "token" header the backend checks; the answer is read as a JSON
 * object. Blocking: callers run it in doInBackground. A failed connection, an error status or an
 * answer that is not a JSON object throws.
 */
public class JsonRequest {
    public String method = "POST";
    public String authToken;
    public String url;
    public JSONObject requestBody;

    public JSONObject execute() throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            if (authToken != null) {
                connection.setRequestProperty("token", authToken);
            }
            if (requestBody != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(requestBody.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            return new JSONObject(TextFetcher.read(connection));
        } finally {
            connection.disconnect();
        }
    }
}
