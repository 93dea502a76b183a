package com.melmelio.stream.control.settings;

import android.content.DialogInterface;
import android.widget.EditText;

import java.io.IOException;

import org.ini4j.Wini;

/**
 * Registered only as the positive button, so every click here means the user confirmed.
 */
class DebugIpDialogListener implements DialogInterface.OnClickListener
{
    final DebugIpClickListener owner;
    final EditText editIpAddr;
    final Wini winiFile;

    DebugIpDialogListener(DebugIpClickListener owner, EditText editIpAddr, Wini winiFile){
        this.owner=owner;
        this.editIpAddr = editIpAddr;
        this.winiFile = winiFile;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        //Dialog will only ever be OK for the positive case. Save the new IP received by
        //the edit text box to the awLog ini file.
        try
        {
            // The text is not trimmed, so whitespace alone is written as the target. Both branches
            // rewrite the whole file.
            if(!editIpAddr.getText().toString().isEmpty()) //Only write an IP address if the user enters one.
            {
                winiFile.put("awlogd", "target", editIpAddr.getText());
                winiFile.store();
            }
            else //Empty string means delete it from the file.
            {
                winiFile.remove("awlogd", "target");
                winiFile.store();
            }
        }
        catch(IOException ex){ex.printStackTrace();}
    }
}
