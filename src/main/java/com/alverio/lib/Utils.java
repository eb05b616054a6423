/*
 * Wraps HttpClient and stream copying for the services. Both getJSONStream forms build a request
 * and hand it to execute, which returns the body stream of a 200 answer. getJSON drains such a
 * stream into a UTF-8 string and closes it. Copy and CopyStream move bytes between files or
 * streams.
 */
package com.alverio.lib;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Network and stream helpers shared by the services. A failed request or an answer other than
 * 200 is an IllegalStateException.
 */
public class Utils {

    public static InputStream getJSONStream(String url) {
        return execute(new HttpGet(url));
    }

    /**
     * Posts the pairs as a form to the url. The context is the caller's application context.
     */
    public static InputStream getJSONStream(String url, List<NameValuePair> nameValuePairs,
            Context context) {
        HttpPost post = new HttpPost(url);
        try {
            // Encoding errors from the form entity become IllegalStateException, like every other
            // failure here.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return execute(post);
    }

    private static InputStream execute(HttpUriRequest request) {
        try {
            // A new DefaultHttpClient is made for each call. Only status 200 passes, so 201 or 204
            // also throw, with a message such as HTTP 404 from the request URI.
            HttpResponse response = new DefaultHttpClient().execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (status != HttpStatus.SC_OK) {
                throw new IllegalStateException("HTTP " + status + " from " + request.getURI());
            }
            return response.getEntity().getContent();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String getJSON(InputStream is) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            CopyStream(is, out);
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void CopyStream(InputStream is, OutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        int length;
        // Writes only the count each read returns, at most 1024, so a 2500-byte stream goes out as
        // 1024, 1024 and 452 bytes when every read fills the buffer; neither stream is closed
        // here.
        while ((length = is.read(buffer)) != -1) {
            os.write(buffer, 0, length);
        }
    }

    public static void Copy(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        // The destination file is created or truncated before the copy.
        OutputStream out = new FileOutputStream(dst);
        try {
            CopyStream(in, out);
        } finally {
            in.close();
            out.close();
        }
    }
}
