package com.melmelio.jCommand_ControlPoint;

/**
 *
 * awUPnPBestResourceIndex is the result of an awUPnPCDSResources::GetBestResourceIndex
 * request.  It contains the index of the res node and the confidence.
 */
public class awUPnPBestResourceIndex extends awRefCounted {
  /**
   * Native pointer for this class. The base holds the upcast form.
   */
  private long swigCPtr;

  protected awUPnPBestResourceIndex(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPBestResourceIndex_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPBestResourceIndex obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized. Once swigCPtr is 0, repeat calls only reach the base delete().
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
 * Get the confidence of the best resource index result.
 * @return confidence
 */
  public awUPnPResourcesConfidence GetConfidence() {
    // The native value arrives as an int and is mapped to its enum constant by swigToEnum.
    return awUPnPResourcesConfidence.swigToEnum(jCommand_ControlPointJNI.awUPnPBestResourceIndex_GetConfidence(swigCPtr, this));
  }

/**
 * Get the index of the best resource.
 * @return index of the best resource node.
 */
  public int GetIndex() {
    return jCommand_ControlPointJNI.awUPnPBestResourceIndex_GetIndex(swigCPtr, this);
  }

}
