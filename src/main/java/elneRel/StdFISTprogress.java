package elneRel;

import java.util.Vector;

/*************************************************************************************************************
PURPOSE:

	A progress count (see FISTprogress). Its sub-progresses are monitored: a change in one revises this
	progress too, so a monitor of the top progress sees every change.

/**/

public class StdFISTprogress extends BaseFIST implements FISTprogress
{
	/********************************************************************************************************
	DATA
	/**/
	private String							itsName;
	private boolean							itsPlus1;

		/* the name of the units, and whether the unit worked on is shown */

	private int									itsTotal;
	private int									itsCompleted = 0;

		/* the units to complete (-1: unknown) and those completed */

	private Vector							itsSubs = null;

		/* the sub-progresses, in order */

	/********************************************************************************************************
	PUBLIC METHODS
	/**/

	public StdFISTprogress(String aName, boolean aPlus1) {
		// The total stays -1 (unknown) until start gives one.
		this(aName, aPlus1, -1);
	}

	public StdFISTprogress(String aName, boolean aPlus1, int aTotal) {
		itsName = aName;
		itsPlus1 = aPlus1;
		itsTotal = aTotal;
	}

	/**
	 * Adds a sub-progress, found under its name by getSub(...).
	 */
	public void addSub(FISTprogress aSub) {
		if (aSub == null)
			return;
		synchronized(this) {
			// A sub already listed is ignored, so it is ref'd and monitored only once.
			if (itsSubs == null)
				itsSubs = new Vector();
			else if (itsSubs.contains(aSub))
				return;
			itsSubs.addElement(aSub);
		}
		// Runs only for a newly listed sub, and outside this lock.
		ref(aSub);
		monitor(aSub);
		incRevision();
	}

	/********************************************************************************************************
	METHODS: FISTprogress INTERFACE
	/**/

	public synchronized void start(int aTotal) {
		// Restarting resets the completed count. A total of -1 still means unknown.
		itsTotal = aTotal;
		itsCompleted = 0;
		incRevision();
	}

	public synchronized void increment() {
		add(1);
	}

	public synchronized void add(int aCount) {
		// No bound is applied: the count may pass the total, and a negative aCount lowers it.
		itsCompleted += aCount;
		incRevision();
	}

	public synchronized int getTotal() {
		return itsTotal;
	}

	public synchronized int getCompleted() {
		return itsCompleted;
	}

	public String getName() {
		return itsName;
	}

	public boolean getPlus1() {
		return itsPlus1;
	}

	public synchronized String[] getSubNames() {
		// Null, rather than an empty array, until a sub is added, and again after destroy.
		if (itsSubs == null)
			return null;
		String[] theNames = new String[itsSubs.size()];
		for (int l=0; l<theNames.length; l++)
			theNames[l] = ((FISTprogress)itsSubs.elementAt(l)).getName();
		return theNames;
	}

	public synchronized FISTprogress getSub(String aName) {
		if ( (itsSubs == null) || (aName == null) )
			return null;
		for (int l=0; l<itsSubs.size(); l++) {
			FISTprogress theSub = (FISTprogress)itsSubs.elementAt(l);
			// When names repeat, the first sub added wins.
			if (aName.equals(theSub.getName()))
				return theSub;
		}
		return null;
	}

	/********************************************************************************************************
	METHODS: BaseFIST
	/**/

	protected void monitoredObjRevised(FISTobj aMon) {
		// A revision of any sub revises this progress, so changes climb through nested subs to the
		// top.
		incRevision();
	}

	protected void localDestroy() {
		itsSubs = null;
		super.localDestroy();
	}

}
