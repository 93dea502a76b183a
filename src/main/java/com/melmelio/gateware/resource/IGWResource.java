package com.melmelio.gateware.resource;

import com.melmelio.gateware.resource.device.IGWDevice;

/**
 * Interface for every IGWResource payload so that they can contain information on their owner device.
 *
 * Any IGWResource object is linked to an IGWDevice object.
 */
public interface IGWResource {
	
	/** Resource reference or uri.
	 * @return the resource reference or uri.*/
	String getReference();
	/** Get resource name. */
	String getName();
	/** Resource GateWare type
	 * @return resource type
	 */
	String getResourceType();
	/**
	 * Get the relation type of this resource.
	 */ 
	String getRelation();
	/**
	 * Device that owns this resource. Every resource is created with one and stays linked to it.
	 */
	public IGWDevice getParentDevice();
	
}
