/*
 * Callers set url and, as needed, method, authToken and requestBody, then call execute, which
 * opens the connection, writes the body, reads the whole reply and parses it. A status below 400
 * is read from the normal stream and higher ones from the error stream, so a JSON error body still
 * comes back as an object instead of an exception. The connection is always disconnected, even
 * when writing, reading or parsing throws.
 */
package com.velroto.partner.request;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * A blocking JSON request (run it off the main thread): sends requestBody as JSON with the method
 * given, the api token in the "token" header, and returns the JSON object the server answers.
 */
public class JsonRequest {
    public String method = "POST";
    public String authToken;
    public String url;
    public JSONObject requestBody;

    public JSONObject execute() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(method);
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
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
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // The loop stops at end of stream (-1); a null error stream leaves the text empty, and
            // the JSONObject constructor rejects empty text with a JSONException.
            for (int n; in != null && (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return new JSONObject(text.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
