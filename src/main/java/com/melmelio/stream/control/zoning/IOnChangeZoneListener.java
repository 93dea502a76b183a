/*
 * Callbacks for a selected rendering zone and for a dismissed dialog.
 */
package com.melmelio.stream.control.zoning;

import com.melmelio.stream.control.stack.RenderingZone;

public interface IOnChangeZoneListener {
    void onZoneSelected(RenderingZone renderingZone);
    void onDismissDialog();
}
