package com.melmelio.jCommand_ControlPoint;

/**
 * <pre>
 * 
 * <b>Description</b>
 * <p>
 * This kind of object can be used to access the thumbnail URI through a simple
 * <<s>,<r>, <d> >> URI.
 * </p>
 * 
 * <p>
 * The source URI is any resource in the network. The source IP address is a set
 * of IP addresses that will be prioritary used. The destination IP address is a
 * list of IP addresses that will used to generate the thumbnail destined URI
 * hierarchy
 * </p>
 * 
 * </pre>
 * 
 */

public class awThumbnailSpecifier extends awRefCounted {
	/**
	 * Pointer to this native type, kept apart from the upcast pointer held by awRefCounted.
	 */
	private long swigCPtr;

	protected awThumbnailSpecifier(long cPtr, boolean cMemoryOwn) {
		super(
				jCommand_ControlPointJNI
						.awThumbnailSpecifier_SWIGUpcast(cPtr),
				cMemoryOwn);
		swigCPtr = cPtr;
	}

	protected static long getCPtr(awThumbnailSpecifier obj) {
		return (obj == null) ? 0 : obj.swigCPtr;
	}

	protected void finalize() {
		delete();
	}

	/**
	 * Zeroes only this wrapper's pointer, then always calls the superclass delete(). Repeated
	 * calls, and the finalizer, go through the same chain.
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
	 * Unserializing constructor
	 * 
	 * @param encodedSpecifierString
	 *            string representation in the slash separated form
	 *            <<s>,<r>,<d>> where <s> is the source URL, <r> is the list of source IP
	 *            addresses, and <d> is the list of destination IP addresses
	 */
	public awThumbnailSpecifier(String encodedSpecifierString) {
		// The string is parsed natively. This wrapper does not check the <s>,<r>,<d> form.
		this(jCommand_ControlPointJNI
				.new_awThumbnailSpecifier__SWIG_0(encodedSpecifierString),
				true);
	}

	public awThumbnailSpecifier() {
		// Builds an owning wrapper around an empty native specifier.
		this(jCommand_ControlPointJNI.new_awThumbnailSpecifier__SWIG_1(), true);
	}

	/**
	 * Adds a target (destination) IP address. This address will in fact be
	 * pre-pended to the list of destination addresses to configure a custom
	 * priority routing.
	 * 
	 * @param targetIPAddress
	 *            IP address to prepend
	 */
	public void AddTargetIPAddress(SWIGTYPE_p_awIPAddress_t targetIPAddress) {
		// The address is an opaque native handle, so it cannot be built from a Java string here.
		jCommand_ControlPointJNI.awThumbnailSpecifier_AddTargetIPAddress(
				swigCPtr, this, SWIGTYPE_p_awIPAddress_t
						.getCPtr(targetIPAddress));
	}

}
