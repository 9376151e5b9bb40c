/*
 * Decides for the HTTP client whether a request that failed with an I/O error should be sent
 * again.
 */
package com.dorvevo.marketmob.download;

import com.dorvevo.marketmob.net.DownloadWorker;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

// Allows up to three retries: always after a missing response, never after a failed
// SSL handshake, otherwise only for requests without a body.
public class RetryHandler implements HttpRequestRetryHandler {
    final DownloadWorker owner;

    public RetryHandler(DownloadWorker owner) {
        this.owner = owner;
    }

    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean retry = false;
        // With executionCount from 1 to 3 a retry is still possible; at 4, after three retries,
        // the answer is no whatever the error.
        if (executionCount > 3) {
            retry = false;
        } else if (exception instanceof NoHttpResponseException) {
            retry = true;
        } else if (exception instanceof SSLHandshakeException) {
            retry = false;
        } else {
            HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
            // Requests with an entity, such as POST, are not resent; those without one, such as
            // GET, are.
            retry = !(request instanceof HttpEntityEnclosingRequest);
        }

        return retry;
    }
}
