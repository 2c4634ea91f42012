package elneRel.engine;

/**
 * Base of the requests handed to an engine. Higher priorities are worked first; requests of the
 * same priority in the order they came.
 */
public class FISTengineRequest {
	private int itsPriority = 0;

	public FISTengineRequest priority(int priority) {
		itsPriority = priority;
		return this;
	}

	public int getPriority() {
		return itsPriority;
	}
}
