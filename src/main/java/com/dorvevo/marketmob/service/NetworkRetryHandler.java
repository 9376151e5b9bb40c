/*
 * Decides whether the HTTP client retries after an IOException. Retries stop once executionCount
 * exceeds three, so a request runs at most four times. A missing response is always retried and a
 * TLS handshake failure never is; any other error is retried only for requests without a body.
 */
package com.dorvevo.marketmob.service;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

class NetworkRetryHandler implements HttpRequestRetryHandler {
    final HttpApiService owner;

    NetworkRetryHandler(HttpApiService service) {
        owner = service;
    }

    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (executionCount > 3) {
            return false;
        } else if (exception instanceof NoHttpResponseException) {
            return true;
        } else if (exception instanceof SSLHandshakeException) {
            return false;
        }
        HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
        // Requests that carry an entity, such as a POST, are not resent, so their body is not
        // submitted twice.
        boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
        if (idempotent) {
            return true;
        }
        return false;
    }
}
