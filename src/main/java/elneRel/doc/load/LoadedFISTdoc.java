package elneRel.doc.load;

import elneRel.FISTpropsObj;
import elneRel.doc.BaseFISTdoc;
import elneRel.doc.FISTdocPart;
import elneRel.doc.FISTdocPartsView;
import elneRel.doc.FISTdocView;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.spec.FISTdocPartSpec;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.doc.spec.FISTdocViewPageSpec;
import elneRel.doc.spec.InitFISTdocSpecs;

import java.net.URL;
import java.util.Hashtable;

/**
 * Loaded implementation of a FIST document.
 *
 */
public class LoadedFISTdoc extends BaseFISTdoc implements InitFISTdocSpecs
{
/*****************************************************************
* Attributes.
*****************************************************************/
	private Hashtable itsLoadedPartSpecs = null;
	/**
	 * Spec tables are created lazily under the object lock. A null table lets the getters fall
	 * back to the default print spec.
	 */
	private Hashtable itsLoadedPageSpecs = null;
	private String itsDefaultPrintOrientation = null;
	private FISTdocPartSpec itsDefaultPrintPartSpec = null;
	private FISTdocViewPageSpec itsDefaultPrintPageSpec = null;

/*****************************************************************
* Getters and setters.
*****************************************************************/
	/**
	 * Method to set the UID of this doc.
	 */
	public void setDocUID(String theUID) { setUID(theUID); }

	/**
	 * Method to set the name of this doc.
	 */
	public void setDocName(String theName) { setName(theName); }

	/**
	 * Method to set the URL for this doc.
	 */
	public void setDocURL(URL theURL) { setURL(theURL); }

	/**
	 * Method to set the file extension of this doc.
	 */
	public void setDocFileExt(String theExt) { setFileExt(theExt); }

	/**
	 * Method to add a part to this doc.
	 */
	public void addDocPart(FISTdocPart thePart) { addPart(thePart); }

	/**
	 * Method to add a parts view to this doc.
	 */
	public void addDocPartsView(FISTdocPartsView theView)
	{
		addPartsView(theView);
	}

	/**
	 * Method to add a view to this doc.
	 */
	public void addDocView(FISTdocView theView) { addView(theView); }

	/**
	 * Method to set the properties of this doc.
	 */
	public void setDocProps(FISTpropsObj theProps) { setProps(theProps); }

	/**
	 * Method to add a resource to this doc.
	 */
	public void addDocResource(String theKey, Object theResource)
	{
		addResource(theKey, theResource);
	}

	/**
	 * Method to add a loaded part spec to this doc.
	 */
	public void addLoadedPartSpec(FISTdocPart thePart,
		FISTdocPartSpec theSpec)
	{
		// A null part or spec is ignored. The spec is ref'd before it goes in, and a repeated key
		// replaces the earlier spec.
		if (thePart != null && theSpec != null)
		{
			ref(theSpec);
			synchronized (this)
			{
				if (itsLoadedPartSpecs == null)
				{
					itsLoadedPartSpecs = new Hashtable();
				}
				itsLoadedPartSpecs.put(thePart, theSpec);
			}
		}
	}

	/**
	 * Method to add a loaded page spec to this doc.
	 */
	public void addLoadedPageSpec(FISTdocViewPage thePage,
		FISTdocViewPageSpec theSpec)
	{
		if (thePage != null && theSpec != null)
		{
			ref(theSpec);
			synchronized (this)
			{
				if (itsLoadedPageSpecs == null)
				{
					itsLoadedPageSpecs = new Hashtable();
				}
				itsLoadedPageSpecs.put(thePage, theSpec);
			}
		}
	}

	/**
	 * Method to set up a loaded default print orientation for this doc.
	 */
	public void setDefaultPrintOrientation(String theOrient)
	{
		// Once a default spec has been built, it keeps the orientation it was built with.
		itsDefaultPrintOrientation = theOrient;
	}

/*****************************************************************
* InitFISTdocSpecs interface.
*****************************************************************/
	@Override
	public synchronized FISTdocPartSpec getInitPartSpec(
		FISTdocPart thePart)
	{
		// Once any spec has been added, there is no fallback: a part without an entry gets null.
		if (thePart != null && itsLoadedPartSpecs != null)
		{
			return((FISTdocPartSpec)itsLoadedPartSpecs.get(thePart));
		}
		else if (itsDefaultPrintOrientation != null)
		{
			// The default spec is built on first use and ref'd; later calls return the same
			// object.
			if (itsDefaultPrintPartSpec == null)
			{
				itsDefaultPrintPartSpec = new FISTdocPartSpec();
				itsDefaultPrintPartSpec.setDefaultPrintOrientation(
					itsDefaultPrintOrientation);
				ref(itsDefaultPrintPartSpec);
			}
			return(itsDefaultPrintPartSpec);
		}
		return(null);
	}

	@Override
	public synchronized FISTdocViewPageSpec getInitPageSpec(
		FISTdocViewPage thePage)
	{
		if (thePage != null && itsLoadedPageSpecs != null)
		{
			return((FISTdocViewPageSpec)itsLoadedPageSpecs.get(thePage));
		}
		else if (itsDefaultPrintOrientation != null)
		{
			if (itsDefaultPrintPageSpec == null)
			{
				itsDefaultPrintPageSpec = new FISTdocViewPageSpec();
				itsDefaultPrintPageSpec.setDefaultPrintOrientation(
					itsDefaultPrintOrientation);
				ref(itsDefaultPrintPageSpec);

			}
			return(itsDefaultPrintPageSpec);
		}
		return(null);
	}

	@Override
	public synchronized FISTdocSpecNote[] getInitSpecNotes()
	{
		// No spec notes are ever supplied.
		return(null);
	}

/*****************************************************************
* Local method to destroy this object.
*****************************************************************/
	@Override
	protected void localDestroy()
	{
		// The tables are cleared and the default specs dropped before the base class destroys the
		// rest.
		if (itsLoadedPartSpecs != null)
		{
			itsLoadedPartSpecs.clear();
			itsLoadedPartSpecs = null;
		}
		if (itsLoadedPageSpecs != null)
		{
			itsLoadedPageSpecs.clear();
			itsLoadedPageSpecs = null;
		}
		itsDefaultPrintPartSpec = null;
		itsDefaultPrintPageSpec = null;
		super.localDestroy();
	}
}
