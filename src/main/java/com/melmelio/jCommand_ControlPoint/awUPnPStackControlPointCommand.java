/*
 * Wraps a native stack control point command whose getMCommand reads the embedded native command
 * and returns it as the most specific Java command class for its command ID. The object shares the
 * awCommand base through an upcast pointer and keeps its own pointer for calls on this class.
 * Commands returned by getMCommand never own their native memory, so deleting them leaves the
 * native command intact.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPStackControlPointCommand extends awCommand {
  private long swigCPtr;

  /**
   * The base class gets the upcast pointer while this class keeps the original one for its own
   * native calls.
   */
  protected awUPnPStackControlPointCommand(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPStackControlPointCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPStackControlPointCommand obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Only clears this class's pointer; any freeing of native memory is left to the base class's
   * delete.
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
   * Returns null when the native field holds no command.
   */
  public UPnPCommand getMCommand() {
  	long returnedCPtr = jCommand_ControlPointJNI.awUPnPStackControlPointCommand_mCommand_get(swigCPtr, this);
  	if (returnedCPtr == 0)
  		return null;
  	// Create the base one
    UPnPCommand CreatedObject = new UPnPCommand(returnedCPtr, false);
    //Check which Command it is
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATEID) {
    	// Each subclass wraps the same native pointer, again without ownership, so it stays valid
    	// only while the native command lives.
    	return new CmdContentServerUpdated(returnedCPtr, false);
    }
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UPDATING) {
    	return new CmdContentServerUpdating(returnedCPtr, false);
    }
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERADDED) {
    	return new CmdContentServerAdded(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_CONTENTSERVERREMOVED) {
    	return new CmdContentServerRemoved(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_PROTOCOLINFO) {
    	return new CmdContentServerProtocolInfo(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_BROWSE2) {
    	return new CmdBrowse2(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISAUTHORIZED) {
    	return new CmdIsAuthorized(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SEARCH) {
    	return new CmdSearch(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_SUBSCRIBE) {
    	return new CmdContentServerSubscribe(returnedCPtr, false);
    }
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_UNSUBSCRIBE) {
    	return new CmdContentServerUnSubscribe(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_MEDIARECEIVERREGISTRAR_UPDATE) {
    	return new CmdContentServerMediaReceiverRegistrarUpdated(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_ISVALIDATED) {
    	return new CmdIsValidated(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_CS_FREEFORMQUERY) {
    	return new CmdFreeFormQuery(returnedCPtr, false);
    }
    
    // The cache retrieval and device-alive IDs use the general UPNP_CMD prefix rather than
    // UPNP_CMD_CS, so they are matched here alongside the content server ones.
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEBROWSEINTOCACHE) {
    	return new CmdBrowseCached(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_RETRIEVEURLINTOCACHE) {
    	return new CmdRetrieveURLToCache(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_DEVICEALIVE) {
    	return new CmdDeviceAlive(returnedCPtr, false);
    }
    
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_GETPROPERTY) {
    	return new CmdXServiceManagerGetProperty(returnedCPtr, false);
    }
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_SETPROPERTY) {
    	return new CmdXServiceManagerSetProperty(returnedCPtr, false);
    }
    if (CreatedObject.getMCommandID() == jCommand_ControlPointConstants.UPNP_CMD_XSERVICEMANAGER_PERFORMACTION) {
    	return new CmdXServiceManagerPerformAction(returnedCPtr, false);
    }
    // We were not able to create any command
    return CreatedObject;
  }

}
