package elneRel.client;
import elneRel.FISTposition;
import elneRel.FISTsysUtils;
import elneRel.IntFISTvector;
import elneRel.doc.FISTdoc;
import elneRel.doc.FISTdocViewPage;
import elneRel.doc.FISTdocViewUtils;
import elneRel.doc.spec.FISTdocSpecFinisher;
import elneRel.doc.spec.FISTdocSpecNote;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicFilter;
import elneRel.imaging.FISTrasterMap;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTregion;
import elneRel.imaging.StdFISTgraphic;
import elneRel.imaging.StdFISTrasterMap;
import elneRel.imaging.StdFISTrasterTransform;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.ui.FISTuiList;
import elneRel.ui.FISTuiListController;
import elneRel.ui.FISTuiListItem;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class DocviewFISTclient extends BaseFISTclient
implements FISTuiListController, FISTdocSpecFinisher {
	/**
	 * Colours are packed as 0xRRGGBB.
	 */
	private int itsMarkerColor = ((0x28 << 16) + (0x70 << 8) + 0xd0);
	private int itsCurrentMarkerColor = ((0x10 << 16) + (0x30 << 8) + 0xff);
	/**
	 * 0 turns it off, 1 limits it to the same document, and higher values apply it to all visible
	 * items.
	 */
	private int itsDisplayXformPersistence	= 0;
	private int itsDisplayLayerFiltersPersistence = 0;

	private FISTuiList itsUiList = null;
	private Vector itsDocs = new Vector();
	private Vector itsDocNotes = new Vector();
	private Hashtable itsRefViews = new Hashtable();
	private FISTrasterTransform itsSavedXform = null;
	private Object itsSavedXformRef = null;
	private double itsSavedXformImageDPI = 0;
	private Hashtable itsSavedLayerFilters = null;
	private Object itsSavedLayerFiltersRef = null;
	private DocviewFISTclientMarker itsShownMarker = null;
	private boolean itsThumbnailsShowAnnots = false;
	private boolean itsAnnotsHidden = false;

	protected int getRefRot0(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) {
			int rot = refView.getRot();
			if (rot < 0) rot = 0;
			return rot;
		} else
			return -1;
	}
	protected int[] getRefActiveImageRect(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		// The initial rectangle is handed out only once, so later calls return null and the view
		// keeps its own position after that.
		if (refView != null && refView.initial_rect != null && !refView.used_initial_rect) {
			refView.used_initial_rect = true;
			return refView.initial_rect;
		}
		return null;
	}
	protected boolean getRefInvert(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.invert;
		else return false;
	}
	protected int getRefBrightness(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.brightness;
		else return 0;
	}
	protected int getRefContrast(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.contrast;
		else return 0;
	}
	protected Vector getRefMarkers(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.markers;
		else return null;
	}
	private boolean sameGroup(
		DocviewFISTclientMarker marker, DocviewFISTclientMarker otherMarker
	) {
		int group;
		if (marker != null && (group = marker.group) != 0) {
			if (otherMarker != null && otherMarker.group == group) {
				return true;
			}
		}
		return false;
	}
	private FISTgraphic makeMarkersGraphic(
		Vector markers, DocviewFISTclientMarker selected
	) {
		// Markers are drawn in list order, and the brush is switched only at boundaries between
		// selected and unselected markers. A marker matches the selection if it is the same object
		// or shares a nonzero group; group 0 means no group. The result is null when no marker has
		// geometry.
		StdFISTgraphic graphic = null;
		boolean selectedColor = false;
		for (int i = 0; i < markers.size(); i++) {
			DocviewFISTclientMarker marker =
				(DocviewFISTclientMarker)markers.elementAt(i);
			int[] poly = marker.poly;
			FISTregion rgn = marker.rgn;
			if (poly != null || rgn != null) {
				if (graphic == null) {
					graphic = new StdFISTgraphic();
					graphic.compositeMode(2);
					graphic.brushColor(1, itsMarkerColor);
				}
				if (marker == selected || sameGroup(marker, selected)) {
					if (!selectedColor) {
						graphic.brushColor(
							1, itsCurrentMarkerColor
						);
						selectedColor = true;
					}
				} else if (selectedColor) {
					graphic.brushColor(1, itsMarkerColor);
					selectedColor = false;
				}
				if (poly != null) graphic.fillPoly(poly);
				else graphic.fillRegion(rgn);
			}
		}
		if (graphic != null) graphic.lockdown();
		return graphic;
	}
	protected FISTgraphic getRefMarkersGraphic(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) {
			// The cached graphic is rebuilt when the highlighted marker differs from the one it
			// was drawn for. The old graphic is deref'd before the new one replaces it.
			if (
				(refView.markers_gr == null
				|| itsShownMarker != refView.current_marker)
				&& refView.markers != null
			) {
				if (refView.markers_gr != null) deref(refView.markers_gr);
				refView.markers_gr =
					makeMarkersGraphic(refView.markers, itsShownMarker);
				ref(refView.markers_gr);
				refView.current_marker = itsShownMarker;
			}
			return refView.markers_gr;
		} else return null;
	}
	protected Vector getRefAnnots(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.annots;
		else return null;
	}
	protected Hashtable getRefIconPoses(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.icon_poses;
		else return null;
	}
	protected FISTengineTicket getRefThumbnailTicket(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.thumbnail_ticket;
		else return null;
	}
	protected void setRefThumbnailTicket(
		Object refObj, FISTengineTicket thumbnail_ticket
	) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) refView.thumbnail_ticket = thumbnail_ticket;
	}
	/**
	 * Clears the stored ticket so ownership moves to the caller, and a second call returns null.
	 */
	protected FISTengineTicket takeRefThumbnailTicket(Object refObj) {
		FISTengineTicket ticket = null;
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) {
			ticket = refView.thumbnail_ticket;
			refView.thumbnail_ticket = null;
		}
		return ticket;
	}
	protected boolean getRefDisplayed(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.displayed;
		else return false;
	}
	protected boolean getRefHidden(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.hidden;
		else return false;
	}
	protected boolean getRefDeleted(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.deleted;
		else return false;
	}
	protected Object[] getRefCopies(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.getCopies();
		else return null;
	}
	protected boolean getRefBookmarked(Object refObj) {
		DocviewFISTclientRefView refView =  getRefView(refObj);
		if (refView != null) return refView.bookmarked;
		else return false;
	}
	protected Vector getRefNotes(Object refObj) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView != null) return refView.notes;
		else return null;
	}
	protected void addRefNote(Object refObj, FISTdocSpecNote note) {
		DocviewFISTclientRefView refView = getRefView(refObj);
		if (refView == null) return;
		boolean added = false;
		// The list's notes flag is set only when the first note creates the vector; after that the
		// flag is already true.
		if (refView.notes == null) {
			refView.notes = new Vector();
			added = true;
		}
		refView.notes.addElement(note);
		ref(note);
		if (added && itsUiList != null) {
			FISTuiListItem item = itsUiList.getItem(refObj);
			if (item != null) itsUiList.setItemHasNotes(item, true);
		}
	}
	protected FISTgraphic getPageGraphic(FISTdocViewPage page) {
		DocviewFISTclientRefView refView = getRefView(page);
		if (refView != null) {
			if (refView.gr == null) {
				// Element 0 receives whether the page has links and element 1 whether any link is
				// unsatisfied. The graphic is built once and cached for the view.
				boolean states[] = new boolean[2];
				refView.gr = FISTdocViewUtils.makePageGraphic(page, states);
				if (refView.gr != null) ref(refView.gr);
				refView.has_links = states[0];
				refView.has_unsatisfied_links = states[1];
			}
			return refView.gr;
		} else return null;
	}
	/**
	 * Writes the current display state back into the view record of the displayed reference,
	 * reference-counting every shared object. Annotations, icon positions and filters each take a
	 * ref before the old ones are deref'd, so an object present in both old and new sets never
	 * drops to zero in between. Returns without touching saved state when the display client
	 * reports no reference.
	 */
	protected void saveExisting(DisplayFISTclient tclient) {
		FISTdoc doc = null;
		boolean changed = false;
		boolean annots_changed = false;
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		boolean show_annots = !itsAnnotsHidden;
		Object refObj; Vector load_annots;
		Hashtable load_icon_poses;
		if (show_annots) {
			refObj = loadXformAndAnnotsGetRefFrom(tclient, xform);
			load_annots = getLoadAnnotations();
			load_icon_poses = getLoadIconPoses();
		} else {
			load_annots = null;
			load_icon_poses = null;
			refObj = tclient.loadXformGetRef(xform);
		}
		if (refObj != null) {
			IntFISTvector load_annot_revs = null;
			if (load_annots != null) {
				Object o;
				load_annot_revs = new IntFISTvector();
				for (int i = 0; i < load_annots.size(); i++) {
					if ((o = load_annots.elementAt(i))
						instanceof FISTannotElem
					) {
						load_annot_revs.addElement(
							((FISTannotElem)o).getRevision()
						);
						ref(((FISTannotElem)o));
					} else load_annot_revs.addElement(-1);
				}
			}
			DocviewFISTclientRefView refView;
			Hashtable layer_filters = null; Vector annots = null;
			IntFISTvector annot_revs = null; Hashtable icon_poses = null;
			// set when the thumbnail of the displayed item must be rebuilt
			boolean redo_thumb = false;
			int rot; FISTrasterMap imageMap;
			if ((refView =
				(DocviewFISTclientRefView)itsRefViews.get(refObj)
			) != null) {
				doc = refView.doc;
				layer_filters = tclient.getLayerFilters();
				if (layer_filters != null)
					layer_filters = (Hashtable)layer_filters.clone();
				// The filter table is cloned first so later changes made by the display client
				// cannot alter the stored copy. New filters are ref'd before the old ones are
				// deref'd, which matters when both tables hold the same filter objects.
				if (!FISTsysUtils.hashesEqual(
					layer_filters, refView.layer_filters
				)) {
					if (layer_filters != null) {
						for (Enumeration e =
							layer_filters.elements(); e.hasMoreElements();
						) ref((FISTgraphicFilter)e.nextElement());
					}
					if (refView.layer_filters != null) {
						for (Enumeration e =
							refView.layer_filters.elements();
							e.hasMoreElements();
						) deref((FISTgraphicFilter)e.nextElement());
					}
					refView.layer_filters = layer_filters;
					changed = true;
					redo_thumb = true;
				}
				// A negative rotation is read as 0, the same as getRefRot0, so a view with no
				// rotation does not report a change against a zero transform.
				if ((rot = refView.getRot()) < 0) rot = 0;
				if (xform.getCoarseRotation() != rot) {
					changed = true;
					redo_thumb = true;
				}
				refView.xform = xform;
				boolean invert = refView.invert;
				// Only a StdFISTrasterMap carries invert, brightness and contrast; any other map
				// resets them to neutral values.
				if ((imageMap =
					tclient.getImageMap()
				) instanceof StdFISTrasterMap) {
					StdFISTrasterMap stdMap = (StdFISTrasterMap)imageMap;
					refView.invert = stdMap.getInvert();
					refView.brightness = stdMap.getBrightness();
					refView.contrast = stdMap.getContrast();
				} else {
					refView.invert = false;
					refView.brightness = 0;
					refView.contrast = 0;
				}
				if (refView.invert != invert) {
					changed = true;
					redo_thumb = true;
				}
				if (show_annots) {
					annots = refView.annots;
					annot_revs = refView.annot_revs;
					icon_poses = refView.icon_poses;
					refView.annots = load_annots;
					refView.annot_revs = load_annot_revs;
					refView.icon_poses = load_icon_poses;
				}
			}
			if (load_annots != null) {
				int n;
				if (annots == null)
					annots_changed = true;
				else if (load_annots.size() !=
					(n = annots.size())
				) {
					annots_changed = true;
				} else {
					// The same element object with a different revision still counts as a change;
					// revisions are only compared when the old list recorded them.
					for (int i = 0; i < n; i++) if (
						(FISTannotElem)load_annots.elementAt(i)
						!= (FISTannotElem)annots.elementAt(i)
						|| (annot_revs != null
						&& load_annot_revs.elementAt(i) !=
						annot_revs.elementAt(i))
					) {
						annots_changed = true;
						break;
					}
				}
			} else if (annots != null)
				annots_changed = true;
			// Releases the old list after the comparison above, which still reads it; the new
			// elements were already ref'd while their revisions were collected.
			if (annots != null)
				for (int i = 0; i < annots.size(); i++)
					deref((FISTannotElem)annots.elementAt(i));
			if (load_icon_poses != null)
				for (Enumeration e = load_icon_poses.elements();
					e.hasMoreElements();
				) ref((FISTposition)e.nextElement());
			if (icon_poses != null)
				for (Enumeration e = icon_poses.elements();
					e.hasMoreElements();
				) deref((FISTposition)e.nextElement());
			if (annots_changed) {
				{
					boolean has_annot_notes = false;
					if (load_annots != null)
						for (int i = 0; i < load_annots.size(); i++)
							if (((FISTannotElem)load_annots.elementAt(i))
								.textIsNote()
							) has_annot_notes = true;
					// The notes flag in the list is rewritten only when the annotation-note state
					// flips. Any source of notes keeps it set: the view's own notes, external
					// notes, annotation notes or document-level notes.
					if (refView != null
						&& has_annot_notes != refView.has_annot_notes
					) {
						refView.has_annot_notes = has_annot_notes;
						boolean has_notes = (refView.notes != null);
						if (!has_notes) has_notes = refView.ext_notes;
						if (!has_notes) has_notes = refView.has_annot_notes;
						if (!has_notes && doc != null) {
							int indx;
							if ((indx = itsDocs.indexOf(doc)) >= 0) {
								has_notes = (itsDocNotes.elementAt(indx) != null);
							}
						}
						if (itsUiList != null) {
							FISTuiListItem item = itsUiList.getItem(refObj);
							if (item != null)
								itsUiList.setItemHasNotes(item, has_notes);
						}
					}
				}
				// Annotations are drawn into thumbnails only when that option is on, so only then
				// does an annotation change force a rebuild.
				if (itsThumbnailsShowAnnots) redo_thumb = true;
			}
			if (redo_thumb) redoThumb(refObj, null);
			// Persistence 1 spreads the coarse rotation only to visible items of the same
			// document, and any higher value spreads it to every visible item. Here itsUiList is
			// dereferenced without a null check, so persistence above zero assumes a list exists.
			if (itsDisplayXformPersistence > 0) {
				FISTuiListItem[] items; FISTuiListItem item;
				if ((items =
					itsUiList.getVisibleItems(true)) != null
				) {
					Object cmp_refObj; int coarse_rot =
						xform.getCoarseRotation();
					for (int i = 0; i < items.length; i++) {
						if ((item = items[i]) != null) {
							if ((cmp_refObj =
								item.getRefObj()) != refObj
							) {
								if (
									itsDisplayXformPersistence == 1
									&& getRefDoc(cmp_refObj) != doc
								) continue;
								boolean comp_rot = false;
								// This reuses refView for the other item; from here on refView no
								// longer refers to the displayed reference.
								if (cmp_refObj != null && (refView =
									(DocviewFISTclientRefView)itsRefViews.get(
									cmp_refObj
								)) != null
									&& refView.getRot() != coarse_rot
								) {
									refView.setRot(coarse_rot);
									comp_rot = true;
								}
								if (comp_rot) {
									changed = true;
									redoThumb(cmp_refObj, item);
								}
							}
						}
					}
				}
			}
			itsSavedXform = xform;
			itsSavedXformRef = refObj;
			itsSavedXformImageDPI = (itsDisplayXformPersistence > 0)
				? getRefDPI(refObj) : 0;
			if (itsDisplayLayerFiltersPersistence > 0) {
				FISTuiListItem[] items; FISTuiListItem item;
				if ((items =
					itsUiList.getVisibleItems(true)) != null
				) {
					Object cmp_refObj;
					for (int i = 0; i < items.length; i++) {
						if ((item = items[i]) != null) {
							if ((cmp_refObj =
								item.getRefObj()) != refObj
							) {
								if (
									itsDisplayLayerFiltersPersistence == 1
									&& getRefDoc(cmp_refObj) != doc
								) continue;
								boolean comp_filters = false;
								if (cmp_refObj != null && (refView =
									(DocviewFISTclientRefView)itsRefViews.get(
									cmp_refObj
								)) != null
									&& !FISTsysUtils.hashesEqual(
									layer_filters, refView.layer_filters
								)) {
									if (layer_filters != null) {
										for (Enumeration e =
											layer_filters.elements(); e.hasMoreElements();
										) ref((FISTgraphicFilter)e.nextElement());
									}
									if (refView.layer_filters != null) {
										for (Enumeration e =
											refView.layer_filters.elements();
											e.hasMoreElements();
										) deref((FISTgraphicFilter)e.nextElement());
									}
									refView.layer_filters = layer_filters;
									comp_filters = true;
								}
								if (comp_filters) {
									changed = true;
									redoThumb(cmp_refObj, item);
								}
							}
						}
					}
				}
			}
			// Kept separately from the per-view filters so the last display's filters outlive
			// views; the same ref-new-then-deref-old order keeps shared filters alive.
			if (!FISTsysUtils.hashesEqual(
				layer_filters, itsSavedLayerFilters
			)) {
				if (layer_filters != null) {
					for (Enumeration e =
						layer_filters.elements(); e.hasMoreElements();
					) ref((FISTgraphicFilter)e.nextElement());
				}
				if (itsSavedLayerFilters != null) {
					for (Enumeration e =
						itsSavedLayerFilters.elements(); e.hasMoreElements();
					) deref((FISTgraphicFilter)e.nextElement());
				}
				itsSavedLayerFilters = layer_filters;
			}
			itsSavedLayerFiltersRef = refObj;
		}
		// Bit 1 marks view changes such as rotation, filters or inversion, and bit 2 marks
		// annotation changes, so both together give 3.
		if (doc != null && (changed || annots_changed)) {
			int mod_flags = 0;
			if (changed) mod_flags |= 1;
			if (annots_changed) mod_flags |= 2;
			updateDocState(doc, mod_flags);
		}
	}
	/**
	 * Records only the transform, DPI and reference for persistence, leaving view state,
	 * annotations and filters untouched.
	 */
	protected void simpleSave(DisplayFISTclient tclient) {
		StdFISTrasterTransform xform = new StdFISTrasterTransform();
		Object refObj = tclient.loadXformGetRef(xform);
		if (refObj != null) {
			itsSavedXform = xform;
			itsSavedXformRef = refObj;
			itsSavedXformImageDPI = (itsDisplayXformPersistence > 0)
				? getRefDPI(refObj) : 0;
		}
	}
	protected void clearDisplay(boolean save_context) {
		DisplayFISTclient tclient;
		if ((tclient = getDisplayClient()) != null) {
			if (save_context) saveExisting(tclient);
			else simpleSave(tclient);
			tclient.clearDisplay();
		}
	}
	protected DocviewFISTclientRefView getItemRefView(FISTuiListItem item) {
		if (item != null)
			return getRefView(item.getRefObj());
		else
			return null;
	}
	protected void selectAndDisplay(FISTuiListItem item) {
		DocviewFISTclientRefView refView; boolean unhide = false;
		if ((refView = getItemRefView(item)) != null) {
			if (refView.hidden) {
				refView.hidden = false;
				// Flag 16 reports to the document state that the view was unhidden.
				updateDocState(refView.doc, 16);
				unhide = true;
			}
		}
		if (itsUiList != null) {
			if (unhide) itsUiList.showItem(item, false);
			itsUiList.selectItem(item);
		}
		displayItem(item);
	}
	protected FISTuiListItem findMarkerItem(DocviewFISTclientMarker marker) {
		if (itsUiList != null) {
			FISTuiListItem[] items;
			if ((items = itsUiList.getVisibleItems(true)) != null) {
				DocviewFISTclientRefView refView;
				for (int i = 0; i < items.length; i++) if (items[i] != null) {
					refView = getRefView(items[i].getRefObj());
					if (refView != null && refView.markers != null) {
						if (refView.markers.contains(marker)) {
							return items[i];
						}
					}
				}
			}
		}
		return null;
	}
	protected Vector getItemMarkers(FISTuiListItem item) {
		DocviewFISTclientRefView refView;
		if ((refView = getItemRefView(item)) != null) {
			return refView.markers;
		} else return null;
	}
	protected void show(FISTuiListItem item, DocviewFISTclientMarker marker) {
		selectAndDisplay(item);
		int[] poly = marker.poly; FISTregion rgn = marker.rgn;
		if (poly == null && rgn == null) return;
		DisplayFISTclient tclient;
		if ((tclient = getDisplayClient()) != null) {
			int x1 = 0, y1 = 0, x2 = 0, y2 = 0; int x, y;
			if (rgn != null) {
				x1 = rgn.getX();
				y1 = rgn.getY();
				// The region is converted to inclusive corners. For example, x=10 with width 4
				// gives x2=13, so the centre is (10+13)/2=11 after integer division.
				x2 = x1 + (rgn.getWidth() - 1);
				y2 = y1 + (rgn.getHeight() - 1);
			} else if (poly.length >= 2) {
				x1 = x2 = poly[0];
				y1 = y2 = poly[1];
				for (int i = 2; i < poly.length; i += 2) {
					x = poly[i]; y = poly[i+1];
					if (x < x1) x1 = x;
					else if (x > x2) x2 = x;
					if (y < y1) y1 = y;
					else if (y > y2) y2 = y;
				}
			}
			tclient.centerImagePoint((x1+x2)/2, (y1+y2)/2);
		}
	}
}
