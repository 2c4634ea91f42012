package elneRel.imaging;

/** An object that can perform line grouping of objects as they
 * are rendered onto the page.  This line grouping object attempts
 * to merge regions that overlap the middle slice of the group's
 * vertical range.
 *
 */
public class LineFISTgrouper implements FISTgrouper {

    /**
     * The top Y coordinate of the current group.
     */
    private int     itsTop = 0;
    /**
     * The bottom Y coordinate of the current group.
     */
    private int     itsBottom = -1;

    /** Begin a new group and add an initial seed glyph to the group.
     * @return <code>true</code> to start a new group, or
     *         <code>false</code> if the passed-in glyph bbox is invalid.
     */
    public boolean startGroup(int top, int left, int bottom, int right)
    {
	// The group range is inclusive, so a one-row glyph has top equal to bottom; a bottom above the
	// top is rejected below.
	itsTop = top;
	itsBottom = bottom;

	return (itsBottom >= itsTop);
    }

    /** Determines whether a particular glyph should be merged with
     * this group or not.  This method can evaluate the other glyph
     * to determine if it should be merged into the group.  If the
     * glyph should be included in the group, this method is responsible
     * for also adjusting the group's bounding box to fully enclose
     * this added glyph.
     * @return <code>true</code> if the passed-in glyph should be merged
     *                           into this group or
     *         <code>false</code> if it should be excluded from
     *                            this group.
     */
    public boolean inGroup(int top, int left, int bottom, int right)
    {
	// Calculate 1/4 of the height of the growing group.
	int dist = ((itsBottom - itsTop + 1) / 4);

	// The glyph is out of line if it is totally above or below
	// the accepted slice range for the group.
	// This means the glyph is not mergable if:
	//        (top    >  itsBottom-dist)
	//     or (bottom <  itsTop   +dist)
	// Or, it is mergable if both:
	//        (top    <= itsBottom-dist)
	//    and (bottom >= itsTop   +dist)
	if (top    <= itsBottom-dist &&
	    bottom >= itsTop   +dist)
	{
	    // Expand the group to enclose the merged glyph
	    if (top    < itsTop)
		itsTop = top;
	    // Expansion only widens the range, so later glyphs are tested against a slice computed
	    // from the grown group. For a group of 0..11, dist is 3 and a glyph must reach row 3 and
	    // start by row 8.
	    if (bottom >  itsBottom)
		itsBottom = bottom;
	    return true;
	}

	// The group's range is left unchanged when a glyph is rejected.
	return false;
    }
}
