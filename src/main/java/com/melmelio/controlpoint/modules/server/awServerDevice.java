/*
 * An awDevice that can browse a node from an offset, switch event subscription on and off, and
 * report a cache page size.
 */
package com.melmelio.controlpoint.modules.server;

import com.melmelio.controlpoint.modules.awDevice;

public interface awServerDevice extends awDevice {

    void browse(String nodeId, String browseMode, int offset, String parentId, awServerCallback callback);

    void subscribeToEvents();

    void unSubscribeToEvents();

    int getCachePageSize();
}
