/*
 * Represents a native integer range variable with minimum, maximum, step and default values, plus
 * flags recording whether step and default are set. The public constructor takes the bounds and
 * owns the native object. Apart from SetStep and SetDefault, plain setters and getters reach each
 * native field by name, so Java holds no copy of any value. delete or the finalizer releases an
 * owned object once.
 */
package com.melmelio.jCommand_ControlPoint;

public class UPnPRangeVariable {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected UPnPRangeVariable(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(UPnPRangeVariable obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize() {
    delete();
  }

  /**
   * Ownership is cleared before delete_UPnPRangeVariable runs, so a finalizer after an explicit
   * delete does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        jCommand_ControlPointJNI.delete_UPnPRangeVariable(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * minVal and maxVal are passed to native code unchanged, with no checks on the Java side.
   */
  public UPnPRangeVariable(int minVal, int maxVal) {
    this(jCommand_ControlPointJNI.new_UPnPRangeVariable(minVal, maxVal), true);
  }

  public void SetStep(int stepVal) {
    jCommand_ControlPointJNI.UPnPRangeVariable_SetStep(swigCPtr, this, stepVal);
  }

  public void SetDefault(int defaultVal) {
    jCommand_ControlPointJNI.UPnPRangeVariable_SetDefault(swigCPtr, this, defaultVal);
  }

  public UPnPRangeVariable Clone() {
    // As with UPnPListVariable.Clone, the copy is wrapped non-owning, so its delete only zeroes
    // its own address.
    long cPtr = jCommand_ControlPointJNI.UPnPRangeVariable_Clone(swigCPtr, this);
    return (cPtr == 0) ? null : new UPnPRangeVariable(cPtr, false);
  }

  public void setMMinValue(int value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mMinValue_set(swigCPtr, this, value);
  }

  public int getMMinValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mMinValue_get(swigCPtr, this);
  }

  public void setMMaxValue(int value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mMaxValue_set(swigCPtr, this, value);
  }

  public int getMMaxValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mMaxValue_get(swigCPtr, this);
  }

  public void setMStepValue(int value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mStepValue_set(swigCPtr, this, value);
  }

  public int getMStepValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mStepValue_get(swigCPtr, this);
  }

  public void setMDefaultValue(int value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mDefaultValue_set(swigCPtr, this, value);
  }

  public int getMDefaultValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mDefaultValue_get(swigCPtr, this);
  }

  /**
   * The has-flags are separate native fields from the values they describe. Each Java setter here
   * issues a single native call for its own field name only.
   */
  public void setMfHasDefaultValue(boolean value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mfHasDefaultValue_set(swigCPtr, this, value);
  }

  public boolean getMfHasDefaultValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mfHasDefaultValue_get(swigCPtr, this);
  }

  public void setMfHasStepValue(boolean value) {
    jCommand_ControlPointJNI.UPnPRangeVariable_mfHasStepValue_set(swigCPtr, this, value);
  }

  public boolean getMfHasStepValue() {
    return jCommand_ControlPointJNI.UPnPRangeVariable_mfHasStepValue_get(swigCPtr, this);
  }

}
