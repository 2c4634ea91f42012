/*
 * Narrows the generic client tool to display clients, in the same way as the annotation base.
 * clientPerform and clientRevised forward to perform and displayRevised only when the client is a
 * DisplayFISTclient. getDisplayClient gives subclasses their client already cast for callbacks
 * that arrive with no client argument, such as scrollbar events. The monitor flag decides whether
 * revision callbacks arrive at all.
 */
package elneRel.client.tools;

import elneRel.client.DisplayFISTclient;
import elneRel.client.FISTclient;

public class BaseDisplayFISTclientTool extends BaseFISTclientTool {
	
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
	
	protected BaseDisplayFISTclientTool(DisplayFISTclient tclient, boolean monitor) {
		super(tclient);
		// Registration needs the client stored by the base constructor, hence it comes after
		// super.
		if (monitor) monitorClient();
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	protected DisplayFISTclient getDisplayClient() {
		// Returns null if the client was cleared by localDestroy or is not a display client, so
		// callers must check.
		FISTclient tclient = getClient();
		if (tclient instanceof DisplayFISTclient) return (DisplayFISTclient)tclient;
		return null;
	}
	
	/**
	 * Empty hooks for subclasses; displayRevised runs only when monitor true was passed.
	 */
	protected void perform(DisplayFISTclient tclient) {}
	protected void displayRevised(DisplayFISTclient tclient) {}
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	protected void clientPerform(FISTclient tclient) {
		// Non-display clients are dropped without any call.
		if (tclient instanceof DisplayFISTclient) perform((DisplayFISTclient)tclient);
	}
	
	protected void clientRevised(FISTclient tclient) {
		// Revision of a non-display client is ignored.
		if (tclient instanceof DisplayFISTclient) displayRevised((DisplayFISTclient)tclient);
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
