/*
 * Narrows the generic client tool to annotation clients. clientPerform and clientRevised, called
 * by the base tool on performTool and on a monitored client revision, forward to perform and
 * annotateRevised. They do so only when the client is an AnnotateFISTclient and do nothing
 * otherwise. Subclasses override those two empty hooks. The monitor flag chooses at construction
 * whether the tool registers for revision callbacks from its client.
 */
package elneRel.client.tools;

import elneRel.client.AnnotateFISTclient;
import elneRel.client.FISTclient;

public class BaseAnnotateFISTclientTool extends BaseFISTclientTool {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	protected BaseAnnotateFISTclientTool(AnnotateFISTclient tclient, boolean monitor) {
		super(tclient);
		// Must follow super, since monitorClient uses the client the base constructor stores.
		if (monitor) monitorClient();
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	protected void perform(AnnotateFISTclient tclient) {}
	/**
	 * Reached only through monitoring, so a subclass built with monitor false never gets this
	 * call.
	 */
	protected void annotateRevised(AnnotateFISTclient tclient) {}
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	protected void clientPerform(FISTclient tclient) {
		// A client of any other type is ignored and nothing happens.
		if (tclient instanceof AnnotateFISTclient) perform((AnnotateFISTclient)tclient);
	}
	
	protected void clientRevised(FISTclient tclient) {
		// Same type test as for perform, applied to revision callbacks.
		if (tclient instanceof AnnotateFISTclient) annotateRevised((AnnotateFISTclient)tclient);
	}
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void localDestroy() {
		super.localDestroy();
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
}
