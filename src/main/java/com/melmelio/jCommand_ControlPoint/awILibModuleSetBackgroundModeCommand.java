/*
 * Gives read access to one native value, the background mode, on a command object that otherwise
 * behaves as an awCommand. It uses the same upcast-and-release pointer handling as the other
 * command wrappers.
 */
package com.melmelio.jCommand_ControlPoint;

public class awILibModuleSetBackgroundModeCommand extends awCommand {
  private long swigCPtr;

  protected awILibModuleSetBackgroundModeCommand(long cPtr, boolean cMemoryOwn)
  {
    super(jCommand_ControlPointJNI.awILibModuleSetBackgroundModeCommand_SWIGUpcast(cPtr), cMemoryOwn);
    swigCPtr = cPtr;
  }

  protected static long getCPtr(awILibModuleSetBackgroundModeCommand obj)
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
      }
      swigCPtr = 0;
    }

    super.delete();
  }

  public long GetBackgroundMode()
  {
    // Each call reads the value afresh from the native object; nothing is cached on the Java side.
    return jCommand_ControlPointJNI.awILibModuleSetBackgroundModeCommand_GetBackgroundMode(swigCPtr, this);
  }

}
