/*
 * Wraps a UPnP device and exposes its names, an icon URI and its IPv4 address; two wrappers are
 * equal when their UDNs match.
 */
package com.melmelio.stream.control.stack;

import android.net.Uri;

import com.melmelio.jCommand_ControlPoint.UPnPDeviceBase;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;

import java.util.Locale;

public class Device<T extends UPnPDeviceBase> {
	
	protected T mDevice;
	
	public Device(T d) {
		mDevice = d;
	}
	
	public T getDevice() {
		return mDevice;
	}

	public String getUdn() {
		return mDevice.getMUDN();
	}

	public String getFriendlyName() {
		return mDevice.getMFriendlyName();
	}

	public String getManufacturerName() {
		return mDevice.getMManufacturerName();
	}
	
	public String getModelName() {
		return mDevice.getMModelName();
	}

	public Uri getDeviceIconUri() {
		String strUri = null;
		// Tried in order: PNG large, PNG small, JPEG large, JPEG small; the first non-null URL
		// wins, and null is returned when none exists.
		final long[] availableURIProviders = {
				jCommand_ControlPoint.kUPnPDeviceIcon_PNG | jCommand_ControlPoint.kUPnPDeviceIcon_Large, 
				jCommand_ControlPoint.kUPnPDeviceIcon_PNG | jCommand_ControlPoint.kUPnPDeviceIcon_Small, 
				jCommand_ControlPoint.kUPnPDeviceIcon_JPEG | jCommand_ControlPoint.kUPnPDeviceIcon_Large, 
				jCommand_ControlPoint.kUPnPDeviceIcon_JPEG | jCommand_ControlPoint.kUPnPDeviceIcon_Small};
		for (long APIIndex : availableURIProviders) {
			String iconUrl = mDevice.GetDeviceIconURL(APIIndex);
			if (iconUrl != null) {
				strUri = iconUrl;
				break;
			}
		}
		return strUri != null ? Uri.parse(strUri) : null;
	}
	
	public long getIpAddress() {
		return jCommand_ControlPoint.awIPAddress_GetIPv4Adress(mDevice.GetIPAddress());
	}
	
	public String getHostAddress() {
		long ip = getIpAddress();
		return String.format(Locale.US, "%d.%d.%d.%d", 
			ip & 0xff,
			ip >> 8 & 0xff,
			ip >> 16 & 0xff,
			ip >> 24 & 0xff);
	}
	
	@Override
	public boolean equals(Object o)
	{
	   // Is it a reference to the same device?
	   if(this == o) return true;
	   // Is it of the same type?
	   if(!(o instanceof Device)) return false;

	   // Cast it and compare Udn.
	   Device<?> other = (Device<?>)o;

	   // Equality depends only on the UDN, so wrappers with different type parameters can be
	   // equal.
	   return this.getUdn().equals(other.getUdn());
	}    
	
	@Override
	public int hashCode()
	{
		// Depends only on the UDN, which keeps it consistent with equals.
		return 17 * 31 + getUdn().hashCode();
	}
}
