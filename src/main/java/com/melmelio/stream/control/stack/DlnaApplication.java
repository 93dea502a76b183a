/*
 * Prepares the app process at startup. It sets log tags and levels for the app and the gateway
 * library, copies bundled raw resources into private files storage, loads the native control point
 * library, and hooks activity lifecycle events. In debug-mobile builds it also runs two logcat
 * child processes that write filtered logs to files. Their processes and paths live in static
 * fields, so resetLogs can restart them and sendFileToEmail can stop them and share the two files.
 * Both of those helpers act only once both process fields are set.
 */
package com.melmelio.stream.control.stack;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;
import androidx.multidex.MultiDexApplication;

import com.melmelio.gateware.GatewareManager;
import com.melmelio.stream.control.BuildConfig;
import com.melmelio.stream.control.R;
import com.melmelio.stream.control.StreamControlActivity;
import com.melmelio.stream.control.common.Log;
import com.melmelio.stream.control.widget.VolumeSeekBar;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public abstract class DlnaApplication
    extends MultiDexApplication
{
    private static final String TAG = DlnaApplication.class.getCanonicalName();
    /**
     * Logcat child processes for the app and gateway logs, set by startLogIntoFile when exec
     * succeeds.
     */
    private static Process mProcessAppli = null;
    private static Process mProcessGateware = null;
    /**
     * Paths relative to the files directory, kept so that resetLogs can recreate the same two
     * files.
     */
    private static String mFilePathAppli = null;
    private static String mFilePathGateware = null;

    @Override
    public void onCreate()
    {
        super.onCreate();
        Log.setTag("StreamControl_APP");
        Log.setLevel(android.util.Log.VERBOSE);
        GatewareManager.setTagLogName("StreamControl_GatewareWRAPPER");
        GatewareManager.setLevel(android.util.Log.VERBOSE);
        GatewareManager.setCheckResourceFlag(true);
        // Each copy overwrites the same-named file in the files directory on every launch, because
        // openFileOutput in private mode truncates an existing file.
        copy(R.raw.awlogstreamcontrol, "awLog.com.awox.stream.control.ini");
        System.loadLibrary("jCommand_ControlPoint");
        copy(R.raw.androidplayer, "AndroidPlayer.PI.txt");
        copy(R.raw.configpath, "ConfigPath.ini");
        copy(R.raw.controlpoint,"ControlPoint.ini");
        copy(R.raw.gateware,"Gateware.ini");
        copy(R.raw.largeicojpg,"largeIco.jpg");
        copy(R.raw.largeicopng,"largeIco.png");
        copy(R.raw.mediactrlmediatypes,"mediaCTRLMediaTypes.ini");
        copy(R.raw.mediactrlrenderer,"mediaCTRLRenderer.ini");
        copy(R.raw.mp_androidplayer,"MP_AndroidPlayer.ini");
        copy(R.raw.mr_sbusplugin,"MR_SBusPlugin.ini");
        copy(R.raw.smallicojpg,"smallIco.jpg");
        copy(R.raw.smallicopng,"smallIco.png");
        if (BuildConfig.DEBUG_MOBILE)
        {
            // The paths start with a slash because startLogIntoFile appends them directly to the
            // files directory string.
            startLogIntoFile(this, "/awoxLog/appLog.log", "/awoxLog/gatewareLog.log");
        }


        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
                // Portrait is forced only when the resource flag asks for it and the launching
                // intent did not set EXTRA_ALLOW_ROTATION to true. A missing extra counts as
                // false.
                if (!activity.getIntent().getBooleanExtra("EXTRA_ALLOW_ROTATION", false)
                    && getResources().getBoolean(R.bool.portrait_only))
                {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            }

            @Override
            public void onActivityStarted(Activity activity)
            {

            }

            @Override
            public void onActivityResumed(Activity activity)
            {

            }

            @Override
            public void onActivityPaused(Activity activity)
            {

            }

            @Override
            public void onActivityStopped(Activity activity)
            {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {

            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
                // Clears VolumeSeekBar's static state only when a StreamControlActivity is
                // destroyed. Other activities leave it untouched.
                if (activity instanceof StreamControlActivity)
                {
                    VolumeSeekBar.cleanUpStatic();
                }
            }
        });
    }

    /**
     * Each file is deleted and recreated empty before logcat starts, so a run never appends to the
     * previous log. If either file cannot be created, the method returns before launching any
     * logcat and leaves the process fields as they were. Each command silences every tag with *:S
     * except one tag kept at verbose, and -f makes logcat write to the given file.
     */
    private static void startLogIntoFile(Context aContext, String aFilePathAppli, String aFilePathGateware)
    {
        if (BuildConfig.DEBUG_MOBILE)
        {
            mFilePathAppli = aFilePathAppli;
            mFilePathGateware = aFilePathGateware;
            File file = new File(aContext.getFilesDir() + mFilePathAppli);
            File dirs = file.getParentFile();
            dirs.mkdirs();
            // REMOVE OLD FILE AND CREATE NEW ONE
            file.delete();
            try
            {
                file.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }

            File fileGW = new File(aContext.getFilesDir() + mFilePathGateware);
            dirs = fileGW.getParentFile();
            dirs.mkdirs();
            // REMOVE OLD FILE AND CREATE NEW ONE
            fileGW.delete();
            try
            {
                fileGW.createNewFile();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                return;
            }

            String cmdLogcat = "logcat StreamControl_APP:V" + " *:S" + " -f " + file.getAbsolutePath();
            String cmdLogcatGW = "logcat AWOX:V" +  " *:S" + " -f " + fileGW.getAbsolutePath();

            try
            {
                // On a first run, if the first exec succeeds and the second throws, only
                // mProcessAppli is set, so the null checks in resetLogs and sendFileToEmail skip
                // their work.
                mProcessAppli = Runtime.getRuntime().exec(cmdLogcat);
                mProcessGateware = Runtime.getRuntime().exec(cmdLogcatGW);
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Destroys both logcat processes and reruns startLogIntoFile with the stored paths, which
     * truncates both files and starts logging afresh. Does nothing until both processes exist.
     */
    public static void resetLogs(Context aContext)
    {
        if (BuildConfig.DEBUG_MOBILE)
        {
            if ((mProcessAppli != null) && (mProcessGateware != null ))
            {
                mProcessAppli.destroy();
                mProcessGateware.destroy();
                startLogIntoFile(aContext, mFilePathAppli, mFilePathGateware);
            }
        }
    }

    /**
     * Stops both logcat processes so the files stop growing, then offers them as two attachments
     * through a chooser. Logging is not restarted here; a later resetLogs call restarts it, since
     * the destroyed processes stay non-null.
     */
    public static void sendFileToEmail(Context aContext)
    {
        if ((BuildConfig.DEBUG_MOBILE) && (mProcessAppli != null) && (mProcessGateware != null ))
        {
            final String[] emails =
                {
                    "debug-logs@mail.example"
                };

            Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_EMAIL, emails);
            intent.putExtra(Intent.EXTRA_SUBJECT, "StreamControl Log");
            intent.putExtra(Intent.EXTRA_TEXT, "see attachement file");

            mProcessAppli.destroy();
            mProcessGateware.destroy();

            File root = aContext.getFilesDir();
            File file = new File(root, mFilePathAppli);
            File fileGW = new File(root, mFilePathGateware);

            Uri uri = null;
            Uri uriGW = null;
            // If either file is missing or unreadable, no chooser is shown.
            if (file.exists() && file.canRead() && fileGW.exists() && fileGW.canRead())
            {
                // FileProvider turns the private files into content URIs. The authority must match
                // a provider whose configured paths cover these files, or getUriForFile throws.
                uri = FileProvider.getUriForFile(aContext, "com.melmelio.stream.control.awoxDebug", file);
                uriGW = FileProvider.getUriForFile(aContext, "com.melmelio.stream.control.awoxDebug", fileGW);
                ArrayList<Uri> uris = new ArrayList<>();
                uris.add(uri);
                uris.add(uriGW);
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);

                Intent mailer = Intent.createChooser(intent, "Pick an Email provider");
                mailer.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Read permission on the URIs lets the chosen mail app open the attachments.
                mailer.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                aContext.startActivity(mailer);
            }
        }
    }

    /**
     * Streams a raw resource into a private file in 1024-byte chunks until read returns -1. An
     * IOException is only printed, so a failed copy can leave a partial or missing file while
     * startup continues.
     */
    private void copy(int resid, String name)
    {
        try (InputStream myInput = getResources().openRawResource(resid);
             // to add to /data/data/<package-name>/files
             OutputStream myOutput = openFileOutput(name, Context.MODE_PRIVATE))
        {
            byte[] buffer = new byte[1024];
            int length;
            while ((length=myInput.read(buffer)) != -1)
            {
                myOutput.write(buffer, 0, length);
            }

            //The streams are closed when this block exits
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
    }
}
