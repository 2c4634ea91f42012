package elneRel.doc;

import elneRel.BaseFIST;
import elneRel.FISTpropsObj;

import java.net.URL;

/**
 * A base implementation of a doc part; this is the supertype for doc parts.
 * Parts such as text, pictures, etc. are implemented as separate objects.
 */
public class BaseFISTdocPart extends BaseFIST implements FISTdocPart {
	/** The part type. */
	private String itsPartType;
	/** The part name. */
	private String itsPartName;
	/** The part URL. */
	private URL itsPartURL;
	/** The part's errors. */
	private String[] itsPartErrors;
	/** The part's warnings. */
	private String[] itsPartWarnings;
	/** The part's notifications (of non-error, non-warning events). */
	private String[] itsPartNotifications;
	/** The part properties. */
	private FISTpropsObj itsPartProps = null;
	
	
	//
	// constructor
	//
	
	/** Protected constructor. */
	protected BaseFISTdocPart() {}

	
	//
	// mutators
	//
	
	/** Sets the part type. */
	protected synchronized void setType(String type){itsPartType = type;}
	/** Sets the part name. */
	protected synchronized void setName(String name) {itsPartName = name;}
	/** Sets the part URL. */
	protected synchronized void setURL(URL url) {itsPartURL = url;}
	
	/** Sets the part errors. */
	protected synchronized void setErrors(String[] errors) {itsPartErrors = errors;}
	/** Sets the part warnings. */
	protected synchronized void setWarnings(String[] warnings) {itsPartWarnings = warnings;}
	/** Sets the part notifications. */
	protected synchronized void setNotifications(String[] notifications) {itsPartNotifications = notifications;}
	
	/** Sets the part's properties. */
	protected void setProps(FISTpropsObj props) {
		// The new props are referenced before the old ones are released. Deref runs outside the
		// lock.
		ref(props); // reference the new props
		// install the new props
		FISTpropsObj oldProps;
		synchronized(this) {
			oldProps = itsPartProps;
			itsPartProps = props;
		}
		deref(oldProps); // deref the old props
	}

	/** 
	 * Inserts the specified array of errors before the part's current errors.
	 */
	public synchronized void insertErrors(String[] extraErrors) {
		// A null input leaves the array unchanged.
		if (extraErrors == null) return;
		// special cases
		if (itsPartErrors == null) {itsPartErrors = extraErrors; return;}
		// insert by prepending the extra values to existing ones
		String[] combinedErrors = new String[extraErrors.length + itsPartErrors.length];
		// insert extra first, then existing
		System.arraycopy(extraErrors, 0, combinedErrors, 0, extraErrors.length);
		// Extra entries come first, then the existing ones. For example, extra {x} and existing
		// {a,b} give {x,a,b}.
		System.arraycopy(itsPartErrors, 0, combinedErrors, extraErrors.length, itsPartErrors.length);
		itsPartErrors = combinedErrors; // replace with combined errors
	}
	/** 
	 * Inserts the specified array of warnings before the part's current warnings.
	 */
	public synchronized void insertWarnings(String[] extraWarnings) {
		// A null input leaves the array unchanged.
		if (extraWarnings == null) return;
		// special cases
		if (itsPartWarnings == null) {itsPartWarnings = extraWarnings; return;}
		// insert by prepending the extra values to existing ones
		String[] combinedWarnings = new String[extraWarnings.length + itsPartWarnings.length];
		// insert extra first, then existing
		System.arraycopy(extraWarnings, 0, combinedWarnings, 0, extraWarnings.length);
		// Extra entries come first, then the existing ones.
		System.arraycopy(itsPartWarnings, 0, combinedWarnings, extraWarnings.length, itsPartWarnings.length);
		itsPartWarnings = combinedWarnings; // replace with combined warnings
	}
	/** 
	 * Inserts the specified array of notifications before the part's current notifications.
	 */
	public synchronized void insertNotifications(String[] extraNotifications) {
		// A null input leaves the array unchanged.
		if (extraNotifications == null) return;
		// special cases
		if (itsPartNotifications == null) {itsPartNotifications = extraNotifications; return;}
		// insert by prepending the extra values to existing ones
		String[] combinedNotifications = new String[extraNotifications.length + itsPartNotifications.length];
		// insert extra first, then existing
		System.arraycopy(extraNotifications, 0, combinedNotifications, 0, extraNotifications.length);
		// Extra entries come first, then the existing ones.
		System.arraycopy(itsPartNotifications, 0, combinedNotifications, extraNotifications.length, itsPartNotifications.length);
		itsPartNotifications = combinedNotifications; // replace with combined notifications
	}
	
	
	//
	// accessors: synchronized to ensure coherent union of results
	//
	
	/** Returns the part type. */
	public synchronized String getPartType() {return itsPartType;}
	/** Returns the part name. */
	public synchronized String getPartName() {return itsPartName;}
	/** Returns the part URL. */
	public synchronized URL getPartURL() {return itsPartURL;}
	
	/** Returns the part's errors. */
	public synchronized String[] getPartErrors() {return itsPartErrors;}
	/** Returns the part's warnings. */
	public synchronized String[] getPartWarnings() {return itsPartWarnings;}
	/** Returns the part's notifications (of non-warning, non-error events). */
	public synchronized String[] getPartNotifications() {return itsPartNotifications;}

	/** Returns the part properties. */
	public synchronized FISTpropsObj getPartProps() {return itsPartProps;}

	
	//
	// destruction
	//
	
	/** 
	 * Destroys the part by nulling instance data and calling the inherited version.
	 */
	protected void localDestroy() {
		// clear instance data
		itsPartType = null;
		// The arrays and getters share references with callers, with no copying. The props are
		// dropped without deref.
		itsPartName = null;
		itsPartURL = null;
		itsPartErrors = null;
		itsPartWarnings = null;
		itsPartNotifications = null;
		itsPartProps = null;
		// call inherited method
		super.localDestroy();		
	}

}
