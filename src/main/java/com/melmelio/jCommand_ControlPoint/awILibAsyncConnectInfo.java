/*
 * Holds the parameters for a native asynchronous connect. Constructors take a remote address and
 * port, with an optional remote name. Timeout, local interface, QOS priority and the SSL flag can
 * only be read here. Every constructor builds a native object that this wrapper owns, and the copy
 * constructor builds a separate one from another wrapper's address. delete frees the object once
 * when owned and then zeroes the handle.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibAsyncConnectInfo {
	/**
	 * Native address; 0 after delete, when native getters receive 0.
	 */
	private long swigCPtr;
	protected boolean swigCMemOwn;

	protected awILibAsyncConnectInfo(long cPtr, boolean cMemoryOwn) {
		swigCMemOwn = cMemoryOwn;
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awILibAsyncConnectInfo obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	public synchronized void delete() {
		if (swigCPtr != 0) {
			if (swigCMemOwn) {
				swigCMemOwn = false;
				jCommand_ControlPointJNI.delete_awILibAsyncConnectInfo(swigCPtr);
			}
			swigCPtr = 0;
		}
	}

	public awILibAsyncConnectInfo(SWIGTYPE_p_awIPAddress_t aRemoteInterface,
			long aRemotePortNumber, String aRemoteName) {
		// The IP-address wrapper is passed only as its raw address, without the Java object that
		// the other calls also send.
		this(
				jCommand_ControlPointJNI.new_awILibAsyncConnectInfo__SWIG_0(
						SWIGTYPE_p_awIPAddress_t.getCPtr(aRemoteInterface),
						aRemotePortNumber, aRemoteName), true);
	}

	public awILibAsyncConnectInfo(SWIGTYPE_p_awIPAddress_t aRemoteInterface,
			long aRemotePortNumber) {
		this(
				jCommand_ControlPointJNI.new_awILibAsyncConnectInfo__SWIG_1(
						SWIGTYPE_p_awIPAddress_t.getCPtr(aRemoteInterface),
						aRemotePortNumber), true);
	}

	public awILibAsyncConnectInfo(awILibAsyncConnectInfo aInfo) {
		this(jCommand_ControlPointJNI.new_awILibAsyncConnectInfo__SWIG_2(
				getCPtr(aInfo), aInfo), true);
	}

	/**
	 * Returns a non-owning view of the embedded remote address, so deleting it never frees this
	 * object's field; a 0 address yields null.
	 */
	public SWIGTYPE_p_awIPAddress_t getMRemoteInterface() {
		long cPtr = jCommand_ControlPointJNI
				.awILibAsyncConnectInfo_mRemoteInterface_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
	}

	public long getMRemotePortNumber() {
		return jCommand_ControlPointJNI
				.awILibAsyncConnectInfo_mRemotePortNumber_get(swigCPtr, this);
	}

	public String getMRemoteName() {
		return jCommand_ControlPointJNI.awILibAsyncConnectInfo_mRemoteName_get(
				swigCPtr, this);
	}

	public long getMTimeout() {
		return jCommand_ControlPointJNI.awILibAsyncConnectInfo_mTimeout_get(
				swigCPtr, this);
	}

	/**
	 * Same non-owning pattern as getMRemoteInterface; null means the native field address is 0.
	 */
	public SWIGTYPE_p_awIPAddress_t getMLocalInterface() {
		long cPtr = jCommand_ControlPointJNI
				.awILibAsyncConnectInfo_mLocalInterface_get(swigCPtr, this);
		return (cPtr == 0) ? null : new SWIGTYPE_p_awIPAddress_t(cPtr, false);
	}

	public int getMQOSPriority() {
		return jCommand_ControlPointJNI.awILibAsyncConnectInfo_mQOSPriority_get(
				swigCPtr, this);
	}

	public boolean getMfUseSSL() {
		return jCommand_ControlPointJNI.awILibAsyncConnectInfo_mfUseSSL_get(
				swigCPtr, this);
	}

}
