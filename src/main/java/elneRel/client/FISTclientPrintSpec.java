package elneRel.client;

import elneRel.doc.FISTdoc;
import elneRel.imaging.FISTgraphic;

/**
 * How pages are printed: placement and scaling, layer filters, and the header and footer drawn
 * on each page (w and h in units of dpi).
 */
public interface FISTclientPrintSpec {
	public boolean getPrintCenter();
	public double getPrintScale();
	public boolean getPrintScaleToFit();
	/**
	 * Used together with getPrintScaleToFit when pages are scaled to fit.
	 */
	public double getPrintScaleUpToPercent();
	public boolean getPrintConstantScaling();
	public boolean getPrintAtCurrentOrientation();
	public boolean getPrintRotateToFit();
	public boolean getPrintLayerFilters();
	/**
	 * Whether annotations are printed, given whether they are hidden on the display.
	 */
	public boolean getPrintAnnotations(boolean annotsHidden);
	/**
	 * The page is pageNum of numPages. w and h are in dots at dpi, so 8.5 inches at 300 dpi gives
	 * w=2550.
	 */
	public FISTgraphic getPageHeader(FISTdoc doc, Object printPage, int pageNum, int numPages,
		int w, int h, double dpi);
	/**
	 * Takes the same arguments as getPageHeader.
	 */
	public FISTgraphic getPageFooter(FISTdoc doc, Object printPage, int pageNum, int numPages,
		int w, int h, double dpi);
}
