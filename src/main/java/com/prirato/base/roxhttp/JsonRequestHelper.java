/*
 * post sends a body and get sends none; both go through request. request opens the connection,
 * sets the timeouts and headers, and writes any body. It reads the status, collects a 2xx body as
 * UTF-8 text, and disconnects in a finally block. Only then does it call the listener once.
 */
package com.prirato.base.roxhttp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking JSON requests over HttpURLConnection: run them off the main thread. The listener hears
 * the body of a 2xx answer, or the HTTP status (-1 when no answer came).
 */
public class JsonRequestHelper {
    public interface OnRequestListener {
        void onSuccess(String response);

        void onFail(int code);
    }

    public static void post(String url, Map<String, String> headers, String body, OnRequestListener listener) {
        request("POST", url, headers, body, listener);
    }

    public static void get(String url, Map<String, String> headers, OnRequestListener listener) {
        request("GET", url, headers, null, listener);
    }

    private static void request(String method, String url, Map<String, String> headers, String body,
                                OnRequestListener listener) {
        String response;
        int code;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Both timeouts are in milliseconds: 10 seconds to connect and 10 seconds to read.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            if (body != null) {
                // Output must be enabled before getOutputStream is called; a GET passes a null
                // body and never writes.
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            code = connection.getResponseCode();
            // Integer division checks the status class: 204 gives 2 and counts as success, while
            // 301 gives 3 and 404 gives 4, so both fail with that status.
            if (code / 100 != 2) {
                response = null;
            } else {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    // The loop copies the stream in 4096-byte chunks until read returns -1.
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        bytes.write(buffer, 0, n);
                    }
                }
                // Decoding after every byte is collected keeps a multi-byte UTF-8 character that
                // spans two reads intact; an empty 2xx body gives "" and still reaches onSuccess.
                response = bytes.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // -1 marks that no status was obtained, whether the URL was bad, the connection timed
            // out or the read failed.
            code = -1;
            response = null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        // The listener runs after finally, with the connection already released. An exception it
        // throws reaches the caller instead of being reported as a network failure.
        if (response == null) {
            listener.onFail(code);
        } else {
            listener.onSuccess(response);
        }
    }
}
