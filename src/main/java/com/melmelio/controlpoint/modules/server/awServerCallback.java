/*
 * Receives the outcome of awServerDevice.browse, either a BrowseResponse page or an error message.
 */
package com.melmelio.controlpoint.modules.server;

public interface awServerCallback {
    void onSuccess(BrowseResponse response);

    void onError(String errorMessage);
}
