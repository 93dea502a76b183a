/*
 * Maps three named constants, each built once at class load with its integer read from the JNI
 * class, to and from those integers. toString gives the constant's name, and swigToEnum turns an
 * integer back into the matching constant.
 */
package com.melmelio.jCommand_ControlPoint;

public final class ILibAsyncSession_BufferOwnership {
  public final static ILibAsyncSession_BufferOwnership ILibAsyncSession_BufferOwnership_CHAIN = new ILibAsyncSession_BufferOwnership("ILibAsyncSession_BufferOwnership_CHAIN", jCommand_ControlPointJNI.ILibAsyncSession_BufferOwnership_CHAIN_get());
  public final static ILibAsyncSession_BufferOwnership ILibAsyncSession_BufferOwnership_STATIC = new ILibAsyncSession_BufferOwnership("ILibAsyncSession_BufferOwnership_STATIC", jCommand_ControlPointJNI.ILibAsyncSession_BufferOwnership_STATIC_get());
  public final static ILibAsyncSession_BufferOwnership ILibAsyncSession_BufferOwnership_USER = new ILibAsyncSession_BufferOwnership("ILibAsyncSession_BufferOwnership_USER", jCommand_ControlPointJNI.ILibAsyncSession_BufferOwnership_USER_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the integer as an index into swigValues first: if 1 is passed and swigValues[1] holds
   * value 1, it returns at once. Otherwise it scans all three and throws IllegalArgumentException
   * when none match, including for negative input.
   */
  public static ILibAsyncSession_BufferOwnership swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + ILibAsyncSession_BufferOwnership.class + " with value " + swigValue);
  }

  private ILibAsyncSession_BufferOwnership(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets swigNext one past the given value, so a later name-only constructor would number from
   * there.
   */
  private ILibAsyncSession_BufferOwnership(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private ILibAsyncSession_BufferOwnership(String swigName, ILibAsyncSession_BufferOwnership swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  private static ILibAsyncSession_BufferOwnership[] swigValues = { ILibAsyncSession_BufferOwnership_CHAIN, ILibAsyncSession_BufferOwnership_STATIC, ILibAsyncSession_BufferOwnership_USER };
  private static int swigNext = 0;
}
