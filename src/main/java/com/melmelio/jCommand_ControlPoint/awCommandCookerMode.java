/*
 * Typesafe enumeration of the three cooker modes, whose int values awCommandCooker passes to
 * native code; swigToEnum() maps an int back to its constant.
 */
package com.melmelio.jCommand_ControlPoint;

public final class awCommandCookerMode {
  public final static awCommandCookerMode kawCommandCookerMode_Perform = new awCommandCookerMode("kawCommandCookerMode_Perform");
  public final static awCommandCookerMode kawCommandCookerMode_PerformDelayed = new awCommandCookerMode("kawCommandCookerMode_PerformDelayed");
  public final static awCommandCookerMode kawCommandCookerMode_PerformThreaded = new awCommandCookerMode("kawCommandCookerMode_PerformThreaded");

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Fast path: when the array slot at that index holds the same value, that constant is returned;
   * otherwise all constants are scanned, and IllegalArgumentException is thrown if none matches.
   * For example, 2 returns kawCommandCookerMode_PerformThreaded, while 7 or -1 throws.
   */
  public static awCommandCookerMode swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + awCommandCookerMode.class + " with value " + swigValue);
  }

  private awCommandCookerMode(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private awCommandCookerMode(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  private awCommandCookerMode(String swigName, awCommandCookerMode swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private static awCommandCookerMode[] swigValues = { kawCommandCookerMode_Perform, kawCommandCookerMode_PerformDelayed, kawCommandCookerMode_PerformThreaded };
  /**
   * Static fields initialize in source order, so the three constants are built while this field
   * still holds its default 0 and get 0, 1 and 2; only after that is it set to 0 again.
   */
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
