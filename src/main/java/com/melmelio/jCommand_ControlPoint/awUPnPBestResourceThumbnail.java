package com.melmelio.jCommand_ControlPoint;

/**
 *
 * awUPnPBestResourceThumbnail is the result of an awUPnPCDSResources::GetThumbnailURI
 * request.  It contains the selected thumbnail's URI and profileID.
 */
public class awUPnPBestResourceThumbnail extends awRefCounted {
  /**
   * Native pointer for this class. The base holds the upcast form.
   */
  private long swigCPtr;

  protected awUPnPBestResourceThumbnail(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awUPnPBestResourceThumbnail_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPBestResourceThumbnail obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Synchronized. After the first call swigCPtr is 0, so repeat calls only reach the base
   * delete().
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
 * Get the profile ID associated with the chosen thumbnail
 * @return profile ID string
 */
  public String GetProfileID() {
    // The string comes from the native call each time. No copy is kept on the Java side.
    return jCommand_ControlPointJNI.awUPnPBestResourceThumbnail_GetProfileID(swigCPtr, this);
  }

/**
 * Get the URI of the chosen thumbnail
 * @return URI of the chosen thumbnail
 */
  public String GetURI() {
    return jCommand_ControlPointJNI.awUPnPBestResourceThumbnail_GetURI(swigCPtr, this);
  }

}
