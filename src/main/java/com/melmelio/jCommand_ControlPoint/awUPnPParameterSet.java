/*
 * Wraps a native parameter set for Java. Each method forwards to a JNI entry point with the stored
 * native pointer. The methods create the set with a reserve count, append parameters, read one by
 * index and validate the whole set.
 */
package com.melmelio.jCommand_ControlPoint;

public class awUPnPParameterSet extends awRefCounted {
  private long swigCPtr;

  protected awUPnPParameterSet(long cPtr, boolean cMemoryOwn) {
    // The base class receives the upcast pointer while this class keeps its own, so each level
    // passes native code the pointer form it expects.
    super(jCommand_ControlPointJNI.awUPnPParameterSet_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awUPnPParameterSet obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @Override
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awUPnPParameterSet(long reserveCount) {
    this(jCommand_ControlPointJNI.new_awUPnPParameterSet(reserveCount), true);
  }

  public awUPnPParameter At(long at) {
    long cPtr = jCommand_ControlPointJNI.awUPnPParameterSet_At(swigCPtr, this, at);
    // A zero native result becomes null; otherwise the wrapper is built with ownership false, so
    // it does not claim the native parameter.
    return (cPtr == 0) ? null : new awUPnPParameter(cPtr, false);
  }

  public boolean Validate(int major) {
    return jCommand_ControlPointJNI.awUPnPParameterSet_Validate__SWIG_0(swigCPtr, this, major);
  }

  public boolean Validate() {
    return jCommand_ControlPointJNI.awUPnPParameterSet_Validate__SWIG_1(swigCPtr, this);
  }

  public void Add(awUPnPParameter v) {
    jCommand_ControlPointJNI.awUPnPParameterSet_Add(swigCPtr, this, awUPnPParameter.getCPtr(v), v);
  }

}
