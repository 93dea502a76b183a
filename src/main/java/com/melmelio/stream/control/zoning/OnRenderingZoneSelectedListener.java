package com.melmelio.stream.control.zoning;

import com.melmelio.stream.control.stack.RenderingZone;

/**
 * Callback interface used to notify the application that a zone has been selected.
 *
 */
public interface OnRenderingZoneSelectedListener {

	/**
	 * Called when a zone has been selected by the user.
	 *
	 * @param renderingZone the zone that has been selected by the user.
	 */
    void onRenderingZoneSelected(RenderingZone renderingZone);
}
