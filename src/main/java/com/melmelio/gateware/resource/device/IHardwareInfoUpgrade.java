/*
 * Upgrade queries that HardwareInfoUpgrade answers from a JSON message: the automatic flag plus
 * Wifi and MCU status.
 */
package com.melmelio.gateware.resource.device;

public interface IHardwareInfoUpgrade {

	public boolean isUpgradeAutomatic();

	public UpgradeStatus upgradeWifiStatus();

	public UpgradeStatus upgradeMCUStatus();
}
