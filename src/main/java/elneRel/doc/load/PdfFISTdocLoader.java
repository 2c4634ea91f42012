/*
 * Every page goes through one loop in mainDocLoad. The fonts and the PdfReader are ref'd once the
 * buffer is read, and deref'd at each return after that. itsPageIndex holds the current page while
 * its annotations are added, so that setAnnotPageVars can tag them with it. The errors, warnings
 * and notifications gathered while a page loads are attached to that page.
 */
package elneRel.doc.load;

import elneRel.FISTdimension;
import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.StdByteFISTreader;
import elneRel.doc.FISTdocPart;
import elneRel.doc.StdFISTdocViewPage;
import elneRel.doc.StdFISTdocViewPlacement;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.StdFISTgraphic;
import elneRel.ps.PdfReader;
import elneRel.ps.StdFISTpsFonts;

import java.util.Vector;

//***********************************************************************
//*  PdfFISTdocLoader
//*    Loads a PDF file: PdfReader reads it, and each PDF page becomes a
//*  view page holding the page graphic (at 720 dpi, ten units a point),
//*  sized by the crop box (else the media box) and turned by /Rotate.
//*  The form widgets of a page come as doc annotations.
//***********************************************************************
public class PdfFISTdocLoader
	extends BaseFISTdocLoader
{
	//***************************************************************
	//*  members
	//***************************************************************
	private static final double PAGE_DPI = 720.0;
	/**
	 * Points (1/72 inch) to page units, here 10, so a 612-point wide box gives 6120 units.
	 */
	private static final double SCALE = PAGE_DPI / 72.0;

	/**
	 * -1 outside the page loop, so setAnnotPageVars adds no index then.
	 */
	private int itsPageIndex = -1;

	//***************************************************************
	//*  a PDF starts with %PDF
	//***************************************************************
	protected boolean bufIsCompatible(byte[] buf,int offset,int length)
	{
		// The length test comes first so that no byte past the given range is read.
		return(length >= 4 && buf[offset] == '%' && buf[offset + 1] == 'P'
			&& buf[offset + 2] == 'D' && buf[offset + 3] == 'F');
	}

	//***************************************************************
	//*  the annotations of a page carry its index
	//***************************************************************
	protected void setAnnotPageVars(Object props_parent)
	{
		if(props_parent instanceof FISTpropsObj && itsPageIndex >= 0)
		{
			((FISTpropsObj)props_parent).addIntegerProp("doc.page_index",itsPageIndex);
			((FISTpropsObj)props_parent).addPropOptions("doc.page_index",2);
		}
	}

	//***************************************************************
	//*  mainDocLoad
	//***************************************************************
	protected void mainDocLoad(FISTpropsObj props)
	{
		setFileExt("pdf");
		usesViews();
		props.addStringProp("File Format","PDF");

		byte[] buf = readSingleBuf();
		if(buf == null)
		{
			addLoadError("PDF: no data");
			return;
		}
		StdFISTpsFonts fonts = new StdFISTpsFonts();
		ref(fonts);
		PdfReader reader = new PdfReader(new StdByteFISTreader(buf),fonts,null,getPageProgress());
		ref(reader);

		int pages = reader.getNumPdfPages();
		if(pages <= 0)
		{
			addLoadError("PDF: no pages found");
			deref(reader);
			deref(fonts);
			return;
		}
		FISTprogress progress = getDocProgress();
		if(progress != null)
			progress.start(pages);

		for(int i = 0; i < pages; i++)
		{
			itsPageIndex = i;
			// Crop box first, then the media box if the crop box is missing or short, then a 612 x
			// 792 point page.
			double[] box = reader.getPdfPageCropBox(i);
			if(box == null || box.length < 4)
				box = reader.getPdfPageMediaBox(i);
			if(box == null || box.length < 4)
				box = new double[] {0.0,0.0,612.0,792.0};
			// Taking min and max of the corners keeps the size positive for a reversed box:
			// {612,792,0,0} gives x1=0, x2=612, so width 6120.
			double x1 = Math.min(box[0],box[2]);
			double y1 = Math.min(box[1],box[3]);
			double x2 = Math.max(box[0],box[2]);
			double y2 = Math.max(box[1],box[3]);
			int width = d2i_ceil((x2 - x1) * SCALE);
			int height = d2i_ceil((y2 - y1) * SCALE);
			// Puts any /Rotate into 0..359, negative ones included: -90 % 360 = -90, +360 = 270, %
			// 360 = 270.
			int rotate = ((reader.getPdfPageRotate(i) % 360) + 360) % 360;

			FISTgraphic graphic = reader.getPdfPageGraphic(i);
			if(graphic == null)
			{
				addLoadWarning("PDF: page " + (i + 1) + " has no content");
				graphic = new StdFISTgraphic();
			}
			FISTdocPart part = addGraphic(graphic);

			StdFISTdocViewPage page = new StdFISTdocViewPage();
			page.setPageDPI(PAGE_DPI);
			page.setPageClip(true);
			// A quarter turn swaps the page's sides: a 6120 x 7920 box gives a 7920 x 6120 page.
			if(rotate == 90 || rotate == 270)
				page.setPageDim(new FISTdimension(height,width));
			else
				page.setPageDim(new FISTdimension(width,height));
			// An unrotated page gets a null placement, so only turned pages carry a rotation.
			StdFISTdocViewPlacement placement = null;
			if(rotate != 0)
			{
				placement = new StdFISTdocViewPlacement();
				placement.setPlacementRot(rotate);
			}
			page.addPagePart(part,placement);

			// The annotations are given the box's left edge, negated, and its top edge, both in
			// page units.
			Vector annots = reader.getPdfPageAnnots(i,-(int)Math.floor(x1 * SCALE),(int)Math.ceil(y2 * SCALE));
			for(int a = 0; annots != null && a < annots.size(); a++)
				addDocAnnot(annots.elementAt(a));

			// Each page takes the messages gathered since the last page was added.
			page.setPageErrors(takeLoadErrors());
			page.setPageWarnings(takeLoadWarnings());
			page.setPageNotifications(takeLoadNotifications());
			addPage(page);
			if(progress != null)
				progress.increment();
		}
		// Reset so that annotations added after the loop get no page index.
		itsPageIndex = -1;
		deref(reader);
		deref(fonts);
	}
}
