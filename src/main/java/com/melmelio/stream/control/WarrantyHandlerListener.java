/*
 * Callbacks WarrantyHandler invokes on its listeners after a warranty check, a registration, or a
 * failed request.
 */
package com.melmelio.stream.control;

public interface WarrantyHandlerListener {
    public void onWarrantyError(String error);
    public void onWarrantyCheckReceived(boolean isLimitedEdition, boolean isWarrantyRegistered);
    public void onWarrantyRegisterReceived();
}
