/*
 * Callback that NewsHandler invokes once a news manifest has been loaded and parsed.
 */
package com.melmelio.stream.control;

public interface NewsHandlerListener {
    void onNewsReceived();
}
