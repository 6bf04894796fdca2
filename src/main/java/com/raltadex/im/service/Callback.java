/*
 * Receives a NetworkTask's response on the main thread; result may be null.
 */
package com.raltadex.im.service;

public interface Callback {
    public void handle(String result);
}
