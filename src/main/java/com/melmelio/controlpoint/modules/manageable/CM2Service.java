package com.melmelio.controlpoint.modules.manageable;

//CONFIGURATION MANAGEMENT service methods
public interface CM2Service {

    /**
     * The result is delivered through the callback, not returned.
     */
    public void getSupportedDataModels(awManageableCallback callback);
}
