/*
 * Static helpers shared by annotation elements and their callers. The color helpers map a single
 * pen or fill request onto the primary or secondary color, depending on whether the element is
 * text, filled or bordered. The arrow-head helpers compute, stroke or hit-test two barbs from the
 * same rotation math. makeAnnotsGraphic draws a list of annotations into one locked graphic,
 * swapping some of them for centered icons. The raster helpers load the first image from document
 * bytes and export a raster as PNG bytes.
 */
package elneRel.imaging.annot;

import elneRel.ByteFISTbuffer;
import elneRel.FISTgeomUtils;
import elneRel.FISTmatrixUtils;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.LocalFISTenvironment;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocImage;
import elneRel.doc.FISTdocPart;
import elneRel.doc.load.FISTdocLoadUtils;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.SharedFISTfonts;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.export.PngFISTrasterExporter;

import java.util.Hashtable;
import java.util.Vector;

public class FISTannotUtils
{
	//--------------------------------------------------------------------------------
	// pen & fill colors
	//--------------------------------------------------------------------------------

	public static int getPenRGB(FISTannotElem annot)
	{
		// Precedence: text and unfilled shapes stroke in the primary color, filled bordered shapes
		// stroke in the second color, and filled unbordered shapes fall back to the constant.
		if (annot == null) return 0xffFFFFFF;
		if (annot instanceof TextFISTannotElem) return annot.getRGBcolor();
		if (!annot.getFilled()) return annot.getRGBcolor();
		if (annot.getBordered()) return annot.get2ndRGBcolor();
		return 0xffFFFFFF;
	} /* getPenRGB */

	public static void setPenRGB(FISTannotElem annot,int rgb)
	{
		if (annot == null) return;
		if (annot instanceof TextFISTannotElem || !annot.getFilled())
			{annot.setRGBcolor(rgb); return;}
		// A filled shape without a border has no pen color, so the call changes nothing.
		if (annot.getBordered())
			{annot.set2ndRGBcolor(rgb); return;}
	} /* setPenRGB */

	public static int getFillRGB(FISTannotElem annot)
	{
		if (annot == null) return 0xffFFFFFF;
		// Unfilled elements have no fill; text keeps its fill in the second color, while shapes
		// keep it in the primary one.
		if (!annot.getFilled()) return 0xffFFFFFF;
		if (annot instanceof TextFISTannotElem)
			return annot.get2ndRGBcolor();
		else
			return annot.getRGBcolor();
	} /* getFillRGB */

	public static void setFillRGB(FISTannotElem annot,int rgb)
	{
		if (annot == null) return;
		if (!annot.getFilled()) return;
		if (annot instanceof TextFISTannotElem)
			annot.set2ndRGBcolor(rgb);
		else
			annot.setRGBcolor(rgb);
	} /* setFillRGB */

	//--------------------------------------------------------------------------------
	// font units
	//--------------------------------------------------------------------------------

	public static int getFontUnits(FISTannotElem annot)
	{
		int result = 1;
		if (annot != null)
			switch (annot.getPixelPointUnits())
			{
				// Only these two unit settings map to other codes; a null element or any other
				// value yields 1.
				case 96: result = 53; break;
				case 72: result = 51; break;
			}
		return result;
	} /* getFontUnits */

	//--------------------------------------------------------------------------------
	// arrow-head calculation
	//--------------------------------------------------------------------------------

	public static void getArrowHeads(int x0,int y0,int x1,int y1,double angle,double percent,int[] out_arrow1,int[] out_arrow2)
	{
		// Barb ends are found by taking the point percent of the way back from the tip (x1,y1)
		// toward (x0,y0) and rotating it by -angle and +angle about the tip; for example,
		// (0,0)→(100,0) at 25 percent gives (75,0), and ±20 degrees puts the barbs near (77,±9).
		int dX = x1-x0;
		int dY = y1-y0;

		// Zero or negative settings fall back to 20 degrees and 25 percent; drawArrowHead and
		// hitArrowHead use the same defaults.
		if (angle <= 0) angle = 20.0;
		if (percent <= 0) percent = 25.0;

		double pX = x1 - dX * percent/100;
		double pY = y1 - dY * percent/100;

		double[] rot = FISTmatrixUtils.makeRotateXform(-angle,x1,y1);

		double[] vec = new double[2];
		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (out_arrow1 != null)
		{
			// Adding 0.5 before the cast rounds positive coordinates to the nearest integer, and a
			// null output array is skipped.
			out_arrow1[0] = (int)(vec[0]+0.5);
			out_arrow1[1] = (int)(vec[1]+0.5);
		}

		rot = FISTmatrixUtils.makeRotateXform(angle,x1,y1);

		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (out_arrow2 != null)
		{
			out_arrow2[0] = (int)(vec[0]+0.5);
			out_arrow2[1] = (int)(vec[1]+0.5);
		}
	} /* getArrowHeads */

	//--------------------------------------------------------------------------------
	// drawing utils
	//--------------------------------------------------------------------------------

	public static void drawArrowHead(FISTannotElem annot,int x0,int y0,int x1,int y1,FISTgraphicDest dest)
	{
		// The same barb geometry as getArrowHeads, but the results are truncated and each barb is
		// stroked as a line from the tip.
		int[] points = null;

		int dX = x1-x0;
		int dY = y1-y0;

		double angle = annot.getArrowHeadAngle();
		if (angle <= 0) angle = 20.0;

		double percent = annot.getArrowHeadPercent();
		if (percent <= 0) percent = 25.0;

		double pX = x1 - dX * percent/100;
		double pY = y1 - dY * percent/100;

		double[] rot = FISTmatrixUtils.makeRotateXform(-angle,x1,y1);

		double[] vec = new double[2];
		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (points != null)
		{
			points[0] = (int)vec[0];
			points[1] = (int)vec[1];
			points[2] = x1;
			points[3] = y1;
		}
		else
			dest.strokeLine(x1,y1,(int)vec[0],(int)vec[1]);

		rot = FISTmatrixUtils.makeRotateXform(angle,x1,y1);

		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (points != null)
		{
			points[4] = (int)vec[0];
			points[5] = (int)vec[1];
			dest.brushColor(1,annot.getRGBcolor());
			dest.fillPoly(points);
		}
		else
			dest.strokeLine(x1,y1,(int)vec[0],(int)vec[1]);
	} /* drawArrowHead */

	/**
	 * Reports a hit when the point lies within the line width plus twice the slop of either barb
	 * line; the first barb is tested before the second is computed.
	 */
	public static boolean hitArrowHead(FISTannotElem annot,int x0,int y0,int x1,int y1,int hX,int hY,int slop)
	{
		int[] points = null;

		int dX = x1-x0;
		int dY = y1-y0;

		double angle = annot.getArrowHeadAngle();
		if (angle <= 0) angle = 20.0;

		double percent = annot.getArrowHeadPercent();
		if (percent <= 0) percent = 25.0;

		double pX = x1 - dX * percent/100;
		double pY = y1 - dY * percent/100;

		double[] rot = FISTmatrixUtils.makeRotateXform(-angle,x1,y1);

		double[] vec = new double[2];
		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (points != null)
		{
			points[0] = (int)vec[0];
			points[1] = (int)vec[1];
			points[2] = x1;
			points[3] = y1;
		}
		else if (FISTgeomUtils.ptOnThickLine(x1,y1,(int)vec[0],(int)vec[1],hX,hY,annot.getLineWidth()+slop*2))
			return true;

		rot = FISTmatrixUtils.makeRotateXform(angle,x1,y1);

		vec[0] = pX;
		vec[1] = pY;
		FISTmatrixUtils.xformPoint(rot,vec);

		if (points != null)
		{
			points[4] = (int)vec[0];
			points[5] = (int)vec[1];
			return FISTgeomUtils.ptInPoly(points,hX,hY);
		}
		else
			return FISTgeomUtils.ptOnThickLine(x1,y1,(int)vec[0],(int)vec[1],hX,hY,annot.getLineWidth()+slop*2);
	} /* hitArrowHead */

	//--------------------------------------------------------------------------------
	// graphic factory
	//--------------------------------------------------------------------------------

	public static FISTgraphic makeAnnotsGraphic(Vector annots,double dpi,Hashtable positions,double icon_scale,SharedFISTfonts shared_fonts)
	{
		// Annotations listed in positions are drawn only as their icon, centered at that position,
		// when icon_scale is positive, and are skipped otherwise; all other annotations draw
		// themselves.
		if (annots == null) return null;

		FISTannotUtilsResources resources = null;
		if (shared_fonts != null) resources = new FISTannotUtilsResources(shared_fonts);

		StdFISTgraphic graphic = new StdFISTgraphic();
		if (dpi > 0) graphic.setDPI(dpi);
		graphic.setVerticalFlip(false);

		for (int i = 0; i < annots.size(); i++)
		{
			FISTannotElem annot = (FISTannotElem)annots.elementAt(i);
			FISTposition pos;

			if (positions != null && (pos = (FISTposition)positions.get(annot)) != null)
			{
				if (icon_scale > 0)
				{
					graphic.moveTo(pos.getX(),pos.getY());
					FISTraster raster = annot.getIcon();
					if (raster != null)
					{
						graphic.saveTransform(-1);
						// The identity transform makes the icon keep its raster size times
						// icon_scale, whatever transform the graphic holds; for example, a 16x16
						// icon at scale 1 is shifted 8 left and 8 up so it is centered.
						graphic.overrideTransform(FISTmatrixUtils.makeIdentityXform());
						double width = raster.getWidth()*icon_scale;
						double height = raster.getHeight()*icon_scale;
						graphic.move(-(double)width/2,-(double)height/2);
						graphic.strokeRaster(raster,0,width,height);
						graphic.loadTransform(-2);
					}
				}
				continue;
			}

			boolean uses_transform = false;
			boolean uses_comp = false;

			double ref_dpi = annot.getRefDPI();
			// For example, a reference of 72 drawn at 144 DPI scales by 2.0; a missing or equal
			// DPI leaves the transform alone.
			if (ref_dpi > 0 && dpi > 0 && ref_dpi != dpi)
			{
				if (!uses_transform)
				{
					graphic.saveTransform(-1);
					uses_transform = true;
				}
				double mult = dpi/ref_dpi;
				graphic.applyTransform(FISTmatrixUtils.makeScaleXform(mult,mult));
			}

			if (annot.getHilighter())
			{
				if (!uses_comp)
				{
					graphic.saveComposite(-1);
					uses_comp = true;
				}
				// Highlighters draw under a separate compositing mode, saved beforehand and
				// restored afterward.
				graphic.compositeMode(1);
			}

			annot.drawTo(graphic,resources);

			// Restoring composite and transform after each element keeps one annotation's scaling
			// or blending from leaking into the next.
			if (uses_comp) graphic.loadComposite(-2);
			if (uses_transform) graphic.loadTransform(-2);
		}

		// The graphic is locked only after every annotation has been drawn.
		graphic.lockdown();
		return graphic;
	} /* makeAnnotsGraphic */

	public static FISTgraphic makeAnnotsGraphic(Vector annots,double dpi,SharedFISTfonts shared_fonts)
	{
		// Draws every annotation directly, with no icon substitution.
		return makeAnnotsGraphic(annots,dpi,null,1.0,shared_fonts);
	} /* makeAnnotsGraphic */

	//--------------------------------------------------------------------------------
	// icon utils
	//--------------------------------------------------------------------------------

	public static boolean hitIcon(FISTannotElem annot,int pos_x,int pos_y,double scale,int test_x,int test_y)
	{
		FISTraster raster = null;
		if (annot != null) raster = annot.getIcon();
		if (raster != null)
		{
			// The hit box is the scaled icon centered on the position, edges included; a 16x16
			// icon at scale 1 centered at (50,50) covers 42..58 on both axes.
			double half_width = raster.getWidth()*scale/2;
			double half_height = raster.getHeight()*scale/2;
			if (test_x >= pos_x-half_width && test_x <= pos_x+half_width &&
				test_y >= pos_y-half_height && test_y <= pos_y+half_height)
				return true;
		}
		return false;
	} /* hitIcon */

	public static FISTraster newNoteIcon()
	{
		// A raster registered in the environment under this key takes precedence over the built-in
		// icon data.
		FISTobj raster = LocalFISTenvironment.getObject("imaging.annot.note_icon");
		if (raster instanceof FISTraster) return (FISTraster)raster;

		return FISTrasterUtils.newIcon(
			11,12,16,
			new int[]
			{
				0xFF0800FF,0x0901FF06,0x02010102,0xFF040102,0x0101FF06,
				0x02010102,0xFF040102,0x0101FF06,0x02010102,0xFF040102,0x0101FF06,0x02010102,0xFF040102,
				0x0101FF06,0x02010102,0xFF040102,0x0101FF06,0x02010001,0x0202FF00,0x01020201,0x00000001,
				0xFF020201,0xFF0100FF,0x02010000,0x00000000
			},
		    new int[] {0x00000000, 0xFF606000, 0xFFE0E000});
	} /* newNoteIcon */

	//--------------------------------------------------------------------------------
	// raster utils
	//--------------------------------------------------------------------------------

	public static FISTraster newImage(byte[] data)
	{
		FISTraster result = null;
		if (data != null)
		{
			// The first image part that yields a non-null raster wins; null data, an unloadable
			// document or no image part all give null.
			FISTdoc doc = FISTdocLoadUtils.loadDoc(data,0,data.length,null,null);
			if (doc != null)
				for (int i = 0; i < doc.getNumDocParts(); i++)
				{
					FISTdocPart part = doc.getDocPart(i);
					if (part instanceof FISTdocImage)
					{
						result = ((FISTdocImage)part).getImageRaster();
						if (result != null) break;
					}
				}
		}
		return result;
	} /* newImage */

	public static byte[] saveImage(FISTraster image)
	{
		byte[] result = null;
		if (image != null)
		{
			PngFISTrasterExporter exporter = new PngFISTrasterExporter();
			ByteFISTbuffer data = exporter.export(image,null);
			if (data != null)
			{
				// The buffer and the exporter are destroyed once the bytes are copied out; a
				// failed export gives null.
				result = data.makeSingleArray();
				data.destroy();
			}
			exporter.destroy();
		}
		return result;
	} /* saveImage */
}
