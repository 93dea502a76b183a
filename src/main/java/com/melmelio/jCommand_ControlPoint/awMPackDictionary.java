/*
 * Java proxy for a native string dictionary built from a native array of C strings. It maps a
 * string to an index and an index back to a string through two JNI calls.
 */
package com.melmelio.jCommand_ControlPoint;

public class awMPackDictionary {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awMPackDictionary(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awMPackDictionary obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  // An owned instance cannot be freed from Java because the native destructor is not public.
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      // After the throw, the flag is already false but the pointer is still set, so a second
      // delete zeroes the pointer without throwing. No finalize is defined here, so garbage
      // collection never reaches the throw.
      swigCPtr = 0;
    }
  }

  public awMPackDictionary(SWIGTYPE_p_p_char NullTerminatedStrings) {
    // Only the address of the string array crosses JNI. The new proxy owns its pointer, so its
    // first delete throws.
    this(jCommand_ControlPointJNI.new_awMPackDictionary(SWIGTYPE_p_p_char.getCPtr(NullTerminatedStrings)), true);
  }

  public long GetStringIndex(String CString) {
    return jCommand_ControlPointJNI.awMPackDictionary_GetStringIndex(swigCPtr, this, CString);
  }

  public String GetStringAtIndex(long Index) {
    return jCommand_ControlPointJNI.awMPackDictionary_GetStringAtIndex(swigCPtr, this, Index);
  }

}
