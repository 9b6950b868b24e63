/*
 * Fetches a URL's response body as text over HttpURLConnection. Any method value other than GET
 * sends a POST with no body. The whole body is read into memory and decoded as UTF-8, whatever
 * charset the server states. The call blocks, and Android forbids network calls on the main
 * thread.
 */
package com.jalvomex.videoshowpro.lib;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JsonData {
    public static final int GET = 1;

    /**
     * The body of the response to a request of the given method (GET is 1), or null when the call
     * fails.
     */
    public String makeServiceCall(String url, int method) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method == GET ? "GET" : "POST");
            // getInputStream throws for an HTTP error status, which ends in the catch and returns
            // null.
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                // read returns -1 at the end of the stream, which stops the loop.
                while ((n = in.read(buffer)) > 0) {
                    body.write(buffer, 0, n);
                }
                return body.toString("UTF-8");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
