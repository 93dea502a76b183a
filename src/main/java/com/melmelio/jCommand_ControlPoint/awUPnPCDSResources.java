package com.melmelio.jCommand_ControlPoint;

/**
 * The awUPnPCDSResources is a wrapper around a JSON object and provides methods 
 * for getting the best connection, quality of experience and thumbnail information. 
 * Refer to awUPnPCDSResourceThumbnailSelector and awUPnPCDSResourceSelector for 
 * configuration details for how the thumbnails are selected and QoE is calculated.
 */
public class awUPnPCDSResources extends awRefCounted {
  /**
   * Native pointer for this class. The base holds the upcast form.
   */
  private long swigCPtr;

  protected awUPnPCDSResources(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPCDSResources_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPCDSResources obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * The public constructor creates an owned native object, so finalize() calls delete() if the
   * caller never did. Because delete() zeroes the pointer, an earlier explicit delete() leaves
   * nothing to do here.
   */
  protected void finalize() {
    delete();
  }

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
   * Ownership true: this wrapper owns the new native object. resources is passed both ways so the
   * JSON wrapper stays reachable during construction.
   */
  public awUPnPCDSResources(awJSONObject resources) {
    this(jCommand_ControlPointJNI.new_awUPnPCDSResources(awJSONObject.getCPtr(resources), resources), true);
  }

/**
 * Get the preferred thumbnail URI.
 * @param thumbnailSpecifier - specifier for the desired thumbnails.
 * @return thumbnail information.
 */
  public awUPnPBestResourceThumbnail GetThumbnailURI(awThumbnailSpecifier thumbnailSpecifier) {
    long cPtr = jCommand_ControlPointJNI.awUPnPCDSResources_GetThumbnailURI(swigCPtr, this, awThumbnailSpecifier.getCPtr(thumbnailSpecifier), thumbnailSpecifier);
    // May be null. The wrapper does not own the native thumbnail result.
    return (cPtr == 0) ? null : new awUPnPBestResourceThumbnail(cPtr, false);
  }

/**
 * Get the best resources index
 * @param bestResourceSpecifier - Specifies which resource node to prefer (if multiple are available).
 * @return resource information
 */
  public awUPnPBestResourceIndex GetBestResourceIndex(awBestResourceSpecifier bestResourceSpecifier) {
    long cPtr = jCommand_ControlPointJNI.awUPnPCDSResources_GetBestResourceIndex(swigCPtr, this, awBestResourceSpecifier.getCPtr(bestResourceSpecifier), bestResourceSpecifier);
    // May be null. The wrapper does not own the native index result.
    return (cPtr == 0) ? null : new awUPnPBestResourceIndex(cPtr, false);
  }

}
