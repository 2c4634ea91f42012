/*
 * Applies a PDF set-colour operation to the graphics destination. Subclasses supply the current
 * colour space through the getCurrent* hooks and receive results through the set* hooks. When the
 * current space is a pattern, the operand is a pattern name: a tiling pattern is rendered into an
 * offscreen graphic and passed to setImage, and an axial or radial shading goes to setAxialShade
 * or setRadialShade. Otherwise the numeric operands, or the outputs of the current function,
 * become one packed colour word for setColor. The base hooks report no pattern, no function, no
 * LUT and format 0, and the set* hooks do nothing.
 */
package elneRel.ps.pdf;

import elneRel.ByteFISTreader;
import elneRel.FISTfunc;
import elneRel.FISTmatrixUtils;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.StdFISTgraphic;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

/**
 * Base ops for SC/SCN. Note that SC/SCN are the same in the PDF
 * model, so they are implemented by this class (expecting
 * single op overrides)
 */
public class BaseScOp extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		// The pattern branch always returns at its end, so the colour branch below never runs for
		// a pattern space.
		if (getCurrentIsPattern(l)) {
			// In this branch the name is the only operand popped.
			String n = r.popName();
			Object pat = r.getPageSubResource("Pattern", n);
			Hashtable patDict = null;
			ByteFISTreader model = null;
			// A pattern may resolve to a plain dictionary, which has no content to run, or to a
			// stream. For a stream, its dictionary is used and its content is opened for later
			// processing.
			if (pat instanceof Hashtable) {
				patDict = (Hashtable)pat;
			} else if (pat instanceof FISTpdfStream) {
				patDict = ((FISTpdfStream)pat).getDict();
				model = r.open((FISTpdfStream)pat);
			}
			FISTgraphic shader = null;
			StdFISTgraphic idest = null;
			double scale = 1;
			if (patDict != null) {
				double[] ctm = null;
				double[] mat = r.getDoubleArray(patDict, "Matrix");
				if (mat != null) {
					// The six-entry Matrix [a b c d e f] is laid into a 3x3 row-major array: a and
					// b in row one, c and d in row two, e and f in row three, with 1 at index 8.
					// Indices 2 and 5 stay 0.
					ctm = new double[9];
					ctm[0] = mat[0];
					ctm[1] = mat[1];
					ctm[3] = mat[2];
					ctm[4] = mat[3];
					ctm[6] = mat[4];
					ctm[7] = mat[5];
					ctm[8] = 1;
				}
				// Type 1 is handled as a tiling pattern and type 2 as a shading; any other type is
				// only reported.
				int type = r.getInt(patDict, "PatternType");
				if (type == 1) {
					double rect[] = r.getDoubleArray(patDict, "BBox");
					double xs = r.getInt(patDict, "XStep");
					double ys = r.getInt(patDict, "YStep");
					if (ctm != null) {
						// Without a Matrix, scale stays 1; it is passed to setImage with the
						// rendered tile.
						scale = FISTmatrixUtils.getXformScale(ctm);
					}
					// A dictionary-only pattern has no model, so idest stays null and nothing is
					// drawn for type 1.
					if (model != null) {
						Hashtable pres = r.getDict(patDict, "Resources");
						if (pres != null) {
							// The pattern's resources are added before processing so that names
							// inside the pattern stream resolve, and they are removed once
							// processing ends.
							r.addPageResources(pres);
						}
						// The model and destination pushes are undone in reverse order after
						// process returns, so later drawing goes back to the outer destination.
						r.pushModel();
						idest = new StdFISTgraphic();
						// The tile is drawn at 720 DPI with a vertical flip and clipped to BBox,
						// whose width and height are truncated to int. For BBox [0 0 10 5] the
						// clip is 0,0,10,5.
						idest.setDPI(720);
						idest.setVerticalFlip(true);
						if (rect != null) {
							idest.clip((int)rect[0], (int)rect[1], 
									(int)(rect[2]-rect[0]), 
									(int)(rect[3]-rect[1]));
						}
						r.pushGraphicDest(idest);
						r.process(model);
						r.popGraphicDest();
						r.popModel();
						if (pres != null) {
							r.removePageResources(pres);
						}
					}
				} else if (type == 2) {
					// Only a Shading that resolves to a dictionary is handled; anything else falls
					// through to the report below.
					Object shading = r.getResolved(patDict, "Shading");
					if (shading instanceof Hashtable) {
						Hashtable shaDict = (Hashtable)shading;
						int stype = r.getInt(shaDict, "ShadingType");
						// Only the format of this colour space is passed on to the shading hooks.
						FISTpdfColorspace cs = FISTpdfColorspace.sNew(
								r.getResolved(shaDict, "ColorSpace"), 8, r);
						switch (stype) {
							case 2: {
									double coords[] = r.getDoubleArray(shaDict, "Coords");
									// Both axial endpoints are mapped through the pattern matrix,
									// and coords is updated in place.
									if (ctm != null) {
										double[] pt = new double[2];
										pt[0] = coords[0];
										pt[1] = coords[1];
										FISTmatrixUtils.xformPoint(ctm, pt);
										coords[0] = pt[0];
										coords[1] = pt[1];
										pt[0] = coords[2];
										pt[1] = coords[3];
										FISTmatrixUtils.xformPoint(ctm, pt);
										coords[2] = pt[0];
										coords[3] = pt[1];
									}
									double domain[] = r.getDoubleArray(shaDict, "Domain");
									if (domain == null) {
										domain = new double[2];
										domain[0] = 0;
										domain[1] = 1;
									}
									FISTpdfFunction function = new FISTpdfFunction(
											r.getResolved(shaDict, "Function"), r);
									// A missing Extend defaults to no extension at either end.
									boolean extend[] = r.getBoolArray(shaDict, "Extend");
									if (extend == null) {
										extend = new boolean[2];
										extend[0] = false;
										extend[1] = false;
									}
									if (g != null) {
										setAxialShade(extend[0], coords[0],
												coords[1], coords[2], coords[3],
												extend[1],
												cs.getFormat(), function, g);
									}
								}
								break;
							case 3: {
									double coords[] = r.getDoubleArray(shaDict, "Coords");
									// Both radial centres are mapped as points, while each radius,
									// being a length, is multiplied by getXformScale of the matrix
									// instead.
									if (ctm != null) {
										double[] pt = new double[2];
										pt[0] = coords[0];
										pt[1] = coords[1];
										FISTmatrixUtils.xformPoint(ctm, pt);
										coords[0] = pt[0];
										coords[1] = pt[1];
										coords[2] *= FISTmatrixUtils.getXformScale(ctm);
										pt[0] = coords[3];
										pt[1] = coords[4];
										FISTmatrixUtils.xformPoint(ctm, pt);
										coords[3] = pt[0];
										coords[4] = pt[1];
										coords[5] *= FISTmatrixUtils.getXformScale(ctm);
									}
									double domain[] = r.getDoubleArray(shaDict, "Domain");
									if (domain == null) {
										domain = new double[2];
										domain[0] = 0;
										domain[1] = 1;
									}
									FISTpdfFunction function = new FISTpdfFunction(
											r.getResolved(shaDict, "Function"), r);
									boolean extend[] = r.getBoolArray(shaDict, "Extend");
									if (extend == null) {
										extend = new boolean[2];
										extend[0] = false;
										extend[1] = false;
									}
									if (g != null) {
										setRadialShade(extend[0], coords[0],
												coords[1], coords[2],
												coords[3], coords[4], coords[5],
												extend[1],
												cs.getFormat(), function, g);
									}
								}
								break;
							default: {
									System.out.println("UNSUPPORTED shading_type="+stype);
								}
								break;
						}
					} else {
						System.out.println("UNIMPL pattern shading="+shading);
					}
				} else {
					System.out.println("UNIMPL pattern type="+type);
				}
				if (idest != null) {
					shader = idest;
				}
			} else {
				System.out.println("UNIMPL pattern "+n);
			}
			// Only a tiling pattern sets shader; shadings are delivered through their own hooks
			// and skip this call.
			if (shader != null && g != null) {
				setImage(shader, 40, scale, g);
			}
			return;
		} else { // non-pattern
			int format = getCurrentFormat(l);
			int lut[] = getCurrentLUT(l);
			int color = 0;
			FISTpdfFunction func = getCurrentFunction(l);
			// When a function exists, it takes its inputs from the reader, and its outputs replace
			// the popped components below.
			if (func != null) {
				func.input(r);
				func.process();
			}
			// With a LUT, one component is truncated to an index and clamped to the table. For
			// example, -2 picks entry 0, and 300 in a 256-entry table picks entry 255.
			if (lut != null) {
				double src;
				if (func != null) {
					src = func.getOutput(0);
				} else {
					src = r.popInt();
				}
				color = (int)src;
				if (color < 0) {
					color = 0;
				} else if (color >= lut.length) {
					color = lut.length - 1;
				}
				color = lut[color];
			} else {
				double r0, g0, b0, c0, k0, y0, m0;
				switch (format) {
					case 1: // rgb
						if (func != null) {
							r0 = func.getOutput(0);
							g0 = func.getOutput(1);
							b0 = func.getOutput(2);
						} else {
							// Components are popped in reverse order, because the last operand is
							// on top of the stack.
							b0 = r.popDouble();
							g0 = r.popDouble();
							r0 = r.popDouble();
						}
						// Components in 0..1 are scaled to 0..255 and packed as 0xRRGGBB, so (1,
						// 0.5, 0) gives 0xFF7F00.
						color = ((int)(r0*0xff))<<16;
						color |= ((int)(g0*0xff))<<8;
						color |= (int)(b0*0xff);
						break;
					case 4: // cmyk
						if (func != null) {
							c0 = func.getOutput(0);
							m0 = func.getOutput(1);
							y0 = func.getOutput(2);
							k0 = func.getOutput(3);
						} else {
							k0 = r.popDouble();
							y0 = r.popDouble();
							m0 = r.popDouble();
							c0 = r.popDouble();
						}
						// Cyan goes in the top byte and black in the low byte, so (0, 0, 0, 1)
						// gives 0x000000FF.
						color = ((int)(c0*0xff))<<24;
						color |= ((int)(m0*0xff))<<16;
						color |= ((int)(y0*0xff))<<8;
						color |= (int)(k0*0xff);
						break;
					case 100: { // 8-bit gray
							double gray = 0;
							if (func != null) {
								gray = func.getOutput(0);
							} else {
								gray = r.popDouble();
							}
							// Gray 0.5 becomes 127 in this 8-bit format.
							color = (int)(gray*0xff);
						}
						break;
					case 2: { // 16-bit gray
							double gray = 0;
							if (func != null) {
								gray = func.getOutput(0);
							} else {
								gray = r.popDouble();
							}
							// Gray 0.5 becomes 32767 in this 16-bit format.
							color = (int)(gray*0xffff);
						}
						break;
					// An unknown format returns without calling setColor.
					default: {
							System.out.println("UNIMPL Sc format="+format);
							return;
						}
				}
			}
			if (g != null) {
				setColor(format, color, g);
			}
		}
	}
	
	/**
	 * Subclass hook that returns the format code the switch above matches: 1 RGB, 4 CMYK, 100 and
	 * 2 gray.
	 */
	protected int getCurrentFormat(FISTpdfImaging l)
	{
		return 0;
	}
	
	protected boolean getCurrentIsPattern(FISTpdfImaging l)
	{
		return false;
	}
	
	protected FISTpdfFunction getCurrentFunction(FISTpdfImaging l)
	{
		return null;
	}
	
	protected int[] getCurrentLUT(FISTpdfImaging l)
	{
		return null;
	}
	
	// specifies base pen (gray, rgb, etc) and color word
	protected void setColor(int format, int color, FISTgraphicDest g)
	{
	}
	
	/**
	 * When a Matrix is present, these coordinates have already been mapped through it.
	 */
	protected void setAxialShade(boolean extend0, double x0,
		double y0, double x1, double y1, boolean extend1, int format,
		FISTfunc func, FISTgraphicDest g)
	{
	}
	
	protected void setRadialShade(boolean extend0, double x0,
		double y0, double rad0, double x1, double y1, double rad1,
		boolean extend1, int format, FISTfunc func, FISTgraphicDest g)
	{
	}
	
	/**
	 * Receives the rendered tile, mode 40 and the scale of the pattern matrix.
	 */
	protected void setImage(FISTgraphic img, int mode, double scale,
		FISTgraphicDest g)
	{
	}
}
