/*
 * Part of the stand-in for the native print extension "fistx" (see fistx.FISTXenvironment): a
 * print job whose pages are drawn onto images and written as PNG files into the folder named by
 * the system property "fistx.print.dir" (the temporary folder when unset), one file per page:
 * <job name>-<page>.png. Page size: fistx.print.width/height inches (8.5 by 11), at
 * fistx.print.dpi (100).
 */
package fistx.device;

import fistx.print.XColorPrintSurface;
import fistx.print.XMonoPrintSurface;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

public class XMonoPrintJob
{
	private String itsJobName = "fistx";
	private int itsMaxPages = -1;
	private boolean itsHaveSelection = false;
	private int itsNumCopies = 1;
	private int itsOrientation = 0;
	private String itsSetupError = null;
	private XColorPrintSurface itsSurface = null;
	private int itsPage = 0;
	private Vector itsErrors = new Vector();

	public void setJobName(String name)
	{
		if (name != null && name.length() > 0)
			itsJobName = name;
	}

	public void setMaxPages(int pages)
	{
		itsMaxPages = pages;
	}

	public void setHaveSelection(boolean have)
	{
		itsHaveSelection = have;
	}

	public void setNumCopies(int copies)
	{
		itsNumCopies = copies;
	}

	/** 0 portrait, any other value landscape. */
	public void setPageOrientation(int orientation)
	{
		itsOrientation = orientation;
	}

	/** There are no dialogs here. */
	public void setNoDialogs()
	{
	}

	/** Checks that the page folder can be written. */
	public boolean setup()
	{
		File dir = getDir();
		if (!dir.isDirectory() && !dir.mkdirs())
		{
			itsSetupError = "cannot make " + dir;
			return false;
		}
		itsSetupError = null;
		return true;
	}

	public String getSetupError()
	{
		return itsSetupError;
	}

	public int getNumCopies()
	{
		return itsNumCopies;
	}

	public int getFromPage()
	{
		return 1;
	}

	public int getToPage()
	{
		return itsMaxPages;
	}

	/** The selection is only offered: with no dialog to pick it, the job prints its pages. */
	public boolean getUseSelectionPages()
	{
		return false;
	}

	public XMonoPrintSurface getPrintSurface()
	{
		if (itsSurface == null)
		{
			double dpi = getDouble("fistx.print.dpi", 100.0);
			int w = (int) (getDouble("fistx.print.width", 8.5) * dpi);
			int h = (int) (getDouble("fistx.print.height", 11.0) * dpi);
			if (itsOrientation != 0)
			{
				int t = w;
				w = h;
				h = t;
			}
			itsSurface = new XColorPrintSurface(w, h, dpi);
		}
		return itsSurface;
	}

	/** Errors of the pages written so far, or null. */
	public String[] getPageErrors()
	{
		if (itsErrors.isEmpty())
			return null;
		String[] e = new String[itsErrors.size()];
		itsErrors.copyInto(e);
		return e;
	}

	public void nextPage()
	{
		writePage();
	}

	public void end()
	{
		writePage();
	}

	private void writePage()
	{
		if (itsSurface == null)
			return;
		itsPage++;
		File f = new File(getDir(), itsJobName.replaceAll("[^A-Za-z0-9._-]", "_") + "-" + itsPage + ".png");
		try
		{
			ImageIO.write(itsSurface.getImage(), "png", f);
		}
		catch (IOException e)
		{
			itsErrors.addElement(f + ": " + e.getMessage());
		}
		itsSurface = null;
	}

	private static File getDir()
	{
		String dir = System.getProperty("fistx.print.dir");
		if (dir == null || dir.length() == 0)
			dir = System.getProperty("java.io.tmpdir");
		return new File(dir);
	}

	private static double getDouble(String prop, double def)
	{
		try
		{
			String v = System.getProperty(prop);
			return (v != null) ? Double.parseDouble(v) : def;
		}
		catch (NumberFormatException e)
		{
			return def;
		}
	}
}
