/*
 * Holds a native object by address with no finalizer. While the wrapper owns it, delete() clears
 * the flag and throws, leaving the address set; a second call then zeroes it.
 */
package com.melmelio.jCommand_ControlPoint;

/**
 * Base of the typed user data (awUserData_Error, _uint64, ...) attached to commands.
 */
public class awUserData {
  private long swigCPtr;
  protected boolean swigCMemOwn;

  protected awUserData(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUserData obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        throw new UnsupportedOperationException("C++ destructor does not have public access");
      }
      swigCPtr = 0;
    }
  }

}
