/*
 * Wraps a native browse cache module whose address is also handed, upcast, to the control point
 * module base. Browse and Search pass the content server's address and the paging arguments to JNI
 * and wrap any result without ownership. RemoveCachedEntry drops cached data for one server. A
 * wrapper made by the public constructor owns its native object, so its first delete() throws.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Browse and search through a cache of browse results, registered on the given stack.
 */
public class UPnPBrowseCacheModule extends UPnPControlPointModule {
  private long swigCPtr;

  /**
   * The base gets the upcast address and this class keeps the original, so each level passes its
   * own view of the object to JNI.
   */
  protected UPnPBrowseCacheModule(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.UPnPBrowseCacheModule_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPBrowseCacheModule obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * While owned, the flag is cleared and the throw comes before the address is zeroed or
   * super.delete() runs. A second call then finds the flag false, zeroes both addresses and
   * returns normally.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public UPnPBrowseCacheModule(UPnPStack stack, long cacheSize, long maxResults) {
    this(jCommand_ControlPointJNI.new_UPnPBrowseCacheModule(UPnPStack.getCPtr(stack), stack, cacheSize, maxResults), true);
  }

  public CmdBrowseCached Browse(UPnPContentServer contentServer, int browseFlag, String objectID, long startIndex, String filter) {
    long cPtr = jCommand_ControlPointJNI.UPnPBrowseCacheModule_Browse(swigCPtr, this, UPnPContentServer.getCPtr(contentServer), contentServer, browseFlag, objectID, startIndex, filter);
    // The command is wrapped with ownership false, so dropping or deleting it never frees the
    // native command. A native result of 0 becomes null.
    return (cPtr == 0) ? null : new CmdBrowseCached(cPtr, false);
  }

  public CmdBrowseCached Search(UPnPContentServer contentServer, int searchFlag, String containerID, String query, long startIndex, String filter) {
    long cPtr = jCommand_ControlPointJNI.UPnPBrowseCacheModule_Search(swigCPtr, this, UPnPContentServer.getCPtr(contentServer), contentServer, searchFlag, containerID, query, startIndex, filter);
    return (cPtr == 0) ? null : new CmdBrowseCached(cPtr, false);
  }

  /**
   * Only the content server's address and wrapper are passed; nothing is returned.
   */
  public void RemoveCachedEntry(UPnPContentServer contentServer) {
    jCommand_ControlPointJNI.UPnPBrowseCacheModule_RemoveCachedEntry(swigCPtr, this, UPnPContentServer.getCPtr(contentServer), contentServer);
  }

}
