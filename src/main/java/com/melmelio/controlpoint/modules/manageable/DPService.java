/*
 * Contract to request supported protocols through a callback and toggle secured mode.
 */
package com.melmelio.controlpoint.modules.manageable;

//DEVICE PROTECTION service methods
public interface DPService {

    public void getSupportedProtocols(awManageableCallback callback);
    public void setSecured(boolean secured);
}
