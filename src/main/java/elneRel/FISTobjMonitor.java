package elneRel;

/*************************************************************************************************************
PURPOSE:

	Is told, through the environment's message router, that a monitored FISTobj was revised or destroyed.

/**/

public interface FISTobjMonitor {

	/**
	 * Each call follows a change that raised anObj's revision.
	 */
	public void objectRevised(FISTobj anObj);

	public void objectDestroyed(FISTobj anObj);

}
