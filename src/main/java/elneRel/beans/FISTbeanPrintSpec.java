package elneRel.beans;

import elneRel.FISTdimension;
import elneRel.FISTposition;
import elneRel.FISTtextUtils;
import elneRel.client.FISTclientPrintSpec;
import elneRel.doc.FISTdoc;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.annot.TextFISTannotElem;

import java.net.URL;
import java.util.Hashtable;

/**
 * The print settings the print bean edits and the viewer hands its docview client. Its defaults
 * print as no spec at all would: centered, scaled to fit, at the current orientation, with layer
 * filters, and annotations when they are not hidden. Headers and footers are left, center and
 * right texts in which %%PAGENUMBER%%, %%PAGETOTAL%%, %%DOCNAME%% and %%DOCURL%% are replaced
 * (the last two by nothing when they are not exposed).
 */
public class FISTbeanPrintSpec implements FISTclientPrintSpec
{
	// annotations modes, as the print bean's choice lists them; -1 hides the choice
	private static final int PRINTANNOTS_NOT_SUPPORTED = -1;
	/**
	 * The default is IF_NOT_HIDDEN.
	 */
	private static final int PRINTANNOTS_NEVER = 0;
	private static final int PRINTANNOTS_IF_NOT_HIDDEN = 1;
	private static final int PRINTANNOTS_ALWAYS = 2;

	private boolean itsPrintCenter = true;
	private double itsPrintScale = 0.0;
	private boolean itsPrintScaleToFit = true;
	private double itsPrintScaleUpToPercent = 0.0;
	private boolean itsPrintConstantScaling = false;
	private boolean itsPrintAtCurrentOrientation = true;
	private boolean itsPrintRotateToFit = false;
	private boolean itsPrintLayerFilters = true;
	private int itsPrintAnnotsMode = PRINTANNOTS_IF_NOT_HIDDEN;

	private String itsHeaderLeft = null;
	private String itsHeaderCenter = null;
	private String itsHeaderRight = null;
	private String itsFooterLeft = null;
	private String itsFooterCenter = null;
	private String itsFooterRight = null;

	private boolean itsExposeDocName = true;
	private boolean itsExposeDocURL = true;

	public FISTbeanPrintSpec()
	{
	}

	/**
	 * A copy of theSpec, or the defaults when it is null.
	 */
	public FISTbeanPrintSpec(FISTclientPrintSpec theSpec)
	{
		// A null spec leaves every default in place.
		if (theSpec == null)
			return;

		itsPrintCenter = theSpec.getPrintCenter();
		itsPrintScale = theSpec.getPrintScale();
		itsPrintScaleToFit = theSpec.getPrintScaleToFit();
		itsPrintScaleUpToPercent = theSpec.getPrintScaleUpToPercent();
		itsPrintConstantScaling = theSpec.getPrintConstantScaling();
		itsPrintAtCurrentOrientation = theSpec.getPrintAtCurrentOrientation();
		itsPrintRotateToFit = theSpec.getPrintRotateToFit();
		itsPrintLayerFilters = theSpec.getPrintLayerFilters();

		// Any other FISTclientPrintSpec gives only placement and scaling. The annotations mode,
		// headers, footers and expose flags keep their defaults unless theSpec is a
		// FISTbeanPrintSpec.
		if (theSpec instanceof FISTbeanPrintSpec)
		{
			FISTbeanPrintSpec aSpec = (FISTbeanPrintSpec)theSpec;

			itsPrintAnnotsMode = aSpec.itsPrintAnnotsMode;
			itsHeaderLeft = aSpec.itsHeaderLeft;
			itsHeaderCenter = aSpec.itsHeaderCenter;
			itsHeaderRight = aSpec.itsHeaderRight;
			itsFooterLeft = aSpec.itsFooterLeft;
			itsFooterCenter = aSpec.itsFooterCenter;
			itsFooterRight = aSpec.itsFooterRight;
			itsExposeDocName = aSpec.itsExposeDocName;
			itsExposeDocURL = aSpec.itsExposeDocURL;
		}
	}

	// placement and scaling

	public boolean getPrintCenter()							{ return itsPrintCenter; }
	public void setPrintCenter(boolean theCenter)			{ itsPrintCenter = theCenter; }

	public double getPrintScale()							{ return itsPrintScale; }
	public void setPrintScale(double theScale)				{ itsPrintScale = theScale; }

	public boolean getPrintScaleToFit()						{ return itsPrintScaleToFit; }
	public void setPrintScaleToFit(boolean theFit)			{ itsPrintScaleToFit = theFit; }

	public double getPrintScaleUpToPercent()				{ return itsPrintScaleUpToPercent; }
	public void setPrintScaleUpToPercent(double thePercent)	{ itsPrintScaleUpToPercent = thePercent; }

	public boolean getPrintConstantScaling()				{ return itsPrintConstantScaling; }
	public void setPrintConstantScaling(boolean theConstant){ itsPrintConstantScaling = theConstant; }

	public boolean getPrintAtCurrentOrientation()			{ return itsPrintAtCurrentOrientation; }
	public void setPrintAtCurrentOrientation(boolean theCurrent) { itsPrintAtCurrentOrientation = theCurrent; }

	public boolean getPrintRotateToFit()					{ return itsPrintRotateToFit; }
	public void setPrintRotateToFit(boolean theRotate)		{ itsPrintRotateToFit = theRotate; }

	public boolean getPrintLayerFilters()					{ return itsPrintLayerFilters; }
	public void setPrintLayerFilters(boolean theFilters)	{ itsPrintLayerFilters = theFilters; }

	// annotations

	public int getPrintAnnotsMode()							{ return itsPrintAnnotsMode; }
	public void setPrintAnnotsMode(int theMode)				{ itsPrintAnnotsMode = theMode; }

	public boolean getPrintAnnotations(boolean annotsHidden)
	{
		// NOT_SUPPORTED, NEVER and any unknown mode all print no annotations.
		switch (itsPrintAnnotsMode)
		{
			case PRINTANNOTS_IF_NOT_HIDDEN:
				return !annotsHidden;
			case PRINTANNOTS_ALWAYS:
				return true;
			default:
				return false;
		}
	}

	// headers and footers

	public String getHeaderLeft()							{ return itsHeaderLeft; }
	public void setHeaderLeft(String theText)				{ itsHeaderLeft = theText; }
	public String getHeaderCenter()							{ return itsHeaderCenter; }
	public void setHeaderCenter(String theText)				{ itsHeaderCenter = theText; }
	public String getHeaderRight()							{ return itsHeaderRight; }
	public void setHeaderRight(String theText)				{ itsHeaderRight = theText; }
	public String getFooterLeft()							{ return itsFooterLeft; }
	public void setFooterLeft(String theText)				{ itsFooterLeft = theText; }
	public String getFooterCenter()							{ return itsFooterCenter; }
	public void setFooterCenter(String theText)				{ itsFooterCenter = theText; }
	public String getFooterRight()							{ return itsFooterRight; }
	public void setFooterRight(String theText)				{ itsFooterRight = theText; }

	public boolean getExposeDocName()						{ return itsExposeDocName; }
	public void setExposeDocName(boolean theExpose)			{ itsExposeDocName = theExpose; }
	public boolean getExposeDocURL()						{ return itsExposeDocURL; }
	public void setExposeDocURL(boolean theExpose)			{ itsExposeDocURL = theExpose; }

	public FISTgraphic getPageHeader(FISTdoc doc, Object printPage, int pageNum, int numPages,
		int w, int h, double dpi)
	{
		// The order must be left, center, right, because the index in this array sets the
		// alignment.
		return makeBand(new String[] { itsHeaderLeft, itsHeaderCenter, itsHeaderRight }, true,
			doc, pageNum, numPages, w, h, dpi);
	}

	public FISTgraphic getPageFooter(FISTdoc doc, Object printPage, int pageNum, int numPages,
		int w, int h, double dpi)
	{
		return makeBand(new String[] { itsFooterLeft, itsFooterCenter, itsFooterRight }, false,
			doc, pageNum, numPages, w, h, dpi);
	}

	/**
	 * The texts of a header (at the top of the w x h page) or footer (at its bottom) as one
	 * graphic, left, centered and right aligned; null when all are empty.
	 */
	private FISTgraphic makeBand(String[] theTexts, boolean theTop, FISTdoc doc, int pageNum,
		int numPages, int w, int h, double dpi)
	{
		Hashtable aDict = null;
		StdFISTgraphic aGraphic = null;

		// one line of the text's point size, plus half a line of space, in page units
		int aPointSize = 10;
		// Page units per point: dpi / 72. At 300 dpi the band is ceil(10 × 4.1667 × 1.5) = 63
		// units high. Without a dpi, units are points and the band is 15.
		double aUnits = (dpi > 0.0) ? (dpi / 72.0) : 1.0;
		int aBandH = (int)Math.ceil(aPointSize * aUnits * 1.5);
		// A footer band sits on the bottom edge, from h - aBandH to h.
		int aBandY = theTop ? 0 : (h - aBandH);

		for (int i = 0; i < theTexts.length; i++)
		{
			String aText = theTexts[i];

			// Null and empty texts are skipped. If all three are skipped, no graphic is made and
			// null is returned.
			if ((aText == null) || (aText.length() == 0))
				continue;

			// The dictionary and graphic are built once per band, at the first text that needs
			// them.
			if (aDict == null)
			{
				aDict = new Hashtable();
				aDict.put("PAGENUMBER", "" + pageNum);
				aDict.put("PAGETOTAL", "" + numPages);

				String aName = null;
				String aURL = null;

				if (doc != null)
				{
					aName = doc.getDocName();

					URL aDocURL = doc.getDocURL();

					if (aDocURL != null)
						aURL = aDocURL.toExternalForm();
				}

				// A name or URL that is unexposed or unknown becomes empty text, so its
				// placeholder vanishes rather than printing.
				aDict.put("DOCNAME", (itsExposeDocName && (aName != null)) ? aName : "");
				aDict.put("DOCURL", (itsExposeDocURL && (aURL != null)) ? aURL : "");

				aGraphic = new StdFISTgraphic();
				if (dpi > 0.0)
					aGraphic.setDPI(dpi);
				aGraphic.setVerticalFlip(false);
			}

			TextFISTannotElem aElem = new TextFISTannotElem();

			aElem.setText(FISTtextUtils.substitute(aText, aDict, null));
			aElem.setPointSize(aPointSize);
			// top row 1-3 for headers, bottom row 7-9 for footers: left, center, right
			aElem.setTextAlignment((theTop ? 1 : 7) + i);
			// Each text spans the whole band, and its alignment places it within the band.
			aElem.setPos(new FISTposition(0, aBandY));
			aElem.setDim(new FISTdimension(w, aBandH));
			aElem.drawTo(aGraphic, null);
		}

		if (aGraphic == null)
			return null;

		aGraphic.lockdown();

		return aGraphic;
	}
}
