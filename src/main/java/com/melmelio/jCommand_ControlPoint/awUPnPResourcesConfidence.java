/*
 * Maps four confidence levels onto Java constants whose integer values are read from native code
 * while the class initializes, and converts such integers back to the matching constant.
 */
package com.melmelio.jCommand_ControlPoint;

public final class awUPnPResourcesConfidence {
  public final static awUPnPResourcesConfidence awUPnPResourcesConfidence_WillNot = new awUPnPResourcesConfidence("awUPnPResourcesConfidence_WillNot", jCommand_ControlPointJNI.awUPnPResourcesConfidence_WillNot_get());
  public final static awUPnPResourcesConfidence awUPnPResourcesConfidence_ShouldNot = new awUPnPResourcesConfidence("awUPnPResourcesConfidence_ShouldNot", jCommand_ControlPointJNI.awUPnPResourcesConfidence_ShouldNot_get());
  public final static awUPnPResourcesConfidence awUPnPResourcesConfidence_May = new awUPnPResourcesConfidence("awUPnPResourcesConfidence_May", jCommand_ControlPointJNI.awUPnPResourcesConfidence_May_get());
  public final static awUPnPResourcesConfidence awUPnPResourcesConfidence_Should = new awUPnPResourcesConfidence("awUPnPResourcesConfidence_Should", jCommand_ControlPointJNI.awUPnPResourcesConfidence_Should_get());

  public final int swigValue() {
    return swigValue;
  }

  public String toString() {
    return swigName;
  }

  /**
   * Tries the value as an array index first, which succeeds when values equal their positions
   * (with values 0 to 3, swigToEnum(2) returns swigValues[2] at once). Otherwise it scans all four
   * entries and throws IllegalArgumentException when none matches.
   */
  public static awUPnPResourcesConfidence swigToEnum(int swigValue) {
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    throw new IllegalArgumentException("No enum " + awUPnPResourcesConfidence.class + " with value " + swigValue);
  }

  private awUPnPResourcesConfidence(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  private awUPnPResourcesConfidence(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    // Keeps swigNext one above the latest explicit value, so a constant built with the name-only
    // constructor would follow it.
    swigNext = swigValue+1;
  }

  private awUPnPResourcesConfidence(String swigName, awUPnPResourcesConfidence swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  /**
   * Declared after the four constants, so static initialization in textual order fills the array
   * with objects that already exist rather than with nulls.
   */
  private static awUPnPResourcesConfidence[] swigValues = { awUPnPResourcesConfidence_WillNot, awUPnPResourcesConfidence_ShouldNot, awUPnPResourcesConfidence_May, awUPnPResourcesConfidence_Should };
  private static int swigNext = 0;
  private final int swigValue;
  private final String swigName;
}
