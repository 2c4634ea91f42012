package elneRel.ui.awt;

import elneRel.FISTobj;
import elneRel.FISTpeer;
import elneRel.LocalFISTenvironment;
import elneRel.StdFISTpeerable;
import elneRel.ui.FISTuiWheelDest;

/**
 * A panel for user interfaces created in AWT.  This
 * class is a FIST peer, with a standard (high-level)
 * connection to FIST objects through a StdFISTpeerable.
 * It also adds additional functionality to the standard
 * <code>Panel</code> class.  These capabilities are described below.
 *
 * A "minimum" size and a "preferred" size can be explicitly
 * set; they enlarge the sizes calculated by the superclass.
 * A preferred position is kept as well.  The insets can be set.
 *
 * An "extra" paint method (packaged separately in an
 * interface) can be set; it is called before the regular
 * paint.
 *
 * The arrow keys navigate between components.  When an arrow
 * key is received for one of our components, focus switches
 * to the "closest" (pixel-count distance between centres)
 * component in the implied direction (up, right, etc.).
 * Sub-panels are only searched if <code>navableSub</code>
 * allows it, and the parent panel is searched as well if it
 * allows this panel.
 *
 * Note that if there are multiple components with equal
 * "closest" distances, we just pick the first one found.
 *
 * Components that don't accept focus traversal are not
 * navigated to.
 *
 * A button can be designated as the default enter button,
 * which is clicked when enter is pressed, and another as
 * the default cancel button, which is clicked when escape
 * is pressed.
 *
 * A language can be set on the panel, or inherited from
 * containing panels or from a "language master" component;
 * it is used to translate English text.
 */

public class AwtFISTuiPanel extends java.awt.Panel
  implements FISTpeer {
  /**
   * A value of -1 means "not set": retSize only enlarges to a dimension above the calculated one,
   * and it builds a size from nothing only when both dimensions are 0 or more.
   */
  protected int itsMinW = -1;
  protected int itsMinH = -1;
  protected int itsPrefX = -1;
  protected int itsPrefY = -1;
  protected int itsPrefW = -1;
  protected int itsPrefH = -1;
  private java.awt.Insets itsInsets = new java.awt.Insets(0, 0, 0, 0);
  private AwtFISTuiPanelExtraPaint itsExtraPaint = null;
  /**
   * This is handed back unchanged to every extraPaint call, so one implementation can serve
   * several panels and tell them apart.
   */
  private int itsExtraPaintID;
  private boolean itsUseImageButtons = false;
  /**
   * Once this is true, useImageButtons never reads the environment property again, so a later
   * change to that property is not seen.
   */
  private boolean itsGotUseImageButtons = false;
  /**
   * Once a super.paint call throws NoSuchMethodError, this stays true and later paints skip
   * super.paint entirely.
   */
  private boolean itsFailedSuperPaint = false;
  private AwtFISTuiWheel214 itsWheel214 = null;

  private AwtFISTuiButton itsDefaultEnterButton = null;
  private AwtFISTuiButton itsDefaultCancelButton = null;
  private java.awt.Component itsLanguageMaster = null;
  private elneRel.FISTlanguage itsLanguage = null;
  /**
   * Holds only the children that this panel's disable call switched off; entries that were already
   * disabled are null, so enable leaves them disabled.
   */
  private java.awt.Component[] itsDisabledComps = null;
  /**
   * Guarded by this object's lock: getPeerable reads it and destroy sets it, so no peerable is
   * recreated after destruction.
   */
  private boolean itsDestroyed = false;

  private StdFISTpeerable itsPeerable = null;

  /**
   * Invalidates the panel and revalidates its parent (if any).
   */
  protected void revalidateParent() {
    // The panel is invalidated before the parent is revalidated, so the parent's new layout picks
    // up this panel's changed sizes.
    AwtFISTuiUtils.invalidate(this);
    final java.awt.Container parent = getParent();
    if (parent != null) {
      AwtFISTuiUtils.revalidate(parent);
    }
  }

  /**
   * The navigate command (described above) is looking for
   * the shortest distance from a component (with respect
   * to a test component) in a specific direction.  This
   * method returns the distance between the central points
   * of the two rectangles.  A negative ("don't navigate to
   * this component") result means the other rectangle is
   * in the wrong direction.
   * Directions are laid out like a keypad: 1, 2 and 3 are
   * upwards, 7, 8 and 9 downwards, 1, 4 and 7 to the left,
   * and 3, 6 and 9 to the right.
   */
  protected int calcNavDist
    (final java.awt.Rectangle testRect,
     final java.awt.Rectangle otherRect,
     final int direction) {
    // A missing rectangle counts as "wrong direction", so that candidate is never chosen.
    if ((testRect == null) || (otherRect == null)) {
      return -1;
    }

    // Centres use integer halves: a 5-pixel-wide rectangle at x 10 has its centre at 12.
    final int testCX = testRect.x + (testRect.width / 2);
    final int testCY = testRect.y + (testRect.height / 2);
    final int otherCX = otherRect.x + (otherRect.width / 2);
    final int otherCY = otherRect.y + (otherRect.height / 2);
    int dist = 0;


    //first check vertical distance
    int vertDist = 0;
    // Only the vertical part of the direction counts here; for 4, 5 and 6, vertDist stays 0, so
    // vertical offset adds nothing to the distance.
    switch (direction) {
      case 1:
      case 2:
      case 3:
        vertDist = testCY - otherCY;
        break;
      case 7:
      case 8:
      case 9:
        vertDist = otherCY - testCY;
        break;
    }
    // For example, with direction 2 (up), a test centre at y 100 and another centre at y 120 give
    // -20, which rejects the candidate because it lies below.
    if ((vertDist < 0) || ((vertDist == 0) && ((direction < 4) || (direction > 6)))) {
      return -1;
    }
    // The distance is the sum of the axis offsets, not a straight line: going up-left (1) from
    // centre (50,100) to (30,40) gives 60 + 20 = 80.
    dist += vertDist;

    //now check horizontal distance
    int horizDist = 0;
    // For 2, 5 and 8, horizDist stays 0, so for plain up or down sideways offset is ignored;
    // (60,40) is 60 away from (50,100) going up.
    switch (direction) {
      case 1:
      case 4:
      case 7:
        horizDist = testCX - otherCX;
        break;
      case 3:
      case 6:
      case 9:
        horizDist = otherCX - testCX;
        break;
    }
    if ((horizDist < 0) || ((horizDist == 0) && ((direction % 3) != 2))) {
      return -1;
    }
    dist += horizDist;

    return dist;
  }

  /**
   * Recursive method for adding components to a Vector of
   * components and a corresponding parallel Vector of
   * rectangular boundaries.  Recurses into the sub-panels
   * that are navable.
   */
  private void navAddSub
    (final AwtFISTuiPanel subPanel,
     final int xOffs,
     final int yOffs,
     final java.util.Vector comps,
     final java.util.Vector rects) {
    final java.awt.Component[] subComps = subPanel.getComponents();
    if (subComps == null) {
      return;
    }

    // The sub-panel's location is added to the offsets so that every rectangle collected is in the
    // coordinates of the panel running doNav.
    final java.awt.Point loc = subPanel.location();
    final int cumXOffs;
    final int cumYOffs;
    if (loc != null) {
      cumXOffs = xOffs + loc.x;
      cumYOffs = yOffs + loc.y;
    } else {
      cumXOffs = xOffs;
      cumYOffs = yOffs;
    }

    for (int walk = 0; walk < subComps.length; walk++) {
      if (subComps[walk] != null) {
        if (subComps[walk] instanceof AwtFISTuiPanel) {
          // Whether to descend further is decided by the sub-panel itself, not by the panel that
          // started navigation.
          if (subPanel.navableSub((AwtFISTuiPanel)subComps[walk])) {
            subPanel.navAddSub(
              (AwtFISTuiPanel)subComps[walk], cumXOffs, cumYOffs,
              comps, rects);
          }
        } else {
          // Both Vectors get one element per component, in the same order, so index walk in comps
          // matches index walk in rects.
          comps.addElement(subComps[walk]);
          final java.awt.Rectangle bounds = subComps[walk].bounds();
          bounds.translate(cumXOffs, cumYOffs);
          rects.addElement(bounds);
        }
      }
    }
  }

  /**
   * Recursive ("up-stairs") method for adding components to a Vector
   * of components and a corresponding parallel Vector of
   * rectangular boundaries.  Adds the components of the super-panel
   * (recursing into its navable sub-panels), skipping this panel
   * itself, and continues with the super-panel's parent if that
   * allows it.
   */
  private void navAddSuper
    (final AwtFISTuiPanel superPanel,
     final int xOffs,
     final int yOffs,
     final java.util.Vector comps,
     final java.util.Vector rects) {
    final java.awt.Component[] subComps = superPanel.getComponents();
    if (subComps == null) {
      return;
    }

    // Here this is the child of superPanel, so its location is subtracted; this turns superPanel
    // coordinates into this panel's coordinates. For example, a sibling at x 10, with this panel
    // at x 40, ends up at x -30.
    final java.awt.Point loc = location();
    final int cumXOffs;
    final int cumYOffs;
    if (loc != null) {
      cumXOffs = xOffs - loc.x;
      cumYOffs = yOffs - loc.y;
    } else {
      cumXOffs = xOffs;
      cumYOffs = yOffs;
    }

    for (int walk = 0; walk < subComps.length; walk++) {
      if ((subComps[walk] != null) &&
          (subComps[walk] != this)) {
        if (subComps[walk] instanceof AwtFISTuiPanel) {
          if (superPanel.navableSub((AwtFISTuiPanel)subComps[walk])) {
            superPanel.navAddSub(
              (AwtFISTuiPanel)subComps[walk], cumXOffs, cumYOffs,
              comps, rects);
          }
        } else {
          comps.addElement(subComps[walk]);
          final java.awt.Rectangle bounds = subComps[walk].bounds();
          bounds.translate(cumXOffs, cumYOffs);
          rects.addElement(bounds);
        }
      }
    }

    // Climbing continues only while each parent lets its child be navigated into; the offsets
    // accumulate at every level.
    final java.awt.Container ppar = superPanel.getParent();
    if ((ppar instanceof AwtFISTuiPanel) &&
        (((AwtFISTuiPanel)ppar).navableSub(superPanel))) {
      superPanel.navAddSuper(
        (AwtFISTuiPanel)ppar, cumXOffs, cumYOffs,
        comps, rects);
    }
  }

  /**
   * Does the actual navigation to a component
   * for the navigate method described above.
   * Does whatever the "focus traversal method"
   * does (namely requestFocus()).
   */
  protected void doNav
    (final java.awt.Component origComp,
     final java.awt.Component[] allComps,
     final int direction) {
    // allComps is expected to be this panel's own components; origComp must be one of them and
    // must not be null, since its bounds are read below.
    final int n = allComps.length;

    //compile arrays of all navable components
    //(in this object and sub-panels), and their
    //rectangles and distances
    final java.util.Vector comps = new java.util.Vector();
    final java.util.Vector rects = new java.util.Vector();
    int walk;
    for (walk = 0; walk < n; walk++) {
      if ((allComps[walk] != null) &&
          (allComps[walk] != origComp)) {
        if (allComps[walk] instanceof AwtFISTuiPanel) {
          if (navableSub((AwtFISTuiPanel)allComps[walk])) {
            navAddSub(
              (AwtFISTuiPanel)allComps[walk], 0, 0, comps, rects);
          }
        } else {
          comps.addElement(allComps[walk]);
          // Direct children need no offset, because their bounds are already in this panel's
          // coordinates.
          rects.addElement(allComps[walk].bounds());
        }
      }
    }

    //now see if we should navigate to components at the
    //parent container level
    final java.awt.Container par = getParent();
    if ((par instanceof AwtFISTuiPanel) &&
        (((AwtFISTuiPanel)par).navableSub(this))) {
      navAddSuper(
        (AwtFISTuiPanel)par, 0, 0, comps, rects);
    }

    //see if we have any components (at either level)
    //to process, and return if none
    if (comps.size() <= 0) {
      return;
    }

    //get our central origin and calculate all distances
    //(or -1s)
    final java.awt.Rectangle origBounds = origComp.bounds();
    final int[] dists = new int[comps.size()];
    for (walk = 0; walk < dists.length; walk++) {
      dists[walk] = calcNavDist(
        origBounds, (java.awt.Rectangle)rects.elementAt(walk),
        direction);
    }

    //now find the closest distance and get over there
    while (true) {
      //find the closest
      int d = -1;
      for (walk = 0; walk < dists.length; walk++) {
        if (dists[walk] >= 0) {
          // Only a strictly smaller distance replaces d, so among ties the first one collected
          // wins.
          if ((d < 0) || (dists[walk] < d)) {
            d = dists[walk];
          }
        }
      }
      if (d < 0) {
        return;
      }

      //find something at that distance, which we hope can take
      //focus traversal
      for (walk = 0; walk < dists.length; walk++) {
        if (dists[walk] == d) {
          final java.awt.Component testComp =
            (java.awt.Component)comps.elementAt(walk);
          if ((testComp != null) &&
              AwtFISTuiUtils.isFocusTraversable(testComp)) {
            testComp.requestFocus();
            return;
          } else {
            // A candidate that cannot take focus is dropped, and the break rescans for the new
            // minimum, which may be the same distance held by a later candidate.
            dists[walk] = -1;
            break;
          }
        }
      }
    }
  }

  /**
    * Perform one of the possible action commands.
    */
  protected void doAction(final int actionType) {
    final AwtFISTuiActionTask task =
      new AwtFISTuiActionTask(this, 1001, actionType);
    task.doNow();
  }

  /**
   * Determines if a sub panel (i.e. this panel's child)
   * is a "navable" sub.  "Navable" means one that
   * we should look at for components to navigate to.
   * This default method returns <code>false</code>,
   * so sub-panels are not searched during navigation.
   */
  protected boolean navableSub(final AwtFISTuiPanel subPanel) {
    // Subclasses override this to make sub-panels, and this panel seen from its parent, take part
    // in arrow-key navigation.
    return false;
  }

  /**
   * Sets the explicit "minimum" size.  The minimum size
   * calculated by the superclass is enlarged to it.
   */
  public void setMinSize(final int w, final int h) {
    itsMinW = w;
    itsMinH = h;
  }

  /**
   * Sets the "preferred" position of the panel.  Note that
   * this class does not do anything with it.
   */
  public void setPrefPos(final int x, final int y) {
    itsPrefX = x;
    itsPrefY = y;
  }

  /**
   * Like setPrefPos, sets the preferred size of this panel.
   * The preferred size calculated by the superclass is
   * enlarged to it.
   */
  public void setPrefSize(final int w, final int h) {
    itsPrefW = w;
    itsPrefH = h;
  }

  /**
   * Sets the "insets" of a panel.
   */
  public void setInsets(final int top, final int left, final int bottom, final int right) {
    // A new Insets object is created each time, so an object already returned by insets() is not
    // changed by this call.
    itsInsets = new java.awt.Insets(top, left, bottom, right);
  }

  /**
   * Sets an "extra paint" implementation for this panel,
   * and the ID passed to it.  Can be null.
   */
  public void setExtraPaint(final AwtFISTuiPanelExtraPaint newValue, final int lockID) {
    itsExtraPaint = newValue;
    itsExtraPaintID = lockID;
  }

  /**
   * Enables this panel (and the components that were
   * disabled by <code>disable</code>), and repaints.
   */
  public void enable() {
    super.enable();
    // The list is cleared before the children are enabled, so a second enable does not re-enable
    // them.
    final java.awt.Component[] disabledComps = itsDisabledComps;
    itsDisabledComps = null;
    if (disabledComps != null) {
      for (int walk = 0; walk < disabledComps.length; walk++) {
        if (disabledComps[walk] != null) {
          disabledComps[walk].enable();
        }
      }
    }
    repaint();
  }

  /**
   * Disables this panel (and all of its components
   * that were initially enabled), and repaints.
   * Note that the way we fuss with components in disable
   * and enable works with the additional assumption that
   * components on the pre-disabled list don't get added
   * or removed during the interval.
   */
  public void disable() {
    super.disable();
    itsDisabledComps = null;
    final java.awt.Component[] comps = getComponents();
    if (comps != null) {
      boolean anyDisableable = false;
      for (int walk = 0; walk < comps.length; walk++) {
        // The array from getComponents is reused as the remembered list. Entries that were already
        // disabled are nulled, so enable does not turn them on.
        if (comps[walk].isEnabled()) {
          comps[walk].disable();
          anyDisableable = true;
        } else {
          comps[walk] = null;
        }
      }
      // With nothing switched off, the list stays null and enable only enables the panel itself.
      if (anyDisableable) {
        itsDisabledComps = comps;
      }
    }
    repaint();
  }

  /**
   * Returns the given size enlarged to the explicitly set width and
   * height.  If no size is given, returns the explicit size if both
   * dimensions are set, and null otherwise.
   */
  private java.awt.Dimension retSize
    (java.awt.Dimension d, final int propW, final int propH) {
    // A new Dimension is made only if a dimension is enlarged; otherwise the superclass's own
    // object is returned. For example, (80,20) with (100,-1) gives a new (100,20).
    if (d != null) {
      int w = d.width;
      int h = d.height;
      if (propW > w) { w = propW; d = null; }
      if (propH > h) { h = propH; d = null; }
      if (d == null) { d = new java.awt.Dimension(w, h); }
    } else {
      // Both dimensions must be set; (100,-1) with no calculated size gives null.
      if ((propW >= 0) && (propH >= 0)) {
        d = new java.awt.Dimension(propW, propH);
      }
    }
    return d;
  }

  /**
   * Returns the calculated minimum size, enlarged to the
   * size set with "setMinSize".
   */
  public java.awt.Dimension minimumSize() {
    return retSize(super.minimumSize(), itsMinW, itsMinH);
  }

  /**
   * Returns the calculated preferred size, enlarged to the
   * size set with "setPrefSize".
   */
  public java.awt.Dimension preferredSize() {
    return retSize(super.preferredSize(), itsPrefW, itsPrefH);
  }

  /**
   * Returns the current insets.
   */
  public java.awt.Insets insets() {
    return itsInsets;
  }

  /**
   * Paint method override, where we have to make the
   * superPaint call guarded and silent.
   */
  public void paint(final java.awt.Graphics g) {
    // The extra paint runs first, so whatever super.paint draws for the children ends up on top of
    // it.
    if (itsExtraPaint != null) {
      final java.awt.Dimension d = size();
      // The whole panel area is passed, starting at its own origin (0,0).
      itsExtraPaint.extraPaint(g, 0, 0, d.width, d.height, itsExtraPaintID);
    }
    if (!itsFailedSuperPaint) {
      try {
        super.paint(g);
      } catch (final NoSuchMethodError e) {
        itsFailedSuperPaint = true;
      }
    }
  }

  /**
   * Handles enter and escape for the default buttons, and
   * the arrow keys for navigation between our components
   * (see above).
   */
  public boolean handleEvent(final java.awt.Event evt) {
    // The numbers follow the keypad layout used by calcNavDist: 2 up, 4 left, 6 right, 8 down.
    int direction = -1;
    switch (evt.id) {
      case java.awt.Event.KEY_ACTION:
      case java.awt.Event.KEY_PRESS:
        switch (evt.key) {
          case java.awt.Event.UP:
            direction = 2;
            break;
          case java.awt.Event.RIGHT:
            direction = 6;
            break;
          case java.awt.Event.DOWN:
            direction = 8;
            break;
          case java.awt.Event.LEFT:
            direction = 4;
            break;
          // Enter and escape are consumed only when a default button exists; otherwise they fall
          // through to the superclass.
          case '\n':
            if (itsDefaultEnterButton != null) {
              itsDefaultEnterButton.defaultClick();
              return true;
            }
            break;
          case (char)27:
            if (itsDefaultCancelButton != null) {
              itsDefaultCancelButton.defaultClick();
              return true;
            }
            break;
          default:
            break;
        }
        break;
      default:
        break;
    }
    if (direction >= 0) {
      final java.awt.Component[] comps = getComponents();
      if (comps != null) {
        int walk;
        for (walk = 0; walk < comps.length; walk++) {
          // Arrow keys navigate only when the event target is a direct child; an event from a
          // deeper component, or from the panel itself, goes to the superclass.
          if (evt.target == comps[walk]) {
            break;
          }
        }
        if (walk < comps.length) {
          doNav(comps[walk], comps, direction);
          return true;
        }
      }
    }
    return super.handleEvent(evt);
  }

  /**
   * Determines (from a FIST environment property)
   * whether image buttons should be used.
   * This one-time result is cached.
   */
  protected boolean useImageButtons() {
    if (!itsGotUseImageButtons) {
      // Only whether the property exists matters; its value is not looked at.
      itsUseImageButtons = (LocalFISTenvironment.getProp("ui.button_type") != null);
      itsGotUseImageButtons = true;
    }
    return itsUseImageButtons;
  }

  /**
   * Enables delivery of mouse wheel events to the given
   * destination, where the platform supports Java 1.4.
   */
  protected void enableMouseWheel(final FISTuiWheelDest d) {
    // A second call while wheel support is active is ignored, so the first destination stays in
    // use.
    if (itsWheel214 == null) {
      // Below Java 1.4 nothing is created, and the panel simply gets no wheel events.
      if (LocalFISTenvironment.platformSupportsJava2(1.4)) {
        itsWheel214 = new AwtFISTuiWheel214(this, d);
      }
    }
  }

  /**
   * Disables mouse wheel events.
   */
  protected void disableMouseWheel() {
    if (itsWheel214 != null) {
      itsWheel214.destroy();
      itsWheel214 = null;
    }
  }

  /**
   * Reference manager accessor.  Used for lazy evaluation
   * of peerable.  Returns null once destroyed.
   */
  protected synchronized StdFISTpeerable getPeerable() {
    // After destroy this returns null, so ref, deref, monitor and unmonitor quietly do nothing.
    if ((itsPeerable == null) && (!itsDestroyed)) {
      itsPeerable = new StdFISTpeerable(this);
    }
    return itsPeerable;
  }

  /**
   * Adds a reference to the specified object.
   */
  protected void ref(final FISTobj obj) {
    final StdFISTpeerable peerable = getPeerable();
    if (peerable != null) {
      peerable.peerRef(obj);
    }
  }

  /**
   * Removes a reference from the specified object.
   */
  protected void deref(final FISTobj obj) {
    final StdFISTpeerable peerable = getPeerable();
    if (peerable != null) {
      peerable.peerDeref(obj);
    }
  }

  /**
   * Starts monitoring the specified object, so that
   * "monitoredObjRevised" gets called when it changes.
   */
  protected void monitor(final FISTobj obj) {
    final StdFISTpeerable peerable = getPeerable();
    if (peerable != null) {
      peerable.peerMonitor(obj);
    }
  }

  /**
   * Stops monitoring the specified object.
   */
  protected void unmonitor(final FISTobj obj) {
    final StdFISTpeerable peerable = getPeerable();
    if (peerable != null) {
      peerable.peerUnmonitor(obj);
    }
  }

  /**
   * Called when a monitored object changes.  We default to
   * implementing an empty method; subclasses override it to
   * update themselves.
   */
  protected void monitoredObjRevised(final elneRel.FISTobj o) {
  }

  /**
   * Resizes the panel by the given amounts, but not below
   * its minimum size.  Returns true if the size changed.
   */
  public boolean resizeBy
    (final int byWidth,
     final int byHeight) {
    // minimumSize includes any size set with setMinSize, so the panel never shrinks below it.
    final java.awt.Dimension d = size();
    final java.awt.Dimension minDim = minimumSize();
    if (d == null) {
      return false;
    }

    int newW = d.width + byWidth;
    int newH = d.height + byHeight;
    if (minDim != null) {
      if (newW < minDim.width) {
        newW = minDim.width;
      }
      if (newH < minDim.height) {
        newH = minDim.height;
      }
    }

    if ((newW != d.width) || (newH != d.height)) {
      resize(newW, newH);
      return true;
    }

    return false;
  }

  /**
   * Sets or un-sets the default "enter" button.
   * This is default button for return keypresses.  Null
   * here means removing the default button.
   */
  public void setDefaultEnterButton
    (final AwtFISTuiButton newButton) {
    // Only the previous enter button has its default-clickable flag cleared; setting the same
    // button again leaves it clickable.
    if (itsDefaultEnterButton != null) {
      itsDefaultEnterButton.setDefaultClickable(false);
    }

    itsDefaultEnterButton = newButton;

    if (itsDefaultEnterButton != null) {
      itsDefaultEnterButton.setDefaultClickable(true);
    }
  }

  /**
   * Sets or un-sets the default "cancel" button.
   * This is default button for escape keypresses.
   * Null here means removing the default button.
   */
  public void setDefaultCancelButton
    (final AwtFISTuiButton newButton) {
    // Unlike the enter button, the cancel button's default-clickable state is not changed here.
    itsDefaultCancelButton = newButton;
  }

  /**
   * Called when a child gets focus.  Without a default enter
   * button here, this is passed on to the nearest containing
   * AwtFISTuiPanel; otherwise, if another button got focus, the
   * default button stops being default-clickable.
   */
  public void childGotFocus(final java.awt.Component supplyingChild) {
    // With no enter button here, the nearest enclosing panel handles the notice, and it may pass
    // it further up.
    if (itsDefaultEnterButton == null) {
      for (java.awt.Container walk = getParent();
           walk != null; walk = walk.getParent()) {
        if (walk instanceof AwtFISTuiPanel) {
          ((AwtFISTuiPanel)walk).childGotFocus(supplyingChild);
          return;
        }
      }
    } else {
      if (supplyingChild instanceof AwtFISTuiButton) {
        // While another button has focus, enter belongs to that button, so the default one stops
        // looking clickable.
        if (supplyingChild != itsDefaultEnterButton) {
          itsDefaultEnterButton.setDefaultClickable(false);
        }
      }
    }
  }

  /**
   * Called when a child loses focus.  Without a default enter
   * button here, this is passed on to the nearest containing
   * AwtFISTuiPanel; otherwise, if another button lost focus, the
   * default button becomes default-clickable again.
   */
  public void childLostFocus(final java.awt.Component supplyingChild) {
    if (itsDefaultEnterButton == null) {
      for (java.awt.Container walk = getParent();
           walk != null; walk = walk.getParent()) {
        if (walk instanceof AwtFISTuiPanel) {
          ((AwtFISTuiPanel)walk).childLostFocus(supplyingChild);
          return;
        }
      }
    } else {
      if (supplyingChild instanceof AwtFISTuiButton) {
        if (supplyingChild != itsDefaultEnterButton) {
          // Any button losing focus, other than the default one, makes the default one clickable
          // again.
          itsDefaultEnterButton.setDefaultClickable(true);
        }
      }
    }
  }

  /**
   * Sets the "language master" for this panel: the component
   * from which (climbing up its parents) the language is taken
   * when none is set on this panel.
   */
  public void setLanguageMaster(final java.awt.Component newMaster) {
    itsLanguageMaster = newMaster;
  }

  /**
   * Sets the language for this panel, and notifies
   * its components if it changed.
   */
  public void setLanguage(final elneRel.FISTlanguage newLanguage) {
    // The check is on identity, so setting the same language again does not notify the children.
    if (newLanguage != itsLanguage) {
      itsLanguage = newLanguage;
      currentLanguageChanged();
    }
  }

  /**
   * Returns the language set on this panel, or else the one
   * found from the language master.
   */
  public elneRel.FISTlanguage getLanguage() {
    if (itsLanguage == null) {
      //climb up until we find an "anchor"
      java.awt.Component walk = itsLanguageMaster;
      while (walk != null) {
        if (walk instanceof AwtFISTuiPanel) {
          final elneRel.FISTlanguage lang =
            ((AwtFISTuiPanel)walk).getLanguage();
          if (lang != null) {
            return lang;
          }
        }
        walk = walk.getParent();
      }

    }
    return itsLanguage;
  }

  /**
   * Returns the first language found on this panel or
   * its containing panels, or null if none.
   */
  protected elneRel.FISTlanguage getCurrentLanguage() {
    // This climbs from this panel through its containers. Each panel's getLanguage may also
    // consult that panel's own language master.
    for (java.awt.Container walk = this; walk != null; walk = walk.getParent()) {
      if (walk instanceof AwtFISTuiPanel) {
        final elneRel.FISTlanguage lang =
          ((AwtFISTuiPanel)walk).getLanguage();
        if (lang != null) {
          return lang;
        }
      }
    }
    return null;
  }

  /**
   * Translates an English string for output using the specified
   * (explicitly passed in) language - may be null.
   */
  protected String translate(final String english, final elneRel.FISTlanguage lang) {
    if (lang != null) {
      final String ret = lang.translateEnglish(english);
      if (ret != null) {
        return ret;
      }
    }
    return english;
  }

  /**
   * Translates an English string for output using the current
   * language.  If we have no language (explicit, or inherited),
   * we just return the original string.
   */
  protected String translate(final String english) {
    // Falls back to the English text if no language is found, or if the language returns null for
    // this string.
    return translate(english, getCurrentLanguage());
  }

  /**
   * Passes a language change on to the child panels and canvases.
   */
  public void currentLanguageChanged() {
    final java.awt.Component[] comps = getComponents();
    if (comps != null) {
      for (int walk = 0; walk < comps.length; walk++) {
        // Children of other types are not told about the change.
        if (comps[walk] instanceof AwtFISTuiPanel) {
          ((AwtFISTuiPanel)comps[walk]).currentLanguageChanged();
        } else if (comps[walk] instanceof AwtFISTuiCanvas) {
          ((AwtFISTuiCanvas)comps[walk]).currentLanguageChanged();
        }
      }
    }
  }

  /**
   * Notification of maximization; our default here is
   * to do nothing.
   */
  public void notifyMaximization(final boolean isMax, final boolean isPart) {
  }

  /**
   * Called by the peerable when a monitored object changes;
   * passed on to monitoredObjRevised unless destroyed.
   */
  public void peerMonitoredObjRevised
    (final elneRel.FISTobj revisedObj) {
    synchronized(this) {
      // Only the flag check is under the lock; the subclass callback runs outside it, so it may
      // run at the same time as destroy.
      if (itsDestroyed) return;
    }
    monitoredObjRevised(revisedObj);
  }

  /**
   * Indicates the panel and all of its widgets can be
   * nuked permanently.
   */
  public void destroy() {
    StdFISTpeerable d;
    // The flag and the peerable are swapped out under the lock, so only the first call goes on to
    // tear down, and the peerable is destroyed outside the lock.
    synchronized(this) {
      if (itsDestroyed) return;
      itsDestroyed = true;
      d = itsPeerable;
      itsPeerable = null;
    }

    if (d != null) {
      d.destroy();
    }

    //drop the insets and the extra paint implementation
    itsInsets = null;
    itsExtraPaint = null;

    //nuke our Java 1.4 style wheel listener
    if (itsWheel214 != null) {
      itsWheel214.destroy();
      itsWheel214 = null;
    }

    //clean up the default buttons
    itsDefaultEnterButton = null;
    itsDefaultCancelButton = null;
    itsLanguageMaster = null;
    itsLanguage = null;

    //remove from our parent
    final java.awt.Container parent = getParent();
    if (parent != null) {
      // The panel is removed from its parent before its children are removed, so the parent no
      // longer lays it out while it is being dismantled.
      parent.remove(this);
    }

    //clean out any components and destroy the children,
    //which had better not be referenced by other containers
    while (countComponents() > 0) {
      final java.awt.Component wc = getComponent(0);
      remove(wc);
      if (wc instanceof AwtFISTuiCanvas) {
        ((AwtFISTuiCanvas)wc).destroy();
      } else if (wc instanceof AwtFISTuiPanel) {
        ((AwtFISTuiPanel)wc).destroy();
      }
    }

    //remove any layout manager
    setLayout(null);
  }
}
