package elneRel.ui.awt;

import elneRel.FISTlanguage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

/**
 * A text label, plain or styled (with the &lt;B&gt;, &lt;I&gt; ... codes of FISTtextUtils).
 * Plain text and styled translated text are translated through the current language. The
 * alignment is a keypad code, 1 top left to 9 bottom right. Extra choices are texts the label
 * may later show: its preferred size fits the widest of them, so it does not change size.
 */
public class AwtFISTuiLabel extends AwtFISTuiTextCanvas
{
	private String itsText;
	private boolean itsStyled;
	private boolean itsTranslated;
	private Color itsColor;
	/**
	 * 1 is top left.
	 */
	private int itsAlignment = 1;
	private boolean itsWrap = true;
	private int itsMarginL = 0, itsMarginT = 0, itsMarginR = 0, itsMarginB = 0;
	private Vector itsChoices = null;

	public AwtFISTuiLabel(String text)
	{
		this(text, false, true, Color.black);
	}

	public AwtFISTuiLabel(String text, boolean styled)
	{
		// Styled text defaults to untranslated, plain text to translated.
		this(text, styled, !styled, Color.black);
	}

	public AwtFISTuiLabel(String text, boolean styled, boolean translated)
	{
		// Plain text is always translated, so the flag only matters for styled text.
		this(text, styled, translated || !styled, Color.black);
	}

	public AwtFISTuiLabel(String text, boolean styled, Color color)
	{
		this(text, styled, !styled, color);
	}

	private AwtFISTuiLabel(String text, boolean styled, boolean translated, Color color)
	{
		itsText = text;
		itsStyled = styled;
		itsTranslated = translated;
		itsColor = color;
	}

	public AwtFISTuiLabel alignment(int alignment)
	{
		itsAlignment = alignment;
		return this;
	}

	public void setAlignment(int alignment)
	{
		if (alignment != itsAlignment)
		{
			itsAlignment = alignment;
			repaint();
		}
	}

	public AwtFISTuiLabel font(int size)
	{
		configFont(size);
		return this;
	}

	public AwtFISTuiLabel noWrap()
	{
		itsWrap = false;
		return this;
	}

	public AwtFISTuiLabel setMargins(int left, int top, int right, int bottom)
	{
		itsMarginL = left;
		itsMarginT = top;
		itsMarginR = right;
		itsMarginB = bottom;
		return this;
	}

	public String getText()
	{
		return itsText;
	}

	public void setText(String text)
	{
		changeText(text, false, true);
	}

	public void setStyledText(String text)
	{
		changeText(text, true, false);
	}

	public void setStyledTranslatedText(String text)
	{
		changeText(text, true, true);
	}

	private void changeText(String text, boolean styled, boolean translated)
	{
		itsText = text;
		itsStyled = styled;
		itsTranslated = translated;
		repaint();
		// Only a label with a parent can change a layout by its new size.
		if (getParent() != null)
			AwtFISTuiUtils.revalidateIfNecessary(getParent());
	}

	public void addChoice(String choice)
	{
		if (itsChoices == null)
			itsChoices = new Vector();
		// Choices are kept as given and are translated when measured, like the text.
		itsChoices.addElement(choice);
	}

	public void removeAllChoices()
	{
		itsChoices = null;
	}

	/**
	 * Only translated labels depend on the language.
	 */
	protected boolean usesLanguage()
	{
		return itsTranslated;
	}

	private String shown(String text, FISTlanguage lang)
	{
		// Null text shows as empty.
		if (text == null)
			return "";
		return itsTranslated ? translate(text, lang) : text;
	}

	private Rectangle bounds(String text, FISTlanguage lang)
	{
		String s = shown(text, lang);
		if (itsStyled)
			return getStyledTextBounds(null, s, 0, 0, Short.MAX_VALUE, Short.MAX_VALUE, 1, itsWrap);
		return getTextBounds(null, s, 0, 0, Short.MAX_VALUE, Short.MAX_VALUE, 1, itsWrap);
	}

	/**
	 * The size of the text, or of the largest choice, plus the margins. An empty text is one line
	 * high.
	 */
	public Dimension preferredSize(FISTlanguage lang)
	{
		int w = 0, h = 0;
		Rectangle r = bounds(itsText, lang);
		if (r != null)
		{
			w = r.width;
			h = r.height;
		}
		if (itsChoices != null)
			for (int i = 0; i < itsChoices.size(); i++)
			{
				r = bounds((String)itsChoices.elementAt(i), lang);
				if (r != null)
				{
					// Width and height are maximised separately, so they may come from different
					// choices.
					if (r.width > w) w = r.width;
					if (r.height > h) h = r.height;
				}
			}
		// Empty text, or text with no bounds, still takes one line of height, so the label keeps
		// its height when emptied.
		if (h <= 0)
			h = getLineHeight();
		w += itsMarginL + itsMarginR;
		h += itsMarginT + itsMarginB;
		if (itsPrefW > w) w = itsPrefW;
		if (itsPrefH > h) h = itsPrefH;
		return new Dimension(w, h);
	}

	public Dimension preferredSize()
	{
		return preferredSize(getCurrentLanguage());
	}

	public Dimension minimumSize()
	{
		return preferredSize();
	}

	/**
	 * Draws the text in the box inside the margins, grey when not enabled. Unless transparent,
	 * the box is first cleared. Returns -1 (nothing to redraw later).
	 */
	public int doUpdate(Graphics g, int x, int y, int w, int h, boolean enabled, boolean transparent,
	                    Color textColor, FISTlanguage lang)
	{
		if (!transparent)
			g.clearRect(x, y, w, h);
		// A null color draws black. Disabled text is always gray, whatever the color.
		g.setColor(enabled ? ((textColor != null) ? textColor : Color.black) : Color.gray);
		String s = shown(itsText, lang);
		int tx = x + itsMarginL, ty = y + itsMarginT;
		int tw = w - itsMarginL - itsMarginR, th = h - itsMarginT - itsMarginB;
		if (itsStyled)
			drawStyledText(g, s, tx, ty, tw, th, itsAlignment, itsWrap);
		else
			drawText(g, s, tx, ty, tw, th, itsAlignment, itsWrap);
		return -1;
	}

	/**
	 * Draws a rectangle around the text area inside the margins.
	 */
	public void doDrawRect(Graphics g, int x, int y, int w, int h)
	{
		// The rectangle lies one pixel outside the text area on every side, so it is one pixel
		// wider and higher than that area.
		g.drawRect(x + itsMarginL - 1, y + itsMarginT - 1, w - itsMarginL - itsMarginR + 1, h - itsMarginT - itsMarginB + 1);
	}

	public void paint(Graphics g)
	{
		Dimension d = size();
		// Paint draws transparently, without clearing the box first.
		doUpdate(g, 0, 0, d.width, d.height, isEnabled(), true, itsColor, getCurrentLanguage());
	}

	public void destroy()
	{
		itsText = null;
		itsChoices = null;
		itsColor = null;
		super.destroy();
	}
}
