package com.melmelio.stream.control.settings;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.melmelio.stream.control.R;

import java.io.File;
import java.io.IOException;

import org.ini4j.Wini;

/**
 * Edits the "target" key in section "awlogd" of the log config ini file in the app's files
 * directory.
 */
class DebugIpClickListener implements View.OnClickListener
{
    final InfoFragment fragment;

    DebugIpClickListener(InfoFragment fragment){this.fragment = fragment;}

    @Override
    public void onClick(View v)
    {
        // Nothing is shown once the fragment is detached or its activity is finishing or
        // destroyed.
        if(fragment.getContext() == null || fragment.getActivity() == null || fragment.getActivity().isFinishing() || fragment.getActivity().isDestroyed()){
            return;
        }

        //Open the config file.
        File debugFile = new File(fragment.getActivity().getFilesDir(), "_awLog.com.awox.stream.control.ini");

        // Any IOException only prints a stack trace, and no dialog appears.
        try
        {
            //Make sure file exists in the first place and open it for editing.
            debugFile.createNewFile();
            // The file is read once here. The dialog later writes back this same in-memory copy,
            // so changes made to the file in between are overwritten.
            Wini outputFile = new Wini(debugFile);

            //Grab the Debug IP address from the file.
            String debugIpAddrStr = outputFile.get("awlogd", "target");

            //Create a text box and populate it with the string from the file for the
            //user to see/edit.
            View view = View.inflate(fragment.getContext(), R.layout.dialog_edit_text, null);
            EditText editIpAddr = view.findViewById(R.id.edit_text);
            // A missing key leaves the field empty.
            if(debugIpAddrStr != null){
                editIpAddr.append(debugIpAddrStr);
            }

            //Display the dialog for the user to see their IP address being edited.
            new AlertDialog.Builder(fragment.getContext(), R.style.MyDialogTheme)
                    .setView(view)
                    .setTitle("Debug IP Address")
                    .setMessage("Enter IP Address to Debug:")
                    .setNegativeButton(android.R.string.cancel, null)
                    .setPositiveButton("Set Env", new DebugIpDialogListener(this, editIpAddr, outputFile))
                    .setCancelable(false)
                    .show();

        }
        catch(IOException ex){ex.printStackTrace();}
    }
}
