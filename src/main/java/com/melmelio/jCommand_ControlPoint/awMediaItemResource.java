/*
 * Java handle for a native media item resource, backed by native memory. Its protocol info, MIME
 * type, URI, HTTP restrictions, size, resolution and audio/video attributes are all read and
 * written by passing the stored native pointer to JNI. The constructor keeps the pointer twice:
 * upcast for the awRefCounted base, and unchanged here for this class's own calls. delete() zeroes
 * this class's copy before the base class handles its own, so any call made afterwards passes a
 * zero pointer to JNI.
 */
package com.melmelio.jCommand_ControlPoint;

import java.math.BigInteger;

/** AwMediaItem
	Module Resource
 */

public class awMediaItemResource extends awRefCounted {
	/**
	 * Native address of this resource as given to the constructor, and zero after delete().
	 * getCPtr hands it to other wrappers.
	 */
	private long swigCPtr;

	/**
	 * cMemoryOwn goes to the base class along with the upcast address, so ownership is tracked
	 * there rather than in this class.
	 */
	protected awMediaItemResource(long cPtr, boolean cMemoryOwn) {
		super(jCommand_ControlPointJNI.awMediaItemResource_SWIGUpcast(cPtr), cMemoryOwn);
		swigCPtr = cPtr;
	}

	/**
	 * A null wrapper maps to 0, so callers can pass "no resource" through to native code.
	 */
	protected static long getCPtr(awMediaItemResource obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	/**
	 * Synchronized so two threads cannot both clear the pointer. It clears this class's copy
	 * first, then leaves the base pointer to super.delete().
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

	public SWIGTYPE_p_awDLNAProtocolInfo_t GetProtocolInfo() {
		long cPtr = jCommand_ControlPointJNI.awMediaItemResource_GetProtocolInfo(swigCPtr, this);
		// A zero result becomes null. Otherwise the wrapper does not own the native object, so
		// deleting it leaves the resource's data in place.
		return (cPtr == 0) ? null : new SWIGTYPE_p_awDLNAProtocolInfo_t(cPtr, false);
	}

	public void SetProtocolInfo(SWIGTYPE_p_awDLNAProtocolInfo_t protInfo) {
		// A null protInfo is sent as a zero pointer.
		jCommand_ControlPointJNI.awMediaItemResource_SetProtocolInfo(swigCPtr, this, SWIGTYPE_p_awDLNAProtocolInfo_t.getCPtr(protInfo));
	}

	public String GetMimeType() {
		return jCommand_ControlPointJNI.awMediaItemResource_GetMimeType(swigCPtr, this);
	}

	public void SetMimeType(String mimeType) {
		jCommand_ControlPointJNI.awMediaItemResource_SetMimeType(swigCPtr, this, mimeType);
	}

	public void SetDLNAHTTPRestrictions(long nDLNAHTTPRestrictions) {
		jCommand_ControlPointJNI.awMediaItemResource_SetDLNAHTTPRestrictions(swigCPtr, this, nDLNAHTTPRestrictions);
	}

	public long GetDLNAHTTPRestrictions() {
		return jCommand_ControlPointJNI.awMediaItemResource_GetDLNAHTTPRestrictions(swigCPtr, this);
	}

	public String GetURI() {
		return jCommand_ControlPointJNI.awMediaItemResource_GetURI(swigCPtr, this);
	}

	public void SetURI(String uri) {
		jCommand_ControlPointJNI.awMediaItemResource_SetURI(swigCPtr, this, uri);
	}

	public void SetBitRate(long startBitRate) {
		jCommand_ControlPointJNI.awMediaItemResource_SetBitRate(swigCPtr, this, startBitRate);
	}

	public void SetColorDepth(long startColorDepth) {
		jCommand_ControlPointJNI.awMediaItemResource_SetColorDepth(swigCPtr, this, startColorDepth);
	}

	public void SetDuration(long startDuration) {
		jCommand_ControlPointJNI.awMediaItemResource_SetDuration(swigCPtr, this, startDuration);
	}

	public void SetResolution(long start_width, long end_width) {
		jCommand_ControlPointJNI.awMediaItemResource_SetResolution(swigCPtr, this, start_width, end_width);
	}

	/**
	 * width and height are passed by native address so the native call can write into them. The
	 * boolean result comes straight from that call.
	 */
	public boolean GetResolution(SWIGTYPE_p_unsigned_long width, SWIGTYPE_p_unsigned_long height) {
		return jCommand_ControlPointJNI.awMediaItemResource_GetResolution(swigCPtr, this, SWIGTYPE_p_unsigned_long.getCPtr(width), SWIGTYPE_p_unsigned_long.getCPtr(height));
	}

	/**
	 * Takes a BigInteger because the matching getter works on an unsigned long long. Values of
	 * that type above Long.MAX_VALUE, for example 2^63, do not fit a Java long.
	 */
	public void SetSize(BigInteger startSize) {
		jCommand_ControlPointJNI.awMediaItemResource_SetSize(swigCPtr, this, startSize);
	}

	public boolean GetSize(SWIGTYPE_p_unsigned_long_long size) {
		return jCommand_ControlPointJNI.awMediaItemResource_GetSize(swigCPtr, this, SWIGTYPE_p_unsigned_long_long.getCPtr(size));
	}

	public void ClearSize() {
		jCommand_ControlPointJNI.awMediaItemResource_ClearSize(swigCPtr, this);
	}

	public void SetChannelCount(long startChannelCount) {
		jCommand_ControlPointJNI.awMediaItemResource_SetChannelCount(swigCPtr, this, startChannelCount);
	}

	public void SetTrackCount(long startTrackCount) {
		jCommand_ControlPointJNI.awMediaItemResource_SetTrackCount(swigCPtr, this, startTrackCount);
	}

	public void SetSampleFrequency(long startSampleFrequency) {
		jCommand_ControlPointJNI.awMediaItemResource_SetSampleFrequency(swigCPtr, this, startSampleFrequency);
	}

	public void SetBitsPerSample(long startBitsPerSample) {
		jCommand_ControlPointJNI.awMediaItemResource_SetBitsPerSample(swigCPtr, this, startBitsPerSample);
	}

	public void SetCloseConnectionOnTransferComplete(boolean fClose) {
		jCommand_ControlPointJNI.awMediaItemResource_SetCloseConnectionOnTransferComplete(swigCPtr, this, fClose);
	}

	public boolean GetCloseConnectionOnTransferComplete() {
		return jCommand_ControlPointJNI.awMediaItemResource_GetCloseConnectionOnTransferComplete(swigCPtr, this);
	}

	public awJSONObject GetDocument() {
		// Unlike GetProtocolInfo, the result is not checked for zero. A wrapper is always created,
		// and it never owns the native document.
		return new awJSONObject(jCommand_ControlPointJNI.awMediaItemResource_GetDocument(swigCPtr, this), false);
	}

	public void Detach() {
		jCommand_ControlPointJNI.awMediaItemResource_Detach(swigCPtr, this);
	}

}
