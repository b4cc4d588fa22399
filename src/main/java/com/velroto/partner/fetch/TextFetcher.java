/*
 * Opens the connection, copies the body in 8 KB chunks into memory, and decodes it as UTF-8
 * whatever charset the server declares. The connection is released on every path, success or
 * exception.
 */
package com.velroto.partner.fetch;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads the text a URL answers to a GET (the login screens' checks, whose parameters ride in the
 * query). Blocking: call it off the main thread. A failed connection or an error status throws.
 */
public class TextFetcher {
    public String fetchText(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try (InputStream in = connection.getInputStream()) {
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                text.write(buffer, 0, n);
            }
            return text.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
