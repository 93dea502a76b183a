/*
 * Wraps a native u_data record holding a state field, with the same address-and-ownership scheme
 * as s_state.
 */
package com.melmelio.jawGateware;

public class u_data {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected u_data(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(u_data obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  protected void finalize()
  {
    delete();
  }

  public synchronized void delete()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        jawGatewareJNI.delete_u_data(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  
  public void setState(s_state value)
  {
    // Passes both the address and the wrapper; a null value becomes address 0 via getCPtr.
    jawGatewareJNI.u_data_state_set(swigCPtr, this, s_state.getCPtr(value), value);
  }

  public s_state getState()
  {
    long cPtr = jawGatewareJNI.u_data_state_get(swigCPtr, this);
    // The returned s_state is built with ownership false, so its delete() never frees the record.
    return (cPtr == 0) ? null : new s_state(cPtr, false);
  }

  
  public u_data()
  {
    this(jawGatewareJNI.new_u_data(), true);
  }


}
