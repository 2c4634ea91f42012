package elneRel.doc.load;

import elneRel.FISTcharEncoding;
import elneRel.doc.BaseFISTdocResource;
import elneRel.imaging.FISTfont;
import elneRel.imaging.FISTfontCharGlyphSet;
import elneRel.imaging.FISTfontCharRegionSet;
import elneRel.imaging.FISTfontCharacterSet;
import elneRel.imaging.FISTfontFamily;
import elneRel.imaging.FISTfontSpec;

/**
 * Font resource built from a load-font description; character set, region set and substitute-font
 * settings fall back to the font named by setBase when not given here.
 */
public class ModcaFISTdocLoadFont extends BaseFISTdocResource implements FISTfont
{
    private FISTcharEncoding itsEncoding = null;
    private String itsBaseName = null;
    private String itsCsName = null;
    private String itsCrsName = null;
    private double itsVertSize = 0.0;
    private double itsHorizScale = 0.0;
    private int itsSection = 0;
    private String itsSubstFontFace = null;
    private FISTfontFamily itsSubstFontFamily = null;
    private int itsSubstFontStyle = -1;
    private int itsSubstFontSizeUnits = -1;
    private double itsSubstFontSizeValue = 0.0;
    private FISTfontSpec itsSpec = null;

    /**
     * Return the base font, if any.
     */
    private FISTfont getBase() {
        // Takes the first FISTfont among the resolved objects; returns null if the name resolves
        // to nothing or to no font.
        Object[] objs = resolveResources(itsBaseName);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof FISTfont)
                    return (FISTfont)objs[i];
            }
        }
        return null;
    }

    /**
     * Set encoding.
     *
     * @param enc	Encoding
     */
    public void setEncoding(FISTcharEncoding enc) {
        // The new encoding is referenced before the old one is released, so setting the same
        // encoding again never drops its count to zero in between.
        ref(enc);
        FISTcharEncoding x = itsEncoding;
        itsEncoding = enc;
        deref(x);
    }

    /**
     * Set the base font, if any, for this one.
     *
     * @param foid	Font object identifier of base font
     */
    public void setBase(String foid) {
        itsBaseName = foid;
        // Registers the name as an external resource so it can be resolved later; until then
        // getBase returns null.
        addExtResource(itsBaseName);
    }

    /**
     * Set character set for the font.
     *
     * @param csid	Character set object identifier
     */
    public void setCharacterSet(String csid) {
        itsCsName = csid;
        addExtResource(itsCsName);
    }

    /**
     * Set the character region set for this font.
     *
     * @param txcid	Text controls object identifier
     */
    public void setCharRegionSet(String txcid) {
        itsCrsName = txcid;
        addExtResource(itsCrsName);
    }

    /**
     * Set the vertical size of the range of characters to be loaded from
     * the character set.
     *
     * @param vsize	Vertical size
     */
    public void setVerticalSize(double vsize) {
        itsVertSize = vsize;
    }

    /**
     * Set the horizontal scaling factor for loaded characters for the
     * character set.
     *
     * @param hscale	Horizontal scaling factor
     */
    public void setHorizontalScale(double hscale) {
        itsHorizScale = hscale;
    }

    /**
     * Set the offset within the character set of the first character
     * to be loaded into the font.
     *
     * @param section	Section number
     */
    public void setSection(int section) {
        itsSection = section;
    }

    /**
     * Set up the substitute font.
     *
     * @param name Font name
     * @param family Font family
     * @param style Font style
     * @param size_units Font size units
     * @param size_value Font size value
     */
    public void setSubstFont(String name, FISTfontFamily family, int style,
            int size_units, double size_value)
    {
        itsSubstFontFace = name;
        itsSubstFontFamily = family;
        // Unlike setEncoding, a previously set family is not released here.
        ref(family);
        itsSubstFontStyle = style;
        itsSubstFontSizeUnits = size_units;
        itsSubstFontSizeValue = size_value;
    }

    /**
     * Set fixed character width for this font.
     *
     * @param units Units in which the width is measured
     * @param width Width
     */
    public void setFixedCharWidth(int units, double width) {
        // Replaces any earlier spec without releasing it; the new spec is what getInternalSpec
        // returns.
        ref(itsSpec = new ModcaFISTdocLoadFontSpec(units, width));
    }

    /**
     * Return the encoding to be assumed for the character data to
     * be drawn using this font.
     */
    public FISTcharEncoding getEncoding() {
        return itsEncoding;
    }

    /**
     * Return true if resources are available for using this font, false if
     * they still have to be installed and you have to wait for an upcall.
     */
    public boolean resourcesAreAvailable() {
        // False while either resource, own or inherited from the base, is still unresolved.
        return getCharacterSet() != null
            && getCharRegionSet() != null;
    }

    /**
     * Return character set for this font.
     */
    public FISTfontCharacterSet getCharacterSet() {
        // An own character set wins; the base font is consulted only when the name resolves to no
        // character set.
        Object[] objs = resolveResources(itsCsName);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof FISTfontCharacterSet)
                    return (FISTfontCharacterSet)objs[i];
            }
        }
        FISTfont base = getBase();
        if (base != null)
            return base.getCharacterSet();
        return null;
    }

    /**
     * Return the character Region Set for this font.
     */
    public FISTfontCharRegionSet getCharRegionSet() {
        Object[] objs = resolveResources(itsCrsName);
        if (objs != null) {
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof FISTfontCharRegionSet)
                    return (FISTfontCharRegionSet)objs[i];
            }
        }
        FISTfont base = getBase();
        if (base != null)
            return base.getCharRegionSet();
        return null;
    }

    /**
     * Return the CharGlyph object for the font.
     */
    public FISTfontCharGlyphSet getCharGlyphSet() {
        // This font never supplies a glyph set.
        return null;
    }

    /**
     * Return the substitute font name.
     */
    public String getSubstFontFace() {
        if (itsSubstFontFace != null)
            return itsSubstFontFace;
        FISTfont base = getBase();
        if (base != null)
            return base.getSubstFontFace();
        return null;
    }

    /**
     * Return the substitute font family.
     */
    public FISTfontFamily getSubstFontFamily() {
        if (itsSubstFontFamily != null)
            return itsSubstFontFamily;
        FISTfont base = getBase();
        if (base != null)
            return base.getSubstFontFamily();
        return null;
    }

    /**
     * Return the style for the substitute font.
     */
    public int getSubstFontStyle() {
        // A negative style means unset, so -1 from setSubstFont defers to the base font.
        if (itsSubstFontStyle >= 0)
            return itsSubstFontStyle;
        FISTfont base = getBase();
        if (base != null)
            return base.getSubstFontStyle();
        return -1;
    }

    /**
     * Return the size units for the substitute font.
     */
    public int getSubstFontSizeUnits() {
        if (itsSubstFontSizeUnits >= 0)
            return itsSubstFontSizeUnits;
        FISTfont base = getBase();
        if (base != null)
            return base.getSubstFontSizeUnits();
        return -1;
    }

    /**
     * Return the size value for the substitute font.
     */
    public double getSubstFontSizeValue() {
        // Whether the size value is set is judged by the size units, so a value stored with
        // negative units is ignored and the base value is used instead.
        if (itsSubstFontSizeUnits >= 0)
            return itsSubstFontSizeValue;
        FISTfont base = getBase();
        if (base != null)
            return base.getSubstFontSizeValue();
        return 0.0;
    }

    /**
     * Return the internal spec object associated with this font if it is
     * one created by the library implementation, otherwise null.
     */
    public FISTfontSpec getInternalSpec() {
        return itsSpec;
    }

    /**
     * Clears references before the superclass teardown so no getter falls back to stale names or
     * objects.
     */
    protected void localDestroy() {
        itsEncoding = null;
        itsBaseName = null;
        itsCsName = null;
        itsCrsName = null;
        itsSubstFontFace = null;
        itsSubstFontFamily = null;
        itsSpec = null;
        super.localDestroy();
    }
}
