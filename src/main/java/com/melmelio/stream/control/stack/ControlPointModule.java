/*
 * Base class for modules bound to one control point service, holding a stack reference only
 * between onCreate and onDestroy; subclasses decide how to handle command responses.
 */
package com.melmelio.stream.control.stack;

import com.melmelio.jCommand_ControlPoint.UPnPCommand;
import com.melmelio.jCommand_ControlPoint.UPnPStack;

public abstract class ControlPointModule {
	protected ControlPointService mService;
	protected UPnPStack mStack;
	
	public ControlPointModule(ControlPointService service) {
		mService = service;
	}
	
	public void onCreate (UPnPStack stack) {
		mStack = stack;
	}
	
	public void onDestroy () {
		mStack = null;
	}
	
	public abstract boolean onCommandResponse (UPnPCommand command);

	public ControlPointService getService() {
		return mService;
	}

	/**
	 * Returns null before onCreate runs or after onDestroy.
	 */
	public UPnPStack getStack() {
		return mStack;
	}
}
