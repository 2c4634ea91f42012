/*
 * Turns a stream of loader callbacks into FISTdocSpec objects. Each static entry point wraps its
 * input in a StdFISTloader, and the constructor hands this object to it as the callback target.
 * The loaderSet overloads and loaderEOL then act as a nesting state machine. Nothing counts until
 * a header flag arrives; after that, BEGINDOC/ENDDOC frames a doc, inside which
 * BEGINDOCPART/ENDDOCPART and BEGINDOCVIEW/ENDDOCVIEW (with BEGINPAGE/ENDPAGE pages) frame the
 * parts and views. Shared "current" fields record which element is open, so each typed value goes
 * to the innermost open element. Finished docs collect in a Vector that takeDocSpecs hands out
 * once.
 */
package elneRel.doc.spec;

import elneRel.CharFISTreader;
import elneRel.FISTaction;
import elneRel.FISTdimension;
import elneRel.FISTloader;
import elneRel.FISTloaderDest;
import elneRel.FISTposition;
import elneRel.FISTpropsObj;
import elneRel.LocalFISTenvironment;
import elneRel.StdFISTloader;
import elneRel.imaging.annot.FISTannotElem;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.Vector;

//----------------------------------------------------------------
// class FISTdocSpecLoader -- FISTdoc specification loader
//----------------------------------------------------------------

public class FISTdocSpecLoader implements FISTloaderDest {
	//------------------------------------------------------------
	// static loader helpers
	//------------------------------------------------------------

	public static FISTdocSpec[] loadDocSpecs(
		char[] chars, int startIndex, int length) {
		// All parsing happens inside the constructor, so the specs can be taken as soon as it
		// returns.
		FISTloader loader = new StdFISTloader(chars, startIndex, length);
		FISTdocSpecLoader fistloader = new FISTdocSpecLoader(loader);
		return fistloader.takeDocSpecs();
	}

	public static FISTdocSpec[] loadDocSpecs(String string) {
		FISTloader loader = new StdFISTloader(string);
		FISTdocSpecLoader fistloader = new FISTdocSpecLoader(loader);
		return fistloader.takeDocSpecs();
	}

	public static FISTdocSpec[] loadDocSpecs(CharFISTreader reader) {
		FISTloader loader = new StdFISTloader(reader);
		FISTdocSpecLoader fistloader = new FISTdocSpecLoader(loader);
		return fistloader.takeDocSpecs();
	}

	//------------------------------------------------------------
	// constructor
	//------------------------------------------------------------

	FISTdocSpecLoader(FISTloader loader) {
		// The loader calls back into the loaderSet, loaderEOL and loaderEOF methods below, and
		// takeDocSpecs reads what those callbacks collected.
		loader.load(this);
	}

	/**
	 * Returns the docs in the order their ENDDOC arrived, or null if none was completed, which
	 * includes input that never carried the header flag; clearing the vector makes any later call
	 * return null too.
	 */
	FISTdocSpec[] takeDocSpecs() {
		FISTdocSpec[] result = null;

		if (itsDocSpecs != null) {
			result = new FISTdocSpec [itsDocSpecs.size()];
			itsDocSpecs.copyInto(result);
		}
		itsDocSpecs = null;
		return result;
	}

	/**
	 * Stays null until the first ENDDOC, which is why an input with no complete doc yields null
	 * rather than an empty array.
	 */
	private Vector itsDocSpecs = null;

	//------------------------------------------------------------
	// annotation element creation
	//------------------------------------------------------------

	private static Object newAnnotElem(String name) {
		// Resolves the name as a class without initialising it and instantiates it through
		// LocalFISTenvironment only if it is a FISTannotElem subtype; an unknown name or a class
		// that fails to link gives null, so unrecognised names in an annotation block are skipped.
		try {
			Class cls = Class.forName(name, false,
				FISTdocSpecLoader.class.getClassLoader());
			if (!FISTannotElem.class.isAssignableFrom(cls))
				return null;
		} catch (ClassNotFoundException e) {
			return null;
		} catch (LinkageError e) {
			return null;
		}
		return LocalFISTenvironment.newClass(name);
	}

	//------------------------------------------------------------
	// valid
	//------------------------------------------------------------

	private boolean itsValid = false;

	//------------------------------------------------------------
	// current annotaion props object
	//------------------------------------------------------------

	private FISTpropsObj itsCurAnnotProps = null;

	//------------------------------------------------------------
	// current doc spec
	//------------------------------------------------------------

	private FISTdocSpec itsCurDocSpec = null;

	//------------------------------------------------------------
	// current doc part spec
	//------------------------------------------------------------

	private FISTdocPartSpec itsCurDocPartSpec = null;
	/**
	 * Part sub-block flags: VIEW and SEQUENCE last until the end of their line, while BEGINANNOTS
	 * lasts until ENDANNOTS.
	 */
	private boolean itsCurPartView = false;
	private boolean itsCurPartAnnots = false;
	private boolean itsCurPartSequence = false;

	//------------------------------------------------------------
	// current doc view spec
	//------------------------------------------------------------

	private FISTdocViewSpec itsCurDocViewSpec = null;

	//------------------------------------------------------------
	// current doc view page spec
	//------------------------------------------------------------

	private FISTdocViewPageSpec itsCurDocViewPageSpec = null;
	/**
	 * Set by a PART or LINK flag on a page; the fields below buffer that line's values until
	 * loaderEOL builds the part spec from them.
	 */
	private boolean itsCurPagePart = false;
	private boolean itsCurPagePartIsLink;
	private int itsCurPagePartIndex;
	private String itsCurPagePartType;
	private String itsCurPagePartName;
	private URL itsCurPagePartURL;
	private String itsCurPagePartRefType;
	private String itsCurPagePartRefName;
	/**
	 * Created by PLACEMENT on a part line; while it is non-null it claims placement values ahead
	 * of the buffered part fields.
	 */
	private FISTdocViewPlacementSpec itsCurPartPlacementSpec;
	/**
	 * Page-level equivalents of the part sub-block flags, with the same lifetimes.
	 */
	private boolean itsCurPageView = false;
	private boolean itsCurPageAnnots = false;
	private boolean itsCurPageSequence = false;

	//------------------------------------------------------------
	// loader interface
	//------------------------------------------------------------

	public void loaderStart() {
	}

	/**
	 * Handles flag-only settings by testing the nesting from the outside in: header, open doc,
	 * ENDDOC, open part, then open view; for example header, BEGINDOC, BEGINDOCPART, HIDDEN,
	 * ENDDOCPART, ENDDOC yields one doc with one hidden part.
	 */
	public void loaderSet(String name, String[] scopes) {
		if (!itsValid) {
			// Until this exact name arrives, every callback of every kind is ignored.
			if (name.equals("NetBrandStdDocview1.0"))
				itsValid = true;
		} else if (itsCurDocSpec == null) {
			// Outside a doc, any name other than BEGINDOC is dropped.
			if (name.equals("BEGINDOC")) {
				itsCurDocSpec = new FISTdocSpec();
			}
		} else if (name.equals("ENDDOC")) {
			if (itsDocSpecs == null)
				itsDocSpecs = new Vector();
			itsDocSpecs.addElement(itsCurDocSpec);
			itsCurDocSpec = null;
		} else if (itsCurDocPartSpec != null) {
			// ENDDOCPART ends the part whatever sub-block flag is set.
			if (name.equals("ENDDOCPART")) {
				itsCurDocSpec.addPartSpec(itsCurDocPartSpec);
				itsCurDocPartSpec = null;
			} else if (itsCurPartView) {
			} else if (itsCurPartAnnots) {
				// While an element's props are open, every flag name is stored on it as a true
				// boolean, so ENDANNOTS is only recognised once that element's line has ended.
				if (itsCurAnnotProps != null) {
					itsCurAnnotProps.setBooleanProp(name, scopes, true);
				} else if (name.equals("ENDANNOTS")) {
					itsCurPartAnnots = false;
				} else {
					// Any other name is treated as an annotation class name; elements that are not
					// FISTpropsObj are added but capture no later values.
					Object obj = newAnnotElem(name);

					if (obj != null && obj instanceof FISTannotElem) {
						FISTannotElem elem = (FISTannotElem)obj;
						itsCurDocPartSpec.addAnnot(elem);
						if (elem instanceof FISTpropsObj)
							itsCurAnnotProps = (FISTpropsObj)elem;
					}
				}
			} else if (itsCurPartSequence) {
			} else if (name.equals("VIEW")) {
				// While VIEW or SEQUENCE is set, further flag names on the line are ignored, and
				// typed values are routed to the view or sequence setters.
				itsCurPartView = true;
			} else if (name.equals("BEGINANNOTS")) {
				itsCurPartAnnots = true;
			} else if (name.equals("SEQUENCE")) {
				itsCurPartSequence = true;
			} else if (name.equals("HIDDEN")) {
				itsCurDocPartSpec.setHidden(true);
			} else if (name.equals("DELETED")) {
				itsCurDocPartSpec.setDeleted(true);
			} else if (name.equals("BOOKMARKED")) {
				itsCurDocPartSpec.setBookmarked(true);
			}
		} else if (itsCurDocViewSpec != null) {
			if (name.equals("ENDDOCVIEW")) {
				itsCurDocSpec.addViewSpec(itsCurDocViewSpec);
				itsCurDocViewSpec = null;
			} else if (itsCurDocViewPageSpec != null) {
				if (name.equals("ENDPAGE")) {
					itsCurDocViewSpec.addPageSpec(itsCurDocViewPageSpec);
					itsCurDocViewPageSpec = null;
				} else if (itsCurPagePart) {
					// Within a part line only PLACEMENT is honoured, and it starts a fresh
					// placement for the rest of that line.
					if (name.equals("PLACEMENT"))
						itsCurPartPlacementSpec = new FISTdocViewPlacementSpec();
				} else if (itsCurPageView) {
				} else if (itsCurPageAnnots) {
					if (itsCurAnnotProps != null) {
						itsCurAnnotProps.setBooleanProp(name, scopes, true);
					} else if (name.equals("ENDANNOTS")) {
						itsCurPageAnnots = false;
					} else {
						Object obj = newAnnotElem(name);

						if (obj != null && obj instanceof FISTannotElem) {
							FISTannotElem elem = (FISTannotElem)obj;
							itsCurDocViewPageSpec.addAnnot(elem);
							if (elem instanceof FISTpropsObj)
								itsCurAnnotProps = (FISTpropsObj)elem;
						}
					}
				} else if (itsCurPageSequence) {
				} else if (name.equals("PART") || name.equals("LINK")) {
					// Every buffer is reset here, so nothing carries over from an earlier part
					// line; an index of -1 means none was given.
					itsCurPagePart = true;
					itsCurPagePartIsLink = (name.equals("LINK"));
					itsCurPagePartIndex = -1;
					itsCurPagePartType = null;
					itsCurPagePartName = null;
					itsCurPagePartURL = null;
					itsCurPartPlacementSpec = null;
					itsCurPagePartRefType = null;
					itsCurPagePartRefName = null;
				} else if (name.equals("VIEW")) {
					itsCurPageView = true;
				} else if (name.equals("BEGINANNOTS")) {
					itsCurPageAnnots = true;
				} else if (name.equals("SEQUENCE")) {
					itsCurPageSequence = true;
				} else if (name.equals("HIDDEN")) {
					itsCurDocViewPageSpec.setHidden(true);
				} else if (name.equals("DELETED")) {
					itsCurDocViewPageSpec.setDeleted(true);
				} else if (name.equals("BOOKMARKED")) {
					itsCurDocViewPageSpec.setBookmarked(true);
				}
			} else if (name.equals("BEGINPAGE")) {
				// A page can only begin when no page is open in the current view.
				itsCurDocViewPageSpec = new FISTdocViewPageSpec();
			}
		} else if (name.equals("BEGINDOCPART")) {
			itsCurDocPartSpec = new FISTdocPartSpec();
		} else if (name.equals("BEGINDOCVIEW")) {
			itsCurDocViewSpec = new FISTdocViewSpec();
		}
	}

	/**
	 * Routes a string value to the first open target in this order: annotation props, placement,
	 * buffered page part, doc part, page, view, doc. That target takes the value even if it
	 * ignores the name, so "name" on a PART line sets the buffered part name, not the page's.
	 */
	public void loaderSet(String name, String[] scopes, String value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setStringProp(name, scopes, value);
		} else if (itsCurPartPlacementSpec != null) {
			// Because placement wins over the buffered part, a part's type, name or ref values
			// that come after PLACEMENT on the same line are dropped.
			if (name.equals("layer"))
				itsCurPartPlacementSpec.setLayer(value);
		} else if (itsCurPagePart) {
			if (name.equals("type"))
				itsCurPagePartType = value;
			else if (name.equals("name"))
				itsCurPagePartName = value;
			else if (name.equals("ref_type"))
				itsCurPagePartRefType = value;
			else if (name.equals("ref_name"))
				itsCurPagePartRefName = value;
		} else if (itsCurDocPartSpec != null) {
			if (name.equals("type"))
				itsCurDocPartSpec.setType(value);
			else if (name.equals("name"))
				itsCurDocPartSpec.setName(value);
		} else if (itsCurDocViewPageSpec != null) {
			if (name.equals("name"))
				itsCurDocViewPageSpec.setName(value);
		} else if (itsCurDocViewSpec != null) {
			if (name.equals("name"))
				itsCurDocViewSpec.setName(value);
		} else if (itsCurDocSpec != null) {
			if (name.equals("uid"))
				itsCurDocSpec.setUID(value);
			else if (name.equals("name"))
				itsCurDocSpec.setName(value);
		}
	}

	/**
	 * View flags count only while VIEW is set on the current line; booleans anywhere else outside
	 * annotations are ignored.
	 */
	public void loaderSet(String name, String[] scopes, boolean value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setBooleanProp(name, scopes, value);
		} else if (itsCurDocPartSpec != null) {
			if (itsCurPartView) {
				if (name.equals("flip_h"))
					itsCurDocPartSpec.setViewFlipH(value);
				else if (name.equals("flip_v"))
					itsCurDocPartSpec.setViewFlipV(value);
				else if (name.equals("invert"))
					itsCurDocPartSpec.setViewInvert(value);
			}
		} else if (itsCurDocViewPageSpec != null) {
			if (itsCurPageView) {
				if (name.equals("flip_h"))
					itsCurDocViewPageSpec.setViewFlipH(value);
				else if (name.equals("flip_v"))
					itsCurDocViewPageSpec.setViewFlipV(value);
				else if (name.equals("invert"))
					itsCurDocViewPageSpec.setViewInvert(value);
			}
		}
	}

	/**
	 * "index" is checked before the VIEW and SEQUENCE branches, so an index on a VIEW line still
	 * sets the part or page index; "rot" inside a placement goes to the placement, not the view.
	 */
	public void loaderSet(String name, String[] scopes, int value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setIntegerProp(name, scopes, value);
		} else if (itsCurPartPlacementSpec != null) {
			if (name.equals("rot"))
				itsCurPartPlacementSpec.setRot(value);
			else if (name.equals("composite_mode"))
				itsCurPartPlacementSpec.setCompositeMode(value);
		} else if (itsCurPagePart) {
			if (name.equals("index"))
				itsCurPagePartIndex = value;
		} else if (itsCurDocPartSpec != null) {
			if (name.equals("index"))
				itsCurDocPartSpec.setIndex(value);
			else if (itsCurPartView) {
				if (name.equals("rot"))
					itsCurDocPartSpec.setViewRot(value);
				else if (name.equals("brightness"))
					itsCurDocPartSpec.setViewBrightness(value);
				else if (name.equals("contrast"))
					itsCurDocPartSpec.setViewContrast(value);
			} else if (itsCurPartSequence) {
				if (name.equals("global_index"))
					itsCurDocPartSpec.setSequenceGlobalIndex(value);
			}
		} else if (itsCurDocViewPageSpec != null) {
			if (name.equals("index"))
				itsCurDocViewPageSpec.setIndex(value);
			else if (itsCurPageView) {
				if (name.equals("rot"))
					itsCurDocViewPageSpec.setViewRot(value);
				else if (name.equals("brightness"))
					itsCurDocViewPageSpec.setViewBrightness(value);
				else if (name.equals("contrast"))
					itsCurDocViewPageSpec.setViewContrast(value);
			} else if (itsCurPageSequence) {
				if (name.equals("global_index"))
					itsCurDocViewPageSpec.setSequenceGlobalIndex(value);
			}
		} else if (itsCurDocViewSpec != null) {
			if (name.equals("index"))
				itsCurDocViewSpec.setIndex(value);
		}
	}

	/**
	 * This overload and the other non-string typed overloads without spec branches only ever feed
	 * annotation props.
	 */
	public void loaderSet(String name, String[] scopes, long value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setLongProp(name, scopes, value);
		}
	}

	/**
	 * A page's dpi is taken whatever page sub-block flag is set.
	 */
	public void loaderSet(String name, String[] scopes, double value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setDoubleProp(name, scopes, value);
		} else if (itsCurPartPlacementSpec != null) {
			if (name.equals("composite_opacity"))
				itsCurPartPlacementSpec.setCompositeOpacity(value);
		} else if (itsCurDocViewPageSpec != null) {
			if (name.equals("dpi"))
				itsCurDocViewPageSpec.setDPI(value);
		}
	}

	public void loaderSet(String name, String[] scopes, int[] value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setIntArrayProp(name, scopes, value);
		}
	}

	public void loaderSet(String name, String[] scopes, short[] value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setShortArrayProp(name, scopes, value);
		}
	}

	/**
	 * "pos" is only used for placements; "dim" below also applies to the page itself when no
	 * placement is open.
	 */
	public void loaderSet(String name, String[] scopes, FISTposition value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setPositionProp(name, scopes, value);
		} else if (itsCurPartPlacementSpec != null) {
			if (name.equals("pos"))
				itsCurPartPlacementSpec.setPos(value);
		}
	}

	public void loaderSet(String name, String[] scopes, FISTdimension value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setDimensionProp(name, scopes, value);
		} else if (itsCurPartPlacementSpec != null) {
			if (name.equals("dim"))
				itsCurPartPlacementSpec.setDim(value);
		} else if (itsCurDocViewPageSpec != null) {
			if (name.equals("dim"))
				itsCurDocViewPageSpec.setDim(value);
		}
	}

	public void loaderSet(String name, String[] scopes, FISTaction value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setActionProp(name, scopes, value);
		}
	}

	public void loaderSet(String name, String[] scopes, Date value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setDateProp(name, scopes, value);
		}
	}

	/**
	 * "url" follows the same precedence as string values, so a url on a PART line goes to the
	 * buffered part.
	 */
	public void loaderSet(String name, String[] scopes, URL value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setURLProp(name, scopes, value);
		} else if (itsCurPagePart) {
			if (name.equals("url"))
				itsCurPagePartURL = value;
		} else if (itsCurDocPartSpec != null) {
			if (name.equals("url"))
				itsCurDocPartSpec.setURL(value);
		} else if (itsCurDocViewPageSpec != null) {
			if (name.equals("url"))
				itsCurDocViewPageSpec.setURL(value);
		} else if (itsCurDocViewSpec != null) {
			if (name.equals("url"))
				itsCurDocViewSpec.setURL(value);
		} else if (itsCurDocSpec != null) {
			if (name.equals("url"))
				itsCurDocSpec.setURL(value);
		}
	}

	public void loaderSet(String name, String[] scopes, File value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setFileProp(name, scopes, value);
		}
	}

	public void loaderSet(String name, String[] scopes, byte[] value) {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps.setDataProp(name, scopes, value);
		}
	}

	/**
	 * Ends at most one line-scoped state per call, testing them in this order, so an open
	 * annotation element is closed before any view, sequence or part state.
	 */
	public void loaderEOL() {
		if (!itsValid) {
		} else if (itsCurAnnotProps != null) {
			itsCurAnnotProps = null;
		} else if (itsCurPartView) {
			itsCurPartView = false;
		} else if (itsCurPartSequence) {
			itsCurPartSequence = false;
		} else if (itsCurPagePart) {
			// A part line is kept only if it set an index, type, name or url; for example, a line
			// with just LINK and ref_name adds nothing, and its placement is discarded.
			if (itsCurPagePartIndex >= 0 ||
				itsCurPagePartType != null ||
				itsCurPagePartName != null ||
				itsCurPagePartURL != null) {
				FISTdocPartSpec part;

				// Only LINK lines build a FISTdocLinkSpec, and only those copy the ref fields, so
				// ref values on a PART line are dropped.
				if (itsCurPagePartIsLink)
					part = new FISTdocLinkSpec();
				else
					part = new FISTdocPartSpec();
				if (itsCurPagePartIndex >= 0)
					part.setIndex(itsCurPagePartIndex);
				if (itsCurPagePartType != null)
					part.setType(itsCurPagePartType);
				if (itsCurPagePartName != null)
					part.setName(itsCurPagePartName);
				if (itsCurPagePartURL != null)
					part.setURL(itsCurPagePartURL);
				if (itsCurPagePartIsLink) {
					if (itsCurPagePartRefType != null)
						((FISTdocLinkSpec)part).setRefType(itsCurPagePartRefType);
					if (itsCurPagePartRefName != null)
						((FISTdocLinkSpec)part).setRefName(itsCurPagePartRefName);
				}
				// The placement is null when the line had no PLACEMENT.
				itsCurDocViewPageSpec.addPartSpec(part, itsCurPartPlacementSpec);
			}
			// Cleared even when the part was dropped, so values on later lines go back to the
			// page.
			itsCurPartPlacementSpec = null;
			itsCurPagePart = false;
		} else if (itsCurPageView) {
			itsCurPageView = false;
		} else if (itsCurPageSequence) {
			itsCurPageSequence = false;
		}
	}

	/**
	 * A doc whose ENDDOC never arrived is not added to the results.
	 */
	public void loaderEOF() {
		if (!itsValid) {
		}
	}
}
