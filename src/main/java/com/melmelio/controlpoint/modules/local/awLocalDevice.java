/*
 * Contract for browsing the phone's own audio, video or image media, handing results to an
 * awLocalDeviceCallback until stopBrowse ends the browse.
 */
package com.melmelio.controlpoint.modules.local;

import android.content.Context;

import com.melmelio.controlpoint.modules.awDevice;

public interface awLocalDevice extends awDevice {

    String TYPE = "Local";
    /**
     * NAME and UDN share the same fixed value.
     */
    String NAME = "My Phone";
    String UDN = "My Phone";

    void stopBrowse();

    void browseAudio(Context context, awLocalDeviceCallback callback);

    void browseVideo(Context context, awLocalDeviceCallback callback);

    void browseImage(Context context, awLocalDeviceCallback callback);
}
