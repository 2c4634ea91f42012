package elneRel.engine;

import elneRel.BaseFIST;

/**
 * Base of the requests handed to an engine. Higher priorities are worked first; requests of the
 * same priority in the order they came. What a request references is held until the engine is
 * done with it and destroys it.
 */
public class FISTengineRequest extends BaseFIST {
	private int itsPriority = 0;

	/**
	 * Returns this, so it chains with the subclass setters. The ticket copies the priority when it
	 * is made.
	 */
	public FISTengineRequest priority(int priority) {
		itsPriority = priority;
		return this;
	}

	public int getPriority() {
		return itsPriority;
	}
}
