/*
 * Turns an Apache HttpClient reply into a string. It rejects error statuses first, then picks the
 * charset, then either reads the entity directly or unzips it fully into memory before decoding.
 * The whole body is held as one string, so the caller gets nothing until the read completes.
 */
package com.dw.cloudcommand.impl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * Reads a reply body as text, gunzipping it when the reply says Content-Encoding: gzip. A status
 * of 300 or more throws HttpResponseException, which CloudCommand reports as 202.
 */
public class GzipResponseHandler implements ResponseHandler<String> {

    @Override
    public String handleResponse(HttpResponse response) throws IOException {
        StatusLine statusLine = response.getStatusLine();
        HttpEntity entity = response.getEntity();
        if (statusLine.getStatusCode() >= 300) {
            // Releases the connection before giving up on the reply.
            if (entity != null) {
                entity.consumeContent();
            }
            throw new HttpResponseException(statusLine.getStatusCode(), statusLine.getReasonPhrase());
        }
        if (entity == null) {
            return null;
        }
        // The entity's declared charset wins; UTF-8 applies only when the reply names none.
        String charset = EntityUtils.getContentCharSet(entity);
        if (charset == null) {
            charset = HTTP.UTF_8;
        }
        // Only the first Content-Encoding header is checked, and only an exact "gzip" value, in
        // any letter case, counts.
        if (!isGzip(response.getFirstHeader("Content-Encoding"))) {
            return EntityUtils.toString(entity, charset);
        }
        InputStream in = new GZIPInputStream(entity.getContent());
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            // Decoding happens once, after the whole body is read, so a multi-byte character split
            // across two 4096-byte reads still decodes correctly.
            return new String(out.toByteArray(), charset);
        } finally {
            in.close();
        }
    }

    private static boolean isGzip(Header header) {
        return header != null && "gzip".equalsIgnoreCase(header.getValue());
    }
}
