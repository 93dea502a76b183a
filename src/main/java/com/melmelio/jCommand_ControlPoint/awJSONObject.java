/*
 * Java proxy for a native JSON object node, built on the entry proxy. Each method passes this
 * object's native pointer and the Java object itself to a static JNI function. The Add* builders
 * wrap the pointer that comes back in a new proxy. Cleanup goes through delete, which frees this
 * class's pointer first and then lets the base class clear its own.
 */
package com.melmelio.jCommand_ControlPoint;

public class awJSONObject extends awJSONEntry {
  private long swigCPtr;

  protected awJSONObject(long cPtr, boolean cMemoryOwn) {
    // The base class gets the upcast pointer while this class keeps the original, so the two
    // fields can hold different addresses for the same native node.
    super(jCommand_ControlPointJNI.awJSONObject_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awJSONObject obj) {
    // A null proxy maps to pointer 0, which callers pass straight to native code.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the native delete, so a second call, or finalize after an
        // explicit delete, cannot free the node twice.
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_awJSONObject(swigCPtr);
      }
      swigCPtr = 0;
    }
    super.delete();
  }

  public awJSONObject() {
    this(jCommand_ControlPointJNI.new_awJSONObject(), true);
  }

  public void CreateEmpty() {
    jCommand_ControlPointJNI.awJSONObject_CreateEmpty(swigCPtr, this);
  }

  public boolean Move(String Name, awJSONObject ObjectEntry) {
    return jCommand_ControlPointJNI.awJSONObject_Move(swigCPtr, this, Name, awJSONObject.getCPtr(ObjectEntry), ObjectEntry);
  }

  public boolean Take(String Name, awJSONEntry Entry) {
    return jCommand_ControlPointJNI.awJSONObject_Take(swigCPtr, this, Name, awJSONEntry.getCPtr(Entry), Entry);
  }

  public void Add(awJSONPair Pair, boolean bCopy) {
    jCommand_ControlPointJNI.awJSONObject_Add__SWIG_0(swigCPtr, this, awJSONPair.getCPtr(Pair), Pair, bCopy);
  }

  public void Add(awJSONPair Pair) {
    jCommand_ControlPointJNI.awJSONObject_Add__SWIG_1(swigCPtr, this, awJSONPair.getCPtr(Pair), Pair);
  }

  public awJSONObject AddObject(String myStringPtr) {
    // The returned proxy owns its pointer, so deleting or finalizing it frees the child through
    // delete_awJSONObject. AddArray, AddRawJSONObject and AddRawJSONArray set the same ownership
    // flag on what they return.
    return new awJSONObject(jCommand_ControlPointJNI.awJSONObject_AddObject(swigCPtr, this, myStringPtr), true);
  }

  public awJSONArray AddArray(String myStringPtr) {
    return new awJSONArray(jCommand_ControlPointJNI.awJSONObject_AddArray(swigCPtr, this, myStringPtr), true);
  }

  public awJSONObject AddRawJSONObject(String NameStrPtr, String ValueStrPtr) {
    return new awJSONObject(jCommand_ControlPointJNI.awJSONObject_AddRawJSONObject(swigCPtr, this, NameStrPtr, ValueStrPtr), true);
  }

  public awJSONArray AddRawJSONArray(String NameStrPtr, String ValueStrPtr) {
    return new awJSONArray(jCommand_ControlPointJNI.awJSONObject_AddRawJSONArray(swigCPtr, this, NameStrPtr, ValueStrPtr), true);
  }

  public boolean Merge(awJSONObject RightSide) {
    return jCommand_ControlPointJNI.awJSONObject_Merge(swigCPtr, this, awJSONObject.getCPtr(RightSide), RightSide);
  }

  public boolean MergeEntry(awJSONEntry RightSide) {
    return jCommand_ControlPointJNI.awJSONObject_MergeEntry(swigCPtr, this, awJSONEntry.getCPtr(RightSide), RightSide);
  }

}
