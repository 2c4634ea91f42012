package elneRel.client;

import elneRel.doc.spec.FISTdocSpec;

/**
 * A doc spec waiting until its document's parts are ready, and the state flags it is to be
 * applied with (-1 for the default).
 */
class DocviewFISTclientS {
	FISTdocSpec spec = null;
	/**
	 * Stays -1 when the spec is to be applied with the default states.
	 */
	int states = -1;

	DocviewFISTclientS(FISTdocSpec spec, int states) {
		this.spec = spec;
		this.states = states;
	}
}
