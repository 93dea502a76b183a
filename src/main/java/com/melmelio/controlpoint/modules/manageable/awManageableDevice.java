/*
 * Contract for a device that exposes three management service interfaces, with getServices
 * reporting which ManageableService kinds it offers.
 */
package com.melmelio.controlpoint.modules.manageable;

import com.melmelio.controlpoint.modules.awDevice;

import java.util.Set;

public interface awManageableDevice extends awDevice {
    enum ManageableService {DeviceProtection, ConfigurationManagement, BasicManagement}

    public DPService getDeviceProtection();
    public CM2Service getConfigurationManagement();
    public BM2Service getBasicManagement();

    public Set<ManageableService> getServices();

}
