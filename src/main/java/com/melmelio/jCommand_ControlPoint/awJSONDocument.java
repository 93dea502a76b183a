/*
 * Wraps a JSON document behind a numeric handle and forwards to jCommand_ControlPointJNI, using
 * the same upcast-handle and shared-ownership scheme as awJSONArray. It can be built empty, from a
 * root type code, from a string, or from another document.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONDocument extends awJSONEntry {
  /**
   * Own handle for the document, separate from the upcast handle kept by awJSONEntry, and 0 after
   * delete().
   */
  private long swigCPtr;

  protected awJSONDocument(long cPtr, boolean cMemoryOwn) {
    super(jCommand_ControlPointJNI.awJSONDocument_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONDocument obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Frees through delete_awJSONDocument only while the shared ownership flag is set, then clears
   * the flag so the base delete releases nothing more.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONDocument(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awJSONDocument(int rootAsType) {
    this(jCommand_ControlPointJNI.new_awJSONDocument__SWIG_0(rootAsType), true);
  }

  public awJSONDocument() {
    this(jCommand_ControlPointJNI.new_awJSONDocument__SWIG_1(), true);
  }

  public awJSONDocument(String s) {
    this(jCommand_ControlPointJNI.new_awJSONDocument__SWIG_2(s), true);
  }

  public void SetRoot(int rootAsType) {
    jCommand_ControlPointJNI.awJSONDocument_SetRoot(swigCPtr, this, rootAsType);
  }

  /**
   * Returns the JNI layer's boolean result.
   */
  public boolean SetDocument(String s) {
    return jCommand_ControlPointJNI.awJSONDocument_SetDocument(swigCPtr, this, s);
  }

  /**
   * Passing a null destination sends handle 0, because getCPtr maps null to 0.
   */
  public void CloneTo(awJSONDocument destDocument) {
    jCommand_ControlPointJNI.awJSONDocument_CloneTo(swigCPtr, this, awJSONDocument.getCPtr(destDocument), destDocument);
  }

  public void SetInvalid() {
    jCommand_ControlPointJNI.awJSONDocument_SetInvalid(swigCPtr, this);
  }

  /**
   * Copies from another document's handle, and the new wrapper owns the result. A null source
   * passes handle 0 to new_awJSONDocument__SWIG_3.
   */
  public awJSONDocument(awJSONDocument entry) {
    this(jCommand_ControlPointJNI.new_awJSONDocument__SWIG_3(awJSONDocument.getCPtr(entry), entry), true);
  }

}
