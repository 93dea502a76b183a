/*
 * Upgrade outcomes that HardwareInfoUpgrade returns, each with a lowercase display string from
 * status().
 */
package com.melmelio.gateware.resource.device;

public enum UpgradeStatus {
    Unknown("unknown"),
    UpToDate("up to date"),
    Available("available");

    private String status;

    UpgradeStatus(String s) {
        status = s;
    }

    public String status() {
        return status;
    }
}
