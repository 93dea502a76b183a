/*
 * Receives the outcome of PushInterface.generateURI, either a MediaItemResource or an error
 * message.
 */
package com.melmelio.controlpoint.modules.push;

import com.melmelio.controlpoint.modules.item.MediaItemResource;

public interface awPushCallback {
    void onSuccess(MediaItemResource resource);

    void onError(String errorMessage);
}
