/*
 * A title-bar window panel that is either embedded in a parent container or, as a system window,
 * placed inside its own frame centred on the screen. create builds the title bar (embedded only)
 * and content, then attach inserts the panel and sizes and places it; itsParent is non-null
 * exactly while attached and itsPopup marks the framed case. While embedded, handleEvent turns
 * mouse presses near the edges or in the top 20 pixels into a resize or move, records the start on
 * MOUSE_DOWN and applies it on MOUSE_UP. Closing always goes through doDestroy, where a subclass
 * hook and then the close monitor may veto before destroy detaches and releases everything.
 */
package elneRel.ui.awt;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Window;

//=======================================================
// Class implementing a moveable window widget
//=======================================================

public class AwtFISTuiWindow extends AwtFISTuiPanel {
	//------------------------------
	// Members and constants
	//------------------------------

	        private static String itsDefaultTitleText = "NetBrand FIST";

	        /**
	         * When true, attach wraps this panel in its own frame instead of adding it to the
	         * parent; only the constructor sets it.
	         */
	        private boolean itsSystemWindow = false;
	        /**
	         * Chooses which event applies a drag: MOUSE_DRAG for continuous updates when true,
	         * MOUSE_UP for a single step on release when false; the constructors leave it false.
	         */
	        private boolean itsLiveDrag = false;

	        /**
	         * Gets a WINDOW_DESTROY event before the window closes and can veto by returning true;
	         * it also receives action events from toolbar buttons this class does not handle
	         * itself.
	         */
	        private Component itsCloseMonitor = null;
	        private String itsTitleText = itsDefaultTitleText;
	        private boolean itsMovable = true;
	        private boolean itsResizable = true;
	        /**
	         * A non-null dock makes create add a dock button to the title bar.
	         */
	        private Container itsDock = null;
	        private String itsDockName;
	        /**
	         * When true, detach removes the panel from itsDock rather than itsParent, and paint
	         * swaps the border colours.
	         */
	        private boolean itsDocked = false;

	        private Container itsContent;
	        /**
	         * create returns early and attach refuses while this is set; detach clears it, so the
	         * window can be attached again.
	         */
	        private Container itsParent;
	        /**
	         * While non-null, handleEvent skips its embedded mouse and button handling and insets
	         * falls back to the superclass.
	         */
	        private AwtFISTuiFrame itsPopup;

	        private AwtFISTuiButton itsCloseWinButton;
	        private AwtFISTuiButton itsMinimizeWinButton;
	        private AwtFISTuiButton itsMaximizeWinButton;
	        private AwtFISTuiButton itsDockWinButton;

	        /**
	         * Set on MOUSE_DOWN: 0 none, 1 move, 2 to 5 resize from the SE, SW, NE and NW corners,
	         * 6 to 9 resize from the W, E, N and S edges.
	         */
	        private int itsDragMode;
	        /**
	         * Press point in parent coordinates (event offset plus own location), so later deltas
	         * do not depend on the window having moved.
	         */
	        private int itsDragX;
	        private int itsDragY;
	        /**
	         * For a move these hold the original x and y; for a resize, the original width and
	         * height.
	         */
	        private int itsDragOrig1;
	        private int itsDragOrig2;
	

	//------------------------------
	// Construction/initialization
	//------------------------------

	public AwtFISTuiWindow() {
	        this(false);
	    }

	    public AwtFISTuiWindow(boolean systemWin) {
	        itsSystemWindow = systemWin;

	        itsLiveDrag = false;
	    }

	    public AwtFISTuiWindow(String title) {
	        this();
	        setTitle(title);
	    }

	    public AwtFISTuiWindow(String title, Component closeMonitor) {
	        this(title);
	        setCloseMonitor(closeMonitor);
	    }

	    /**
	     * Index 0 is painted on top of overlapping siblings in AWT; the remove and re-add is
	     * skipped when the panel is already first.
	     */
	    private void toFront(Container parent) {
	        if (parent == null)
	            return;

	        if (parent.countComponents() > 0
	                && parent.getComponent(0) != (Component) this) {
	            parent.remove(this);
	            parent.add(this, 0);
	        }
	    }
	    

	    //------------------------------
	    // Helper methods
	    //------------------------------

	    // Destroy on close

	    protected void doDestroy() {
	        // Returning after either veto leaves the window attached and visible.
	        if (customDoDestroy())
	            return; // handled by a subclass

	        // First, give external objects and handlers a veto

	        if (itsCloseMonitor != null
	                && itsCloseMonitor.handleEvent(new Event(this,
	                        Event.WINDOW_DESTROY, null)))
	            return; // handled by an external object

	        destroy();
	    }

	    // Handler for subclasses

	    protected void customDoContent() {
	    }

	    /**
	     * Returning true claims the close, so neither the close monitor nor destroy runs.
	     */
	    protected boolean customDoDestroy() {
	        return false;
	    }

	    /**
	     * Called for events this class leaves unprocessed, before the superclass handler sees
	     * them.
	     */
	    protected boolean customDoEvent(Event evt) {
	        return false;
	    }

	    // Properties and attributes

	    public static void setDefaultTitle(String title) {
	        // Each instance copies the default when it is constructed, so only windows created
	        // later get the new title.
	        itsDefaultTitleText = title;
	    }

	    public void setCloseMonitor(Component closeMonitor) {
	        itsCloseMonitor = closeMonitor;
	    }

	    public void setTitle(String title) {
	        // The title is read only by create and attach, so a change after creation does not
	        // update the shown label or frame.
	        itsTitleText = title;
	    }

	    public void setDock(Container dock, String dockName) {
	        itsDock = dock;
	        itsDockName = dockName;
	    }

	    // Window contents

	    public void setContent(Container content) {
	        itsContent = content;
	    }

	    /**
	     * Creating an empty panel lazily lets callers fill content before create, which then adds
	     * it in the centre.
	     */
	    public Container getContent() {
	        if (itsContent == null)
	            itsContent = new AwtFISTuiPanel();

	        return itsContent;
	    }

	    protected boolean attach(Container parent) {
	        // A null parent or a second attach returns false and changes nothing.
	        if (parent == null || itsParent != null)
	            return false;

	        itsParent = parent;

	        // Create window frame

	        if (itsSystemWindow) {
	            // pack before preferredSize below makes the size cover the frame's decorations as
	            // well as this panel.
	            itsPopup = new AwtFISTuiFrame(itsTitleText);
	            itsPopup.setBackground(Color.lightGray);
	            itsPopup.add("Center", this);
	            itsPopup.pack();
	        } else
	            itsParent.add(this, 0);

	        // Calculate size

	        int cx = -1;
	        int cy = -1;

	        // The parent size bounds both the size and the centred position of an embedded window.
	        Dimension parentSize = itsParent.size();

	        Dimension prefSize;

	        if (itsPopup != null)
	            prefSize = itsPopup.preferredSize(); // preferred size of the
	                                                 // entire window
	        else
	            prefSize = preferredSize(); // preferred size of the embedded
	                                        // component

	        if (prefSize != null) {
	            if (cx <= 0)
	                cx = prefSize.width;

	            if (cy <= 0)
	                cy = prefSize.height;
	        }

	        // Embedded windows stay at least 64 pixels smaller than the parent, e.g. parent width
	        // 800 and preferred 900 gives 736; a system window keeps its preferred width unless
	        // that is not positive.
	        if (cx <= 0 || !itsSystemWindow && cx > parentSize.width - 64)
	            cx = parentSize.width - 64;

	        if (cy <= 0 || !itsSystemWindow && cy > parentSize.height - 64)
	            cy = parentSize.height - 64;

	        // Place window on screen

	        if (itsSystemWindow) // free-floating pop-up
	        {
	            itsPopup.resize(cx, cy);

	            // Fallback position used only when the screen size is unavailable.
	            int px = 150;
	            int py = 100;

	            Dimension screenSize = Toolkit.getDefaultToolkit()
	                    .getScreenSize();

	            if (screenSize != null) {
	                // Centres on the screen, e.g. 1024x768 with a 400x300 window gives 312,234.
	                px = (screenSize.width - cx) / 2;
	                py = (screenSize.height - cy) / 2;

	                // This can only trigger for a window larger than the screen; the resulting
	                // negative position is then raised to 0 below, keeping the top-left corner
	                // visible.
	                if (px + cx > screenSize.width) // keep window from exiting
	                                                // screen to the right
	                    px = screenSize.width - cx;

	                if (py + cy > screenSize.height) // keep window from exiting
	                                                 // screen at the bottom
	                    py = screenSize.height - cy;
	            }

	            if (px < 0)
	                px = 0;

	            if (py < 0)
	                py = 0;

	            itsPopup.move(px, py);
	            itsPopup.show();
	            itsPopup.setMonitor(this);
	        } else // fixed floating pane or dockable embedded view
	        {
	            int px;
	            int py;

	            // A preferred position wins only when both coordinates are non-negative; otherwise
	            // the window is centred in its parent.
	            if (itsPrefX >= 0 && itsPrefY >= 0) {
	                px = itsPrefX;
	                py = itsPrefY;
	            } else {
	                px = (parentSize.width - cx) / 2;
	                py = (parentSize.height - cy) / 2;
	            }

	            // Position and size are set in one step, then revalidate lays out the contents for
	            // the new size.
	            reshape(px, py, cx, cy);
	            AwtFISTuiUtils.revalidate(this);
	        }

	        requestFocus();

	        return true;
	    }

	    public boolean create(Container parent) {
	        // Already attached counts as success, so repeat calls return true without rebuilding
	        // anything.
	        if (itsParent != null)
	            return true;

	        if (parent == null)
	            return false;

	        // Generate contents

	        setLayout(new BorderLayout());

	        // Only embedded windows draw their own title bar; a system window uses the frame's
	        // decorations.
	        if (!itsSystemWindow) {
	            AwtFISTuiHorizToolbar bar = new AwtFISTuiHorizToolbar();
	            // The same dark background is given to the buttons so they blend into the bar.
	            Color bkgnd = new Color(0, 0, 128);
	            bar.setBackground(bkgnd);
	            bar.setInsets(0, 3, 0, 3);
	            // A minimum height of 18 keeps the bar inside the top 20 pixels that MOUSE_DOWN
	            // treats as the move handle.
	            bar.setMinHeight(18);
	            bar.setAlignment(21);
	            bar.setSpace(4);

	            AwtFISTuiLabel titleLabel = new AwtFISTuiLabel("<B>"
	                    + itsTitleText + "</B>", true, Color.white);
	            bar.addLogo(titleLabel);

	            if (itsDock != null) {
	                itsDockWinButton = new AwtFISTuiButton(new AwtFISTuiIcon(
	                        "dockdoc"));
	                itsDockWinButton.setStyleAndColors(
	                        1, Color.lightGray, bkgnd);
	                itsDockWinButton.setTooltip("Dock");
	                bar.addTool(itsDockWinButton);
	            }

	            // An ACTION_EVENT from this button makes handleEvent call doDestroy.
	            itsCloseWinButton = new AwtFISTuiButton(new AwtFISTuiIcon(
	                    "closedoc").setMargins(2, 2, 2, 2));
	            itsCloseWinButton.setStyleAndColors(1,
	                    Color.lightGray, bkgnd);
	            itsCloseWinButton.setTooltip("Close");
	            bar.addSpacedTool(itsCloseWinButton);

	            add("North", bar);
	        }

	        // The subclass hook runs only when no content was set; if content is still null, the
	        // window shows just its title bar.
	        if (itsContent == null)
	            customDoContent();

	        if (itsContent != null)
	            add("Center", itsContent);

	        // Attaching last makes the preferred size used for placement include the bar and the
	        // content.
	        return attach(parent);
	    }

	    /**
	     * Walks up from comp itself to the nearest Window or Applet and returns its size, or null
	     * when there is none.
	     */
	    public Dimension getCompParentSize(Component comp) {
	        Component parent;
	        for (parent = comp; parent != null; parent = parent.getParent()) {
	            if (parent instanceof Window || parent instanceof Applet)
	                break;
	        }

	        return parent != null ? parent.size() : null;
	    }

	    /**
	     * Returns the Window or Applet that holds closeMonitor, or null; if this panel has no
	     * background, it takes the last non-null background met on the way up, the one highest
	     * below that top level.
	     */
	    protected Container createComp1(Component closeMonitor) {
	        Color parentColor;
	        Color color = getBackground();
	        boolean needColor = color == null;
	        Component parent = null;
	        for (parent = closeMonitor; parent != null; parent = parent
	                .getParent()) {
	            if (parent instanceof Window || parent instanceof Applet)
	                break;

	            if (needColor) {
	                parentColor = parent.getBackground();
	                if (parentColor != null)
	                    color = parentColor;
	            }
	        }

	        if (needColor && color != null)
	            setBackground(color);

	        return (Container) parent;
	    }

	    /**
	     * An existing close monitor is kept; with createNow false nothing is built and the call
	     * still reports success.
	     */
	    protected boolean createComp2(Component closeMonitor, Container parent,
	            boolean createNow) {
	        if (parent != null) {
	            if (itsCloseMonitor == null)
	                itsCloseMonitor = closeMonitor;

	            setLanguageMaster(closeMonitor);

	            if (createNow)
	                return create(parent);
	            else
	                return true;
	        } else
	            return false;
	    }

	    /**
	     * Attaches directly to the top-level container of closeMonitor and builds the window
	     * immediately.
	     */
	    public boolean createComp(Component closeMonitor) {
	        return createComp2(closeMonitor, createComp1(closeMonitor), true);
	    }

	    /**
	     * Docked, system and embedded are tried in that order; itsParent is cleared in every case
	     * so create may attach again.
	     */
	    protected void detach() {
	        if (itsDocked) {
	            if (itsDock != null) {
	                itsDock.remove(this);
	                AwtFISTuiUtils.revalidate(itsDock);
	            }

	            itsDocked = false;
	        } else if (itsSystemWindow) {
	            if (itsPopup != null) {
	                // Disposing releases the native frame; nulling it brings back embedded
	                // behaviour in handleEvent and insets.
	                itsPopup.dispose();
	                itsPopup = null;
	            }
	        } else {
	            if (itsParent != null) {
	                itsParent.remove(this);
	                // Repaint clears the area the panel covered.
	                itsParent.repaint();
	            }
	        }

	        itsParent = null;
	    }

	//------------------------------
	// Public API (Component)
	//------------------------------

	 public void destroy() {
	        // Panel content is destroyed recursively, any other content is only removed; clearing
	        // it means a later getContent makes a fresh empty panel.
	        if (itsContent != null) {
	            if (itsContent instanceof AwtFISTuiPanel)
	                ((AwtFISTuiPanel) itsContent).destroy();
	            else
	                remove(itsContent);

	            itsContent = null;
	        }

	        detach();

	        itsCloseWinButton = null;
	        itsMinimizeWinButton = null;
	        itsMaximizeWinButton = null;
	        itsDockWinButton = null;

	        super.destroy();
	    }
	

	/**
	 * A framed window is raised natively; an embedded one is moved to index 0 of its parent.
	 */
	public void toFront() {
	        if (itsPopup != null) {
	            itsPopup.toFront();
	        }
	        else if (itsParent != null)
	            toFront(itsParent);
	    }

	 // Component-specific event handler

	 public boolean handleEvent(Event evt) {
	        Dimension parentSize;

	        // While embedded, events default to processed, and only the branches that reset this
	        // pass the event on to customDoEvent and the superclass.
	        boolean processed = false;
	        boolean destroyed = false;

	        if (itsParent != null && itsPopup == null) {
	            processed = true;

	            if (evt.id == Event.ACTION_EVENT) // handle push button presses
	            {
	                // Maximize and dock presses are consumed; any other action goes to the close
	                // monitor, whose result decides whether it counts as processed.
	                if (evt.target == itsCloseWinButton) // close
	                    destroyed = true;
	                else if (evt.target == itsMaximizeWinButton) // maximize
	                    ;
	                else if (evt.target == itsDockWinButton) // dock
	                    ;
	                else if (itsCloseMonitor != null)
	                    processed = itsCloseMonitor.handleEvent(evt);
	                else
	                    processed = false;
	            } else if (evt.id == Event.MOUSE_MOVE) // handle mouse events on
	                                                   // the window's
	            // borders, to change the cursor
	            // appropriately
	            {
	                if (itsResizable) {
	                    Dimension myDims = size();

	                    // A corner zone is within 4 pixels of one edge and 16 of the other, or
	                    // within 8 of both; e.g. at 200x100 the point (197, 90) is in the SE zone.
	                    if (evt.x >= myDims.width - 4
	                            && evt.y >= myDims.height - 16
	                            || evt.y >= myDims.height - 4
	                            && evt.x >= myDims.width - 16
	                            || evt.x >= myDims.width - 8
	                            && evt.y >= myDims.height - 8)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
	                    else if (evt.x < 4 && evt.y >= myDims.height - 16
	                            || evt.y >= myDims.height - 4 && evt.x < 16
	                            || evt.x < 8 && evt.y >= myDims.height - 8)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
	                    else if (evt.x >= myDims.width - 4 && evt.y < 16
	                            || evt.y < 4 && evt.x >= myDims.width - 16
	                            || evt.x >= myDims.width - 8 && evt.y < 8)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
	                    else if (evt.x < 4 && evt.y < 16 || evt.y < 4
	                            && evt.x < 16 || evt.x < 8 && evt.y < 8)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
	                    else if (evt.x < 4)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
	                    else if (evt.x >= myDims.width - 4)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
	                    else if (evt.y < 4)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
	                    else if (evt.y >= myDims.height - 4)
	                        setCursor(Cursor
	                                .getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
	                    else
	                        setCursor(Cursor.getDefaultCursor());
	                }
	            } else if (evt.id == Event.MOUSE_EXIT) // restore default cursor
	                                                   // when the mouse
	            // leaves this component's area
	            {
	                // Resets the cursor so a resize cursor does not stay after the pointer leaves.
	                if (itsResizable)
	                    setCursor(Cursor.getDefaultCursor());
	            } else if (evt.id == Event.MOUSE_DOWN) {
	                // A press first raises the window among its siblings.
	                toFront(itsParent);

	                Point myPos = location();
	                itsDragX = evt.x + myPos.x;
	                itsDragY = evt.y + myPos.y;

	                Dimension myDims = size();

	                // The zone tests match those in MOUSE_MOVE, so the cursor shown predicts the
	                // resize applied.
	                itsDragMode = 0;

	                if (itsResizable) {
	                    if (evt.x >= myDims.width - 4
	                            && evt.y >= myDims.height - 16
	                            || evt.y >= myDims.height - 4
	                            && evt.x >= myDims.width - 16
	                            || evt.x >= myDims.width - 8
	                            && evt.y >= myDims.height - 8)
	                        itsDragMode = 2;
	                    else if (evt.x < 4 && evt.y >= myDims.height - 16
	                            || evt.y >= myDims.height - 4 && evt.x < 16
	                            || evt.x < 8 && evt.y >= myDims.height - 8)
	                        itsDragMode = 3;
	                    else if (evt.x >= myDims.width - 4 && evt.y < 16
	                            || evt.y < 4 && evt.x >= myDims.width - 16
	                            || evt.x >= myDims.width - 8 && evt.y < 8)
	                        itsDragMode = 4;
	                    else if (evt.x < 4 && evt.y < 16 || evt.y < 4
	                            && evt.x < 16 || evt.x < 8 && evt.y < 8)
	                        itsDragMode = 5;
	                    else if (evt.x < 4)
	                        itsDragMode = 6;
	                    else if (evt.x >= myDims.width - 4)
	                        itsDragMode = 7;
	                    else if (evt.y < 4)
	                        itsDragMode = 8;
	                    else if (evt.y >= myDims.height - 4)
	                        itsDragMode = 9;

	                    // The size is stored even when no zone was hit; the move branch then
	                    // overwrites it with the position.
	                    itsDragOrig1 = myDims.width;
	                    itsDragOrig2 = myDims.height;
	                }

	                // A move starts only when no resize zone was hit, the window is movable and
	                // the press is in the top 20 pixels.
	                if (itsDragMode == 0 && itsMovable && evt.y < 20) {
	                    itsDragMode = 1;
	                    itsDragOrig1 = myPos.x;
	                    itsDragOrig2 = myPos.y;
	                }
	            } else if (evt.id == (itsLiveDrag ? Event.MOUSE_DRAG
	                    : Event.MOUSE_UP)) {
	                if (itsDragX >= 0) {
	                    Point myPos = location();

	                    // The release point is converted to parent coordinates to match itsDragX
	                    // and itsDragY.
	                    evt.x += myPos.x;
	                    evt.y += myPos.y;

	                    int deltaX = evt.x - itsDragX;
	                    int deltaY = evt.y - itsDragY;

	                    Dimension myDims = size();
	                    parentSize = itsParent.size();

	                    boolean invertX = false;
	                    boolean invertY = false;

	                    switch (itsDragMode) {
	                    case 1:
	                        int px = itsDragOrig1 + deltaX;
	                        int py = itsDragOrig2 + deltaY;

	                        // At least 32 pixels of the window stay inside the left edge, e.g.
	                        // width 200 dragged to -190 becomes -168; the left edge stays 32
	                        // pixels inside the right, and the top is kept between 12 and parent
	                        // height minus 32.
	                        if (px + myDims.width < 32)
	                            px = 32 - myDims.width;
	                        else if (px > parentSize.width - 32)
	                            px = parentSize.width - 32;

	                        if (py + 20 < 32)
	                            py = 12;
	                        else if (py > parentSize.height - 32)
	                            py = parentSize.height - 32;

	                        move(px, py);
	                        break;

	                    case 2:
	                        break;

	                    // On left and top edges dragging outward gives a negative delta, so it is
	                    // negated to mean growth and the invert flag later shifts the origin; edge
	                    // modes zero the perpendicular delta.
	                    case 3:
	                        invertX = true;
	                        deltaX = -deltaX;
	                        break;

	                    case 4:
	                        invertY = true;
	                        deltaY = -deltaY;
	                        break;

	                    case 5:
	                        invertX = true;
	                        invertY = true;
	                        deltaX = -deltaX;
	                        deltaY = -deltaY;
	                        break;

	                    case 6:
	                        invertX = true;
	                        deltaX = -deltaX;
	                        deltaY = 0;
	                        break;

	                    case 7:
	                        deltaY = 0;
	                        break;

	                    case 8:
	                        invertY = true;
	                        deltaX = 0;
	                        deltaY = -deltaY;
	                        break;

	                    case 9:
	                        deltaX = 0;
	                        break;
	                    }

	                    if (itsDragMode > 1) {
	                        // New size is the original plus the delta, raised to the minimum size,
	                        // then capped at parent size minus 64; the cap wins if the two
	                        // conflict.
	                        int cx = itsDragOrig1 + deltaX;
	                        int cy = itsDragOrig2 + deltaY;

	                        Dimension minimumSize = minimumSize();

	                        if (minimumSize != null) {
	                            if (cx < minimumSize.width)
	                                cx = minimumSize.width;

	                            if (cy < minimumSize.height)
	                                cy = minimumSize.height;
	                        }

	                        if (cx > parentSize.width - 64)
	                            cx = parentSize.width - 64;

	                        if (cy > parentSize.height - 64)
	                            cy = parentSize.height - 64;

	                        // Nothing is reshaped or revalidated when the size did not change.
	                        if (cx != myDims.width || cy != myDims.height) {
	                            if (!invertX && !invertY)
	                                resize(cx, cy);
	                            else {
	                                int px = myPos.x;
	                                int py = myPos.y;

	                                // Shifting by the size change keeps the opposite edge fixed,
	                                // e.g. SW from width 300 with deltaX -50 gives cx 350 and x
	                                // moves left by 50.
	                                if (invertX)
	                                    px += myDims.width - cx;

	                                if (invertY)
	                                    py += myDims.height - cy;

	                                reshape(px, py, cx, cy);
	                            }

	                            AwtFISTuiUtils.revalidate(this);
	                        }
	                    }
	                }
	            } else {
	                processed = false;
	            }
	        } else if (evt.id == Event.WINDOW_DESTROY && itsPopup != null
	                && evt.target == itsPopup) // close
	        {
	            processed = true;
	            destroyed = true;
	        }

	        // The close runs before the fallback dispatch; a closed window's event still counts as
	        // processed.
	        if (destroyed)
	            doDestroy();

	        if (!processed) {
	            processed = customDoEvent(evt);
	            if (!processed)
	                processed = super.handleEvent(evt);
	        }

	        return processed;
	    }

	    /**
	     * The 2-pixel insets keep content off the bevel that paint draws for embedded windows.
	     */
	    public Insets insets() {
	        return itsParent != null && itsPopup == null ? new Insets(2, 2, 2, 2)
	                : super.insets();
	    }

	    public void paint(Graphics g) {
	        super.paint(g);

	        if (itsParent != null) {
	            Dimension size = size();

	            // Two-pixel bevel: white top and left with black bottom and right, swapped when
	            // docked.
	            g.setColor(itsDocked ? Color.black : Color.white);
	            g.drawLine(0, size.height - 1, 0, 0);
	            g.drawLine(0, 0, size.width - 1, 0);
	            g.drawLine(1, size.height - 1, 1, 1);
	            g.drawLine(1, 1, size.width - 1, 1);

	            g.setColor(itsDocked ? Color.white : Color.black);
	            g.drawLine(0, size.height - 1, size.width - 1, size.height - 1);
	            g.drawLine(size.width - 1, size.height - 1, size.width - 1, 0);
	            g.drawLine(1, size.height - 2, size.width - 2, size.height - 2);
	            g.drawLine(size.width - 2, size.height - 2, size.width - 2, 1);
	        }
	    }

	    public boolean resizeBy(int deltaWidth, int deltaHeight) {
	        // Revalidates only when the superclass reports that the size changed.
	        boolean resized = super.resizeBy(deltaWidth, deltaHeight);

	        if (resized)
	            AwtFISTuiUtils.revalidate(this);

	        return resized;
	    }
	

}
