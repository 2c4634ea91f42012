package elneRel;

/*************************************************************************************************************
PURPOSE:

	The progress of a task: a count of units completed out of a total (-1 if the total is unknown), with
	named sub-progresses for the parts of each unit (e.g. the percentage of the page being loaded within a
	page count). Monitors are told of each change (the progress is a FISTobj).

/**/

public interface FISTprogress extends FISTobj {

	/**
	 ** Starts counting anew towards aTotal units (-1: unknown).
	 **/
	public void start(int aTotal);

	/**
	 ** Counts one more unit completed.
	 **/
	public void increment();

	/**
	 ** Counts aCount more units completed.
	 **/
	public void add(int aCount);

	/**
	 * The total is -1 when it is unknown.
	 */
	public int getTotal();

	/**
	 * Units counted since the last start(...).
	 */
	public int getCompleted();

	/**
	 ** The name of the units counted, for display.
	 **/
	public String getName();

	/**
	 ** Iff true, the unit being worked on is shown (completed + 1) rather than the units completed.
	 **/
	public boolean getPlus1();

	/**
	 ** Returns the names of the sub-progresses, in order; null if none.
	 **/
	public String[] getSubNames();

	public FISTprogress getSub(String aName);

}
