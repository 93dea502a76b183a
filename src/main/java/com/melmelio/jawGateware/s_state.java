/*
 * Wraps a native s_state record by its address, exposing its previousState and newState ints
 * through jawGatewareJNI accessors, and frees the record at most once, only when this wrapper owns
 * it.
 */
package com.melmelio.jawGateware;

public class s_state {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected s_state(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(s_state obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  /**
   * Synchronized, and zeroes the address afterwards, so a repeat call or the later finalize() does
   * nothing; a non-owning wrapper only forgets the address.
   */
  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        jawGatewareJNI.delete_s_state(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public void setPreviousState(int value)
  {
    jawGatewareJNI.s_state_previousState_set(swigCPtr, this, value);
  }

  public int getPreviousState()
  {
    return jawGatewareJNI.s_state_previousState_get(swigCPtr, this);
  }

  
  public void setNewState(int value)
  {
    jawGatewareJNI.s_state_newState_set(swigCPtr, this, value);
  }

  public int getNewState()
  {
    return jawGatewareJNI.s_state_newState_get(swigCPtr, this);
  }

  
  public s_state()
  {
    this(jawGatewareJNI.new_s_state(), true);
  }


}
