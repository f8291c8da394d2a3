package com.dorvetec.ohbike.httppro.callback;

/**
 * Gets the answers of HttpManager on the main thread, under the HttpRequestKey of the request.
 */
public interface IHttpResponder {

    void callback(int key, String value);

    void loadError(int key, String value);
}
