/*
 * Adds a new text annotation styled like the client's dummy element and makes it the current
 * annotation. perform copies colour, line width and font face and size from the dummy element,
 * each behind a flag that starts on. It then loads an optional property string onto the element
 * and counter-rotates it against the view's coarse rotation. Finally it expands DATE, TIME,
 * USERNAME and HOSTNAME keys in the text through FISTtextUtils.substitute before adding the
 * element. Set the text and options through the setters before performTool runs.
 */
package elneRel.client.tools;

import elneRel.BaseFISTpropsLoader;
import elneRel.FISTdateUtils;
import elneRel.FISTnetUtils;
import elneRel.FISTpropsObj;
import elneRel.FISTtextUtils;
import elneRel.client.AnnotateFISTclient;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;

import java.util.Date;
import java.util.Hashtable;

public class AnnotNewTextStampFISTclientTool extends BaseAnnotateFISTclientTool {
	
	// ===========================================================
	// PUBLIC CLASS CONSTANTS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CLASS CONSTANTS
	// ===========================================================
	
	// DATA
	private boolean itsSetRGBcolor = true;
	/**
	 * These style flags start true and have no setters here, so every copy step runs whenever a
	 * dummy element exists.
	 */
	private boolean itsSetLineWidth = true;
	private boolean itsSetFontProps = true;
	private boolean itsForceCurrentRotation = true;
	/**
	 * Template text for the stamp; null falls back to the text the new element already holds.
	 */
	private String itsText = null;
	/**
	 * Property string loaded after the style copy, so any value it sets overrides the copied one.
	 */
	private String itsToolOptions = null;
	
	// ===========================================================
	// PROTECTED CLASS FIELDS
	// ===========================================================
	
	// ===========================================================
	// PROTECTED CONSTRUCTORS
	// ===========================================================
	
	public AnnotNewTextStampFISTclientTool(AnnotateFISTclient tclient) {
		// No monitoring: this tool only acts when performTool is called.
		super(tclient, false);
	}
	
	// ===========================================================
	// PUBLIC CLASS METHODS
	// ===========================================================
	
	// ===========================================================
	// SUPERCLASS METHOD OVERRIDES
	// ===========================================================
	
	protected void perform(AnnotateFISTclient tclient) {
		FISTannotElem nae = new TextFISTannotElem();
		if (nae != null) {
			// With no dummy element, the new element keeps its own default colour, width and font.
			FISTannotElem dae = tclient.getDummyElem();
			if (dae != null) {
				if (itsSetRGBcolor) nae.setRGBcolor(dae.getRGBcolor());
				if (itsSetLineWidth) nae.setLineWidth(dae.getLineWidth());
				if (itsSetFontProps) {
					nae.setFontFace(dae.getFontFace());
					nae.setPointSize(dae.getPointSize());
				}
			}
			// SET OR OVERRIDE TOOL OPTIONS
			if ((itsToolOptions != null)&&(nae instanceof FISTpropsObj))
				BaseFISTpropsLoader.loadTo(itsToolOptions,(FISTpropsObj)nae);
			// TEXT AND PROPS CUSTOMIZATIONS
			if (itsForceCurrentRotation) {
				FISTrasterTransform t = tclient.getTransform();
				if (t != null) {
					double a = t.getCoarseRotation();
					// The internal rotation is the negative of the view's coarse rotation, so 90
					// gives -90; an angle of 0 is skipped and leaves the element's value alone.
					if (a != 0.0) nae.setInternalRotation(-a);
				}
			}
			String newtext = itsText;
			// If both the template and the element's own text are null, no substitution runs and
			// the text is left unset.
			if (newtext == null) newtext = nae.getText();
			if (newtext != null) {
				// Keys that substitute replaces in the text; the map is cleared once the
				// substitution is done.
				Hashtable<String,String> user_data = new Hashtable<String,String>();
				Date now = new Date();
				user_data.put("DATE",FISTdateUtils.getDate(now));
				user_data.put("TIME",FISTdateUtils.getTime(now));
				String str = null;
				// System.getProperty can throw a SecurityException; catching it just leaves
				// USERNAME out of the map.
				try {
					str = System.getProperty("user.name");
				} catch (Exception e) {}
				// Hashtable rejects null values, so a missing user or host name is left out
				// instead of being stored.
				if (str != null) user_data.put("USERNAME",str);
				str = FISTnetUtils.getLocalHostName();
				if (str != null) user_data.put("HOSTNAME",str);
				str = FISTtextUtils.substitute(newtext,user_data,null);
				user_data.clear();
				nae.setText(str);
			}
			// Added first, then made current, so the client's current element is the new stamp.
			tclient.addAnnotation(nae);
			tclient.setAnnotateElem(nae);
		}
		return;
	}
	
	// ===========================================================
	// PUBLIC CLASS and INSTANCE METHODS
	// ===========================================================
	
	public String getText(){return itsText;}
	public void setText(String s){itsText = s;}
	public String getToolOptions(){return itsToolOptions;}
	public void setToolOptions(String s){itsToolOptions = s;}
	
	// ===========================================================
	// INSTANCE METHOD OVERRIDES
	// ===========================================================
	
	protected void localDestroy() {
		super.localDestroy();
	}
	
	// ===========================================================
	// LOCAL INSTANNCE METHODS
	// ===========================================================
	
}
