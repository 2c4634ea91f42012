/*
 * A mutable record that fills view-state values in, either from settings text through
 * FISTdocViewableSpecLoader or through its own setters, and that savers read back. The
 * ModcaFISTdocSaver takes the index and annotations, and the text saver takes the index. Rotation,
 * invert, brightness and contrast each pair a value with a use flag that their setter raises. The
 * annotation, note, copy and filter collections stay null until their first add, and their methods
 * synchronize on the spec.
 */
package elneRel.doc.spec;

import elneRel.BaseFIST;
import elneRel.imaging.FISTgraphicFilter;

import java.net.URL;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The view state of something viewable (a doc, a part or a page): flip, rotation, invert,
 * brightness, contrast, initial rect and layer filters (each "used" once set), its annotations,
 * notes and copies, its place in the sequence, hidden/deleted/bookmarked, and its default print
 * orientation.
 */
public class FISTdocViewableSpec extends BaseFIST
{
	/**
	 * -1 means no index; ModcaFISTdocSaver then uses the spec's position in the array it was
	 * given.
	 */
	private int itsIndex = -1;
	private String itsUID = null;
	private String itsName = null;
	private URL itsURL = null;

	/**
	 * Flips have no use flag, so false means both "not flipped" and "never set".
	 */
	private boolean itsViewFlipH = false;
	private boolean itsViewFlipV = false;
	private int itsViewRot = 0;
	/**
	 * Raised only by setViewRot and never lowered, so a rotation set to 0 still counts as used.
	 */
	private boolean itsUseViewRot = false;
	private boolean itsViewInvert = false;
	private boolean itsUseViewInvert = false;
	private int itsViewBrightness = 0;
	private boolean itsUseViewBrightness = false;
	private int itsViewContrast = 0;
	private boolean itsUseViewContrast = false;
	/**
	 * Stored as given; being non-null is what makes it used. The loader sets it only from four
	 * values.
	 */
	private int[] itsViewInitialRect = null;
	/**
	 * Maps a layer to its filter. A later filter for the same layer replaces the earlier one, and
	 * a null layer or filter is ignored.
	 */
	private Hashtable itsViewLayerFilters = null;

	/**
	 * Null until the first non-null annotation is added. getAnnots returns this Vector itself or
	 * null, so callers check both null and an empty size.
	 */
	private Vector itsAnnots = null;
	private Vector itsNotes = null;
	private Vector itsCopies = null;
	/**
	 * -1 means no place in the sequence; savers can order specs by this index when asked to.
	 */
	private int itsSequenceGlobalIndex = -1;
	private boolean itsHidden = false;
	private boolean itsDeleted = false;
	private boolean itsBookmarked = false;

	private String itsDefaultPrintOrientation = null;

	public FISTdocViewableSpec() {}

	// identity
	public int getIndex() {return itsIndex;}
	public void setIndex(int index) {itsIndex = index;}
	public String getUID() {return itsUID;}
	public void setUID(String uid) {itsUID = uid;}
	public String getName() {return itsName;}
	public void setName(String name) {itsName = name;}
	public URL getURL() {return itsURL;}
	public void setURL(URL url) {itsURL = url;}

	// view state
	public boolean getViewFlipH() {return itsViewFlipH;}
	public void setViewFlipH(boolean flip) {itsViewFlipH = flip;}
	public boolean getViewFlipV() {return itsViewFlipV;}
	public void setViewFlipV(boolean flip) {itsViewFlipV = flip;}
	public int getViewRot() {return itsViewRot;}
	public void setViewRot(int rot) {itsViewRot = rot; itsUseViewRot = true;}
	public boolean getUseViewRot() {return itsUseViewRot;}
	public boolean getViewInvert() {return itsViewInvert;}
	public void setViewInvert(boolean invert) {itsViewInvert = invert; itsUseViewInvert = true;}
	public boolean getUseViewInvert() {return itsUseViewInvert;}
	public int getViewBrightness() {return itsViewBrightness;}
	public void setViewBrightness(int brightness) {itsViewBrightness = brightness; itsUseViewBrightness = true;}
	public boolean getUseViewBrightness() {return itsUseViewBrightness;}
	public int getViewContrast() {return itsViewContrast;}
	public void setViewContrast(int contrast) {itsViewContrast = contrast; itsUseViewContrast = true;}
	public boolean getUseViewContrast() {return itsUseViewContrast;}
	public int[] getViewInitialRect() {return itsViewInitialRect;}
	public void setViewInitialRect(int[] rect) {itsViewInitialRect = rect;}
	public boolean getUseViewInitialRect() {return itsViewInitialRect != null;}

	public synchronized void addViewLayerFilter(Object layer, FISTgraphicFilter filter)
	{
		if (layer == null || filter == null) return;
		if (itsViewLayerFilters == null) itsViewLayerFilters = new Hashtable();
		itsViewLayerFilters.put(layer, filter);
	}
	public synchronized Hashtable getViewLayerFilters() {return itsViewLayerFilters;}

	// annotations, notes, copies
	public synchronized void addAnnot(Object annot)
	{
		if (annot == null) return;
		if (itsAnnots == null) itsAnnots = new Vector();
		itsAnnots.addElement(annot);
	}
	/**
	 * Each element goes through addAnnot, so null elements are skipped and a null Vector adds
	 * nothing.
	 */
	public synchronized void addAnnots(Vector annots)
	{
		for (int i = 0; annots != null && i < annots.size(); i++)
			addAnnot(annots.elementAt(i));
	}
	public synchronized Vector getAnnots() {return itsAnnots;}

	public synchronized void addNote(FISTdocSpecNote note)
	{
		if (note == null) return;
		if (itsNotes == null) itsNotes = new Vector();
		itsNotes.addElement(note);
	}
	public synchronized int getNumNotes() {return (itsNotes == null) ? 0 : itsNotes.size();}
	/**
	 * Needs an index below getNumNotes; with no notes the list is null.
	 */
	public synchronized FISTdocSpecNote getNote(int index) {return (FISTdocSpecNote) itsNotes.elementAt(index);}

	public synchronized void addCopy(FISTdocViewableSpec copy)
	{
		if (copy == null) return;
		if (itsCopies == null) itsCopies = new Vector();
		itsCopies.addElement(copy);
	}
	/**
	 * Each call gives a new array, or null if no copy was added. The array holds the same spec
	 * objects, so changes to one copy show in the list.
	 */
	public synchronized FISTdocViewableSpec[] getCopies()
	{
		if (itsCopies == null) return null;
		FISTdocViewableSpec[] copies = new FISTdocViewableSpec[itsCopies.size()];
		itsCopies.copyInto(copies);
		return copies;
	}

	// sequence and flags
	public int getSequenceGlobalIndex() {return itsSequenceGlobalIndex;}
	public void setSequenceGlobalIndex(int index) {itsSequenceGlobalIndex = index;}
	public boolean getHidden() {return itsHidden;}
	public void setHidden(boolean hidden) {itsHidden = hidden;}
	public boolean getDeleted() {return itsDeleted;}
	public void setDeleted(boolean deleted) {itsDeleted = deleted;}
	public boolean getBookmarked() {return itsBookmarked;}
	public void setBookmarked(boolean bookmarked) {itsBookmarked = bookmarked;}

	// printing
	public String getDefaultPrintOrientation() {return itsDefaultPrintOrientation;}
	public void setDefaultPrintOrientation(String orientation) {itsDefaultPrintOrientation = orientation;}

	/**
	 * Only drops the references to the collections; the annotations, notes, copies and filters
	 * they held are not destroyed here.
	 */
	protected void localDestroy()
	{
		itsAnnots = null;
		itsNotes = null;
		itsCopies = null;
		itsViewLayerFilters = null;
		super.localDestroy();
	}
}
