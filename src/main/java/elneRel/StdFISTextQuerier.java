package elneRel;

/*************************************************************************************************************
PURPOSE:

	Asks an extension (FISText.ExtQuery) whether something is enabled: it is iff the answer is "yes".

/**/

public class StdFISTextQuerier
{
	private FISText							itsExt;
	private String							itsQuery;

	public StdFISTextQuerier(FISText anExt, String aQuery) {
		itsExt = anExt;
		itsQuery = aQuery;
	}

	public boolean isEnabled() {
		if ( (itsExt == null) || (itsQuery == null) )
			return false;
		String theAnswer = itsExt.ExtQuery(itsQuery);
		// Blanks and case are ignored, so " YES " enables. Without an extension or a query nothing
		// is asked.
		return ( (theAnswer != null) && theAnswer.trim().equalsIgnoreCase("yes") );
	}

}
