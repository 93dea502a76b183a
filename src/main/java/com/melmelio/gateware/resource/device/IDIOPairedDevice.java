/*
 * Contract for a device that returns its paired DIO1 ids as a JSON array.
 */
package com.melmelio.gateware.resource.device;

import org.json.JSONArray;

public interface IDIOPairedDevice {


    public abstract JSONArray getPairedDIO1IdArray();
}
