/*
 * Carries an awRefT_awMPackDictionary_t pointer as a bare long that nothing here frees; getCPtr
 * returns 0 for a null wrapper.
 */
package com.melmelio.jCommand_ControlPoint;

public class SWIGTYPE_p_awRefT_awMPackDictionary_t {
  private long swigCPtr;
  
  protected SWIGTYPE_p_awRefT_awMPackDictionary_t(long cPtr, boolean futureUse) {
    swigCPtr = cPtr;
  }
  
  protected SWIGTYPE_p_awRefT_awMPackDictionary_t() {
    swigCPtr = 0;
  }
  
  protected static long getCPtr(SWIGTYPE_p_awRefT_awMPackDictionary_t obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }
}
