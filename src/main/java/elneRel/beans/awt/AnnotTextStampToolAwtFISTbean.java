package elneRel.beans.awt;

import elneRel.FISTdateUtils;
import elneRel.FISTnetUtils;
import elneRel.FISTtextUtils;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;
import elneRel.ui.awt.AwtFISTuiButton;

import java.util.Date;
import java.util.Hashtable;

/**
 * Toolbar bean that creates text stamp annotations carrying the configured styled text, colours,
 * font and flags. DATE, TIME, USERNAME and HOSTNAME in the text are filled in when a stamp is
 * made. Colours and font given here replace the toolbox ones.
 */
public class AnnotTextStampToolAwtFISTbean extends BaseAnnotToolAwtFISTbean
{
	private String itsLabel;
	private String itsText;
	private boolean itsTextIsEditable = false;
	/**
	 * itsHaveRGBcolor tells a set colour of 0 apart from no colour; the same holds for the second
	 * colour.
	 */
	private int itsRGBcolor = 0;
	private boolean itsHaveRGBcolor = false;
	private int its2ndRGBcolor = 0;
	private boolean itsHave2ndRGBcolor = false;
	private String itsFontFace = null;
	/**
	 * -1 means unset; only a positive size is applied to new stamps.
	 */
	private int itsPointSize = -1;
	private boolean itsFilled = false;
	private boolean itsBordered = false;
	private boolean itsHilighter = false;
	/**
	 * -1 means unset; only a positive value is applied to new stamps.
	 */
	private int itsPixelPointUnits = -1;



	public AnnotTextStampToolAwtFISTbean(String label, String text)
	{
		itsText = text;

		// Font props and the current rotation apply until setFontFace or setPointSize turns font
		// props off.
		setSetFontProps(true);
		setForceCurrentRotation(true);
		setHelpTool("annot_textstamp");
		// Set through setLabel, so the extra creator ID is set here as well.
		setLabel(label);
	}


	protected AwtFISTuiButton makeButton()
	{
		return new AwtFISTuiButton("Text Stamp").setTooltip("New Text Stamp");
	}


	protected int getToolAnnotateMode()
	{
		return 30;
	}


	protected FISTannotElem makeToolAnnotElem()
	{
		TextFISTannotElem e = new TextFISTannotElem();

		// Each new element takes the settings current when it is made.
		e.setText(subText(itsText));
		e.setTextIsEditable(itsTextIsEditable);
		if (itsHaveRGBcolor)
			e.setRGBcolor(itsRGBcolor);
		if (itsHave2ndRGBcolor)
			e.set2ndRGBcolor(its2ndRGBcolor);
		if (itsFontFace != null)
			e.setFontFace(itsFontFace);
		if (itsPointSize > 0)
			e.setPointSize(itsPointSize);
		e.setFilled(itsFilled);
		e.setBordered(itsBordered);
		e.setHilighter(itsHilighter);
		if (itsPixelPointUnits > 0)
			e.setPixelPointUnits(itsPixelPointUnits);

		return e;
	}


	private String subText(String t)
	{
		// With no text there is nothing to fill in, and the stamp gets no text.
		if (t == null)
			return null;

		// A new table per stamp, so DATE and TIME are those of this stamp.
		Hashtable<String,String> user_data = new Hashtable<String,String>();
		Date now = new Date();
		user_data.put("DATE",FISTdateUtils.getDate(now));
		user_data.put("TIME",FISTdateUtils.getTime(now));
		String str = null;
		try {
			// Reading user.name can throw a SecurityException; the stamp then has no USERNAME
			// entry.
			str = System.getProperty("user.name");
		} catch (Exception e) {}
		// Null values are left out, since a Hashtable cannot hold them.
		if (str != null) user_data.put("USERNAME",str);
		str = FISTnetUtils.getLocalHostName();
		if (str != null) user_data.put("HOSTNAME",str);
		str = FISTtextUtils.substitute(t,user_data,null);
		user_data.clear();
		return str;
	}


	public void setLabel(String label)
	{
		itsLabel = label;

		// As for image stamps, the label tells stamps with different labels apart.
		setExtraCreatorID(itsLabel);

		AwtFISTuiButton b = getButton();

		// getButton can return null, as it may during construction; the label then goes to no
		// button here.
		if (b != null)
			b.changeLabel(itsLabel,true);
	}


	public String getLabel()
	{
		return itsLabel;
	}


	public void setTextIsEditable(boolean editable)
	{
		itsTextIsEditable = editable;
	}


	public void setRGBcolor(int rgb)
	{
		itsRGBcolor = rgb;
		itsHaveRGBcolor = true;

		// The stamp's own colour wins over the toolbox colour.
		setSetRGBcolor(false);
	}


	public void set2ndRGBcolor(int rgb)
	{
		// Unlike setRGBcolor, this does not turn off the toolbox colour.
		its2ndRGBcolor = rgb;
		itsHave2ndRGBcolor = true;
	}


	public void setFontFace(String face)
	{
		itsFontFace = face;

		// A face given here stops the toolbox font props from being applied to new stamps.
		setSetFontProps(false);
	}


	public void setPointSize(int size)
	{
		itsPointSize = size;

		// Turning font props off covers the face too, so with only a size given the toolbox face
		// is no longer applied.
		setSetFontProps(false);
	}


	public void setFilled(boolean filled)
	{
		itsFilled = filled;
	}


	public void setBordered(boolean bordered)
	{
		itsBordered = bordered;
	}


	public void setHilighter(boolean hilighter)
	{
		itsHilighter = hilighter;
	}


	public void setPixelPointUnits(int units)
	{
		itsPixelPointUnits = units;
	}


}
