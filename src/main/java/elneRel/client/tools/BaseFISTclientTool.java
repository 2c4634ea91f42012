package elneRel.client.tools;

import elneRel.BaseFIST;
import elneRel.FISTobj;
import elneRel.client.FISTclient;

/**
 * Root of the client tools. It holds a single client and passes perform and revise calls on to
 * subclass hooks.
 */
public class BaseFISTclientTool extends BaseFIST {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// THE FIST CLIENT FOR THIS TOOL
	private FISTclient itsClient;
	
	// TOOL STATE
	//	DISABLED UNLESS A SUBCLASS ENABLES IT
	private boolean itsToolEnabled = false;
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	protected BaseFISTclientTool(FISTclient tclient) {
		itsClient = tclient;
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	protected FISTclient getClient() {return itsClient;}
	/**
	 * Needs itsClient to be set already. Subclass constructors call this only after
	 * super(tclient).
	 */
	protected void monitorClient() {monitor(itsClient);}
	
	// ONLY TO BE CALLED BY SUBCLASSES
	protected void enableTool(boolean enable) {itsToolEnabled = enable;}
	
	// OVERRIDE THIS
	
	// CALLED BY:
	//	PUBLIC CLASS METHOD performTool()
	protected void clientPerform(FISTclient tclient) {}
	
	// CALLED BY:
	//	OVERRIDDEN PROTECTED INSTANCE METHOD monitoredObjRevised()
	protected void clientRevised(FISTclient tclient) {}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void monitoredObjRevised(FISTobj tobj) {
		// Only changes to this tool's own client are passed on. Other monitored objects are
		// ignored.
		if (tobj == itsClient) clientRevised((FISTclient)tobj);
	}
	protected void monitoredObjDestroyed(FISTobj tobj) {
		// The client being destroyed has no effect here. itsClient is cleared only in
		// localDestroy().
		if (tobj == itsClient) {}
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
	// CLIENT-TOOL INTEFACE
	public synchronized boolean toolEnabled() {
		// False after destroy or until a subclass enables the tool.
		return ((itsClient != null)&&(itsToolEnabled));
	}
	public synchronized void performTool() {
		// Does nothing after destroy. Synchronized so it does not overlap with toolEnabled() on
		// the same tool.
		if (itsClient != null) clientPerform(itsClient);
	}
	
	protected void localDestroy() {
		itsClient = null;
		super.localDestroy();
	}
	
}
