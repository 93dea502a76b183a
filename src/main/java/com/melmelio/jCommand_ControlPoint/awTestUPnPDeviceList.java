package com.melmelio.jCommand_ControlPoint;

/**
 * <pre>
 * 
 * <b>Description</b>
 * <p>
 * Implements a simple list of UPnP Devices
 * </p>
 * 
 * <p>
 * Supports selection and de-selection of registered devices
 * </p>
 * 
 * </pre>
 * 
 */
public class awTestUPnPDeviceList extends awRefCounted {
	/**
	 * Pointer to this native type, kept apart from the upcast pointer held by awRefCounted.
	 */
	private long swigCPtr;

	protected awTestUPnPDeviceList(long cPtr, boolean cMemoryOwn) {
		super(
				jCommand_ControlPointJNI
						.awTestUPnPDeviceList_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awTestUPnPDeviceList obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Only zeroes this wrapper's pointer and then always runs the superclass delete(). This class
	 * defines no finalizer.
	 */
	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
			}
			swigCPtr = 0;
		}
		super.delete();
	}

	/**
	 * Constructor
	 * 
	 * @param device_category_name
	 *            the UPnP device category
	 */
	public awTestUPnPDeviceList(String device_category_name) {
		// The wrapper is created owning (true). device_category_name is passed through unchanged.
		this(jCommand_ControlPointJNI
				.new_awTestUPnPDeviceList(device_category_name), true);
	}

	/**
	 * Register a device into the list
	 * 
	 * @param device
	 *            the new device
	 * @param bNotifyAddDevice
	 *            when true a notification is sent for the added device
	 */
	public void AddDevice(awUPnPDevice device,
			boolean bNotifyAddDevice) {
		// Passing device with its pointer keeps it reachable for the call. A null device reaches
		// native code as 0.
		jCommand_ControlPointJNI.awTestUPnPDeviceList_AddDevice__SWIG_0(
				swigCPtr, this, awUPnPDevice.getCPtr(device), device,
				bNotifyAddDevice);
	}

	/**
	 * The overload without bNotifyAddDevice leaves the notification choice to the native default.
	 */
	public void AddDevice(awUPnPDevice device) {
		jCommand_ControlPointJNI.awTestUPnPDeviceList_AddDevice__SWIG_1(
				swigCPtr, this, awUPnPDevice.getCPtr(device), device);
	}

	/**
	 * Remove a device from the list
	 * 
	 * @param device
	 *            the device to remove
	 */
	public void RemoveDevice(awUPnPDevice device) {
		jCommand_ControlPointJNI.awTestUPnPDeviceList_RemoveDevice(swigCPtr,
				this, awUPnPDevice.getCPtr(device), device);
	}

	/**
	 * Select the device by UDN
	 * 
	 * @param szUDN
	 *            Unique ID of the device to choose
	 * @param bStrict
	 *            when true we will force the selection bypassing the <i>select
	 *            same instance</i> check
	 */
	public awUPnPDevice ChooseDeviceByUDN(String szUDN, boolean bStrict) {
		// The raw native result goes to awjCommandHandlerLoop.castDevice rather than being wrapped
		// here, so every device this class returns passes through that same path.
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDeviceByUDN__SWIG_0(
				swigCPtr, this, szUDN, bStrict));
		return ret;
	}

	/**
	 * Overloads without bStrict leave the select-same-instance check to the native default.
	 */
	public awUPnPDevice ChooseDeviceByUDN(String uDN) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDeviceByUDN__SWIG_1(
				swigCPtr, this, uDN));
		return ret;
	}

	/**
	 * Select the device by name
	 * 
	 * @param szName
	 *            Display name of the device to choose
	 * @param bStrict
	 *            when true we will force the selection bypassing the <i>select
	 *            same instance</i> check
	 */
	public awUPnPDevice ChooseDevice(String szName,
			boolean bStrict) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDevice__SWIG_0(
				swigCPtr, this, szName, bStrict));
		return ret;
	}

	public awUPnPDevice ChooseDevice(String name) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDevice__SWIG_1(
				swigCPtr, this, name));
		return ret;
	}

	/**
	 * Select the device by index
	 * 
	 * @param index
	 *            Index of the device to choose
	 * @param bStrict
	 *            when true we will force the selection bypassing the <i>select
	 *            same instance</i> check
	 */
	public awUPnPDevice ChooseDevice(long index,
			boolean bStrict) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDevice__SWIG_2(
				swigCPtr, this, index, bStrict));
		return ret;
	}

	public awUPnPDevice ChooseDevice(long index) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_ChooseDevice__SWIG_3(
				swigCPtr, this, index));
		return ret;
	}

	/**
	 * @return the selected device if any
	 */
	public awUPnPDevice GetSelectedDevice() {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_GetSelectedDevice(
				swigCPtr, this));
		return ret;  
	}

	/**
	 * Fetch the selected device into the given reference
	 * 
	 * @return true if a device is selected
	 */
	public boolean FetchSelectedDevice(SWIGTYPE_p_awRefT_awUPnPDevice_t ref) {
		// ref is an opaque native reference that receives the device. No device is returned as a
		// Java object.
		return jCommand_ControlPointJNI.awTestUPnPDeviceList_FetchSelectedDevice(
				swigCPtr, this, SWIGTYPE_p_awRefT_awUPnPDevice_t
						.getCPtr(ref));
	}

	/**
	 * @return the deviceIndex-th device registered
	 */
	public awUPnPDevice GetDeviceAtIndex(long deviceIndex) {
		awUPnPDevice ret = awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_GetDeviceAtIndex(
				swigCPtr, this, deviceIndex));
		return ret;
	}

	/**
	 * Get a device from its UDN
	 * 
	 * @param udn
	 *            Unique ID of the device to get
	 * 
	 * @return the registered device
	 */
	public awUPnPDevice GetDeviceByUDN(String udn) {
		awUPnPDevice ret =  awjCommandHandlerLoop.castDevice(jCommand_ControlPointJNI.awTestUPnPDeviceList_GetDeviceByUDN(
				swigCPtr, this, udn));
		return ret;
	}

	/**
	 * Dumps the device list : this is a verbose test logging
	 * 
	 */
	public void Dump() {
		jCommand_ControlPointJNI.awTestUPnPDeviceList_Dump(swigCPtr, this);
	}

	/**
	 * Check if a given device is in the current list
	 * 
	 * @param pDevice
	 *            the device to check
	 * 
	 * @return true if the device is in the list
	 */
	public boolean HasDevice(awUPnPDevice pDevice) {
		// pDevice is passed with its pointer, so it stays reachable during the lookup.
		return jCommand_ControlPointJNI.awTestUPnPDeviceList_HasDevice(
				swigCPtr, this, awUPnPDevice.getCPtr(pDevice), pDevice);
	}
}
