/*
 * Wraps a native error enumeration as a Java class of named constants, each pairing its declared
 * name with an integer code. Only kawUPnPError_None takes its code from the native library; every
 * later constant is numbered by counting up from it in declaration order, through a static counter
 * shared by the constructors. The swigValues array lists the constants in that same order, so
 * swigToEnum can map a code back to its constant by index when codes start at zero. Otherwise it
 * falls back to a linear search. Reordering or inserting constants changes the codes of every
 * constant declared after the change.
 */
package com.melmelio.jCommand_ControlPoint;

public final class awUPnPErrorIDs {
  /**
   * The code comes from the native side, and this constructor also reseeds the counter to that
   * code plus one, so every constant below is numbered relative to it rather than from zero.
   */
  public final static awUPnPErrorIDs kawUPnPError_None = new awUPnPErrorIDs("kawUPnPError_None", jCommand_ControlPointJNI.kawUPnPError_None_get());
  /**
   * Numbered by the counter: None's code plus one. If the native call returned 0, Internal would
   * be 1, AVT_TRANSITION_NOT_AVAILABLE 2, AVT_NO_CONTENTS 3, and so on one per line.
   */
  public final static awUPnPErrorIDs kawUPnPError_Internal = new awUPnPErrorIDs("kawUPnPError_Internal");
  public final static awUPnPErrorIDs kawUPnPError_AVT_TRANSITION_NOT_AVAILABLE = new awUPnPErrorIDs("kawUPnPError_AVT_TRANSITION_NOT_AVAILABLE");
  public final static awUPnPErrorIDs kawUPnPError_AVT_NO_CONTENTS = new awUPnPErrorIDs("kawUPnPError_AVT_NO_CONTENTS");
  public final static awUPnPErrorIDs kawUPnPError_AVT_READ_ERROR = new awUPnPErrorIDs("kawUPnPError_AVT_READ_ERROR");
  public final static awUPnPErrorIDs kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_PLAYBACK = new awUPnPErrorIDs("kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_PLAYBACK");
  public final static awUPnPErrorIDs kawUPnPError_AVT_TRANSPORT_IS_LOCKED = new awUPnPErrorIDs("kawUPnPError_AVT_TRANSPORT_IS_LOCKED");
  public final static awUPnPErrorIDs kawUPnPError_AVT_TRANSPORT_WRITE_ERROR = new awUPnPErrorIDs("kawUPnPError_AVT_TRANSPORT_WRITE_ERROR");
  public final static awUPnPErrorIDs kawUPnPError_AVT_TRANSPORT_NOT_WRITABLE = new awUPnPErrorIDs("kawUPnPError_AVT_TRANSPORT_NOT_WRITABLE");
  public final static awUPnPErrorIDs kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_RECORDING = new awUPnPErrorIDs("kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_RECORDING");
  public final static awUPnPErrorIDs kawUPnPError_AVT_MEDIA_FULL = new awUPnPErrorIDs("kawUPnPError_AVT_MEDIA_FULL");
  public final static awUPnPErrorIDs kawUPnPError_AVT_SEEK_MODE_NOT_SUPPORTED = new awUPnPErrorIDs("kawUPnPError_AVT_SEEK_MODE_NOT_SUPPORTED");
  public final static awUPnPErrorIDs kawUPnPError_AVT_ILLEGAL_SEEK_TARGET = new awUPnPErrorIDs("kawUPnPError_AVT_ILLEGAL_SEEK_TARGET");
  public final static awUPnPErrorIDs kawUPnPError_AVT_PLAY_MODE_NOT_SUPPORTED = new awUPnPErrorIDs("kawUPnPError_AVT_PLAY_MODE_NOT_SUPPORTED");
  public final static awUPnPErrorIDs kawUPnPError_AVT_ILLEGAL_MIME_TYPE = new awUPnPErrorIDs("kawUPnPError_AVT_ILLEGAL_MIME_TYPE");
  public final static awUPnPErrorIDs kawUPnPError_AVT_CONTENT_BUSY = new awUPnPErrorIDs("kawUPnPError_AVT_CONTENT_BUSY");
  public final static awUPnPErrorIDs kawUPnPError_AVT_RESOURCE_NOT_FOUND = new awUPnPErrorIDs("kawUPnPError_AVT_RESOURCE_NOT_FOUND");
  public final static awUPnPErrorIDs kawUPnPError_AVT_PLAY_SPEED_NOT_SUPPORTED = new awUPnPErrorIDs("kawUPnPError_AVT_PLAY_SPEED_NOT_SUPPORTED");
  public final static awUPnPErrorIDs kawUPnPError_AVT_INVALID_INSTANCE_ID = new awUPnPErrorIDs("kawUPnPError_AVT_INVALID_INSTANCE_ID");
  public final static awUPnPErrorIDs kawUPnPError_AVT_CUSTOM_URI_TOO_LONG = new awUPnPErrorIDs("kawUPnPError_AVT_CUSTOM_URI_TOO_LONG");
  public final static awUPnPErrorIDs kawUPnPError_AVT_LOGIC_ERROR = new awUPnPErrorIDs("kawUPnPError_AVT_LOGIC_ERROR");
  /**
   * The CM group continues the count directly after AVT_LOGIC_ERROR with no gap, so its codes
   * depend on how many AVT constants precede it.
   */
  public final static awUPnPErrorIDs kawUPnPError_CM_INCOMPATIBLE_PROTOCOL_INFO = new awUPnPErrorIDs("kawUPnPError_CM_INCOMPATIBLE_PROTOCOL_INFO");
  public final static awUPnPErrorIDs kawUPnPError_CM_INCOMPATIBLE_DIRECTIONS = new awUPnPErrorIDs("kawUPnPError_CM_INCOMPATIBLE_DIRECTIONS");
  public final static awUPnPErrorIDs kawUPnPError_CM_INSUFFICIENT_NETWORK_RESOURCES = new awUPnPErrorIDs("kawUPnPError_CM_INSUFFICIENT_NETWORK_RESOURCES");
  public final static awUPnPErrorIDs kawUPnPError_CM_LOCAL_RESTRICTIONS = new awUPnPErrorIDs("kawUPnPError_CM_LOCAL_RESTRICTIONS");
  public final static awUPnPErrorIDs kawUPnPError_CM_ACCESS_DENIED = new awUPnPErrorIDs("kawUPnPError_CM_ACCESS_DENIED");
  public final static awUPnPErrorIDs kawUPnPError_CM_INVALID_CONNECTION_REFERENCE = new awUPnPErrorIDs("kawUPnPError_CM_INVALID_CONNECTION_REFERENCE");
  public final static awUPnPErrorIDs kawUPnPError_CM_NOT_IN_NETWORK = new awUPnPErrorIDs("kawUPnPError_CM_NOT_IN_NETWORK");
  public final static awUPnPErrorIDs kawUPnPError_CM_UNINTENDED_LOGIC_ERROR = new awUPnPErrorIDs("kawUPnPError_CM_UNINTENDED_LOGIC_ERROR");
  /**
   * RCS, RUIS, EM, BM, CONFIG and FIU constants keep counting by one per line with no jumps
   * between groups.
   */
  public final static awUPnPErrorIDs kawUPnPError_RCS_INVALID_PRESET = new awUPnPErrorIDs("kawUPnPError_RCS_INVALID_PRESET");
  public final static awUPnPErrorIDs kawUPnPError_RCS_INVALID_INSTANCE_ID = new awUPnPErrorIDs("kawUPnPError_RCS_INVALID_INSTANCE_ID");
  public final static awUPnPErrorIDs kawUPnPError_RCS_INVALID_CHANNEL = new awUPnPErrorIDs("kawUPnPError_RCS_INVALID_CHANNEL");
  public final static awUPnPErrorIDs kawUPnPError_RUIS_OPERATION_REJECTED = new awUPnPErrorIDs("kawUPnPError_RUIS_OPERATION_REJECTED");
  public final static awUPnPErrorIDs kawUPnPError_RUIS_INVALID_FILTER = new awUPnPErrorIDs("kawUPnPError_RUIS_INVALID_FILTER");
  public final static awUPnPErrorIDs kawUPnPError_RUIS_UNSUPPORTED_LIFETIME = new awUPnPErrorIDs("kawUPnPError_RUIS_UNSUPPORTED_LIFETIME");
  public final static awUPnPErrorIDs kawUPnPError_EM_SUBSCRIPTIONID_INVALID = new awUPnPErrorIDs("kawUPnPError_EM_SUBSCRIPTIONID_INVALID");
  public final static awUPnPErrorIDs kawUPnPError_BM_NO_SUCH_TEST = new awUPnPErrorIDs("kawUPnPError_BM_NO_SUCH_TEST");
  public final static awUPnPErrorIDs kawUPnPError_BM_WRONG_TEST_TYPE = new awUPnPErrorIDs("kawUPnPError_BM_WRONG_TEST_TYPE");
  public final static awUPnPErrorIDs kawUPnPError_BM_INVALID_TEST_STATE = new awUPnPErrorIDs("kawUPnPError_BM_INVALID_TEST_STATE");
  public final static awUPnPErrorIDs kawUPnPError_BM_STATE_PRECLUDES_CANCEL = new awUPnPErrorIDs("kawUPnPError_BM_STATE_PRECLUDES_CANCEL");
  public final static awUPnPErrorIDs kawUPnPError_CONFIG_INVALID_ARGUMENT = new awUPnPErrorIDs("kawUPnPError_CONFIG_INVALID_ARGUMENT");
  public final static awUPnPErrorIDs kawUPnPError_CONFIG_INVALID_XML_ARGUMENT = new awUPnPErrorIDs("kawUPnPError_CONFIG_INVALID_XML_ARGUMENT");
  public final static awUPnPErrorIDs kawUPnPError_CONFIG_NO_SUCH_NAME = new awUPnPErrorIDs("kawUPnPError_CONFIG_NO_SUCH_NAME");
  public final static awUPnPErrorIDs kawUPnPError_FIU_NAME_TOO_LONG = new awUPnPErrorIDs("kawUPnPError_FIU_NAME_TOO_LONG");
  public final static awUPnPErrorIDs kawUPnPError_FIU_EMPTY_NAME_NOT_ALLOWED = new awUPnPErrorIDs("kawUPnPError_FIU_EMPTY_NAME_NOT_ALLOWED");
  /**
   * The UPNP group is numbered the same way, so its codes are offsets from None's code, not fixed
   * protocol numbers.
   */
  public final static awUPnPErrorIDs kawUPnPError_UPNP_ARGUMENT_VALUE_INVALID = new awUPnPErrorIDs("kawUPnPError_UPNP_ARGUMENT_VALUE_INVALID");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_ACTION_NOT_AUTHORIZED = new awUPnPErrorIDs("kawUPnPError_UPNP_ACTION_NOT_AUTHORIZED");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_INVALID_ACTION = new awUPnPErrorIDs("kawUPnPError_UPNP_INVALID_ACTION");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_INVALID_ARGUMENTS = new awUPnPErrorIDs("kawUPnPError_UPNP_INVALID_ARGUMENTS");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_INVALID_VARIABLE = new awUPnPErrorIDs("kawUPnPError_UPNP_INVALID_VARIABLE");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_ACTION_FAILED = new awUPnPErrorIDs("kawUPnPError_UPNP_ACTION_FAILED");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_ARGUMENT_VALUE_OUT_OF_RANGE = new awUPnPErrorIDs("kawUPnPError_UPNP_ARGUMENT_VALUE_OUT_OF_RANGE");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_OPTIONAL_ACTION_NOT_IMPLEMENTED = new awUPnPErrorIDs("kawUPnPError_UPNP_OPTIONAL_ACTION_NOT_IMPLEMENTED");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_OUT_OF_MEMORY = new awUPnPErrorIDs("kawUPnPError_UPNP_OUT_OF_MEMORY");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_HUMAN_INTERVENTION_REQUIRED = new awUPnPErrorIDs("kawUPnPError_UPNP_HUMAN_INTERVENTION_REQUIRED");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_STRING_ARGUMENT_TOO_LONG = new awUPnPErrorIDs("kawUPnPError_UPNP_STRING_ARGUMENT_TOO_LONG");
  public final static awUPnPErrorIDs kawUPnPError_UPNP_ACCESS_DENIED = new awUPnPErrorIDs("kawUPnPError_UPNP_ACCESS_DENIED");
  /**
   * Counted like the rest, so its code is None's code plus 57, one past UPNP_ACCESS_DENIED; it
   * marks the end of the sequence.
   */
  public final static awUPnPErrorIDs kawUPnPError_Last = new awUPnPErrorIDs("kawUPnPError_Last");

  /**
   * Returns the integer fixed at construction; swigToEnum performs the reverse mapping.
   */
  public final int swigValue() {
    return swigValue;
  }

  /**
   * Gives the declared constant name, not the numeric code, so logged values show names.
   */
  public String toString() {
    return swigName;
  }

  /**
   * Maps a code back to its constant. The fast path treats the code as an array index and accepts
   * the element only if its stored code matches. With None at 0, code 3 returns swigValues[3],
   * AVT_NO_CONTENTS. If None had a nonzero code, the stored codes would no longer equal their
   * indexes, so the check would fail and the scan would run instead.
   */
  public static awUPnPErrorIDs swigToEnum(int swigValue) {
    // The range test comes first so that negative or too-large codes skip the array access instead
    // of throwing ArrayIndexOutOfBoundsException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    // The fallback scan checks every constant in declaration order and returns the first whose
    // code matches, so it works whatever offset None was given.
    for (int i = 0; i < swigValues.length; i++)
      if (swigValues[i].swigValue == swigValue)
        return swigValues[i];
    // Reached only when no constant carries the code, including negative values and codes past
    // kawUPnPError_Last.
    throw new IllegalArgumentException("No enum " + awUPnPErrorIDs.class + " with value " + swigValue);
  }

  /**
   * Takes the current counter value and advances it, so the code depends on how many constants
   * were built before this one.
   */
  private awUPnPErrorIDs(String swigName) {
    this.swigName = swigName;
    this.swigValue = swigNext++;
  }

  /**
   * Sets an explicit code and reseeds the counter to code plus one, so constants built after this
   * one continue from here.
   */
  private awUPnPErrorIDs(String swigName, int swigValue) {
    this.swigName = swigName;
    this.swigValue = swigValue;
    swigNext = swigValue+1;
  }

  /**
   * Copies another constant's code, giving two names for one value, and reseeds the counter to
   * continue after it.
   */
  private awUPnPErrorIDs(String swigName, awUPnPErrorIDs swigEnum) {
    this.swigName = swigName;
    this.swigValue = swigEnum.swigValue;
    swigNext = this.swigValue+1;
  }

  private final int swigValue;
  private final String swigName;
  /**
   * Static initializers run in textual order, so this array is built only after every constant
   * above exists; its element order matches declaration order, which the index lookup relies on.
   */
  private static awUPnPErrorIDs[] swigValues = { kawUPnPError_None, kawUPnPError_Internal, kawUPnPError_AVT_TRANSITION_NOT_AVAILABLE, kawUPnPError_AVT_NO_CONTENTS, kawUPnPError_AVT_READ_ERROR, kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_PLAYBACK, kawUPnPError_AVT_TRANSPORT_IS_LOCKED, kawUPnPError_AVT_TRANSPORT_WRITE_ERROR, kawUPnPError_AVT_TRANSPORT_NOT_WRITABLE, kawUPnPError_AVT_FORMAT_NOT_SUPPORTED_RECORDING, kawUPnPError_AVT_MEDIA_FULL, kawUPnPError_AVT_SEEK_MODE_NOT_SUPPORTED, kawUPnPError_AVT_ILLEGAL_SEEK_TARGET, kawUPnPError_AVT_PLAY_MODE_NOT_SUPPORTED, kawUPnPError_AVT_ILLEGAL_MIME_TYPE, kawUPnPError_AVT_CONTENT_BUSY, kawUPnPError_AVT_RESOURCE_NOT_FOUND, kawUPnPError_AVT_PLAY_SPEED_NOT_SUPPORTED, kawUPnPError_AVT_INVALID_INSTANCE_ID, kawUPnPError_AVT_CUSTOM_URI_TOO_LONG, kawUPnPError_AVT_LOGIC_ERROR, kawUPnPError_CM_INCOMPATIBLE_PROTOCOL_INFO, kawUPnPError_CM_INCOMPATIBLE_DIRECTIONS, kawUPnPError_CM_INSUFFICIENT_NETWORK_RESOURCES, kawUPnPError_CM_LOCAL_RESTRICTIONS, kawUPnPError_CM_ACCESS_DENIED, kawUPnPError_CM_INVALID_CONNECTION_REFERENCE, kawUPnPError_CM_NOT_IN_NETWORK, kawUPnPError_CM_UNINTENDED_LOGIC_ERROR, kawUPnPError_RCS_INVALID_PRESET, kawUPnPError_RCS_INVALID_INSTANCE_ID, kawUPnPError_RCS_INVALID_CHANNEL, kawUPnPError_RUIS_OPERATION_REJECTED, kawUPnPError_RUIS_INVALID_FILTER, kawUPnPError_RUIS_UNSUPPORTED_LIFETIME, kawUPnPError_EM_SUBSCRIPTIONID_INVALID, kawUPnPError_BM_NO_SUCH_TEST, kawUPnPError_BM_WRONG_TEST_TYPE, kawUPnPError_BM_INVALID_TEST_STATE, kawUPnPError_BM_STATE_PRECLUDES_CANCEL, kawUPnPError_CONFIG_INVALID_ARGUMENT, kawUPnPError_CONFIG_INVALID_XML_ARGUMENT, kawUPnPError_CONFIG_NO_SUCH_NAME, kawUPnPError_FIU_NAME_TOO_LONG, kawUPnPError_FIU_EMPTY_NAME_NOT_ALLOWED, kawUPnPError_UPNP_ARGUMENT_VALUE_INVALID, kawUPnPError_UPNP_ACTION_NOT_AUTHORIZED, kawUPnPError_UPNP_INVALID_ACTION, kawUPnPError_UPNP_INVALID_ARGUMENTS, kawUPnPError_UPNP_INVALID_VARIABLE, kawUPnPError_UPNP_ACTION_FAILED, kawUPnPError_UPNP_ARGUMENT_VALUE_OUT_OF_RANGE, kawUPnPError_UPNP_OPTIONAL_ACTION_NOT_IMPLEMENTED, kawUPnPError_UPNP_OUT_OF_MEMORY, kawUPnPError_UPNP_HUMAN_INTERVENTION_REQUIRED, kawUPnPError_UPNP_STRING_ARGUMENT_TOO_LONG, kawUPnPError_UPNP_ACCESS_DENIED, kawUPnPError_Last };
  /**
   * This initializer runs after all constants have been constructed, so it cannot reset their
   * numbering. During construction the counter starts at Java's default 0, and None's constructor
   * reseeds it.
   */
  private static int swigNext = 0;
}
