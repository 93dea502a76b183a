/*
 * Contract for actuator hardware that adds thermostat, shutter, plug and calibration calls to the
 * hardware info and on/off calls it inherits. It covers thermostat temperature, mode,
 * configuration and child lock, shutter timing and open level, quiet mode, energy readings and
 * schedules. Every method that changes device state takes a GWListener, while the getters return
 * values directly.
 */
package com.melmelio.gateware.resource.device;

import android.util.SparseBooleanArray;

import com.melmelio.gateware.resource.GWListener;
import com.melmelio.gateware.resource.rswitch.CalibrationAction;
import com.melmelio.gateware.resource.rswitch.CalibrationState;
import com.melmelio.gateware.resource.rswitch.MovementAllowed;
import com.melmelio.gateware.resource.rswitch.SwitchBinaryState;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IActuatorDevice extends IGWHardwareDevice, ISwitchableDevice{


    //common methods

    public String getRoutePath();

    /**
     * Limits, step and read-only value for the thermostat temperature, all doubles like
     * setThermoTemperature and getThermoTemperature.
     */
    public double getMinThermoTemperature();
    public double getMaxThermoTemperature();
    public double getStepThermoTemperature();
    public double getReadOnlyThermoTemperature();

    public String getThermoStatus();


    public String getThermoMode();
    public void setThermoMode(String mode, GWListener listener);

    public SwitchBinaryState getPowerState();

    public int getActiveMonitoringDuration();
    public void setActiveMonitoringDuration(int duration, GWListener listener);


    //Generic Actuator methods

    public String getAllInfoDesiredTemperature();
    public String getAllInfoMeasuredTemperature();

    public void setThermoTemperature(double value, GWListener listener);
    public double getThermoTemperature();

    public boolean getShuterResetState();

    public JSONArray getSchedulesArray();
    public void setSchedule(String id, boolean uiEnable,  JSONObject msg, GWListener listener);
    /**
     * Schedules to delete come as a SparseBooleanArray keyed by int, while setSchedule and
     * getSchedule identify a schedule by a String id.
     */
    public void deleteSchedule(SparseBooleanArray id, GWListener listener);

    public int getQuietMode();
    public void setQuietMode(int mode, GWListener listener);

    public int getEnergyOverload();
    public int getEnergyUsage();

    public JSONObject getThermoSchedule();
    public void setThermoSchedule(JSONObject msg, GWListener listener);

    public CalibrationState getCalibrationState();
    /**
     * The two doRequestedAction overloads are picked at compile time by argument type:
     * CalibrationAction here, MovementAllowed for shutter movement below.
     */
    public void doRequestedAction(CalibrationAction action, GWListener listener);

    /**
     * Plug schedules take an int id, unlike the String id of setSchedule.
     */
    public void setPlugSchedule(int id, boolean uiEnable,  JSONObject msg, GWListener listener);

    public void setThermoConfig(String mode, GWListener listener);
    public String getThermoConfig();

    public int getShuterUpTime();
    public int getShuterDownTime();
    public void setShuterOpenLevel(int value, GWListener listener);
    public int getShuterOpenLevel();
    public MovementAllowed getShutterState();
    public void doRequestedAction(MovementAllowed action, GWListener listener);

    public void setThermoChildlock(boolean uiEnable, GWListener listener);
    public boolean getThermoChildlock();

    /**
     * Two separate capability flags for schedule support, declared next to the schedule queries.
     */
    public boolean supportSchedules2();
    public boolean supportSchedules();
    public JSONArray getScheduleTargetsArray();
    public JSONObject getSchedule(String id);
    public int getMaxSchedule();

}
