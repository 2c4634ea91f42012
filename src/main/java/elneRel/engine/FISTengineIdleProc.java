package elneRel.engine;

/**
 * Work done by an engine's thread while it has no request: return true to be called again at
 * the next idle time, false when done.
 */
public interface FISTengineIdleProc {
	/**
	 * Called on the engine's thread, so a request that arrives meanwhile waits until this returns.
	 */
	public boolean engineIdleProc(FISTengine engine, Object cookie);
}
