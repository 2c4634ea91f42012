/*
 * Holds the metrics of one font. Subclasses feed raw integer metrics through the protected
 * setters, which divide them by the scale so the public getters answer in fractions of the font
 * size. Only the ascender, descender, character codes, character widths and font file locators are
 * kept; the other setters accept their values and drop them. The getters report -1.0 for a metric
 * that was never set, and localDestroy releases the tables.
 */
package elneRel.ps.fonts;

import elneRel.BaseFIST;
import elneRel.FISTcharEncoding;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontSpec;
import elneRel.imaging.StdFISTfontCharacterSet;

import java.util.Hashtable;

public class BasePsFontSpec extends BaseFIST implements FISTfontSpec {

	private StdFISTfontCharacterSet itsCharacterSet;
	/**
	 * Raw metrics are divided by this value, so a raw value of 500 becomes 0.5.
	 */
	private double itsScale = 1000;
	/**
	 * Both extents stay at -1.0 until setAscender and setDescender run, and the getters return
	 * that -1.0 unchanged.
	 */
	private double itsMaxAscent = -1.0;
	private double itsMaxDescent = -1.0;
	/**
	 * Created on first use. Keys are character names and values are Double widths already divided
	 * by the scale.
	 */
	private Hashtable itsCharacterWidths = null;
	/**
	 * Maps a file type to its locator string. It stays null until addFontFile first runs.
	 */
	private Hashtable itsFontFiles = null;

	protected BasePsFontSpec() {
	  itsCharacterSet = new StdFISTfontCharacterSet();
	}

	/**
	 * Returns true when aName equals the primary name or any alias. A null alias array means there
	 * are no aliases.
	 */
	protected static boolean matchName(String aName, String primaryName, String[] nameAliases) {
	  if (primaryName.equals(aName))
	    return true;
	  else if (nameAliases == null)
	    return false;
	  else {
	    for (int i = 0; i < nameAliases.length; ++i) {
	      if (nameAliases[i].equals(aName))
	        return true;
	    }
	    return false;
	  }
	}

	protected void setBBox(int llx, int lly, int urx, int ury) {
	}

	protected void setUnderline(int position, int thickness) {
	}

	protected void setAdobeStandardEncoding() {
	}

	protected void setCapHeight(int height) {
	}

	protected void setXHeight(int height) {
	}

	/**
	 * With the default scale, an ascender of 718 gives a max ascent of 0.718.
	 */
	protected void setAscender(int ascender) {
	  itsMaxAscent = ascender / itsScale;
	}

	/**
	 * A descender of -207 gives a max descent of 0.207, so both getters return positive distances
	 * from the baseline.
	 */
	protected void setDescender(int descender) {
	  // The descender is given as a negative number, as it lies below the baseline.
	  itsMaxDescent = -descender / itsScale;
	}

	protected void setStdHW(int hw) {
	}

	protected void setStdVW(int vw) {
	}

	protected void addCharacter(int code, String character) {
	  itsCharacterSet.addCharacter(code, character);
	}

	/**
	 * A repeated name replaces the earlier width. A raw width of 600 is stored as 0.6.
	 */
	protected void setCharacterWidth(String character, int width) {
	  if (itsCharacterWidths == null)
	    itsCharacterWidths = new Hashtable();
	  itsCharacterWidths.put(character, new Double(width/itsScale));
	}

	protected void setCharacterBBox(String name, int llx, int lly, int urx, int ury) {
	}

	protected void addKernPair(String leftName, String rightName, int amount) {
	}

	/**
	 * A repeated file type replaces the earlier locator.
	 */
	protected void addFontFile(String fileType, String fileLocator) {
	  if (itsFontFiles == null)
	    itsFontFiles = new Hashtable();
	  itsFontFiles.put(fileType, fileLocator);
	}

	public FISTcharEncoding getEncoding() {
		return null;
	}

	public FISTfontCharacterSet getCharacterSet() {
		return itsCharacterSet;
	}

	public double getMaxAscent() {
	  return itsMaxAscent;
	}

	public double getMaxDescent() {
	  return itsMaxDescent;
	}

	/**
	 * Returns -1.0 when no widths were set, when the name is absent, or when the stored value is
	 * not a Number.
	 */
	public double getCharacterWidth(String character) {
	  double result = -1.0;
	  if (itsCharacterWidths != null) {
	    Object theVal = itsCharacterWidths.get(character);
	    if ( (theVal != null) && (theVal instanceof Number) )
	      result = ((Number)theVal).doubleValue();
	  }
	  return result;
	}

	public double getNullWidth(int code) {
	  return -1.0;
	}

	/**
	 * Returns null when no files were added or when the type is unknown.
	 */
	public String getFontFile(String type) {
	  String result = null;
	  if (itsFontFiles != null)
	    result = (String) itsFontFiles.get(type);
	  return result;
	}
	
	public double getFixedCharacterWidth(double fixedSize) {
	  return -1.0;
	}

	/**
	 * Empties and drops the tables before the base class runs its own cleanup.
	 */
	protected void localDestroy() {
	  itsCharacterSet = null;
	  if (itsCharacterWidths != null)
	  {
	    itsCharacterWidths.clear();
	    itsCharacterWidths = null;
	  }
	  if (itsFontFiles != null)
	  {
	    itsFontFiles.clear();
	    itsFontFiles = null;
	  }
	  super.localDestroy();	// call base localDestroy method last
	}

} // BasePsFontSpec
