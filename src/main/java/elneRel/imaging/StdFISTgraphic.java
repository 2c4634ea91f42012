package elneRel.imaging;

/**
 * Standard implementation of {@link FISTgraphic}.
 *
 * The measured attributes are computed on demand and cached until the
 * measuring output DPI changes.
 */
public class StdFISTgraphic
    extends StdFISTgraphicSource implements FISTgraphic
{
    /** If true, clip the graphic's origin at zero. */
    private boolean itsClipOrigin = false;
    /** The target DPI of the measured graphic. */
    private double itsMeasureOutputDPI = 0.;
    /** The measurement operation's bounds results. */
    private int itsMeasuredX = 0,
                itsMeasuredY = 0,
                itsMeasuredWidth = -1,
                itsMeasuredHeight = -1;
    /** The measurement operation's DPI result. */
    private double itsMeasuredDPI = 0.;
    /** If true, the measured graphic has visible fonts or text. */
    private boolean itsMeasuredHasVisibleFontsText = false;
    /** The measurement operation's actual DPI result. */
    private double itsMeasuredActualDPI = 0.;
    /** The measurement operation has been performed. */
    private boolean itsMeasured = false;

    /**
     * Set the {@link #itsClipOrigin clip origin} flag.
     */
    public synchronized void clipOrigin()
    {
        itsClipOrigin = true;
    }

    /**
     * Set the {@link #itsMeasureOutputDPI measuring code destination DPI}.
     *
     * @param measureOutputDPI the data-gathering code's target destination
     * DPI
     */
    public synchronized void setMeasureOutputDPI(
        double measureOutputDPI)
    {
        // Only a real change of DPI invalidates the cache; setting the same value keeps the
        // earlier measurement.
        if (measureOutputDPI != itsMeasureOutputDPI)
        {
            itsMeasureOutputDPI = measureOutputDPI;
            itsMeasured = false;
        }
    }

    /**
     * Measure this graphic for its drawing attributes: the bounding rectangle,
     * the DPI and the visible font presence.
     */
    public synchronized void measure()
    {
        // itsHasClips is passed so the measurer accounts for the graphic's clips.
        StdFISTgraphicMeasurer measurer =
            new StdFISTgraphicMeasurer(itsHasClips);
        ref(measurer);
        // A DPI of 0 or less leaves the measurer at its own default.
        if (itsMeasureOutputDPI > 0.)
            measurer.setMeasureOutputDPI(itsMeasureOutputDPI);
        measurer.measure(this);
        itsMeasuredX = measurer.getX();
        itsMeasuredY = measurer.getY();
        itsMeasuredWidth = measurer.getWidth();
        itsMeasuredHeight = measurer.getHeight();
        itsMeasuredDPI = measurer.getDPI();
        itsMeasuredHasVisibleFontsText = measurer.getHasVisibleFontsText();
        itsMeasuredActualDPI = measurer.getActualDPI();
        // The measurer is released right after its results are copied; nothing keeps it.
        deref(measurer);
        itsMeasured = true;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it. If the graphic's
     * origin has been clipped and the X off-set is less than zero, return
     * zero.</p>
     *
     * @return the minimum X-coordinate, in pixels, from the origin
     */
    public synchronized int getX()
    {
        if (!itsMeasured)
            measure();
        // With origin clipping a negative offset reads as 0, and getWidth shrinks by the same
        // amount: x = -5, width 20 gives x 0, width 15.
        if (itsClipOrigin && (itsMeasuredX < 0))
        {
            return 0;
        }
        return itsMeasuredX;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it. If the graphic's
     * origin has been clipped and the Y off-set is less than zero, return
     * zero.</p>
     *
     * @return the minimum Y-coordinate, in pixels, from the origin
     */
    public synchronized int getY()
    {
        if (!itsMeasured)
            measure();
        if (itsClipOrigin && (itsMeasuredY < 0))
        {
            return 0;
        }
        return itsMeasuredY;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it. If the graphic's
     * origin has been clipped and the X off-set is less than zero, adjust the
     * measured width by the same amount.</p>
     *
     * @return the measured width, in pixels
     */
    public synchronized int getWidth()
    {
        if (!itsMeasured)
            measure();
        // Adding the negative offset drops the part left of zero so the right edge stays in place.
        if (itsClipOrigin && (itsMeasuredX < 0))
        {
            return itsMeasuredWidth + itsMeasuredX;
        }
        return itsMeasuredWidth;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it. If the graphic's
     * origin has been clipped and the Y off-set is less than zero, adjust the
     * measured height by the same amount.</p>
     *
     * @return the measured height, in pixels
     */
    public synchronized int getHeight()
    {
        if (!itsMeasured)
            measure();
        // Same clipping as the width: y = -3, height 10 gives a height of 7.
        if (itsClipOrigin && (itsMeasuredY < 0))
        {
            return itsMeasuredHeight + itsMeasuredY;
        }
        return itsMeasuredHeight;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it.</p>
     *
     * @return the measured DPI
     */
    public synchronized double getDPI()
    {
        if (!itsMeasured)
            measure();
        return itsMeasuredDPI;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it.</p>
     *
     * @return true if the graphic has visible fonts or text, false
     * otherwise
     */
    public synchronized boolean hasVisibleFontsText()
    {
        if (!itsMeasured)
            measure();
        return itsMeasuredHasVisibleFontsText;
    }

    /**
     * {@inheritDoc}
     *
     * <p>If the measurement hasn't taken place; do it.</p>
     *
     * @return the measured actual DPI
     */
    public synchronized double getActualDPI()
    {
        if (!itsMeasured)
            measure();
        return itsMeasuredActualDPI;
    }

    /**
     * {@inheritDoc}
     */
    protected void localDestroy()
    {
        super.localDestroy();
    }

}
