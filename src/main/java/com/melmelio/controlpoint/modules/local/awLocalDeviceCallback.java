/*
 * Receives browse results as single IMediaItem instances, one per call.
 */
package com.melmelio.controlpoint.modules.local;

import com.melmelio.controlpoint.modules.item.IMediaItem;

public interface awLocalDeviceCallback {

    public void onMediaBrowse(IMediaItem item);
}
