package elneRel.engine;

import elneRel.BaseFIST;

/**
 * Base of an engine's responses. The one who takes it from the engine destroys it, which releases
 * what it references.
 */
public class FISTengineResponse extends BaseFIST {
	/**
	 * Holds nothing itself; subclasses reference what they carry and drop it in localDestroy.
	 */
	public FISTengineResponse() {
		super();
	}
}
