/*
 * Reads an HTTP response into a byte array for HttpClient's execute, and turns any status of 300
 * or above into an HttpResponseException.
 */
package com.alverio.lib;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Gives the body of a 2xx answer as bytes; any other answer is an HttpResponseException.
 */
public class ByteArrayResponseHandler implements ResponseHandler<byte[]> {

    public byte[] handleResponse(HttpResponse response) throws IOException {
        StatusLine status = response.getStatusLine();
        if (status.getStatusCode() >= 300) {
            throw new HttpResponseException(status.getStatusCode(), status.getReasonPhrase());
        }
        // A response with no entity gives an empty array rather than null, so callers need no null
        // check.
        return response.getEntity() == null ? new byte[0] : EntityUtils.toByteArray(response.getEntity());
    }
}
