/*
 * Implemented by modules that receive gateware event messages through dispatchResponse after
 * setManager has given them their manager.
 */
package com.melmelio.gateware;

import org.json.JSONObject;

public interface ModuleInterface {

    void dispatchResponse(JSONObject message);

    void setManager(GatewareManagerInterface mgrItf);
}
