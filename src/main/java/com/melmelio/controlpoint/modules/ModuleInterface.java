package com.melmelio.controlpoint.modules;

import com.melmelio.controlpoint.awControlPointImpl;
import com.melmelio.controlpoint.awControlPointModuleConstants;
import com.melmelio.jCommand_ControlPoint.SWIGTYPE_p_awPropertyList_t;
import com.melmelio.jCommand_ControlPoint.awCommandHandler;

import java.lang.reflect.InvocationTargetException;

/**
 * A control point module reports its name and is handed the control point, command handler,
 * properties and app directory it works with.
 */
public interface ModuleInterface {

    /**
     * Name of this module
     */
    public awControlPointModuleConstants getModuleName();

    /**
     * Hands the module the control point, command handler and properties it works with.
     */
    public void setModule(awControlPointImpl controlPoint, awCommandHandler handler,
                          SWIGTYPE_p_awPropertyList_t properties, String appDir)
            throws InvocationTargetException, IllegalAccessException;

}
