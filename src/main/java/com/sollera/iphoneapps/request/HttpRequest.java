/*
 * Blocking HTTP GET helpers over HttpURLConnection. get reads the whole body into memory, sendGet
 * decodes it as UTF-8, and download writes it to a file. copy is also used alone to copy assets.
 * On Android these must run off the main thread.
 */
package com.sollera.iphoneapps.request;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequest {

    public static String sendGet(String url) throws IOException {
        return new String(get(url), "UTF-8");
    }

    // the file is written only once the whole body has come
    public static void download(String url, File file) throws IOException {
        byte[] body = get(url);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(body);
        }
    }

    private static byte[] get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // getInputStream throws for HTTP error statuses, so a failed request surfaces as an
        // IOException; the finally block disconnects either way.
        try (InputStream in = connection.getInputStream()) {
            copy(in, body);
        } finally {
            connection.disconnect();
        }
        return body.toByteArray();
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        // The loop ends when read returns -1 at end of stream.
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
    }
}
