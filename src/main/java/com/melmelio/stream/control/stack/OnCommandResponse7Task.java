/*
 * Stores a listener, a command, browse info, a list, two longs and a flag when built, and when run
 * passes them unchanged to ServerModule._lambda$onCommandResponse$7, so that call can be queued on
 * any executor or handler that accepts a Runnable.
 */
package com.melmelio.stream.control.stack;

import com.melmelio.jCommand_ControlPoint.UPnPCommand;

import java.util.ArrayList;

public final class OnCommandResponse7Task
  implements Runnable
{

    /**
     * Each argument is stored as given, with no null checks, and is read only when run executes.
     */
    public OnCommandResponse7Task(ServerModule.OnServerListener onserverlistener, UPnPCommand upncommand, ServerModule.BrowseInfo browseinfo, ArrayList arraylist, long l, long l1, boolean flag)
    {
        listener = onserverlistener;
        command = upncommand;
        info = browseinfo;
        list = arraylist;
        first = l;
        second = l1;
        flag1 = flag;
    }

    @Override
    public final void run()
    {
        ServerModule._lambda$onCommandResponse$7(listener, command, info, list, first, second, flag1);
    }

    public final ServerModule.OnServerListener listener;
    public final UPnPCommand command;
    public final ServerModule.BrowseInfo info;
    public final ArrayList list;
    public final long first;
    public final long second;
    public final boolean flag1;
}
