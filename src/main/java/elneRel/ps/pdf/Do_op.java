/*
 * Runs Do for a named XObject resource. An image is wrapped once as a FISTpdfImage, stored back
 * into the resources, and then drawn as a mask fill, a masked raster or a plain raster. A form is
 * executed in place with its own resources and matrix. Other subtypes and other resource kinds are
 * only reported.
 */
package elneRel.ps.pdf;

import elneRel.ByteFISTreader;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTregion;
import elneRel.ps.PdfReader;

import java.util.Hashtable;

/**
 * Implements the Do PDF operator.
 */
public class Do_op extends BaseOp
{
	/**
	 * {@inheritDoc}
	 */
	protected void perform(PdfReader r, FISTpdfImaging l, FISTgraphicDest g)
	{
		String n = r.popName();
		FISTpdfImage img = null;
		Object res = r.getPageSubResource("XObject", n);
		if (res instanceof FISTpdfImage) {
			img = (FISTpdfImage)res;
		} else if (res instanceof FISTpdfStream) {
			FISTpdfStream is = (FISTpdfStream)res;
			Hashtable dict = is.getDict();
			String st = r.getName(dict, "Subtype");
			if (st != null) {
				if (st.equals("Image")) {
					img = new FISTpdfImage(is, r);
					// Storing the wrapper under the same name lets later Do calls for that name
					// take the FISTpdfImage path directly.
					r.replacePageSubResource("XObject", n, img);
				} else if (st.equals("Form")) {
					ByteFISTreader model = r.open(is);
					if (model != null) {
						Hashtable pres = r.getDict(dict, "Resources");
						if (pres != null) {
							r.addPageResources(pres);
						}
						r.pushModel();
						if (g != null) {
							// The graphics state is saved before the form Matrix is applied and
							// restored after processing, so the form's changes do not outlast it.
							g.saveAll(-1);
						}
						double mat[] = r.getDoubleArray(dict, "Matrix");
						if (mat != null && g != null) {
							// Matrix [a b c d e f] uses the same 3x3 layout as in BaseScOp, with
							// the translation at indices 6 and 7.
							double[] ctm = new double[9];
							ctm[0] = mat[0];
							ctm[1] = mat[1];
							ctm[3] = mat[2];
							ctm[4] = mat[3];
							ctm[6] = mat[4];
							ctm[7] = mat[5];
							ctm[8] = 1;
							g.applyTransform(ctm);
						}
						r.process(model);
						if (g != null) {
							g.loadAll(-2);
						}
						r.popModel();
						if (pres != null) {
							r.removePageResources(pres);
						}
						// The opened form model is closed after its resources are removed.
						r.close(model);
					}
				} else {
					System.out.println("todo Do subtype "+st);
				}
			}
		} else {
			System.out.println("UNIMPL Do "+n);
		}
		if (img != null && g != null) {
			// Drawing of the image starts from point (0,1).
			g.moveTo(0, 1);
			// An image mask is painted through a region when one can be built. Otherwise its
			// raster is drawn in composite mode 1, with the composite setting saved before and
			// restored after.
			if (img.getImageMask()) {
				FISTregion maskMap = img.getImageMaskRegion(r);
				if (maskMap != null) {
					g.fillRegion(maskMap, 40, 1, 1);
				} else {
					FISTraster mask = img.getRaster(r);
					if (mask != null) {
						g.saveComposite(-1);
						g.compositeMode(1);
						g.strokeRaster(mask, 40, 1, 1);
						g.loadComposite(-2);
					} else {
						System.out.println("Do mask NO RAS");
					}
				}
			} else {
				FISTraster ras = img.getRaster(r);
				if (ras != null) {
					// A soft-mask region is preferred over a plain mask region; with neither, the
					// raster is drawn directly.
					FISTregion sub = img.getSMaskRegion(r);
					if (sub == null) {
						sub = img.getMaskRegion(r);
					}
					if (sub != null) {
						g.fillRegion(sub, 40, 1, 1, ras);
					} else {
						g.strokeRaster(ras, 40, 1, 1);
					}
				} else {
					System.out.println("Do NO RAS");
				}
			}
		}
	}
}
