package com.melmelio.controlpoint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melmelio.controlpoint.modules.ModuleInterface;
import com.melmelio.controlpoint.modules.awDevice;
import com.melmelio.controlpoint.modules.awDeviceListener;
import com.melmelio.controlpoint.modules.local.awLocalDevice;
import com.melmelio.controlpoint.modules.push.PushInterface;
import com.melmelio.jCommand_ControlPoint.SWIGTYPE_p_UPnPHook_t;
import com.melmelio.jCommand_ControlPoint.SWIGTYPE_p_awPropertyList_t;
import com.melmelio.jCommand_ControlPoint.awCommand;
import com.melmelio.jCommand_ControlPoint.awCommandHandler;
import com.melmelio.jCommand_ControlPoint.awCommandHandlerModule;
import com.melmelio.jCommand_ControlPoint.awError;
import com.melmelio.jCommand_ControlPoint.awUPnPCoreControlPointModule;
import com.melmelio.jCommand_ControlPoint.awjCommandHandlerLoop;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPoint;
import com.melmelio.jCommand_ControlPoint.jCommand_ControlPointConstants;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * This class implements the main java interface of the ControlPoint stack.
 * It manages the processing of the events, including UPnP network ones (add device, command request, etc.)
 * Thus, it derives from a class glued and wrapped to a C++ class
 * @see awjCommandHandlerLoop
 */
public class awControlPointImpl extends awjCommandHandlerLoop implements awControlPoint {
    /// Default name of the configuration file
    private final static String kConfigFileName_ControlPoint="ControlPoint.ini";
    private final static String kLogTag="AWOX";
    private final static String TAG="awControlPointImpl";
    /**
     * Uninit clears this, so the next getInstance builds and initialises a fresh stack.
     */
    private static awControlPointImpl INSTANCE = null;
    private awControlPointNotify mControlPointNotify = null;
    private Handler mHandler = null;
    private Map<Long, DispatcherListener> mDispatcherListeners = new HashMap<>();
    protected SWIGTYPE_p_awPropertyList_t mEnvironmentInfo = null;
    private SWIGTYPE_p_UPnPHook_t mUPnPHook = null;
    private List<awDevice> mDeviceList = new LinkedList<>();
    private Context mContext = null;
    private awDeviceListener mDeviceListener = null;
    private Random randomKey = new Random();
    private Set<ModuleInterface> modules=new HashSet<>();

    private awControlPointImpl(){
        // Every notification triggers the handling of the pending events on the handler's thread
        mHandler = new Handler(){
            @Override
            public void handleMessage(Message msg){
                // The message content is ignored, and each message drains the pending events.
                HandleEvent();
            }
        };
        mEnvironmentInfo = jCommand_ControlPoint.awPropertyList_New();
        mUPnPHook = jCommand_ControlPoint.UPnPHook_New();
        // Modules receive mEnvironmentInfo in setModule, and this is how the UPnP hook reaches
        // them.
        jCommand_ControlPoint.awPropertyList_Set_UPnPHook(mEnvironmentInfo,
                jCommand_ControlPoint.kawCommandHandler_Property_UPnPHook, mUPnPHook);
    }

    public static awControlPointImpl getInstance(){
        if(INSTANCE==null){
            // The native library must be loaded before the constructor makes its first
            // jCommand_ControlPoint call.
            System.loadLibrary("jCommand_ControlPoint");
            INSTANCE = new awControlPointImpl();
            // The Init error is not checked, so a failed Init still leaves a stored instance.
            INSTANCE.Init();
        }
        return INSTANCE;
    }

    @Override
    public void setDeviceListener(awDeviceListener listener){
        this.mDeviceListener = listener;
    }

    public List<awDevice> getDeviceList(){
        // Returns the live list rather than a copy, so AddDevice and RemoveDevice changes show
        // through.
        return mDeviceList;
    }

    @Override
    public awDevice getDeviceByUDN(String udn) {
        awDevice device = null;
        // When several devices share the UDN, the last match is returned. A null udn matches
        // nothing.
        for (int i=0; i<mDeviceList.size(); i++){
            if (mDeviceList.get(i).getUniqueId().equals(udn)){
                device = mDeviceList.get(i);
            }
        }
        return device;
    }

    public long setDispatcherListener(DispatcherListener listener){
        // Keep the key for removeDispatcherListener, because it is random and cannot be worked out
        // later.
        long key = randomKey.nextLong();
        mDispatcherListeners.put(key, listener);
        return key;
    }

    public void removeDispatcherListener(long id){
        // An unknown key is ignored.
        mDispatcherListeners.remove(id);
    }

    public void searchDevices(){
        awUPnPCoreControlPointModule module=(awUPnPCoreControlPointModule) GetCommandHandler().GetModule(jCommand_ControlPointConstants.kawUPnPCoreControlPoint_ModuleName);
        // When the UPnP core module is not registered, the search is skipped without notice.
        if(module!=null) {
            module.SearchDevices();
        }
    }

    public void requestDeviceList() {
        // Replays every known device. The listener is used unchecked, so setDeviceListener must
        // have been given one whenever the list is not empty.
        for (int i = 0;i<mDeviceList.size();i++){
            mDeviceListener.onDeviceAdded(mDeviceList.get(i));
        }
    }

    /**
     * First thing to do: initialize the graph of objects, and create the necessary C++ objects
     * @return awError
     */
    public awError Init() {
        Log.i(TAG, "initialising ControlPoint stack...");
        // Each step runs only when the previous one returned code 0. mControlPointNotify stays
        // null unless Create and super.Init both succeed.
        awError error=Create();
        if( error.GetErrorCode() == 0) {
            error = super.Init();
            if( error.GetErrorCode() == 0) {
                // The notify thread starts itself here, before the loop is started.
                mControlPointNotify=new awControlPointNotify(this,mHandler);
                super.Start();
            }
        }
        // This is logged whether or not the steps succeeded.
        Log.i(TAG, "ControlPoint stack initialized.");
        return error;
    }

    public void stopFramework(){
        Uninit();
    }

    private void Uninit(){
        // The notify thread and the loop exist only when Init succeeded
        if (mControlPointNotify != null) {
            //first stop the control point notify
            mControlPointNotify.Stop();
            try {
                mControlPointNotify.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            //stop the loop
            RequestToStop();
            //force loop handling
            while (HandleEvent()!=jCommand_ControlPointConstants.kawCommandHandlerLoopState_Stopped){
                //flush the pending commands
                WaitForCommand();
            }
        }


        // Close and Delete run after the loop, when started, reports Stopped, and INSTANCE is cleared last.
        super.Close();
        Delete();

        INSTANCE = null;
    }

    /**
     * Creation of the C++ object via the JNI wrapper
     * @return awError the error encountered
     */
    public awError Create() {
        return super.Create();
    }

    /**
     * Free the C++ object via the JNI wrapper
     */
    public void Delete() {
        super.Delete();
    }

    /**
     * Instantiate the different modules necessary for the ControlPoint stack
     */
    @Override
    protected void AttachModules() {
        Log.d(kLogTag,"Attaching modules ...");
        instantiateModules();
    }

    /**
     * Instantiate the different modules necessary for the ControlPoint stack
     */
    private void instantiateModules(){
        // Enum values contain all modules to instantiate
        awControlPointModuleConstants[] modulesRequest=awControlPointModuleConstants.values();

        // Get optional modules if available
        for(awControlPointModuleConstants moduleRequest : modulesRequest)
        {
            // For example, AIRMirror gives com.melmelio.module_airmirror.AIRMirrorModule. Renaming an
            // enum constant changes the class looked up.
            String classModuleName=moduleRequest.toString();
            String classFullName=classModuleName+"Module";
            String commonPackageDescription="com.melmelio";
            String specificPackageDescription="module_"+classModuleName.toLowerCase();
            //eg for Push, com.melmelio.module_push.PushModule
            String classDescriptor = String.format("%s.%s.%s", commonPackageDescription, specificPackageDescription,
                    classFullName);

            try {
                Log.i(TAG,"Get class " + classDescriptor);
                // The module class needs a public no-argument constructor.
                Object classAsObject=Class.forName(classDescriptor).newInstance();
				if(classAsObject instanceof ModuleInterface){
                	// The module is added before setModule runs, so getModule finds it even if
                	// setModule throws.
                	modules.add((ModuleInterface)classAsObject);
                    ((ModuleInterface)classAsObject).setModule(this, GetLogicCommandHandler(), mEnvironmentInfo,
                            kConfigFileName_ControlPoint);
				}else {
					Log.e(TAG,"classFullName does not implement ModuleInterface");
				}
            } catch (ClassNotFoundException e) {
                // Modules are optional, so an absent class is logged at debug level and skipped.
                Log.d(TAG,"Module " + classDescriptor + " is not available");
            }catch (java.lang.InstantiationException e){
                Log.e(TAG,e.toString());
            }catch (java.lang.IllegalAccessException e){
                Log.e(TAG,e.toString());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    public awLocalDevice getLocalDevice(){
        // The local device is found by the fixed UDN "My Phone". This returns null until such a
        // device has been added.
        return (awLocalDevice) getDeviceByUDN("My Phone");
    }

    public PushInterface getPushInterface(){
        // Returns null when no Push module class is available.
        return (PushInterface) getModule(awControlPointModuleConstants.Push);
    }

    private ModuleInterface getModule(awControlPointModuleConstants moduleRequest){
        ModuleInterface moduleInterface=null;
        for(ModuleInterface module : modules){
            // When several modules report the same name, the last one wins.
            if(module.getModuleName()==moduleRequest){
                moduleInterface=module;
            }
        }
        return moduleInterface;
    }

    /**
     * Called when the modules are to be released
     */
    protected void ReleaseModules() {
        Log.d(kLogTag,"Releasing modules...");
        return;
    }

    /**
     * Some processing depending on the event occurred
     * @param kEventOfInterest the event
     */
    protected void OnCommandHandlerLoopEvent(int kEventOfInterest) {
        if(kEventOfInterest == jCommand_ControlPointConstants.kawCommandHandlerLoop_AboutToStart)
            Log.d(kLogTag,"OnCommandHandlerLoopEvent: kawCommandHandlerLoop_AboutToStart");
        else if(kEventOfInterest == jCommand_ControlPointConstants.kawCommandHandlerLoop_Started)
            Log.d(kLogTag,"OnCommandHandlerLoopEvent: kawCommandHandlerLoop_Started");
        else if(kEventOfInterest == jCommand_ControlPointConstants.kawCommandHandlerLoop_Stopped)
            Log.d(kLogTag,"OnCommandHandlerLoopEvent: kawCommandHandlerLoop_Stopped");
        return;
    }

    public void AddDevice(awDevice device) {
    	if (device != null){
            // Removes any earlier entry with the same UDN, so the listener sees the removal before
            // the addition and the list keeps one entry per UDN. A null device skips this step.
            RemoveDevice(device.getUniqueId());
    	}
        mDeviceList.add(device);
        if (mDeviceListener != null){
            mDeviceListener.onDeviceAdded(device);
        }
    }

    public void RemoveDevice(String udn) {
        awDevice device = getDeviceByUDN(udn);
        if(device == null)
            return;
        if (mDeviceListener != null){
            // The listener is called before the device leaves the list, so getDeviceByUDN still
            // finds it during the callback.
            mDeviceListener.onDeviceRemoved(device);
        }
        mDeviceList.remove(device);
    }

    /**
     * Process a send command
     * @param command the command to process
     */
    public void HandleCommandResponse(awCommand command){
        if(command.GetError().GetErrorCode() != 0) {
            Log.w(kLogTag, "HandleCommandResponseJava command error: " + command.GetError().ToString() + "(" + command.GetDescription() + ")");
        }
        if (mDispatcherListeners != null){
            // The loop iterates over a copy, so listeners may add or remove dispatchers during the
            // callback without a ConcurrentModificationException.
            HashMap<Long, DispatcherListener> disps = new HashMap<Long, DispatcherListener>(mDispatcherListeners);
            for (Iterator<DispatcherListener> i = disps.values().iterator(); i.hasNext();){
                DispatcherListener listener = i.next();
                listener.onDispatchRequest(command);
            }
        }
    }

    @Override
    public void HandleCommandPerform(awCommand command) {
        // Every command handed to this side completes with error -1.
        command.SetCompleted(new awError(-1));
    }

    @Override
    protected awCommandHandlerModule RegisterCommandHandlerModule(awCommandHandler handler, String moduleId, SWIGTYPE_p_awPropertyList_t config, String name, String baseDirectory) {
        // No command handler module is registered through this hook.
        return null;
    }

    /**
     * Actions to perform upon receiving a notification
     */
    public enum EventNotify {
        /**
         * Its ordinal is used as the message code, which the handler ignores.
         */
        HandleCommand,
        AddDevice,
        RemoveDevice,
        HasDevice,
        RefreshView
    };

}
