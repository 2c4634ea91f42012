/*
 * Part of the stand-in for the native print extension "fistx" (see fistx.FISTXenvironment): a
 * page surface that also draws lines, polygons, paths and text (with AWT) onto its image.
 */
package fistx.print;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.Vector;

public class XMonoVectorPrintSurface extends XMonoPrintSurface
{
	private int itsX = 0, itsY = 0;
	private int itsPenColor = 0;
	private int itsBrushColor = 0;
	private Path2D itsPath = null;
	private Font itsFont = null;

	public XMonoVectorPrintSurface(int width, int height, double dpi)
	{
		super(width, height, dpi);
	}

	/** The color in the surface's format as RGB. */
	protected Color color(int c)
	{
		if (getSurfaceColorFormat() == 0)
			return (c != 0) ? Color.white : Color.black;
		return new Color(c & 0xFFFFFF);
	}

	public void penColor(int color)
	{
		itsPenColor = color;
	}

	public void penWidth(int width)
	{
		itsG.setStroke(new BasicStroke(Math.max(1, width)));
	}

	public void brushColor(int color)
	{
		itsBrushColor = color;
	}

	/** 0 paints over, any other mode lays the ink over what is there. */
	public void setSurfaceCompositeMode(int mode)
	{
		blendInks(mode != 0);
	}

	public void setSurfaceCompositeOpacity(double opacity)
	{
		itsG.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
													 (float) Math.max(0.0, Math.min(1.0, opacity))));
	}

	public void moveTo(int x, int y)
	{
		itsX = x;
		itsY = y;
	}

	public void lineTo(int x, int y)
	{
		itsG.setColor(color(itsPenColor));
		itsG.drawLine(itsX, itsY, x, y);
		itsX = x;
		itsY = y;
	}

	private Path2D poly(int[] p)
	{
		Path2D path = new Path2D.Double(Path2D.WIND_EVEN_ODD);
		if (p.length >= 2)
		{
			path.moveTo(p[0], p[1]);
			for (int i = 2; i + 1 < p.length; i += 2)
				path.lineTo(p[i], p[i + 1]);
			path.closePath();
		}
		return path;
	}

	/** Fills at once, or adds to the path between beginPath and endPath. */
	public void fillPoly(int[] p)
	{
		if (itsPath != null)
		{
			itsPath.append(poly(p), false);
			return;
		}
		itsG.setColor(color(itsBrushColor));
		itsG.fill(poly(p));
	}

	public boolean getSurfaceSupportsPaths()
	{
		return true;
	}

	public void beginPath()
	{
		itsPath = new Path2D.Double(Path2D.WIND_EVEN_ODD);
	}

	private Path2D itsEndedPath = null;

	public void endPath()
	{
		itsEndedPath = itsPath;
		itsPath = null;
	}

	public void fillPath()
	{
		if (itsEndedPath == null)
			return;
		itsG.setColor(color(itsBrushColor));
		itsG.fill(itsEndedPath);
		itsEndedPath = null;
	}

	public Vector enumFontFaces()
	{
		Vector v = new Vector();
		String[] names = GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
		for (int i = 0; i < names.length; i++)
			v.addElement(names[i]);
		return v;
	}

	public void textFont(String face, boolean bold, boolean italic, boolean underline,
						 double pointSize)
	{
		textFont(face, bold, italic, underline, false, pointSize);
	}

	public void textFont(String face, boolean bold, boolean italic, boolean underline,
						 boolean strikeout, double pointSize)
	{
		int style = (bold ? Font.BOLD : 0) | (italic ? Font.ITALIC : 0);
		itsFont = new Font(face, style, 1).deriveFont((float) (pointSize * itsDPI / 72.0));
	}

	/** Width and height of the text in pixels. */
	public boolean textGetDimensions(String text, double[] dim)
	{
		if (itsFont == null || text == null)
			return false;
		Rectangle2D r = itsFont.getStringBounds(text, itsG.getFontRenderContext());
		dim[0] = r.getWidth();
		dim[1] = r.getHeight();
		return true;
	}

	/** Text on the baseline at (x,y), with extra pixels between characters. */
	public void textDraw(String text, int x, int y, boolean vertical, double extraBetweenChars)
	{
		if (itsFont == null || text == null)
			return;
		itsG.setFont(itsFont);
		itsG.setColor(color(itsPenColor));
		if (extraBetweenChars == 0.0)
		{
			itsG.drawString(text, x, y);
			return;
		}
		double px = x;
		for (int i = 0; i < text.length(); i++)
		{
			String c = text.substring(i, i + 1);
			itsG.drawString(c, (float) px, (float) y);
			px += itsFont.getStringBounds(c, itsG.getFontRenderContext()).getWidth() + extraBetweenChars;
		}
	}
}
