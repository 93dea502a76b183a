/*
 * Defines what the gateware manager exposes: config file names, provisioning and unprovisioning
 * calls for several resource kinds, scanning, delegate control, device lookup and framework
 * shutdown. Most operations report their outcome through a GWListener instead of a return value.
 * GatewareScanner gets an instance from GatewareManager.newInstanceBound, registers itself as the
 * device listener, reads getDeviceList, and ends with stopFramework or reset. Module receives an
 * instance through setManager.
 */
package com.melmelio.gateware;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.GWResource;
import com.melmelio.gateware.resource.IGWDelegateListener;
import com.melmelio.gateware.resource.device.GWDevice;
import com.melmelio.gateware.resource.device.GWDeviceListener;
import com.melmelio.gateware.resource.device.IGWDevice;
import com.melmelio.gateware.resource.provisioning.DIO1BridgeResource;
import com.melmelio.gateware.resource.provisioning.DeviceProvisioningResource;
import com.melmelio.gateware.resource.provisioning.L4HCloudRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HMQTTRemoteResource;
import com.melmelio.gateware.resource.provisioning.L4HQVDPResource;
import com.melmelio.gateware.resource.provisioning.TuyaProvisioningResource;
import com.melmelio.gateware.resource.provisioning.Z3WSResource;

import java.util.Map;

/**
 * Api exposing additional resource to GatewareManager
 **/
public interface GatewareManagerInterface {

    /**
     * GatewareScanner.copyResources uses these names as destination names. The CA, client
     * certificate and client key files are copied only when the app has raw resources named
     * cacert, clientcert and clientkey.
     */
    String kConfigFileName_Ca_Cert = "ca.pem";
    String kConfigFileName_Client_Cert = "client-cert.pem";
    String kConfigFileName_Client_Key = "client-key.pem";
    /**
     * Receives the raw resource whose id the caller passes to the GatewareScanner constructor.
     */
    String kConfigFileName_Gateware = "Gateware.ini";
    String kConfigFileName_GatewareServer = "GatewareServer.ini";
    /**
     * Receives this library's R.raw.configpath resource.
     */
    String kConfigFileName_Path = "ConfigPath.ini";

    String getBaseURL();

    void pushUri(final String uri, final GWListener listener);

    void dio1Unprovision(String deviceID, final GWListener listener);

    void diagnostic(String deviceID, final GWListener listener);

    void dio1Provision(String di, String token, final GWListener listener);

    void l4hMQTTUnprovision(final GWListener listener);

    void l4hCloudDisconnect(final GWListener listener);

    void z3wsScan(GWListener gwListener);

    void z3wsUnprovision(String resourceHref, final GWListener listener);

    String l4hCloudAccountType();

    String l4hMQTTAccountType();

    void requestObserve(String resourceHref);

    void unprovisionDevice(final GWDevice device, final GWListener listener);

    /**
     * Registers a resource under one of the GatewareManager.ProviderType values.
     */
    void addProviderResource(GatewareManager.ProviderType providerType, GWResource resource);

    void scan(int timeOut, GWListener listener);

    void setDIO1BridgeResource(final DIO1BridgeResource dio1BridgeResource);

    void setTuyaProviderResource(final TuyaProvisioningResource tuyaProvisioningResource);

    void setDeviceProviderResource(final DeviceProvisioningResource deviceProvisioningResource);

    void setZ3WSResource(final Z3WSResource z3WSResource);

    void setL4HCloudRemoteResource(final L4HCloudRemoteResource l4HCloudRemoteResource);

    void setL4HMQTTRemoteResource(final L4HMQTTRemoteResource L4HMQTTRemoteResource);

    void setL4HQVDPResource(final L4HQVDPResource l4HQVDPResource);

    void startProviderDelegate(final IGWDelegateListener gwDelegateListener);

    void stopProviderDelegate(final IGWDelegateListener gwDelegateListener);

    /**
     * Get a managed device by its reference.
     *
     * @param deviceReference the device reference
     * @return the device for the given reference
     */
    IGWDevice getDeviceByReference(String deviceReference);

    /**
     * Get all managed device list for all device types.
     *
     * @return managed devices
     */
    Map<String, IGWDevice> getDeviceList();

    /**
     * GatewareScanner sets itself here right after creating the manager, and passes null before
     * calling stopFramework so that no device events arrive during shutdown.
     */
    void setGWDeviceListener(final GWDeviceListener gwDeviceListener);

    /**
     * GatewareScanner.reset calls this and then drops its reference, so the next startScan creates
     * a new manager.
     */
    void reset();

    boolean isStopping();

    /**
     * GatewareScanner treats onSuccess from this listener as the stop having completed and onError
     * as a failed stop.
     */
    void stopFramework(final GWListener listener);
}
