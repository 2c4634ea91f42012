/*
 * Keeps an ordered list of annotation elements over a displayed raster, draws them as one overlay
 * graphic, and lets a FISTuiRasterAnnotate view create, select, move, resize, reorder and delete
 * them with undo entries. View callbacks convert display points to image points, edit the current
 * element (itsAnnotateElem), then either add an undo or, for a new element, go through
 * finishAnnotate. Revisions of monitored elements, icon positions or the icon screen group come
 * back through monitoredObjRevised, which calls annotationsChanged to re-place icons, rebuild the
 * overlay and redraw the selection via doAnnotSel. The display overloads park annotations in
 * pending fields that displayPreGen installs. Elements without a position are shown as icons
 * placed by this client.
 */
package elneRel.client;

import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.FISTsysUtils;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTgraphicUtils;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterTransform;
import elneRel.imaging.FISTrasterTransformWriter;
import elneRel.imaging.annot.DummyFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;
import elneRel.imaging.screen.IconFISTscreenObj;
import elneRel.imaging.screen.IconsFISTscreenGroup;
import elneRel.ui.FISTuiRasterAnnotate;
import elneRel.ui.FISTuiRasterAnnotateController;
import elneRel.ui.FISTuiRasterDisplay;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serves as the annotate controller for any attached display that is a FISTuiRasterAnnotate.
 * Public entry points are synchronized on this client; the do* helpers change state without
 * recording undo entries.
 */
public class AnnotateFISTclient extends DisplayFISTclient implements FISTuiRasterAnnotateController {

	/**
	 * OFF disables annotating; getPanMode allows panning only in this mode, and annotateSelect
	 * then hit-tests icons only.
	 */
	public static final int ANNOTATEMODE_OFF = 0;
	
	/**
	 * SELECT picks existing elements for editing; finishAnnotate returns to itsDefaultMode, which
	 * starts as this value.
	 */
	public static final int ANNOTATEMODE_SELECT = 1;
	
	/**
	 * Creation modes; annotateSelect lets a press over an existing element select it only when
	 * itsNewOverlapSelect is not NEWOVERLAPSELECT_NONE.
	 */
	public static final int ANNOTATEMODE_NEW_POINT = 2;
	public static final int ANNOTATEMODE_NEW_LINE = 3;
	public static final int ANNOTATEMODE_NEW_RECT = 4;
	public static final int ANNOTATEMODE_NEW_OVAL = 5;
	public static final int ANNOTATEMODE_NEW_X = 6;
	public static final int ANNOTATEMODE_NEW_FREEFORM_POLY = 7;
	public static final int ANNOTATEMODE_NEW_POINT_POLY = 8;
	/**
	 * The two point-polygon modes never select existing elements on a press.
	 */
	public static final int ANNOTATEMODE_NEW_NON_INTERSECTING_POINT_POLY = 9;
	public static final int ANNOTATEMODE_NEW_CLOUD = 10;
	
	public static final int ANNOTATEMODE_NEW_SQUARE = 20;
	public static final int ANNOTATEMODE_NEW_CIRCLE = 21;
	
	public static final int ANNOTATEMODE_NEW_POINT_OR_RECT = 30;
	
	
	
	/**
	 * Chooses whether a press in a creation mode may select an existing element; this class only
	 * tests for NONE, so SAME and ALL behave alike here.
	 */
	public static final int NEWOVERLAPSELECT_NONE = 0;
	
	public static final int NEWOVERLAPSELECT_SAME = 1;
	
	public static final int NEWOVERLAPSELECT_ALL = 2;
	
	
	
	
	/* BEGIN MEMBERS */
	
	private boolean itsTrackAnnotationsText = false;
	
	/**
	 * When true, new annotations must touch the image, and moves, reshapes and resizes that leave
	 * it are rolled back at once through their own undo.
	 */
	private boolean itsConstrainAnnotations = false;
	
	private int itsNewOverlapSelect = NEWOVERLAPSELECT_NONE;
	
	/**
	 * Z-order list: index 0 is the back and the last index is the front, so hit testing walks from
	 * the end and moving to front appends.
	 */
	private Vector itsAnnotations = new Vector();
	
	/**
	 * Set by every annotationsChanged; cleared by doSetAnnots, loadXformAndAnnotsGetRef and
	 * takeAnnotsModified.
	 */
	private boolean itsAnnotsModified = false;
	
	/**
	 * Snapshot of the concatenated element texts; takeAnnotsModified compares against it to ignore
	 * changes that leave the text unchanged.
	 */
	private String itsAnnotsText = null;
	
	/**
	 * Bumped on every change to list membership or order; attribute edits reported through
	 * monitoredObjRevised do not bump it.
	 */
	private int itsAnnotsListRev = 1;
	
	/**
	 * When set, icons are screen objects in this group rather than part of the overlay, which
	 * changes selection drawing, hit testing and the icon scale passed to the overlay builder.
	 */
	private IconsFISTscreenGroup itsIconsScreenGroup = null;
	
	/**
	 * Maps each icon element (an element in the list with a null position) to its image position;
	 * created lazily by redoIconPoses or doSetAnnots.
	 */
	private Hashtable itsIconPoses = null;
	
	private double itsIconScale = 1.0;
	
	/**
	 * Pending request to open an icon, handed out once by takeIconToOpenElem.
	 */
	private FISTannotElem itsIconToOpenElem = null;
	
	private boolean itsIconOpenDeleteOnCancel = false;
	
	/**
	 * True from takeIconToOpenElem until releaseOpenIcon; while it or a pending open is set,
	 * takeAnnotsModified reports no change and keeps the modified flag.
	 */
	private boolean itsHoldOpenIcon = false;
	
	private int itsDefaultMode = ANNOTATEMODE_SELECT;
	
	private FISTannotElem itsDummyElem = new DummyFISTannotElem();
	
	/**
	 * Pushed to the attached view by doSetAnnotMode and uiRasterDisplaySet so the view always
	 * reflects the current mode.
	 */
	private int itsAnnotateMode = ANNOTATEMODE_OFF;
	
	/**
	 * 0.0 means no aspect constraint; any positive value is passed to the view as the constrain
	 * ratio for the current mode.
	 */
	private double itsAnnotateConstrainRatio = 0.0;
	
	/**
	 * The current element; it may already be in itsAnnotations (being edited) or not yet (a new
	 * element being drawn, added by finishAnnotate).
	 */
	private FISTannotElem itsAnnotateElem = null;
	
	/**
	 * Annotations and icon positions set by the display overloads and consumed once by
	 * displayPreGen.
	 */
	private Vector itsPendingAnnots = null;
	
	private Hashtable itsPendingIconPoses = null;
	
	/* END MEMBERS */
	
	

	protected void monitoredObjRevised(FISTobj obj) {
		// An edited element that is still in the list triggers a full rebuild; if it was the
		// current element and got deselected elsewhere, it stops being current first.
		if (obj instanceof FISTannotElem) {
			FISTannotElem elem = (FISTannotElem)obj;
			if (itsAnnotations.contains(elem)) {
				if ((elem == itsAnnotateElem) && (!(elem.getSelected()))) doSetAnnotElem(null);
				annotationsChanged();
				return;
			}
		} else if (obj instanceof FISTposition) {
			annotationsChanged();
			return;
		} else if (obj == itsIconsScreenGroup) {
			Object o = itsIconsScreenGroup.getSelectedRef();
			if ((o instanceof FISTannotElem) && (doSetAnnotElem((FISTannotElem)o))) incRevision();
			if ((itsIconsScreenGroup.getDoubleClickedRef() == itsAnnotateElem) && (doIsIcon(itsAnnotateElem))) openIcon(itsAnnotateElem, false);
			return;
		}
		
		// Everything else, including elements no longer in the list, is left to the base class.
		super.monitoredObjRevised(obj);
	}
	

	protected void uiRasterDisplaySet(	FISTuiRasterDisplay oldDisplay,
										FISTuiRasterDisplay newDisplay) {
		
		// Detaches from the old view and pushes the current mode and constrain ratio to the new
		// one, so a swapped view starts in the client's state.
		if (oldDisplay instanceof FISTuiRasterAnnotate)
			((FISTuiRasterAnnotate)oldDisplay).setAnnotateController(null);
		if (newDisplay instanceof FISTuiRasterAnnotate) {
			FISTuiRasterAnnotate annotate = (FISTuiRasterAnnotate)newDisplay;
			annotate.setAnnotateController(this);
			annotate.setAnnotateMode(itsAnnotateMode);
			annotate.setAnnotateConstrainRatio(itsAnnotateConstrainRatio);
		}
	}
	
	
	/**
	 * Display coordinates change with a new raster or transform, so the selection outline is
	 * recomputed.
	 */
	protected void newDispRasPreGen() {
		doAnnotSel();
	}
	
	/**
	 * Installs annotations from the last display call with updateOverlay false, so the overlay is
	 * set through doSetOverlay instead of setOverlay; the pending fields are then cleared so later
	 * generations do not reapply them.
	 */
	protected void displayPreGen() {
		doSetAnnots(itsPendingAnnots, itsPendingIconPoses,false);
		itsPendingAnnots = null;
		itsPendingIconPoses = null;
	}
	
	protected void transformRevised() {
		doAnnotSel();
	}
	
	/**
	 * Leaves annotate mode and drops the current element; returns true if either of the two
	 * changed.
	 */
	protected boolean clickDragChanged() {
		boolean changed = false;
		if (doSetAnnotMode(ANNOTATEMODE_OFF)) changed = true;
		if (doSetAnnotElem(null)) changed = true;
		return changed;
	}
	
	/**
	 * Panning needs both the base permission and annotate mode OFF.
	 */
	public synchronized boolean getPanMode() {
		if (super.getPanMode())
			return (itsAnnotateMode == ANNOTATEMODE_OFF);
		else
			return false;
	}
	
	
	protected FISTuiRasterAnnotate getUiRasterAnnotate() {
		FISTuiRasterDisplay uiRasterDisplay = getUiRasterDisplay();
		if (uiRasterDisplay instanceof FISTuiRasterAnnotate)
			return (FISTuiRasterAnnotate)uiRasterDisplay;
		return null;
	}
	
	
	/**
	 * Maps each (x, y) pair, offset by the origin, to display space; pts must hold an even count,
	 * and one unmappable point makes the whole result null.
	 */
	protected int[] getDispPts(int originX, int originY, int[] pts) {
		int[] dispPts = new int[pts.length];
		int[] disp = new int[2];
		for (int k = 0; k < pts.length; k += 2) {
			if (!(image2disp(originX + pts[k], originY + pts[k+1], disp)))
				return null;
			dispPts[k] = disp[0];
			dispPts[k+1] = disp[1];
		}
		return dispPts;
	}
	
	
	/**
	 * Bounding box of the mapped points as {x, y, width, height}; maxX < minX marks that no point
	 * has been seen yet. Example: display points (2,5) and (8,1) give x 2..8 and y 1..5, so
	 * {2,1,7,5}. An empty array or any unmappable point returns null.
	 */
	protected int[] getDispRect(int originX, int originY, int[] pts) {
		int minX = 0;
		int maxX = -1;
		int minY = 0;
		int maxY = -1;
		int[] disp = new int[2];
		for (int k = 0; k < pts.length; k += 2) {
			if (!(image2disp(originX + pts[k], originY + pts[k+1], disp)))
				return null;
			int px = disp[0];
			int py = disp[1];
			if (maxX < minX) {
				minX = px;
				maxX = px;
			} else if (px < minX) {
				minX = px;
			} else if (px > maxX) {
				maxX = px;
			}
			if (maxY < minY) {
				minY = py;
				maxY = py;
			} else if (py < minY) {
				minY = py;
			} else if (py > maxY) {
				maxY = py;
			}
		}
		if ((maxX >= minX) && (maxY >= minY)) {
			int[] rect = new int[4];
			rect[0] = minX;
			rect[1] = minY;
			rect[2] = maxX - minX + 1;
			rect[3] = maxY - minY + 1;
			return rect;
		}
		return null;
	}

	
	/**
	 * Shows the current element's selection in the view as an icon, a line (four coordinates) or a
	 * rectangle (any other count), and clears it otherwise. Element geometry is built relative to
	 * its position, rotated and scaled to the image DPI before mapping to display.
	 */
	protected void doAnnotSel() {
		FISTuiRasterAnnotate uiRasterAnnotate = getUiRasterAnnotate();
		if (uiRasterAnnotate == null) return;
		boolean selectionShown = false;
		boolean clicks = false;
		boolean iconSelected = false;
		if ((itsAnnotateElem != null) && (itsAnnotations.contains(itsAnnotateElem))) {
			FISTposition iconPos = getIconPos(itsAnnotateElem);
			if (iconPos != null) {
				// With a screen group the group shows the selection; otherwise a box of the scaled
				// icon size is centred on the icon position, e.g. a 32x32 icon at scale 1.5 gives
				// a 48x48 box.
				if (itsIconsScreenGroup != null) {
					itsIconsScreenGroup.selectRef(itsAnnotateElem);
					iconSelected = true;
				} else {
					int[] disp = new int[2];
					if (image2disp(iconPos.getX(), iconPos.getY(), disp)) {
						FISTraster icon = itsAnnotateElem.getIcon();
						if (icon != null) {
							int iconW = (int)(icon.getWidth() * itsIconScale);
							int iconH = (int)(icon.getHeight() * itsIconScale);
							uiRasterAnnotate.setAnnotateSelectionRect(	disp[0] - iconW/2,
																		disp[1] - iconH/2,
																		iconW,
																		iconH,
																		true,
																		false);
							selectionShown = true;
						}
					}
				}
			} else {
				// primary is always true here; lineMode tells the view the handles are two
				// endpoints, and dimMode tells it the element has a resizable dimension.
				boolean primary = true;
				boolean lineMode = false;
				boolean dimMode = false;
				FISTposition pos = itsAnnotateElem.getPos();
				FISTdimension dim = itsAnnotateElem.getDim();
				if (pos != null) {
					int x = pos.getX();
					int y = pos.getY();
					int[] coords = null;
					// false means coords is the element's own array from getPolyPoints, so
					// rotation and DPI scaling below must write into a new array instead of
					// altering the element.
					boolean coordsOwned = true; 
					boolean rotatable = false;
					// Rectangle corners relative to the position, e.g. a 10x4 dimension gives
					// (0,0),(9,0),(9,3),(0,3). dimMode is set even for a zero-size dimension, but
					// then coords stays null and nothing is shown.
					if (dim != null) {
						int dimW = dim.getWidth();
						int dimH = dim.getHeight();
						if ((dimW > 0) && (dimH > 0)) {
							coords = new int[8];
							coords[0] = 0;
							coords[1] = 0;
							coords[2] = dimW - 1;
							coords[3] = 0;
							coords[4] = dimW - 1;
							coords[5] = dimH - 1;
							coords[6] = 0;
							coords[7] = dimH - 1;
						}
						dimMode = true;
					} else {
						// One polygon is used as is; several are concatenated so the bounding
						// rectangle spans all of them.
						int numPolys = itsAnnotateElem.getNumPolys();
						if (numPolys > 0) {
							if (numPolys == 1) {
								coords = itsAnnotateElem.getPolyPoints(0);
								coordsOwned = false;
							} else {
								int totalLen = 0;
								for (int p = 0; p < numPolys; p++) {
									int[] polyPoints = itsAnnotateElem.getPolyPoints(p);
									if (polyPoints != null) totalLen += polyPoints.length;
								}
								if (totalLen > 0) {
									coords = new int[totalLen];
									int off = 0;
									for (int p = 0; p < numPolys; p++) {
										int[] polyPoints = itsAnnotateElem.getPolyPoints(p);
										if (polyPoints != null) {
											System.arraycopy(polyPoints, 0, coords, off, polyPoints.length);
											off += polyPoints.length;
										}
									}
								}
							}
						} else {
							// Line coordinates are absolute, so the origin is zeroed and
							// getDispPts adds nothing to them.
							FISTposition pos2 = itsAnnotateElem.get2ndPos();
							if (pos2 != null) {
								coords = new int[4];
								coords[0] = x;
								coords[1] = y;
								coords[2] = pos2.getX();
								coords[3] = pos2.getY();
								x = 0;
								y = 0;
								lineMode = true;
							} else {
								// The text box is offset from the position by its alignment.
								// Example: dims 100x20 with alignment 5 give dx -50 and dy -10,
								// corners (-50,-10) and (49,9).
								String text = itsAnnotateElem.getText();
								if (text != null) {
									int alignment = itsAnnotateElem.getTextAlignment();
									int[] dims = FISTgraphicUtils.getStyledTextDims(getImageDPI(),
																					itsAnnotateElem.getFontFace(),
																					FISTannotUtils.getFontUnits(itsAnnotateElem),
																					itsAnnotateElem.getPointSize(),
																					text,
																					alignment);
									if (dims != null) {
										int dx = 0;
										int dy = 0;
										// Alignments 1-9 form a 3x3 grid: columns left/center/right, rows top/middle/bottom
										switch (alignment) {
										case 3:
										case 6:
										case 9:
											dx = -dims[0];
											break;
										case 2:
										case 5:
										case 8:
											dx = -dims[0]/2;
											break;
										default:
											break;
										}
										// Cases 4-6 fall through into the default break, which
										// gives the same result as a break of their own.
										switch (alignment) {
										case 7:
										case 8:
										case 9:
											dy = -dims[1];
											break;
										case 4:
										case 5:
										case 6:
											dy = -dims[1]/2;
										default:
											break;
										}
										coords = new int[8];
										coords[0] = dx;
										coords[1] = dy;
										coords[2] = dx + dims[0] - 1;
										coords[3] = dy;
										coords[4] = dx + dims[0] - 1;
										coords[5] = dy + dims[1] - 1;
										coords[6] = dx;
										coords[7] = dy + dims[1] - 1;
										rotatable = true;
									}
								} else {
									// The image is scaled from its own DPI to the image DPI and
									// centred on the position, e.g. 200x100 at 150 dpi on a 300
									// dpi image becomes 400x200 with left -200 and top -100.
									FISTraster image = itsAnnotateElem.getImage();
									if (image != null) {
										int imageW = image.getWidth();
										int imageH = image.getHeight();
										double dpi = image.getDPI();
										double imageDPI = getImageDPI();
										if ((dpi > 0.0) && (imageDPI > 0.0)) {
											imageW = (int)((imageW * imageDPI) / dpi);
											imageH = (int)((imageH * imageDPI) / dpi);
										}
										int left = -imageW/2;
										int top = -imageH/2;
										coords = new int[8];
										coords[0] = left;
										coords[1] = top;
										coords[2] = left + imageW - 1;
										coords[3] = top;
										coords[4] = left + imageW - 1;
										coords[5] = top + imageH - 1;
										coords[6] = left;
										coords[7] = top + imageH - 1;
										rotatable = true;
									}
								}
							}
						}
					}
					if (coords != null) {
						int length = coords.length;
						// Only text and image boxes turn with the internal rotation, about the
						// element position (0,0 in relative coordinates); dimension and polygon
						// boxes do not.
						if (rotatable) {
							double internalRotation = itsAnnotateElem.getInternalRotation();
							if (internalRotation != 0.0) {
								int[] rotated = null;
								if (coordsOwned) {
									rotated = coords;
								} else {
									rotated = new int[length];
								}
								int[] pt = new int[2];
								for (int k = 0; k < length; k += 2) {
									pt[0] = coords[k];
									pt[1] = coords[k+1];
									FISTgeomUtils.rotatePt(	0,
															0,
															internalRotation,
															pt);
									rotated[k] = pt[0];
									rotated[k+1] = pt[1];
								}
								if (!(coordsOwned)) {
									coords = rotated;
									coordsOwned = true;
								}
							}
						}
						// Element coordinates are kept at its reference DPI and scaled to the
						// image DPI here, e.g. refDPI 150 on a 300 dpi image doubles (10,20) to
						// (20,40).
						double refDPI = itsAnnotateElem.getRefDPI();
						if (refDPI > 0.0) {
							double imageDPI = getImageDPI();
							if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
								double dpiRatio = imageDPI/refDPI;
								x = (int)(x * dpiRatio);
								y = (int)(y * dpiRatio);
								if (coordsOwned) {
									for (int k = 0; k < length; k++) coords[k] = (int)(coords[k] * dpiRatio);
								} else {
									int[] scaled = new int[length];
									for (int k = 0; k < length; k++) scaled[k] = (int)(coords[k] * dpiRatio);
									coords = scaled;
									coordsOwned = true;
								}
							}
						}
						// Four coordinates are drawn as a line; a single two-point polygon also
						// lands here, with lineMode false.
						if (length == 4) {
							int[] dispPts = getDispPts(	x,
														y,
														coords);
							if (dispPts != null) {
								uiRasterAnnotate.setAnnotateSelectionLine(	dispPts[0],
																			dispPts[1],
																			dispPts[2],
																			dispPts[3],
																			primary,
																			lineMode);
								selectionShown = true;
							}
						} else {
							int[] dispRect = getDispRect(	x,
															y,
															coords);
							if (dispRect != null) {
								double ratio = 0.0;
								// The ratio is inverted when exactly one of the internal rotation
								// (negative values normalised, so -90 counts as 270) and the
								// view's coarse rotation is a quarter turn, since width and height
								// then trade places on screen. Example: ratio 2.0 with internal 90
								// and view 0 becomes 0.5; with both at 90 it stays 2.0.
								if (itsAnnotateElem.getConstrainRatio()) {
									ratio = itsAnnotateElem.calcConstrainRatio();
									if (ratio > 0.0) {
										boolean flip = false;
										double internalRotation = itsAnnotateElem.getInternalRotation();
										if (internalRotation < 0.0) internalRotation += 360.0;
										if ((internalRotation == 90.0) || (internalRotation == 270.0)) flip = !flip;
										switch (getTransform().getCoarseRotation()) {
										case 90:
										case 270:
											flip = !flip;
											break;
										default:
											break;
										}
										if (flip)  ratio = 1.0/ratio;
									}
								}
								// Sending 0.0 when the element is not constrained clears any ratio
								// left over from an earlier selection.
								uiRasterAnnotate.setAnnotateConstrainRatio(ratio);
								uiRasterAnnotate.setAnnotateSelectionRect(	dispRect[0],
																			dispRect[1],
																			dispRect[2],
																			dispRect[3],
																			primary,
																			dimMode);
								selectionShown = true;
							}
						}
					}
				}
				// Only non-icon elements in the list can ask the view to route mouse clicks to the
				// selection.
				clicks = itsAnnotateElem.wantsMouseClicks();
			}
		}
		// Any path that drew nothing clears the outline, and the screen group's selection is
		// cleared unless an icon was selected there.
		if (!(selectionShown)) uiRasterAnnotate.clearAnnotateSelection();
		if (clicks) uiRasterAnnotate.setAnnotateSelectionMouseClicks();
		if ((!iconSelected) && (itsIconsScreenGroup != null)) itsIconsScreenGroup.unselectAll();
	}
	
	
	/**
	 * Same bounding box as getDispRect but in image space with no mapping, so it only returns null
	 * for an empty array.
	 */
	protected int[] getImgRect(int originX, int originY, int[] pts) {
		int minX = 0;
		int maxX = -1;
		int minY = 0;
		int maxY = -1;
		for (int k = 0; k < pts.length; k += 2) {
			int px = originX + pts[k];
			int py = originY + pts[k+1];
			if (maxX < minX) {
				minX = px;
				maxX = px;
			} else if (px < minX) {
				minX = px;
			} else if (px > maxX) {
				maxX = px;
			}
			if (maxY < minY) {
				minY = py;
				maxY = py;
			} else if (py < minY) {
				minY = py;
			} else if (py > maxY) {
				maxY = py;
			}
		}
		if ((maxX >= minX) && (maxY >= minY)) {
			int[] rect = new int[4];
			rect[0] = minX;
			rect[1] = minY;
			rect[2] = maxX - minX + 1;
			rect[3] = maxY - minY + 1;
			return rect;
		}
		return null;
	}
	
	
	/**
	 * Mirrors the geometry of doAnnotSel and tests the result against the image. Icons always
	 * count as overlapping; an element with no position or no usable geometry does not.
	 */
	protected boolean overlapsImage(FISTannotElem elem) {
		if (getIconPos(elem) != null) {
			return true;
		} else {
			FISTposition pos = elem.getPos();
			FISTdimension dim = elem.getDim();
			if (pos != null) {
				int x = pos.getX();
				int y = pos.getY();
				int[] coords = null;
				boolean coordsOwned = true; 
				boolean rotatable = false;
				if (dim != null) {
					int dimW = dim.getWidth();
					int dimH = dim.getHeight();
					if ((dimW > 0) && (dimH > 0)) {
						coords = new int[8];
						coords[0] = 0;
						coords[1] = 0;
						coords[2] = dimW - 1;
						coords[3] = 0;
						coords[4] = dimW - 1;
						coords[5] = dimH - 1;
						coords[6] = 0;
						coords[7] = dimH - 1;
					}
				} else {
					int numPolys = elem.getNumPolys();
					if (numPolys > 0) {
						if (numPolys == 1) {
							coords = elem.getPolyPoints(0);
							coordsOwned = false;
						} else {
							int totalLen = 0;
							for (int p = 0; p < numPolys; p++) {
								int[] polyPoints = elem.getPolyPoints(p);
								if (polyPoints != null) totalLen += polyPoints.length;
							}
							if (totalLen > 0) {
								coords = new int[totalLen];
								int off = 0;
								for (int p = 0; p < numPolys; p++) {
									int[] polyPoints = elem.getPolyPoints(p);
									if (polyPoints != null) {
										System.arraycopy(polyPoints, 0, coords, off, polyPoints.length);
										off += polyPoints.length;
									}
								}
							}
						}
					} else {
						FISTposition pos2 = elem.get2ndPos();
						if (pos2 != null) {
							coords = new int[4];
							coords[0] = x;
							coords[1] = y;
							coords[2] = pos2.getX();
							coords[3] = pos2.getY();
							x = 0;
							y = 0;
						} else {
							String text = elem.getText();
							if (text != null) {
								int alignment = elem.getTextAlignment();
								int[] dims = FISTgraphicUtils.getStyledTextDims(getImageDPI(),
																				elem.getFontFace(),
																				FISTannotUtils.getFontUnits(elem),
																				elem.getPointSize(),
																				text,
																				alignment);
								if (dims != null) {
									int dx = 0;
									int dy = 0;
									// Alignments 1-9 form a 3x3 grid: columns left/center/right, rows top/middle/bottom
									switch (alignment) {
									case 3:
									case 6:
									case 9:
										dx = -dims[0];
										break;
									case 2:
									case 5:
									case 8:
										dx = -dims[0]/2;
										break;
									default:
										break;
									}
									switch (alignment) {
									case 7:
									case 8:
									case 9:
										dy = -dims[1];
										break;
									case 4:
									case 5:
									case 6:
										dy = -dims[1]/2;
									default:
										break;
									}
									coords = new int[8];
									coords[0] = dx;
									coords[1] = dy;
									coords[2] = dx + dims[0] - 1;
									coords[3] = dy;
									coords[4] = dx + dims[0] - 1;
									coords[5] = dy + dims[1] - 1;
									coords[6] = dx;
									coords[7] = dy + dims[1] - 1;
									rotatable = true;
								}
							} else {
								FISTraster image = elem.getImage();
								if (image != null) {
									int imageW = image.getWidth();
									int imageH = image.getHeight();
									double dpi = image.getDPI();
									double imageDPI = getImageDPI();
									if ((dpi > 0.0) && (imageDPI > 0.0)) {
										imageW = (int)((imageW * imageDPI) / dpi);
										imageH = (int)((imageH * imageDPI) / dpi);
									}
									int left = -imageW/2;
									int top = -imageH/2;
									coords = new int[8];
									coords[0] = left;
									coords[1] = top;
									coords[2] = left + imageW - 1;
									coords[3] = top;
									coords[4] = left + imageW - 1;
									coords[5] = top + imageH - 1;
									coords[6] = left;
									coords[7] = top + imageH - 1;
									rotatable = true;
								}
							}
						}
					}
				}
				if (coords != null) {
					int length = coords.length;
					if (rotatable) {
						double internalRotation = elem.getInternalRotation();
						if (internalRotation != 0.0) {
							int[] rotated = null;
							if (coordsOwned) {
								rotated = coords;
							} else {
								rotated = new int[length];
							}
							int[] pt = new int[2];
							for (int k = 0; k < length; k += 2) {
								pt[0] = coords[k];
								pt[1] = coords[k+1];
								FISTgeomUtils.rotatePt(	0,
														0,
														internalRotation,
														pt);
								rotated[k] = pt[0];
								rotated[k+1] = pt[1];
							}
							if (!(coordsOwned)) {
								coords = rotated;
								coordsOwned = true;
							}
						}
					}
					double refDPI = elem.getRefDPI();
					if (refDPI > 0.0) {
						double imageDPI = getImageDPI();
						if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
							double dpiRatio = imageDPI/refDPI;
							x = (int)(x * dpiRatio);
							y = (int)(y * dpiRatio);
							if (coordsOwned) {
								for (int k = 0; k < length; k++) coords[k] = (int)(coords[k] * dpiRatio);
							} else {
								int[] scaled = new int[length];
								for (int k = 0; k < length; k++) scaled[k] = (int)(coords[k] * dpiRatio);
								coords = scaled;
								coordsOwned = true;
							}
						}
					}
					// A four-coordinate shape is tested as a segment between its two absolute
					// points; anything else is tested as its bounding rectangle.
					if (length == 4) {
						return lineOverlapsImage(	x + coords[0],
													y + coords[1],
													x + coords[2],
													y + coords[3]);
					} else {
						int[] imgRect = getImgRect(	x,
													y,
													coords);
						if (imgRect != null) return rectOverlapsImage(	imgRect[0],
																		imgRect[1],
																		imgRect[2],
																		imgRect[3]);
					}
				}
			}	
		}
		return false;
	}
	
	
	/**
	 * An icon is an element in the list that has no position; elements not yet added are never
	 * icons.
	 */
	private boolean doIsIcon(FISTannotElem elem) {
		return ((elem != null) && (itsAnnotations.contains(elem)) && (elem.getPos() == null));
	}
	
	
	
	/**
	 * Records the request and bumps the revision only for a different element, and resets the hold
	 * flag; asking again for the same pending element leaves the request as it was.
	 */
	private void openIcon(	FISTannotElem elem,
							boolean deleteOnCancel) {
		if (elem != itsIconToOpenElem) {
			itsIconToOpenElem = elem;
			itsIconOpenDeleteOnCancel = deleteOnCancel;
			itsHoldOpenIcon = false;
			incRevision();
		}
	}
	
	
	/**
	 * True when an existing icon lies within 3 image pixels on both axes (strictly inside a radius
	 * of 4), e.g. a point 3 to the right still overlaps and one 4 to the right does not.
	 */
	private boolean overlapIcon(int x, int y) {
		if (itsIconPoses != null) {
			int radius = 4;
			for (	Enumeration enumeration = itsIconPoses.keys();
					enumeration.hasMoreElements(); ) {
				FISTannotElem elem = (FISTannotElem)enumeration.nextElement();
				if (doIsIcon(elem)) {
					FISTposition tposition = (FISTposition)itsIconPoses.get(elem);
					int dx = x - tposition.getX();
					int dy = y - tposition.getY();
					if ((dx > -radius) && (dx < radius) && (dy > -radius) && (dy < radius)) return true;
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Gives each new icon a slot on the row y = 64, stepping x by 64 and skipping occupied spots;
	 * existing positions are kept. x carries on between icons, so two new icons with nothing in
	 * the way get (64,64) and (128,64). Elements that are no longer icons lose their entries.
	 */
	private void redoIconPoses() {
		int step = 64;
		int y = step;
		int x = step;
		int iconCount = 0;
		for (int idx = 0; idx < itsAnnotations.size(); idx++) {
			FISTannotElem elem = (FISTannotElem)itsAnnotations.elementAt(idx);
			if (doIsIcon(elem)) {
				FISTposition pos = null;
				if (itsIconPoses == null) {
					itsIconPoses = new Hashtable();
				} else {
					pos = (FISTposition)itsIconPoses.get(elem);
				}
				if (pos == null) {
					int cx;
					int cy;
					do {
						cx = x;
						cy = y;
						x += step;
					} while (overlapIcon(cx, cy));
					FISTposition newPos;
					// Each stored position is ref'd here and deref'd when its entry is removed.
					ref(newPos = new FISTposition(cx, cy));
					itsIconPoses.put(elem, newPos);
					// With a screen group the icon becomes a screen object keyed by the element;
					// without one the position itself is monitored so moves trigger a rebuild.
					if (itsIconsScreenGroup != null) {
						IconFISTscreenObj obj = new IconFISTscreenObj(elem.getIcon());
						itsIconsScreenGroup.add(obj, elem);
					} else {
						monitor(newPos);
					}
				}
				iconCount++;
			} else {
				if (itsIconPoses != null) {
					FISTposition pos = (FISTposition)itsIconPoses.remove(elem);
					if (pos != null) {
						if (itsIconsScreenGroup != null) {
							itsIconsScreenGroup.removeRef(elem);
						} else {
							unmonitor(pos);
						}
						deref(pos);
					}
				}
			}
		}
		// A second sweep drops entries for elements that left the list entirely, which the loop
		// over itsAnnotations cannot see.
		if ((itsIconPoses != null) && (iconCount < itsIconPoses.size())) {
			for (	Enumeration enumeration = itsIconPoses.keys();
					enumeration.hasMoreElements(); ) {
				FISTannotElem elem = (FISTannotElem)enumeration.nextElement();
				if (!(doIsIcon(elem))) {
					FISTposition pos = (FISTposition)itsIconPoses.remove(elem);
					if (itsIconsScreenGroup != null) {
						itsIconsScreenGroup.removeRef(elem);
					} else {
						unmonitor(pos);
					}
					deref(pos);
				}
			}
		}
	}
	
	
	/**
	 * Rebuilds the overlay graphic from the whole list, or sets a null graphic when the list is
	 * empty, marks the annotations modified and redraws the selection.
	 */
	protected void annotationsChanged(	boolean redoIcons,
										boolean updateOverlay	) {
		if (redoIcons) redoIconPoses();
		FISTgraphic graphic = null;
		if (itsAnnotations.size() > 0) {
			double iconScale = itsIconScale;
			// Scale 0.0 keeps icons out of the overlay when the screen group draws them.
			if (itsIconsScreenGroup != null) iconScale = 0.0;
			graphic = FISTannotUtils.makeAnnotsGraphic(	itsAnnotations,
														getImageDPI(),
														itsIconPoses,
														iconScale,
														getSharedFonts());
		}
		itsAnnotsModified = true;
		if (updateOverlay) {
			setOverlay(graphic);
		} else {
			doSetOverlay(graphic);
		}
		doAnnotSel();
	}
	
	
	protected void annotationsChanged() {
		annotationsChanged(true,true);
	}
	
	
	
	/**
	 * Joins all non-empty texts in list order with no separator; returns null when there are none.
	 */
	private String makeAnnotsText() {
		String result = null;
		for (int idx = 0; idx < itsAnnotations.size(); idx++) {
			String text = ((FISTannotElem)itsAnnotations.elementAt(idx)).getText();
			if ((text != null) && (text.length() > 0)) {
				if (result == null) {
					result = text;
				} else {
					result += text;
				}
			}
		}
		return result;
	}
	
	
	
	/**
	 * Replaces the whole list. With iconPoses given, those positions are used for icons and no
	 * automatic placement runs, so icons absent from the map get no position until a later
	 * annotationsChanged(). The modified flag ends up false and the text snapshot is refreshed.
	 */
	protected void doSetAnnots(	Vector annots,
								Hashtable iconPoses,
								boolean updateOverlay) {
		for (int idx = 0; idx < itsAnnotations.size(); idx++) {
			FISTannotElem elem = (FISTannotElem)itsAnnotations.elementAt(idx);
			// The current element is dropped before its element stops being monitored.
			if (elem == itsAnnotateElem) doSetAnnotElem(null);
			unmonitor(elem);
		}
		itsAnnotations.removeAllElements();
		// The list is already empty here, so doIsIcon is false for every key and all old icon
		// entries are released.
		if (itsIconPoses != null) {
			for (	Enumeration enumeration = itsIconPoses.keys();
					enumeration.hasMoreElements(); ) {
				FISTannotElem elem = (FISTannotElem)enumeration.nextElement();
				if (!(doIsIcon(elem))) {
					FISTposition pos = (FISTposition)itsIconPoses.remove(elem);
					if (itsIconsScreenGroup != null) {
						itsIconsScreenGroup.removeRef(elem);
					} else {
						unmonitor(pos);
					}
					deref(pos);
				}
			}
		}
		// Only non-null FISTannotElem entries are kept; duplicates are not filtered.
		if (annots != null) {
			for (int idx = 0; idx < annots.size(); idx++) {
				Object item = annots.elementAt(idx);
				if ((item != null) && (item instanceof FISTannotElem)) {
					itsAnnotations.addElement(item);
					monitor((FISTannotElem)item);
				}
			}
		}
		itsAnnotsListRev++;
		if (iconPoses != null) {
			if (itsIconPoses == null) itsIconPoses = new Hashtable();
			for (	Enumeration enumeration = iconPoses.keys();
					enumeration.hasMoreElements(); ) {
				FISTannotElem elem = (FISTannotElem)enumeration.nextElement();
				if (doIsIcon(elem)) {
					FISTposition pos = (FISTposition)iconPoses.get(elem);
					ref(pos);
					itsIconPoses.put(elem, pos);
					if (itsIconsScreenGroup != null) {
						IconFISTscreenObj obj = new IconFISTscreenObj(elem.getIcon());
						itsIconsScreenGroup.add(obj, elem);
					} else {
						monitor(pos);
					}
				}
			}
		}
		// annotationsChanged sets the modified flag, so it is cleared afterwards to make the new
		// list the baseline.
		annotationsChanged(iconPoses == null, updateOverlay);
		itsAnnotsModified = false;
		itsAnnotsText = (itsTrackAnnotationsText ? makeAnnotsText() : null);
	}
	
	
	
	/**
	 * Returns true only if the mode or ratio changed; the view is updated only in that case.
	 */
	protected boolean doSetAnnotMode(int mode, double constrainRatio) {
		if ((mode != itsAnnotateMode) || (constrainRatio != itsAnnotateConstrainRatio)) {
			itsAnnotateMode = mode;
			itsAnnotateConstrainRatio = constrainRatio;
			FISTuiRasterAnnotate uiRasterAnnotate = getUiRasterAnnotate();
			if (uiRasterAnnotate != null) {
				uiRasterAnnotate.setAnnotateMode(itsAnnotateMode);
				uiRasterAnnotate.setAnnotateConstrainRatio(itsAnnotateConstrainRatio);
			}
			return true;
		} else {
			return false;
		}
	}
	
	
	protected boolean doSetAnnotMode(int mode) {
		return doSetAnnotMode(mode,0.0);
	}
	
	
	/**
	 * Keeps the selected flag on exactly the current element; icons are not flagged, since their
	 * selection is shown through the screen group or icon box. Returns true when the current
	 * element changed.
	 */
	protected boolean doSetAnnotElem(FISTannotElem elem) {
		if (elem != itsAnnotateElem) {
			if (itsAnnotateElem != null) itsAnnotateElem.setSelected(false);
			itsAnnotateElem = elem;
			if (itsAnnotateElem != null) {
				if (!(doIsIcon(itsAnnotateElem))) itsAnnotateElem.setSelected(true);
			}
			doAnnotSel();
			return true;
		} else {
			return false;
		}
	}
	
	
	/**
	 * Adds at the front (end of the list) without an undo; false for null or an element already
	 * present.
	 */
	protected boolean doAdd(FISTannotElem elem) {
		if ((elem == null) || (itsAnnotations.contains(elem))) {
			return false;
		} else {
			itsAnnotations.addElement(elem);
			monitor(elem);
			itsAnnotsListRev++;
			annotationsChanged();
			return true;
		}
	}
	
	
	/**
	 * Removes without an undo; the current element is dropped after removal so doAnnotSel sees the
	 * new list.
	 */
	protected boolean doRemove(FISTannotElem elem) {
		if ((elem == null) || (!(itsAnnotations.contains(elem)))) {
			return false;
		} else {
			unmonitor(elem);
			itsAnnotations.removeElement(elem);
			itsAnnotsListRev++;
			if (elem == itsAnnotateElem) doSetAnnotElem(null);
			annotationsChanged();
			return true;
		}
	}
	
	
	
	
	public synchronized void setTrackAnnotationsText(boolean trackText) {
		itsTrackAnnotationsText = trackText;
	}
	
	
	public synchronized void setConstrainAnnotations(boolean constrain) {
		itsConstrainAnnotations = constrain;
	}
	
	
	public synchronized void setNewOverlapSelect(int select) {
		itsNewOverlapSelect = select;
	}
	
	
	/**
	 * Replaces the list at once, with no undo and automatic icon placement.
	 */
	public synchronized void setAnnotations(Vector annots) {
		doSetAnnots(annots,null,true);
	}
	
	
	/**
	 * Returns a copied array, or null rather than an empty array when there are no elements.
	 */
	public synchronized FISTannotElem[] getAnnotations() {

		int size = itsAnnotations.size();
		if (size > 0) {
			FISTannotElem[] elems = new FISTannotElem[size];
			itsAnnotations.copyInto(elems);
			return elems;
		} else {
			return null;
		}
	}

	
	public synchronized void addAnnotation(FISTannotElem elem) {
		// The undo is recorded only if the element was actually added.
		if (doAdd(elem)) addUndo(new AnnotateFISTclientAddUndo(elem));
	}
	
	

	/**
	 * Adds or removes without touching the undo list, for use by the undo entries.
	 */
	synchronized void unaddElem(FISTannotElem elem) {
		doRemove(elem);
	}
	
	
	synchronized void readdElem(FISTannotElem elem) {
		doAdd(elem);
	}
	
	
	
	/**
	 * After removal, any add-undo for this element is dropped from the undo list, so undo cannot
	 * bring it back.
	 */
	public synchronized void removeAnnotation(FISTannotElem elem) {
		if (doRemove(elem)) {
			FISTclientUndo[] undos = getUndos();
			if (undos != null) {
				for (int idx = 0; idx < undos.length; idx++) {
					FISTclientUndo undo = undos[idx];
					if ((undo instanceof AnnotateFISTclientAddUndo) && (((AnnotateFISTclientAddUndo)undo).added_elem == elem)) {
						removeUndo(undo);
					}
				}
			}
		}
	}
	
	
	public synchronized boolean getAnnotsModified() {
		return itsAnnotsModified;
	}
	
	
	
	
	/**
	 * Returns and clears the modified flag. With trackText, a change counts only if the
	 * concatenated text differs from the last snapshot. While an icon open is pending or held, it
	 * returns false and leaves the flag set.
	 */
	public synchronized boolean takeAnnotsModified(boolean trackText) {
		if ((itsIconToOpenElem != null) || (itsHoldOpenIcon)) {
			return false;
		} else {
			boolean anAnnotsModified = itsAnnotsModified;
			itsAnnotsModified = false;
			if ((anAnnotsModified) && (trackText)) {
				String text = makeAnnotsText();
				if (FISTsysUtils.equal(text,itsAnnotsText)) {
					anAnnotsModified = false;
				} else {
					itsAnnotsText = text;
				}
			}
			return anAnnotsModified;
		}
	}
	
	
	public synchronized int getAnnotsListRev() {
		return itsAnnotsListRev;
	}
	
	
	
	/**
	 * The ratio comes from the element when it asks for a constrained ratio, otherwise 0.0;
	 * dumpSelections receives whether mode or element changed.
	 */
	public synchronized void setAnnotateModeAndElem(int mode, FISTannotElem elem) {
		boolean changed = false;
		double ratio = 0.0;
		if ((elem != null) && (elem.getConstrainRatio())) ratio = elem.calcConstrainRatio();
		if (doSetAnnotMode(mode,ratio)) changed = true;
		if (doSetAnnotElem(elem)) changed = true;
		dumpSelections(changed);
	}
	
	
	public synchronized void setAnnotateMode(int mode) {
		setAnnotateModeAndElem(mode,itsAnnotateElem);
	}
	
	
	
	public synchronized void setAnnotateElem(FISTannotElem elem) {
		setAnnotateModeAndElem(itsAnnotateMode,elem);
	}
	
	public synchronized int getAnnotateMode() {
		return itsAnnotateMode;
	}
	
	
	public synchronized FISTannotElem getAnnotateElem() {
		return itsAnnotateElem;
	}
	
	
	public synchronized FISTannotElem getDummyElem() {
		return itsDummyElem;
	}
	
	
	/**
	 * Only an element already in the list qualifies; a new element still being drawn gives null.
	 */
	public synchronized FISTannotElem getCopyableElem() {
		
		if ((itsAnnotateElem != null) && (itsAnnotations.contains(itsAnnotateElem))) {
			return itsAnnotateElem;
		}
		return null;
	}
	
	
	public synchronized boolean canDeleteAnnotateElem() {
		return ((itsAnnotateElem != null) && (itsAnnotations.contains(itsAnnotateElem)));
	}
	
	
	
	/**
	 * The undo keeps the element's index so restoreDeletedElem can put it back at the same depth.
	 */
	public synchronized void deleteAnnotateElem() {
		if ((itsAnnotateElem != null) && (itsAnnotations.contains(itsAnnotateElem))) {
			AnnotateFISTclientDeleteUndo undo = new AnnotateFISTclientDeleteUndo(itsAnnotateElem, itsAnnotations.indexOf(itsAnnotateElem));
			unmonitor(itsAnnotateElem);
			itsAnnotations.removeElement(itsAnnotateElem);
			itsAnnotsListRev++;
			doSetAnnotElem(null);
			annotationsChanged();
			addUndo(undo);
		}
	}
	
	

	/**
	 * idx may equal the list size (append); an out-of-range index silently does nothing.
	 */
	synchronized void restoreDeletedElem(FISTannotElem elem, int idx) {
		if ((elem == null) || (itsAnnotations.contains(elem))) {
			return;
		} else {
			if ((idx >= 0) && (idx <= itsAnnotations.size())) {
				itsAnnotations.insertElementAt(elem, idx);
				monitor(elem);
				itsAnnotsListRev++;
				annotationsChanged();
			}
		}
	}
	
	
	
	synchronized void redeleteElem(FISTannotElem elem) {
		if ((elem == null) || (!(itsAnnotations.contains(elem)))) {
			return;
		} else {
			unmonitor(elem);
			itsAnnotations.removeElement(elem);
			itsAnnotsListRev++;
			if (elem == itsAnnotateElem) doSetAnnotElem(null);
			annotationsChanged();
		}
	}
	
	
	
	/**
	 * True when the current element is in the list and not already last, since the last index is
	 * the front.
	 */
	public synchronized boolean canMoveAnnotateElemToFront() {
		
		if (itsAnnotateElem != null) {
			int idx = itsAnnotations.indexOf(itsAnnotateElem);
			if ((idx >= 0) && (idx < itsAnnotations.size() - 1)) return true;
		}
		return false;
	}
	
	
	/**
	 * The undo records the old index so the element can be moved back to it.
	 */
	public synchronized void moveAnnotateElemToFront() {
		
		if (itsAnnotateElem != null) {
			int fromIdx = itsAnnotations.indexOf(itsAnnotateElem);
			if ((fromIdx >= 0) && (fromIdx < itsAnnotations.size() - 1)) {
				itsAnnotations.removeElement(itsAnnotateElem);
				itsAnnotations.addElement(itsAnnotateElem);
				itsAnnotsListRev++;
				annotationsChanged();
				addUndo(new AnnotateFISTclientMoveToUndo(itsAnnotateElem, fromIdx));
			}
		}
	}
	
	
	public synchronized boolean canMoveAnnotateElemToBack() {
		
		if ((itsAnnotateElem != null) && (itsAnnotations.indexOf(itsAnnotateElem) > 0)) return true;
		return false;
	}
	
	
	public synchronized void moveAnnotateElemToBack() {
		
		if (itsAnnotateElem != null) {
			int fromIdx = itsAnnotations.indexOf(itsAnnotateElem);
			if (fromIdx > 0) {
				itsAnnotations.removeElement(itsAnnotateElem);
				itsAnnotations.insertElementAt(itsAnnotateElem, 0);
				itsAnnotsListRev++;
				annotationsChanged();
				addUndo(new AnnotateFISTclientMoveToUndo(	itsAnnotateElem,
															fromIdx));
			}
		}
	}
	
	
	
	/**
	 * Returns the previous index, or -1 when the element is absent, the target is out of range or
	 * unchanged. Example: [A,B,C] moving A to 2 gives [B,C,A] and returns 0.
	 */
	synchronized int moveElemToIndex(	FISTannotElem elem,
										int toIdx) {
		
		int fromIdx = itsAnnotations.indexOf(elem);
		if ((fromIdx < 0) || (toIdx < 0) || (toIdx >= itsAnnotations.size()) || (toIdx == fromIdx)) return -1;
		itsAnnotations.removeElement(elem);
		itsAnnotations.insertElementAt(elem, toIdx);
		itsAnnotsListRev++;
		annotationsChanged();
		return fromIdx;
	}
	
	
	
	/**
	 * Stops monitoring the old group and monitors the new one, whose selection and double-clicks
	 * arrive in monitoredObjRevised.
	 */
	public synchronized void setIconsScreenGroup(IconsFISTscreenGroup iconsScreenGroup) {
		unmonitor(itsIconsScreenGroup);
		itsIconsScreenGroup = iconsScreenGroup;
		monitor(itsIconsScreenGroup);
	}
	
	
	public synchronized IconsFISTscreenGroup getIconsScreenGroup() {
		return itsIconsScreenGroup;
	}
	
	
	public synchronized boolean isIcon(FISTannotElem elem) {
		return doIsIcon(elem);
	}
	
	
	public synchronized FISTposition getIconPos(FISTannotElem elem) {
		if (itsIconPoses != null)
			return (FISTposition)itsIconPoses.get(elem);
		else
			return null;
	}
	
	
	/**
	 * Only stores the scale; it takes effect at the next doAnnotSel or annotationsChanged.
	 */
	public synchronized void setIconScale(double scale) {
		if (scale != itsIconScale) {
			itsIconScale = scale;
		}
	}
	
	
	public synchronized void openCurrentIcon(boolean deleteOnCancel) {
		if (doIsIcon(itsAnnotateElem)) {
			openIcon(itsAnnotateElem,deleteOnCancel);
		}
	}
	
	
	/**
	 * Hands out the pending open request once and, if there was one, holds modified reporting
	 * until releaseOpenIcon.
	 */
	public synchronized FISTannotElem takeIconToOpenElem(boolean triggered) {
		FISTannotElem elem = itsIconToOpenElem;
		itsIconToOpenElem = null;
		if (elem != null) itsHoldOpenIcon = true;
		return elem;
	}
	
	
	public synchronized boolean getIconOpenDeleteOnCancel() {
		return itsIconOpenDeleteOnCancel;
	}
	

	public synchronized void releaseOpenIcon() {
		itsHoldOpenIcon = false;
	}
	
	
	
	
	/**
	 * Each overload stores the annotations for displayPreGen, then passes the remaining arguments
	 * to the base display.
	 */
	public synchronized void display(	FISTraster raster,
										FISTrasterTransform transform,
										Object itsBackDrop,
										FISTgraphic graphic,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(raster,transform,itsBackDrop,graphic);
	}
	
	
	public synchronized void display(	FISTraster raster,
										FISTrasterTransform transform,
										Object itsBackDrop,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(raster,transform,itsBackDrop);
	}
	
	
	public synchronized void display(	FISTraster raster,
										FISTrasterTransform transform,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(raster,transform);
	}
	
	
	public synchronized void display(	FISTraster raster,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(raster);
	}
	
	
	public synchronized void display(	FISTgraphic graphic,
										FISTrasterTransform transform,
										Object itsBackDrop,
										FISTgraphic overlay,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(graphic,transform,itsBackDrop,overlay);
	}
	
	
	public synchronized void display(	FISTgraphic graphic,
										FISTrasterTransform transform,
										Object itsBackDrop,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(graphic,transform,itsBackDrop);
	}
	
	
	public synchronized void display(	FISTgraphic graphic,
										FISTrasterTransform transform,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(graphic,transform);
	}
	
	
	public synchronized void display(	FISTgraphic graphic,
										Vector annots,
										Hashtable iconPoses) {
		itsPendingAnnots = annots;
		itsPendingIconPoses = iconPoses;
		super.display(graphic);
	}
	
	
	
	/**
	 * Writes every element in list order to the destination, icons with their positions, plus the
	 * icon scale; this makes the current list the unmodified baseline before loading the
	 * transform.
	 */
	public synchronized Object loadXformAndAnnotsGetRef(	FISTrasterTransformWriter xformWriter,
															AnnotateFISTclientDest annotDest) {
		
		if (annotDest != null) {
			for (int idx = 0; idx < itsAnnotations.size(); idx++) {
				FISTannotElem elem = (FISTannotElem)itsAnnotations.elementAt(idx);
				FISTposition iconPos = getIconPos(elem);
				if (iconPos != null) {
					annotDest.addAnnotation(elem,iconPos);
				} else {
					annotDest.addAnnotation(elem);
				}
			}
			annotDest.setIconScale(itsIconScale);
			itsAnnotsModified = false;
			itsAnnotsText = (itsTrackAnnotationsText ? makeAnnotsText() : null);
		}
		return loadXformGetRef(xformWriter);
	}
	
	
	
	synchronized public boolean keyClick(	FISTuiRasterDisplay display,
											int keyEventType,
											int keyCode,
											int modifiers ) {
		// An icon opens on Enter or space but the key still goes to the base class; a non-icon
		// element that wants keys consumes the event.
		if (itsAnnotateElem != null) {
			if (doIsIcon(itsAnnotateElem)) {
				// Enter (10) or space (32) opens the selected icon
				if ((keyEventType == 0) && ((keyCode == 10) || (keyCode == 32))) {
					openIcon(itsAnnotateElem, false);
				}
			} else {
				if (itsAnnotateElem.wantsKeyClicks()) {
					itsAnnotateElem.keyClick(keyEventType, keyCode, modifiers);
					return true;
				}
			}				
		}
		return super.keyClick(display, keyEventType, keyCode, modifiers);
	}
	
	
	/**
	 * Handles a press in the view. SELECT and OFF hit-test; creation modes do so only when overlap
	 * selection is enabled, and a hit then switches to SELECT; point-polygon modes never do.
	 * Returns true when an element was hit.
	 */
	synchronized public boolean annotateSelect(	FISTuiRasterAnnotate uiRasterAnnotate,
												int x,
												int y) {
		boolean needsOverlap = false;
		switch (itsAnnotateMode) {
		case ANNOTATEMODE_SELECT:
			break;
		case ANNOTATEMODE_NEW_POINT_OR_RECT:
		case ANNOTATEMODE_NEW_SQUARE:
		case ANNOTATEMODE_NEW_CIRCLE:
		case ANNOTATEMODE_NEW_POINT:
		case ANNOTATEMODE_NEW_LINE:
		case ANNOTATEMODE_NEW_RECT:
		case ANNOTATEMODE_NEW_OVAL:
		case ANNOTATEMODE_NEW_X:
		case ANNOTATEMODE_NEW_FREEFORM_POLY:
		case ANNOTATEMODE_NEW_CLOUD:
			if (itsNewOverlapSelect == NEWOVERLAPSELECT_NONE) return false;
			needsOverlap = true;
			break;
		case ANNOTATEMODE_NEW_POINT_POLY:
		case ANNOTATEMODE_NEW_NON_INTERSECTING_POINT_POLY:
			return false;
		case ANNOTATEMODE_OFF:
		default:
			break;
		}
		int[] imgPt = new int[2];
		if (!(disp2image(x, y, imgPt))) return false;
		double imageDPI = getImageDPI();
		FISTannotElem elem = null;
		// Walks from the front so the topmost element under the point wins.
		for (int idx = itsAnnotations.size() - 1; idx >= 0; idx--) {
			FISTannotElem tElem = (FISTannotElem)itsAnnotations.elementAt(idx);
			FISTposition pos = getIconPos(tElem);
			if (pos != null) {
				// Icons are hit-tested here only without a screen group, which does its own hit
				// testing.
				if (itsIconsScreenGroup == null) {
					int[] disp = new int[2];
					if (image2disp(pos.getX(), pos.getY(), disp)) {
						if (FISTannotUtils.hitIcon(tElem, disp[0], disp[1], itsIconScale, x, y)) {
							elem = tElem;
							break;
						}
					}
				}
			} else if (itsAnnotateMode != ANNOTATEMODE_OFF) {
				int px = imgPt[0];
				int py = imgPt[1];
				// The point and the 2-pixel leeway are scaled into the element's reference DPI,
				// e.g. refDPI 150 on a 300 dpi image turns (100,60) into (50,30) with leeway 1.
				int leeway = 2;
				double refDPI = tElem.getRefDPI();
				if (refDPI > 0.0) {
					if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
						double dpiRatio = refDPI/imageDPI;
						px = (int)(px * dpiRatio);
						py = (int)(py * dpiRatio);
						leeway = (int)(leeway * dpiRatio);
					}
				} else if (imageDPI > 0.0) {
					tElem.setRefDPI(imageDPI);
				}
				if (tElem.hitTo(px, py, leeway)) {
					elem = tElem;
					break;
				}
			}
		}
		if (needsOverlap) {
			if (elem == null) return false;
			doSetAnnotMode(ANNOTATEMODE_SELECT);
		}
		if (doSetAnnotElem(elem)) incRevision();
		return (elem != null);
	}
			
	
	
	/**
	 * Moves the current element by the drag delta in image pixels. An icon moves its icon position
	 * with no undo; other elements have the delta scaled to their reference DPI and both points
	 * moved, then an undo is recorded, or applied at once when the constraint fails.
	 */
	synchronized public void annotateSelectMove(	FISTuiRasterAnnotate uiRasterAnnotate,
													int x1, int y1, int x2, int y2) {
		if (itsAnnotateElem == null) return;
		int[] p1 = new int[2];
		if (!(disp2image(x1, y1, p1))) return;
		int[] p2 = new int[2];
		if (!(disp2image(x2, y2, p2))) return;
		int dx = p2[0] - p1[0];
		int dy = p2[1] - p1[1];
		if ((dx != 0) || (dy != 0)) {
			FISTposition pos = getIconPos(itsAnnotateElem);
			if (pos != null) {
				pos.move(dx, dy);
			} else {
				double refDPI = itsAnnotateElem.getRefDPI();
				if (refDPI > 0.0) {
					double imageDPI = getImageDPI();
					if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
						double dpiRatio = refDPI/imageDPI;
						dx = (int)(dx * dpiRatio);
						dy = (int)(dy * dpiRatio);
					}
				}
				pos = itsAnnotateElem.getPos();
				if (pos != null) pos.move(dx, dy);
				pos = itsAnnotateElem.get2ndPos();
				if (pos != null) pos.move(dx, dy);
				FISTclientUndo undo = new AnnotateFISTclientMoveUndo(itsAnnotateElem, dx, dy);
				if ((itsConstrainAnnotations) && !(overlapsImage(itsAnnotateElem))) {
					undo.undo(this);
				} else {
					addUndo(undo);
				}
			}
		}
	}
	
	
	
	/**
	 * Moves one endpoint by the drag delta scaled to the reference DPI; handles other than 1 and 2
	 * do nothing.
	 */
	synchronized public void annotateSelectReshape(	FISTuiRasterAnnotate uiRasterAnnotate,
													int handle,
													int x1, int y1, int x2, int y2) {
		if (itsAnnotateElem == null) return;
		int[] p1 = new int[2];
		if (!(disp2image(x1, y1, p1))) return;
		int[] p2 = new int[2];
		if (!(disp2image(x2, y2, p2))) return;
		int dx = p2[0] - p1[0];
		int dy = p2[1] - p1[1];
		if ((dx != 0) || (dy != 0)) {
			double refDPI = itsAnnotateElem.getRefDPI();
			if (refDPI > 0.0) {
				double imageDPI = getImageDPI();
				if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
					double dpiRatio = refDPI/imageDPI;
					dx = (int)(dx * dpiRatio);
					dy = (int)(dy * dpiRatio);
				}
			}
			FISTposition pos2 = null;
			// Handle 1 drags the first point, handle 2 the second point
			switch (handle) {
				case 1:
					pos2 = itsAnnotateElem.getPos();
					break;
				case 2:
					pos2 = itsAnnotateElem.get2ndPos();
					break;
				default:
					break;
			}
			if (pos2 != null) {
				pos2.move(dx, dy);
				FISTclientUndo undo = new AnnotateFISTclientReshapeUndo(itsAnnotateElem, handle, dx, dy);
				if ((itsConstrainAnnotations) && !(overlapsImage(itsAnnotateElem))) {
					undo.undo(this);
				} else {
					addUndo(undo);
				}
			}
		}
	}
	
	
	
	/**
	 * Resizes a dimensioned element from a 3x3 handle grid, mapped by disp2image(handle), moving
	 * the position for handles on the top or left edges. Example: handle 1 with delta (5,3)
	 * shrinks the size by (5,3) and moves the position by (5,3).
	 */
	synchronized public void annotateSelectResize(	FISTuiRasterAnnotate uiRasterAnnotate,
													int handle,
													int x1, int y1, int x2, int y2) {
		if (itsAnnotateElem == null) return;
		int[] p1 = new int[2];
		if (!(disp2image(x1, y1, p1))) return;
		int[] p2 = new int[2];
		if (!(disp2image(x2, y2, p2))) return;
		int dx = p2[0] - p1[0];
		int dy = p2[1] - p1[1];
		if ((dx != 0) || (dy != 0)) {
			double refDPI = itsAnnotateElem.getRefDPI();
			if (refDPI > 0.0) {
				double imageDPI = getImageDPI();
				if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
					double dpiRatio = refDPI/imageDPI;
					dx = (int)(dx * dpiRatio);
					dy = (int)(dy * dpiRatio);
				}
			}
			FISTdimension dim = itsAnnotateElem.getDim();
			if (dim != null) {
				int dw = 0;
				int dh = 0;
				int dpx = 0;
				int dpy = 0;
				// Handles 1-9 form a 3x3 grid: 1-3 top row, 4 and 6 left and right, 7-9 bottom row
				switch (disp2image(handle)) {
				case 1:
					dw = -dx;
					dh = -dy;
					dpx = dx;
					dpy = dy;
					break;
				case 2:
					dh = -dy;
					dpy = dy;
					break;
				case 3:
					dw = dx;
					dh = -dy;
					dpy = dy;
					break;
				case 4:
					dw = -dx;
					dpx = dx;
					break;
				case 6:
					dw = dx;
					break;
				case 7:
					dw = -dx;
					dpx = dx;
					dh = dy;
					break;
				case 8:
					dh = dy;
					break;
				case 9:
					dw = dx;
					dh = dy;
					break;
				default:
					break;
				}
				if ((dw != 0) || (dh != 0)) {
					dim.resizeBy(dw, dh);
					if ((dpx != 0) || (dpy != 0)) {
						FISTposition pos = itsAnnotateElem.getPos();
						if (pos != null) pos.move(dpx, dpy);
					}
					FISTclientUndo undo = new AnnotateFISTclientResizeUndo(	itsAnnotateElem,
																			dw,
																			dh,
																			dpx,
																			dpy);
					if ((itsConstrainAnnotations) && !(overlapsImage(itsAnnotateElem))) {
						undo.undo(this);
					} else {
						addUndo(undo);
					}
				}
			}
		}
	}
	
	
	/**
	 * Opens the current element only when it is an icon.
	 */
	public void annotateSelectDoubleClick(FISTuiRasterAnnotate uiRasterAnnotate) {
		if (doIsIcon(itsAnnotateElem)) openIcon(itsAnnotateElem, false);
	}
	
	
	public void annotateSelectDelete(FISTuiRasterAnnotate uiRasterAnnotate) {
		deleteAnnotateElem();
	}
	
		
	
	/**
	 * Forwards a click in the element's reference DPI units; returns the element's answer, or
	 * false when it takes no clicks or the point cannot be mapped.
	 */
	public boolean	annotateSelectMouseClick(	FISTuiRasterAnnotate uiRasterAnnotate,
												int x,
												int y,
												int button,
												boolean pressed) {
		if ((itsAnnotateElem != null) && (itsAnnotateElem.wantsMouseClicks())) {
			int[] pt = new int[2];
			if ((disp2image(x, y, pt))) {
				double imageDPI = getImageDPI();
				double refDPI = itsAnnotateElem.getRefDPI();
				if (refDPI > 0.0) {
					if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
						double dpiRatio = refDPI/imageDPI;
						pt[0] = (int)(pt[0] * dpiRatio);
						pt[1] = (int)(pt[1] * dpiRatio);
					}
				} else if (imageDPI > 0.0) {
					itsAnnotateElem.setRefDPI(imageDPI);
				}
				return itsAnnotateElem.mouseClick(pt[0], pt[1], button, pressed);
			}
		}
		return false;
	}
	
	
	public void annotateSelectMouseDrag(FISTuiRasterAnnotate uiRasterAnnotate, int x, int y) {
		
		if ((itsAnnotateElem != null) && (itsAnnotateElem.wantsMouseClicks())) {
			int[] pt = new int[2];
			if ((disp2image(x, y, pt))) {
				double imageDPI = getImageDPI();
				double refDPI = itsAnnotateElem.getRefDPI();
				if (refDPI > 0.0) {
					if ((imageDPI > 0.0) && (refDPI != imageDPI)) {
						double dpiRatio = refDPI/imageDPI;
						pt[0] = (int)(pt[0] * dpiRatio);
						pt[1] = (int)(pt[1] * dpiRatio);
					}
				} else if (imageDPI > 0.0) {
					itsAnnotateElem.setRefDPI(imageDPI);
				}
				itsAnnotateElem.mouseDrag(pt[0], pt[1]);
			}
		}
	}
	
	
	
	public void annotateSelectMouseUp(FISTuiRasterAnnotate uiRasterAnnotate) {
		
		if ((itsAnnotateElem != null) && (itsAnnotateElem.wantsMouseClicks())) {
			itsAnnotateElem.mouseUp();
		}
	}
	
	
	
	/**
	 * Completes a drawing gesture: sets the reference DPI if missing, adds a new element with an
	 * add-undo, then returns to the default mode. A new element stays current; an existing one
	 * goes through setAnnotateMode, which also reports selection changes.
	 */
	private void finishAnnotate() {
		
		if ((itsAnnotateElem != null) && (itsAnnotateElem.getRefDPI() <= 0.0)) {
			double imageDPI = getImageDPI();
			if (imageDPI > 0.0) itsAnnotateElem.setRefDPI(imageDPI);
		}
		boolean isNewElem = false;
		if ((itsAnnotations != null) && (itsAnnotateElem != null) && !(itsAnnotations.contains(itsAnnotateElem))) {
			itsAnnotations.addElement(itsAnnotateElem);
			monitor(itsAnnotateElem);
			isNewElem = true;
			itsAnnotsListRev++;
			addUndo(new AnnotateFISTclientAddUndo(itsAnnotateElem));
		}
		if (isNewElem) {
			doSetAnnotMode(itsDefaultMode);
			annotationsChanged();
		} else {
			setAnnotateMode(itsDefaultMode);
		}
	}
	
	

	/**
	 * With the constraint on, a point outside the image is ignored and the gesture is not
	 * finished.
	 */
	synchronized public void annotatePoint(	FISTuiRasterAnnotate uiRasterAnnotate,
											int x, int y) {
		int[] pt = new int[2];
		if (!(disp2image(x, y, pt))) return;
		if (itsConstrainAnnotations) {
			if (!(inImage(pt[0], pt[1]))) return;
		}
		if (itsAnnotateElem != null) itsAnnotateElem.setPos(new FISTposition(pt[0], pt[1]));
		finishAnnotate();
	}
	
	
	
	synchronized public void annotateLine(	FISTuiRasterAnnotate uiRasterAnnotate,
											int x1, int y1, int x2, int y2) {
		int[] p1 = new int[2];
		if (!(disp2image(x1, y1, p1))) return;
		int[] p2 = new int[2];
		if (!(disp2image(x2, y2, p2))) return;
		if (itsConstrainAnnotations) {
			if (!(lineOverlapsImage(p1[0], p1[1], p2[0], p2[1]))) return;
		}
		if (itsAnnotateElem != null) itsAnnotateElem.setPos(new FISTposition(p1[0], p1[1]));
		if (itsAnnotateElem != null) itsAnnotateElem.set2ndPos(new FISTposition(p2[0], p2[1]));
		finishAnnotate();
	}
	
	
	
	/**
	 * The four ints from disp2image serve as position (first two) and size (last two); a null
	 * result abandons the gesture.
	 */
	synchronized public void annotateRect(	FISTuiRasterAnnotate uiRasterAnnotate,
											int x1, int y1, int x2, int y2) {
		int[] rect = disp2image(x1, y1, x2, y2);
		if (rect == null) return;
		if (itsConstrainAnnotations) {
			if (!(rectOverlapsImage(rect[0], rect[1], rect[2], rect[3]))) return;
		}
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setPos(new FISTposition(rect[0], rect[1]));
			itsAnnotateElem.setDim(new FISTdimension(rect[2], rect[3]));
		}
		finishAnnotate();
	}
	
	
	
	synchronized public void annotateOval(	FISTuiRasterAnnotate uiRasterAnnotate,
											int x1, int y1, int x2, int y2) {
		int[] rect = disp2image(x1, y1, x2, y2);
		if (rect == null) return;
		if (itsConstrainAnnotations) {
			if (!(rectOverlapsImage(rect[0], rect[1], rect[2], rect[3]))) return;
		}
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setPos(new FISTposition(rect[0], rect[1]));
			itsAnnotateElem.setDim(new FISTdimension(rect[2], rect[3]));
		}
		finishAnnotate();
	}
	
	
	
	synchronized public void annotateX(	FISTuiRasterAnnotate uiRasterAnnotate,
										int x1, int y1, int x2, int y2) {
		int[] rect = disp2image(x1, y1, x2, y2);
		if (rect == null) return;
		if (itsConstrainAnnotations) {
			if (!(rectOverlapsImage(rect[0], rect[1], rect[2], rect[3]))) return;
		}
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setPos(new FISTposition(rect[0], rect[1]));
			itsAnnotateElem.setDim(new FISTdimension(rect[2], rect[3]));
		}
		finishAnnotate();
	}
	
	
	
	/**
	 * Maps each point to image space and stores them relative to the minimum corner, which becomes
	 * the position. Example: (10,20) and (15,12) give position (10,12) and points (0,8),(5,0). One
	 * unmappable point abandons the whole polygon.
	 */
	synchronized public void annotatePoly(	FISTuiRasterAnnotate uiRasterAnnotate,
											int[] polyPoints) {
		int[] pts = new int[polyPoints.length];
		int[] pt = new int[2];
		int minX = 0;
		int minY = 0;
		for (int k = 0; k < pts.length; k += 2) {
			if (!(disp2image(polyPoints[k], polyPoints[k+1], pt))) return;
			pts[k] = pt[0];
			pts[k+1] = pt[1];
			if ((k == 0) || (pt[0] < minX)) minX = pt[0];
			if ((k == 0) || (pt[1] < minY)) minY = pt[1];
		}
		for (int k = 0; k < pts.length; k += 2) {
			pts[k] -= minX;
			pts[k+1] -= minY;
		}
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setPos(new FISTposition(minX, minY));
			itsAnnotateElem.addPoly(pts);
		}
		finishAnnotate();
	}
	
	
	
	synchronized public void annotateCloud(	FISTuiRasterAnnotate uiRasterAnnotate,
											int x1, int y1, int x2, int y2) {
		int[] rect = disp2image(x1, y1, x2, y2);
		if (rect == null) return;
		if (itsConstrainAnnotations) {
			if (!(rectOverlapsImage(rect[0], rect[1], rect[2], rect[3]))) return;
		}
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setPos(new FISTposition(rect[0], rect[1]));
			itsAnnotateElem.setDim(new FISTdimension(rect[2], rect[3]));
		}
		finishAnnotate();
	}
	
	
	
	/**
	 * Clears the current element's selected flag and empties owned collections before the base
	 * class is destroyed.
	 */
	protected void localDestroy() {
		if (itsAnnotations != null) {
			itsAnnotations.removeAllElements();
			itsAnnotations = null;
		}
		itsIconsScreenGroup = null;
		if (itsIconPoses != null) {
			itsIconPoses.clear();
			itsIconPoses = null;
		}
		itsIconToOpenElem = null;
		itsDummyElem = null;
		if (itsAnnotateElem != null) {
			itsAnnotateElem.setSelected(false);
			itsAnnotateElem = null;
		}
		if (itsPendingAnnots != null) {
			itsPendingAnnots.removeAllElements();
			itsPendingAnnots = null;
		}
		if (itsPendingIconPoses != null) {
			itsPendingIconPoses.clear();
			itsPendingIconPoses = null;
		}
		super.localDestroy();
	}
	
	
	
}
