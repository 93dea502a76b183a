package com.melmelio.jCommand_ControlPoint;

/**
 * Event pump of a UPnPStack, written in Java (not a SWIG proxy).
 * <p>
 * Pass it to {@link UPnPStack#UPnPStack(UPnPStackEventNotifier)}, which calls
 * {@link #setUPnPStack(UPnPStack)}; {@link UPnPStack#start()} then runs it on a new thread once the
 * native stack is running. {@link #run()} waits for commands while the stack runs and hands each
 * pending command to {@link #handleCommand(UPnPCommand)} unless one of the command's own
 * completion handlers took it, then tells the stack it was handled. It is the same loop as the
 * polling one of ControlPointService, on the notifier's thread.
 */
public abstract class UPnPStackEventNotifier implements Runnable {
  protected UPnPStack mStack = null;

  public void setUPnPStack(UPnPStack stack) {
    mStack = stack;
  }

  /**
   * Called on the notifier's thread for each command that no completion handler took. The
   * command is only valid during this call.
   */
  protected abstract void handleCommand(UPnPCommand command);

  public void run() {
    UPnPStack stack = mStack;
    // Ends when the stack stops or waitCommand() gives up.
    while (stack.isRunning() && stack.waitCommand()) {
      UPnPCommand command;
      while ((command = stack.getCommandToHandle()) != null) {
        if (!command.ExecuteCommandCompletedActionHandlers()) {
          handleCommand(command);
        }
        stack.handledCommand(command);
      }
    }
  }
}
