/*
 * Turns a colour-space name popped from the stack into a format code, a default fill, a lookup
 * table, a pattern flag and a tint function, and passes them to the second perform, which is a
 * hook that does nothing here. Device names are matched directly, and any other name is fetched
 * from the page's ColorSpace resources. A null or unresolved name passes format 0, no table and no
 * pattern.
 */
package elneRel.ps.pdf;

import elneRel.imaging.FISTgraphicDest;
import elneRel.ps.PdfReader;

public class BaseCsOp extends BaseOp
{
	protected void perform(PdfReader reader, FISTpdfImaging model, FISTgraphicDest dest)
	{
		String csName = reader.popName();
		int format = 0, defaultFill = 0;
		int lut[] = null;
		boolean pattern = false;
		FISTpdfFunction tintFunc = null;
		// get colorspace
		if (csName != null)
		{
			if (csName.equals("DeviceGray"))
			{
				format = 2;
				defaultFill = 0;
			}
			else if (csName.equals("DeviceRGB"))
			{
				format = 1;
				defaultFill = 0;
			}
			else if (csName.equals("DeviceCMYK"))
			{
				format = 4;
				defaultFill = 255;
			}
			else if (csName.equals("Pattern"))
				pattern = true;
			else
			{
				// try ColorSpace
				Object o = reader.getPageSubResource("ColorSpace", csName);
				if (o != null)
				{
					FISTpdfColorspace cs;
					if (o instanceof FISTpdfColorspace)
						cs = (FISTpdfColorspace) o;
					else
					{
						cs = new FISTpdfColorspace(o, 8, reader);
						// Stores the built colour space back under the same name, so the next
						// lookup of that name takes the instanceof branch and skips rebuilding it.
						reader.replacePageSubResource("ColorSpace", csName, cs);
					}
					format = cs.getFormat();
					switch (format)
					{
					case 2:
						defaultFill = 0;
						break;
					case 1:
						defaultFill = 0;
						break;
					case 4:
						defaultFill = 255;
						break;
					}
					lut = cs.getLUT();
					if (cs.getPattern())
						pattern = true;
					tintFunc = cs.getTintFunc();
				}
				else
					System.out.println("UNIMPL Cs " + csName);
			}
		}

		perform(format, defaultFill, lut, pattern, tintFunc, model, dest);
	}

	protected void perform(int format, int defaultFill, int lut[], boolean pattern, FISTpdfFunction tintFunc, FISTpdfImaging model, FISTgraphicDest dest)
	{
		// ### HOOK ###
	}
}
