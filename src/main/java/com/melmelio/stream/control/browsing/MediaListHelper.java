/*
 * Starts playback of a tapped media item on the service's rendering zone and shows a toast when it
 * cannot. Containers are ignored. When the zone supports a play queue, the queue is built from the
 * shown list and playback starts at the tapped item; otherwise the item alone is sent.
 */
package com.melmelio.stream.control.browsing;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.melmelio.stream.control.Media;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.ToolbarActivity;
import com.melmelio.stream.control.stack.ControlPointService;
import com.melmelio.stream.control.stack.RenderingZoneModule;

import java.util.ArrayList;

public class MediaListHelper {
    private Context mContext;
    private ControlPointService mService;

    public MediaListHelper(Context context, ControlPointService service) {
        mContext = context;
        mService = service;
    }

    public void onClick(final Media media, @NonNull ArrayList<Media> mediaList) {
        // Same as the three-argument form with myMusic false.
        onClick(media, mediaList, false);
    }

    public void onClick(final Media media, @NonNull ArrayList<Media> mediaList, boolean myMusic) {
        if (media.cdsInfo.isContainer()) {
            return;
        }

        final RenderingZoneModule module = mService.getRenderingZoneModule();

        if (module.supportsMedia(media)) {
            if (module.supportsPlayQueue()) {
                ArrayList<Media> playQueue = new ArrayList<>();
                // Build the play queue
                if (media.cdsInfo.isRadio() && !myMusic) {
                    // Keep only one radio
                    playQueue.add(media);
                } else {
                    // Check compatibility for other services
                    for (int i = 0; i < mediaList.size(); i++) {
                        Media m = mediaList.get(i);

                        // Keeps list order and only the items compatible with the tapped one. For
                        // [a, b, tapped, c] with b incompatible, the queue is [a, tapped, c] and
                        // playback starts at index 1.
                        if (media.cdsInfo.isCompatible(m.cdsInfo)) {
                            playQueue.add(m);
                        }
                    }
                }

                // A false return means the zone refused the queue, and the toast is the only error
                // report.
                if (!module.setPlayQueue(playQueue, playQueue.indexOf(media), myMusic)) {
                    ToolbarActivity.showCustomToast(mContext, R.string.popup_open_error, Toast.LENGTH_SHORT);
                }
            } else {
                if (!module.setUri(media)) {
                    ToolbarActivity.showCustomToast(mContext, R.string.popup_open_error, Toast.LENGTH_SHORT);
                }
            }
        } else {
            String itemId = media.cdsInfo.getItemId();
            // Items whose id starts with "csp", except those starting "csp/FSWalker", get the
            // service error message. All others, including items without an id, get the generic
            // one.
            if (itemId != null && itemId.startsWith("csp") && !itemId.startsWith("csp/FSWalker")) {
                ToolbarActivity.showCustomToast(mContext, R.string.popup_service_error, Toast.LENGTH_SHORT);
            } else {
                ToolbarActivity.showCustomToast(mContext, R.string.popup_open_error, Toast.LENGTH_SHORT);
            }
        }
    }
}
