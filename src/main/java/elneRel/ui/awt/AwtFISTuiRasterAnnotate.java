/*
 * Turns mouse and key events on a raster display into annotation requests passed to a controller,
 * drawing live XOR previews on the way. On mouse-down the current mode decides whether this class
 * owns the gesture or hands it to the superclass. An owned gesture records a press point, redraws
 * a rubber-band shape on each drag and reports the finished shape on mouse-up. An existing line or
 * rectangle selection is drawn with grab handles; the same geometry drives hover highlighting and
 * the hit test that picks move, reshape or resize. Polygons collect their vertices in a shared
 * point list, which Backspace-style and Enter-style keys can edit or complete.
 */
package elneRel.ui.awt;

import elneRel.FISTgeomUtils;
import elneRel.IntFISTvector;
import elneRel.LocalFISTenvironment;
import elneRel.ui.FISTuiRasterAnnotate;
import elneRel.ui.FISTuiRasterAnnotateController;

import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;

public
class AwtFISTuiRasterAnnotate
    extends AwtFISTuiRasterDisplay
    implements FISTuiRasterAnnotate
{
   /**
    * When true, Ctrl/Meta stays set on the event passed to the superclass in mode 1. When false
    * (the default, or any property value other than true or yes), those bits are cleared first, so
    * the superclass sees a plain press.
    */
   private boolean itsAnnotSelConstRightClick = false;
   /**
    * Same choice as the field above, but for the creating modes: it applies when Ctrl/Meta hands
    * the press to the superclass in the default branch of doMouseDown.
    */
   private boolean itsAnnotNewConstRightClick = false;
   /**
    * Receives every finished gesture. Each call is guarded by a null check, so with no controller
    * the previews still draw but nothing is reported.
    */
   private FISTuiRasterAnnotateController itsController = null;
   /**
    * Modes 0 and 1 act on an existing selection. Every other value starts a new shape, and
    * doMouseDown, drawMouse and doMouseUp each switch on it to decide what is drawn and reported.
    */
   private int itsAnnotateMode = 0;
   /**
    * Width-over-height ratio: the code sets the width from height times this value. Above zero, it
    * locks rectangle shapes and corner resizes to that ratio and hides the edge-midpoint handles.
    * Zero or below turns the lock off.
    */
   private double itsAnnotateConstrainRatio = 0.0;

   /**
    * True only while this class owns the current press. When false, drag and up events go to the
    * controller's click-drag hooks or to the superclass.
    */
   private boolean itsMousing;
   /**
    * Which part of the selection was grabbed. It holds the handle code from inSelection, or -5 for
    * the selection body or when the controller picked something at the press point.
    */
   private int itsMouseSel;
   /**
    * Press point of the current gesture. itsMouseX2/Y2 hold the latest drag point, and every
    * preview and report is built from these two pairs.
    */
   private int itsMouseX;
   private int itsMouseY;
   /**
    * Set from isMultiClick at press time. It turns a plain release into a double-click report in
    * modes 0 and 1, and into polygon completion in mode 8.
    */
   private boolean itsMouseMultiClick;
   private boolean itsMouseDragged;
   private int itsMouseX2;
   private int itsMouseY2;
   /**
    * The mode whose XOR preview is currently on screen, or -1 if none is. The preview is erased by
    * drawing that same mode once more before anything new is drawn.
    */
   private int itsDrawnMouseMode;
   /**
    * Polygon vertices stored as flat x,y pairs, so a point count is size()/2. Null means no
    * polygon is in progress.
    */
   private IntFISTvector itsPolyPoints;

   /**
    * Selection kind: 0 none, 1 line (uses X, Y, X2, Y2), 2 rectangle (uses X, Y, Width, Height).
    * Drawing and hit-testing switch on this value.
    */
   private int itsSelection = 0;
   private int itsSelectionX;
   private int itsSelectionY;
   private int itsSelectionX2;
   private int itsSelectionY2;
   private int itsSelectionWidth;
   private int itsSelectionHeight;
   /**
    * Line selections use Movable and Reshapable; rectangles use Movable and Resizable. Only the
    * reshape and resize flags change what is drawn and what can be hit.
    */
   private boolean itsSelectionMovable;
   private boolean itsSelectionReshapable;
   private boolean itsSelectionResizable;
   /**
    * Enables the controller's click/drag/up hooks for presses that hit no handle in mode 1. Every
    * selection setter and clearAnnotateSelection clear it, so it must be turned on again after the
    * selection is set.
    */
   private boolean itsSelectionMouseClicks = false;

   /**
    * Tracks whether the highlight XOR pass is currently on the selection. A second XOR pass
    * removes it, so this flag keeps the passes paired.
    */
   private boolean itsSelectionHilighted;
   /**
    * Result of annotateSelectMouseClick. When true, the following drag and up events go to
    * annotateSelectMouseDrag and annotateSelectMouseUp.
    */
   private boolean itsSelMouseDoDrag;
   /**
    * Marks a Ctrl/Meta press in mode 1 that was handed to the superclass, so its drag and up
    * events also go to the superclass instead of the click-drag hooks.
    */
   private boolean itsMouseSuper;
   /**
    * XOR colour for the hover highlight, which gives it a different tint from the plain selection
    * pass done with black.
    */
   private Color itsHilightColor = new Color(0xff00ff);

   public
   AwtFISTuiRasterAnnotate()
   {
      super();

      // Both environment flags accept true or yes in any letter case. A missing property leaves
      // the flag false.
      String s = LocalFISTenvironment.getProp( "ui.annotsel_constant_rightclick" );

      if ((s != null

      ) &&

         (s.equalsIgnoreCase( "true"

         ) ||

          s.equalsIgnoreCase( "yes"

         )))
         
      {
         itsAnnotSelConstRightClick = true;
      }

      s = LocalFISTenvironment.getProp( "ui.annotnew_constant_rightclick" );

      if ((s != null

      ) &&

         (s.equalsIgnoreCase( "true"

         ) ||

          s.equalsIgnoreCase( "yes"

         )))
         
      {
         itsAnnotNewConstRightClick = true;
      }
   }

   public
   void
   setAnnotateController( final FISTuiRasterAnnotateController theController )
   {
      itsController = theController;
   }

   /**
    * Switching to a different mode drops any half-built polygon. It repaints only when such a
    * polygon existed, since its segments are XOR marks that would otherwise stay on screen.
    */
   public
   void
   setAnnotateMode( final int theAnnotateMode )
   {
      if (theAnnotateMode != itsAnnotateMode)
      {
         itsAnnotateMode = theAnnotateMode;

         if (itsPolyPoints != null)
         {
            itsPolyPoints = null;
            repaint();
         }
      }

      // The ratio is reset on every call, even when the mode is unchanged.
      // setAnnotateConstrainRatio must therefore be called after setAnnotateMode.
      itsAnnotateConstrainRatio = 0.0;
   }

   public
   void
   setAnnotateConstrainRatio( final double theRatio )
   {
      itsAnnotateConstrainRatio = theRatio;
   }

   public
   void
   setAnnotateSelectionLine( final int      theX,
                             final int      theY,
                             final int      theX2,
                             final int      theY2,
                             final boolean  theMovable,
                             final boolean  theReshapable )
   {
      // Nothing happens when the same line with the same flags is set again, which avoids a
      // repaint and keeps the click-hook flag as it is.
      if ( (itsSelection != 1) ||
           (theX != itsSelectionX) ||
           (theY != itsSelectionY) ||
           (theX2 != itsSelectionX2) ||
           (theY2 != itsSelectionY2) ||
           (theMovable != itsSelectionMovable) ||
           (theReshapable != itsSelectionReshapable))
      {
         itsSelectionX = theX;
         itsSelectionY = theY;
         itsSelectionX2 = theX2;
         itsSelectionY2 = theY2;
         itsSelectionMovable = theMovable;
         itsSelectionReshapable = theReshapable;
         // A new selection turns the click hooks off. The controller has to call
         // setAnnotateSelectionMouseClicks again for the new selection.
         itsSelectionMouseClicks = false;

         itsSelection = 1;

         // While the raster is still pending, no repaint is asked for here; the new selection
         // state is simply held until the next paint.
         if (! getRasterPending())
         {
            repaint();
         }
      }
   }

   public
   void
   setAnnotateSelectionRect( final int      theX,
                             final int      theY,
                             final int      theWidth,
                             final int      theHeight,
                             final boolean  theMovable,
                             final boolean  theResizable )
   {
      // Same change test as for lines, comparing the rectangle's position, size and flags.
      if ( (itsSelection != 2) ||
           (theX != itsSelectionX) ||
           (theY != itsSelectionY) ||
           (theWidth != itsSelectionWidth) ||
           (theHeight != itsSelectionHeight) ||
           (theMovable != itsSelectionMovable) ||
           (theResizable != itsSelectionResizable))
      {
         itsSelectionX = theX;
         itsSelectionY = theY;
         itsSelectionWidth = theWidth;
         itsSelectionHeight = theHeight;
         itsSelectionMovable = theMovable;
         itsSelectionResizable = theResizable;
         itsSelectionMouseClicks = false;

         itsSelection = 2;

         if (! getRasterPending())
         {
            repaint();
         }
      }
   }

   public
   void
   clearAnnotateSelection()
   {
      // The click hooks are switched off even when there was no selection to clear.
      itsSelectionMouseClicks = false;

      if (itsSelection != 0)
      {
         itsSelection = 0;

         if (! getRasterPending())
         {
            repaint();
         }
      }
   }

   public
   void
   setAnnotateSelectionMouseClicks()
   {
      itsSelectionMouseClicks = true;
   }

   /**
    * Paints the in-progress polyline and the selection onto g. It uses the same XOR colours as the
    * live drawing, so later XOR erase passes still line up.
    */
   protected
   void
   extraUpdate( final Graphics g )
   {
      if ((itsPolyPoints != null) &&
          (itsPolyPoints.size() > 2))
      {
         g.setXORMode( Color.green );
         g.setColor( Color.blue );

         // Walks the flat x,y pairs one segment at a time. With 3 points (6 ints), ix takes the
         // values 2 and 4, drawing P0 to P1 and then P1 to P2.
         for (int ix = 2;
              (ix < itsPolyPoints.size());
              ix += 2)
         {
            final int x = itsPolyPoints.elementAt( ix - 2 );
            final int y = itsPolyPoints.elementAt( ix - 1 );

            // In XOR mode a shared vertex is painted once by each segment that meets there, so it
            // cancels. This single-pixel line restores it; it is skipped at the first point, which
            // only one segment touches.
            if (ix > 2)
            {
               g.drawLine( x, y, x, y );
            }

            g.drawLine( x, y,
                        itsPolyPoints.elementAt( ix ),
                        itsPolyPoints.elementAt( ix + 1 ) );
         }
      }

      if (itsSelection != 0)
      {
         drawSel( g, false );
      }

      // The selection was just drawn here without the highlight pass, so the flag is cleared to
      // match. The next hover then adds the highlight instead of removing one that is no longer
      // there.
      itsSelectionHilighted = false;
   }

   /**
    * Returns a fresh Graphics set to XOR: green/blue for annotation drawing, cyan/magenta
    * otherwise. It may be null, and callers release it through dumpG.
    */
   private
   Graphics
   getG( final boolean theAnnotate )
   {
      final Graphics g = getGraphics();

      if (g != null)
      {
         if (theAnnotate)
         {
            g.setXORMode( Color.green );
            g.setColor( Color.blue );
         }
         else
         {
            g.setXORMode( Color.cyan );
            g.setColor( Color.magenta );
         }
      }

      return( g );
   }

   private
   void
   dumpG( final Graphics g )
   {
      if (g != null)
      {
         g.dispose();
      }
   }

   /**
    * Approximates a cloud as ten arcs whose ends sit on the ellipse inscribed in the box. Each arc
    * spans two neighbouring sample points and bulges past the ellipse.
    */
   private
   void
   drawCloud( final Graphics g,
              final int      theX,
              final int      theY,
              final int      theWidth,
              final int      theHeight )
   {
      final double rx = ((double)theWidth) / 2.0;
      final double ry = ((double)theHeight) / 2.0;
      final double cx = ((double)theX) + rx;
      final double cy = ((double)theY) + ry;

      // Ten samples means one step of 2π/10, that is 36 degrees. Point 9 pairs with point 10,
      // which is angle 2π and wraps back onto point 0, closing the outline.
      final int npoints = 10;

      for (int point = 0;
           (point < npoints);
           point++)
      {
         final double thetaa =
          ((double)(point * 2)) * 3.141592653589793 / ((double) npoints);

         final double xa = rx * Math.cos( thetaa );
         final double ya = ry * Math.sin( thetaa );

         final int x = (int)(cx + xa);
         final int y = (int)(cy + ya);

         final double thetab =
          ((double)((point + 1) * 2)) * 3.141592653589793 / ((double) npoints);

         final double xb = rx * Math.cos( thetab );
         final double yb = ry * Math.sin( thetab );

         final int xx = (int)(cx + xb);
         final int yy = (int)(cy + yb);

         // The arc diameter is the distance between the two sample points, with one added to each
         // axis difference. Example for a 100x60 box at (0,0), point 0: (100,30) to (90,47) gives
         // sqrt((-9)²+18²) = sqrt(405), about 20.1.
         final double radius =
            Math.sqrt( ((xx - x) + 1) * ((xx - x) + 1) +
                       ((yy - y) + 1) * ((yy - y) + 1) );

         final double midx = ((double)(x + xx)) / 2.0;
         final double midy = ((double)(y + yy)) / 2.0;

         // Corner of the square bounding the arc, centred on the chord midpoint. In the example
         // above, the midpoint (95, 38.5) gives a corner of (84, 28) and a size of 20.
         final int xcomer = (int)(midx - (radius / 2.0));
         final int ycomer = (int)(midy - (radius / 2.0));

         int aa = FISTgeomUtils.inverseThetaDegrees( midx, midy, x, y );
         int bb = FISTgeomUtils.inverseThetaDegrees( midx, midy, xx, yy );

         if (1 != 0)
         {
            // notas Awt g.drawArc expects the angles in degrees,
            //   measured counter clockwise from the X axis.

            final int temp = aa;
            aa = bb;
            bb = temp;
         }

         // drawArc takes a start angle and a sweep. When the end angle lies below the start, it is
         // raised by 360 to keep the sweep positive: a start of 300 and an end of 20 becomes a 300
         // start with an 80-degree sweep.
         if (bb < aa)
         {
            bb += 360;
         }

         g.drawArc( xcomer, ycomer, (int)radius, (int)radius,
                    aa, (bb - aa) );
      }
   }

   /**
    * Draws the selection outline and its handles in XOR. The highlight pass uses itsHilightColor
    * and the plain pass uses black, so drawing the same pass again removes it.
    */
   private
   void
   drawSel( final Graphics g,
            final boolean  theHilight )
   {
      if (theHilight)
      {
         g.setXORMode( itsHilightColor );
         g.setColor( Color.black );
      }
      else
      {
         g.setXORMode( Color.black );
         g.setColor( Color.white );
      }

      switch (itsSelection)
      {
         case 1:
         {
            // Picks the axis on which the line is longer and offsets two copies by one pixel
            // across it. Mostly-horizontal lines get copies above and below; others get copies
            // left and right, so the band keeps a visible thickness.
            if ( ((itsSelectionX2 - itsSelectionX) *
                  (itsSelectionX2 - itsSelectionX)) >
                 
                 ((itsSelectionY2 - itsSelectionY) *
                  (itsSelectionY2 - itsSelectionY)) )
                  
            {
               g.drawLine( itsSelectionX, itsSelectionY - 1,
                           itsSelectionX2, itsSelectionY2 - 1 );

               g.drawLine( itsSelectionX, itsSelectionY + 1,
                           itsSelectionX2, itsSelectionY2 + 1 );
            }
            else
            {
               g.drawLine( itsSelectionX - 1, itsSelectionY,
                           itsSelectionX2 - 1, itsSelectionY2 );

               g.drawLine( itsSelectionX + 1, itsSelectionY,
                           itsSelectionX2 + 1, itsSelectionY2 );
            }

            // 5x5 squares spanning x-2..x+2 and y-2..y+2 around each end. These are exactly the
            // end hit boxes tested in inSelection.
            g.fillRect( itsSelectionX - 2, itsSelectionY - 2, 5, 5 );

            g.fillRect( itsSelectionX2 - 2, itsSelectionY2 - 2, 5, 5 );

            break;
         }
         case 2:
         {
            // The outer outline sits one pixel outside the rectangle. The inner one sits one pixel
            // inside and is skipped when the box is 2 pixels or less in either direction, where it
            // would collapse.
            g.drawRect( itsSelectionX - 1, itsSelectionY - 1,
                        itsSelectionWidth + 2 - 1, itsSelectionHeight + 2 - 1 );

            if ( (itsSelectionWidth > 2) &&
                 (itsSelectionHeight > 2))
                 
            {
               g.drawRect( itsSelectionX + 1, itsSelectionY + 1,
                           itsSelectionWidth - 2 - 1, itsSelectionHeight - 2 - 1 );
            }

            if (itsSelectionResizable)
            {
               // The corner brackets need both sides to be at least 16 pixels. This is the same
               // threshold inSelection uses for corner hits, so a handle is drawn only where it
               // can be grabbed.
               if ( (itsSelectionWidth >= (2 + 5 + 5 + 4)) &&
                    (itsSelectionHeight >= (2 + 5 + 5 + 4)))
                    
               {
                  g.drawLine ( itsSelectionX, itsSelectionY + 3,
                               itsSelectionX, itsSelectionY );

                  g.drawLine ( itsSelectionX + 1, itsSelectionY,
                               itsSelectionX + 3, itsSelectionY );

                  g.drawLine ( itsSelectionX - 2, itsSelectionY + 3,
                               itsSelectionX - 2, itsSelectionY - 2 );

                  g.drawLine ( itsSelectionX - 1, itsSelectionY - 2,
                               itsSelectionX + 3, itsSelectionY - 2 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth - 4, itsSelectionY,
                     itsSelectionX + itsSelectionWidth - 1, itsSelectionY );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth - 1, itsSelectionY + 1,
                     itsSelectionX + itsSelectionWidth - 1, itsSelectionY + 3 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth - 4, itsSelectionY - 2,
                     itsSelectionX + itsSelectionWidth + 1, itsSelectionY - 2 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth + 1, itsSelectionY - 1,
                     itsSelectionX + itsSelectionWidth + 1, itsSelectionY + 3 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth - 1,
                     itsSelectionY + itsSelectionHeight - 4,
                     itsSelectionX + itsSelectionWidth - 1,
                     itsSelectionY + itsSelectionHeight - 1 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth - 2,
                     itsSelectionY + itsSelectionHeight - 1,
                     itsSelectionX + itsSelectionWidth - 4,
                     itsSelectionY + itsSelectionHeight - 1 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth + 1,
                     itsSelectionY + itsSelectionHeight - 4,
                     itsSelectionX + itsSelectionWidth + 1,
                     itsSelectionY + itsSelectionHeight + 1 );

                  g.drawLine (
                     itsSelectionX + itsSelectionWidth,
                     itsSelectionY + itsSelectionHeight + 1,
                     itsSelectionX + itsSelectionWidth - 4,
                     itsSelectionY + itsSelectionHeight + 1 );

                  g.drawLine ( itsSelectionX + 3,
                               itsSelectionY + itsSelectionHeight - 1,
                               itsSelectionX,
                               itsSelectionY + itsSelectionHeight - 1 );

                  g.drawLine ( itsSelectionX,
                               itsSelectionY + itsSelectionHeight - 2,
                               itsSelectionX,
                               itsSelectionY + itsSelectionHeight - 4 );

                  g.drawLine ( itsSelectionX + 3,
                               itsSelectionY + itsSelectionHeight + 1,
                               itsSelectionX - 2,
                               itsSelectionY + itsSelectionHeight + 1 );

                  g.drawLine ( itsSelectionX - 2,
                               itsSelectionY + itsSelectionHeight,
                               itsSelectionX - 2,
                               itsSelectionY + itsSelectionHeight - 4 );
               }

               // The top and bottom midpoint handles need a width of at least 24 and a height of
               // at least 12, and no ratio lock. A locked ratio leaves only the corners, which
               // resize both sides together.
               if ( (itsSelectionWidth >= (24)) &&
                    (itsSelectionHeight >= (2 + 5 + 5)) &&
                    (itsAnnotateConstrainRatio <= 0.0))
                    
               {
                  // A 5-pixel-wide tick centred on the top and bottom edges, drawn three times 2
                  // pixels apart to match the band that inSelection accepts.
                  final int x = itsSelectionX + (itsSelectionWidth / 2) - 2;

                  final int x2 = x + 4;

                  g.drawLine( x, itsSelectionY,
                              x2, itsSelectionY );

                  g.drawLine( x, itsSelectionY - 2,
                              x2, itsSelectionY - 2 );

                  g.drawLine( x, itsSelectionY + 2,
                              x2, itsSelectionY + 2 );

                  g.drawLine( x, itsSelectionY + itsSelectionHeight - 1,
                              x2, itsSelectionY + itsSelectionHeight - 1 );

                  g.drawLine( x, itsSelectionY + itsSelectionHeight - 3,
                              x2, itsSelectionY + itsSelectionHeight - 3 );

                  g.drawLine( x, itsSelectionY + itsSelectionHeight + 1,
                              x2, itsSelectionY + itsSelectionHeight + 1 );
               }

               // The left and right midpoint handles mirror the ones above, with the width and
               // height thresholds swapped.
               if ( (itsSelectionWidth >= (12)) &&
                    (itsSelectionHeight >= (24)) &&
                    (itsAnnotateConstrainRatio <= 0.0))
                    
               {
                  final int y = itsSelectionY + (itsSelectionHeight / 2) - 2;

                  final int y2 = y + 4;

                  g.drawLine( itsSelectionX, y,
                              itsSelectionX, y2 );

                  g.drawLine( itsSelectionX - 2, y,
                              itsSelectionX - 2, y2 );

                  g.drawLine( itsSelectionX + 2, y,
                              itsSelectionX + 2, y2 );

                  g.drawLine( itsSelectionX + itsSelectionWidth - 1, y,
                              itsSelectionX + itsSelectionWidth - 1, y2 );

                  g.drawLine( itsSelectionX + itsSelectionWidth - 3, y,
                              itsSelectionX + itsSelectionWidth - 3, y2 );

                  g.drawLine( itsSelectionX + itsSelectionWidth + 1, y,
                              itsSelectionX + itsSelectionWidth + 1, y2 );
               }
            }

            break;
         }
      }
   }

   /**
    * Hit test for the current selection. Line: 1 start handle, 2 end handle, -5 on the line.
    * Rectangle: 1, 3, 7, 9 for the top-left, top-right, bottom-left and bottom-right corners; 2
    * and 8 for the top and bottom middles; 4 and 6 for the left and right middles; -5 on the
    * border. 0 means a miss.
    */
   private
   int
   inSelection( final int x,
                final int y )
   {
      switch (itsSelection)
      {
         case 1:
         {
            if (itsSelectionReshapable)
            {
               // End handles are tested before the line body, so a press near an end reshapes
               // rather than moves, as long as reshaping is allowed.
               if ( (x >= (itsSelectionX - 2)) &&
                    (x <= (itsSelectionX + 2)) &&
                    (y >= (itsSelectionY - 2)) &&
                    (y <= (itsSelectionY + 2)) )
                    
               {
                  return( 1 );
               }

               if ( (x >= (itsSelectionX2 - 2)) &&
                    (x <= (itsSelectionX2 + 2)) &&
                    (y >= (itsSelectionY2 - 2)) &&
                    (y <= (itsSelectionY2 + 2)) )
                    
               {
                  return( 2 );
               }
            }

            // ptOnThickLine is given a width of 5, so presses within a thin band around the line
            // count as grabbing the whole line.
            if (FISTgeomUtils.ptOnThickLine(
                  itsSelectionX, itsSelectionY,
                  itsSelectionX2, itsSelectionY2,
                  x, y, 5 ))
            {
               return( -5 );
            }

            break;
         }
         case 2:
         {
            if (itsSelectionResizable)
            {
               // The corner hit boxes run from x-2..x+2 at the left and from x+w-3..x+w+1 at the
               // right, and likewise vertically. This matches the brackets drawn in drawSel.
               if ( (itsSelectionWidth >= (2 + 5 + 5 + 4)) &&
                    (itsSelectionHeight >= (2 + 5 + 5 + 4)))
                    
               {
                  if ( (y >= (itsSelectionY - 2)) &&
                       (y <= (itsSelectionY + 2)) )
                       
                  {
                     if ( (x >= (itsSelectionX - 2)) &&
                          (x <= (itsSelectionX + 2)) )
                          
                     {
                        return( 1 );
                     }

                     if ( (x >= (itsSelectionX + itsSelectionWidth - 3)) &&
                          (x <= (itsSelectionX + itsSelectionWidth + 1)) )
                          
                     {
                        return( 3 );
                     }
                  }
                  else if (y >= (itsSelectionY + itsSelectionHeight - 3) &&
                           (y <= (itsSelectionY + itsSelectionHeight + 1)))
                  {
                     if ( (x >= (itsSelectionX - 2)) &&
                          (x <= (itsSelectionX + 2)) )
                          
                     {
                        return( 7 );
                     }

                     if ( (x >= (itsSelectionX + itsSelectionWidth - 3)) &&
                          (x <= (itsSelectionX + itsSelectionWidth + 1)) )
                          
                     {
                        return( 9 );
                     }
                  }
               }

               // The width and height thresholds and the ratio test here must match drawSel.
               // Otherwise invisible handles would be hit, or visible ones would be missed.
               if ( (itsSelectionWidth >= (24)) &&
                    (itsSelectionHeight >= (2 + 5 + 5)) &&
                    (itsAnnotateConstrainRatio <= 0.0))
                    
               {
                  final int x2 = itsSelectionX + (itsSelectionWidth / 2) - 2;

                  if ( (x >= x2) &&
                       (x <= (x2 + 4)) )
                       
                  {
                     if ( (y >= (itsSelectionY - 2)) &&
                          (y <= (itsSelectionY + 2)) )
                     {
                        return( 2 );
                     }

                     if ( (y >= (itsSelectionY + itsSelectionHeight - 3)) &&
                          (y <= (itsSelectionY + itsSelectionHeight + 1)) )
                          
                     {
                        return( 8 );
                     }
                  }
               }

               if ( (itsSelectionWidth >= (12)) &&
                    (itsSelectionHeight >= (24)) &&
                    (itsAnnotateConstrainRatio <= 0.0))
                    
               {
                  final int y2 = itsSelectionY + (itsSelectionHeight / 2) - 2;

                  if ( (y >= y2) &&
                       (y <= (y2 + 4)) )
                       
                  {
                     if ( (x >= (itsSelectionX - 2)) &&
                          (x <= (itsSelectionX + 2)) )
                     {
                        return( 4 );
                     }

                     if ( (x >= (itsSelectionX + itsSelectionWidth - 3)) &&
                          (x <= (itsSelectionX + itsSelectionWidth + 1)) )
                          
                     {
                        return( 6 );
                     }
                  }
               }
            }

            // The body counts as hit only on a frame about 2 to 3 pixels wide along the border;
            // clicks well inside the rectangle return 0. Example: with x=10 and w=50, x values 9
            // to 11 and 58 to 60 hit, and 30 does not.
            if ( (x >= (itsSelectionX - 1)) &&
                 (y >= (itsSelectionY - 1)) &&
                 (x <= (itsSelectionX + itsSelectionWidth)) &&
                 (y <= (itsSelectionY + itsSelectionHeight)) &&
                 
                 (x <= (itsSelectionX + 1) ||
                  y <= (itsSelectionY + 1) ||
                  x >= (itsSelectionX + itsSelectionWidth - 2) ||
                  y >= (itsSelectionY + itsSelectionHeight - 2)) )
                  
            {
               return( -5 );
            }

            break;
         }
      }

      return( 0 );
   }

   /**
    * Toggles the hover highlight so it is on exactly when the pointer is over part of the
    * selection. A clear request always removes it.
    */
   private
   void
   doHilight( final boolean clear,
              final int     x,
              final int     y )
   {
      boolean hi = false;
      boolean no = false;

      if (clear)
      {
         no = true;
      }
      else if (inSelection( x, y ) != 0)
      {
         hi = true;
      }
      else
      {
         no = true;
      }

      // Both branches draw the same highlight pass because XOR makes drawing it again an erase.
      // The flag alone decides whether that draw adds or removes the highlight.
      if (no && itsSelectionHilighted)
      {
         final Graphics g = getGraphics();

         if (g != null)
         {
            drawSel( g, true );
            g.dispose();
         }

         itsSelectionHilighted = false;
      }

      if (hi && (! itsSelectionHilighted))
      {
         final Graphics g = getGraphics();

         if (g != null)
         {
            drawSel( g, true );
            g.dispose();
         }

         itsSelectionHilighted = true;
      }
   }

   protected
   boolean
   doMouseEnter( final Event e,
                 final int   x,
                 final int   y )
   {
      doHilight( false, x, y );

      return( super.doMouseEnter( e, x, y ) );
   }

   protected
   boolean
   doMouseExit( final Event e,
                final int   x,
                final int   y )
   {
      // Leaving the component removes any highlight, so it cannot stay on while the pointer is
      // outside.
      doHilight( true, 0, 0 );

      return( super.doMouseExit( e, x, y ) );
   }

   protected
   boolean
   doMouseMove( final Event e,
                final int   x,
                final int   y )
   {
      doHilight( false, x, y );

      return( super.doMouseMove( e, x, y ) );
   }

   /**
    * Routes a press in three steps. First it decides whether the superclass should handle it.
    * Otherwise it records the press state that drag and up rely on. Finally it starts or extends
    * polygon points for the modes that use them.
    */
   protected
   boolean
   doMouseDown( final Event e,
                final int   x,
                final int   y )
   {
      // The highlight is removed first so the plain selection drawing is in a known state before
      // the controller might change the selection.
      doHilight( true, 0, 0 );
      itsMousing = false;
      itsMouseSuper = false;

      boolean dosuper = false;

      switch (itsAnnotateMode)
      {
         // In mode 0 only a press that the controller reports as selecting something is kept; it
         // is then treated as a body grab, so the drag moves it.
         case 0:
         {
            if ((itsController != null) &&
                itsController.annotateSelect( this, x, y ))
            {
               itsMouseSel = -5;
            }
            else
            {
               dosuper = true;
            }

            break;
         }
         case 1:
         {
            // Ctrl/Meta in mode 1 hands the press to the superclass and marks the gesture as the
            // superclass's, so later drag and up events follow it.
            if ((e.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0)
            {
               if (! itsAnnotSelConstRightClick)
               {
                  e.modifiers &= ~(Event.CTRL_MASK | Event.META_MASK);
               }

               itsSelMouseDoDrag = false;
               itsMouseSuper = true;
               dosuper = true;

            }
            else
            {
               // Handles and the border of the current selection take priority. The controller is
               // asked only when the press missed them.
               itsMouseSel = inSelection( x, y );

               if ( (itsMouseSel == 0) &&
                    (itsController != null) )
               {
                  if (itsSelectionMouseClicks)
                  {
                     itsSelMouseDoDrag =
                        itsController.annotateSelectMouseClick(
                           this,
                           x, y, 1,
                           (e.modifiers & Event.SHIFT_MASK) != 0 );

                     // When the controller wants the drag, this returns with itsMousing still
                     // false. doMouseDrag and doMouseUp then send the rest of the gesture to the
                     // controller hooks.
                     if (itsSelMouseDoDrag)
                     {
                        return( true );
                     }
                  }

                  // A press that newly selects something is treated as a body grab, so a drag
                  // right after selecting moves it.
                  if (itsController.annotateSelect( this, x, y ))
                  {
                     itsMouseSel = -5;
                  }
               }

               if (itsMouseSel == 0)
               {
                  dosuper = true;
               }
            }

            break;
         }
         default:
         {
            // In the creating modes, a press on something the controller can select selects it
            // instead of starting a new shape. Ctrl/Meta hands the press to the superclass, and
            // any other press starts a shape.
            if ((itsController != null) &&
                itsController.annotateSelect( this, x, y ))
            {
               itsMouseSel = -5;
            }
            else if ((e.modifiers & (Event.CTRL_MASK | Event.META_MASK)) != 0)
            {
               if (! itsAnnotNewConstRightClick)
               {
                  e.modifiers &= ~(Event.CTRL_MASK | Event.META_MASK);
               }

               dosuper = true;
            }

            break;
         }
      }

      if (dosuper)
      {
         return( super.doMouseDown( e, x, y ) );
      }

      // Press state shared with doMouseDrag and doMouseUp. itsDrawnMouseMode is set to -1 because
      // no preview has been drawn for this gesture yet.
      itsMouseX = x;
      itsMouseY = y;
      // The last argument passed to isMultiClick is 2.
      itsMouseMultiClick = isMultiClick( itsMouseX, itsMouseY, 2 );
      itsMouseDragged = false;
      itsDrawnMouseMode = -1;
      itsMousing = true;

      switch (itsAnnotateMode)
      {
         // Mode 7 starts a new point list at each press, and drags then append points.
         case 7:
         {
            itsPolyPoints = new IntFISTvector();

            itsPolyPoints.addElement( itsMouseX );
            itsPolyPoints.addElement( itsMouseY );

            break;
         }
         case 8:
         {
            // A multi-click adds no vertex. The matching mouse-up uses it to finish the polygon
            // instead.
            if (itsMouseMultiClick)
            {
               break;
            }

            if (itsPolyPoints == null)
            {
               itsPolyPoints = new IntFISTvector();

            }
            else
            {
               // The segment from the previous vertex to this press is drawn at once with the same
               // XOR colours that finishPoly and keyDown later use to erase it.
               final Graphics g = getG( true );
               drawPolySeg( g, itsMouseX, itsMouseY );
               dumpG( g );
            }

            itsPolyPoints.addElement( itsMouseX );
            itsPolyPoints.addElement( itsMouseY );

            break;
         }
         default:
         {
            // The other modes drop any leftover polygon reference without repainting.
            if (itsPolyPoints != null)
            {
               itsPolyPoints = null;
            }

            break;
         }
      }

      return( true );
   }

   /**
    * Draws the rubber-band preview for a mode in the current XOR colours, so calling it twice with
    * the same state erases it. Modes 0 and 1 preview the change to the selection; the other modes
    * preview the shape from the press point to the current point.
    */
   private
   void
   drawMouse( final Graphics g,
              final int      theMouseMode )
   {
      if (g == null)
      {
         return;
      }

      switch (theMouseMode)
      {
         case 0:
         case 1:
         {
            // The offset from press to current point is applied to the grabbed part. dx and dy may
            // be changed below so the preview follows the ratio lock.
            int dx = itsMouseX2 - itsMouseX;
            int dy = itsMouseY2 - itsMouseY;

            switch (itsSelection)
            {
               case 1:
               {
                  // A body grab shifts both ends of the line. A handle grab moves only the end
                  // that was grabbed.
                  if (itsMouseSel == -5)
                  {
                     g.drawLine( itsSelectionX + dx, itsSelectionY + dy,
                                 itsSelectionX2 + dx, itsSelectionY2 + dy );

                  }
                  else
                  {
                     switch (itsMouseSel)
                     {
                        case 1:
                        {
                           g.drawLine( itsSelectionX + dx, itsSelectionY + dy,
                                       itsSelectionX2, itsSelectionY2 );

                           break;
                        }
                        case 2:
                        {
                           g.drawLine( itsSelectionX, itsSelectionY,
                                       itsSelectionX2 + dx, itsSelectionY2 + dy );

                           break;
                        }
                     }
                  }

                  break;
               }
               case 2:
               {
                  if (itsMouseSel == -5)
                  {
                     g.drawRect( itsSelectionX + dx, itsSelectionY + dy,
                                 itsSelectionWidth, itsSelectionHeight );

                  }
                  else
                  {
                     switch (itsMouseSel)
                     {
                        case 1:
                        {
                           // Top-left corner under a ratio lock. The height after the drag gives a
                           // target width. If that width is smaller than the dragged width, dx is
                           // changed to reach it; otherwise a target height is taken from the
                           // width. The smaller box wins, so it stays inside the drag.
                           if (itsAnnotateConstrainRatio > 0.0)
                           {
                              final int h = itsSelectionHeight - dy;
                              final int tw = d2i_ceil( (double)h * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth - dx;

                              // Example: width 80, height 40, ratio 2, drag dx=-30 and dy=-10.
                              // Then h=50 and w=110, and tw is derived from 100. Since 100 is less
                              // than 110, dx becomes 80 - tw and the preview width equals tw, with
                              // the height staying 50.
                              if (tw < w)
                              {
                                 dx = itsSelectionWidth - tw;

                              }
                              else
                              {
                                 final int th = d2i_ceil(
                                    (double)w / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = itsSelectionHeight - th;
                                 }
                              }
                           }

                           g.drawRect( itsSelectionX + dx, itsSelectionY + dy,
                                       itsSelectionWidth - dx, itsSelectionHeight - dy );

                           break;
                        }
                        case 2:
                        {
                           g.drawRect( itsSelectionX, itsSelectionY + dy,
                                       itsSelectionWidth, itsSelectionHeight - dy );

                           break;
                        }
                        case 3:
                        {
                           // The top-right corner grows to the right, so the width adds dx and the
                           // new dx is tw minus the old width. The height logic matches case 1.
                           if (itsAnnotateConstrainRatio > 0.0)
                           {
                              final int h = itsSelectionHeight - dy;
                              final int tw = d2i_ceil( (double)h * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth + dx;

                              if (tw < w)
                              {
                                 dx = tw - itsSelectionWidth;

                              }
                              else
                              {
                                 final int th = d2i_ceil(
                                    (double)w / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = itsSelectionHeight - th;
                                 }
                              }
                           }

                           g.drawRect( itsSelectionX, itsSelectionY + dy,
                                       itsSelectionWidth + dx, itsSelectionHeight - dy );

                           break;
                        }
                        case 4:
                        {
                           g.drawRect( itsSelectionX + dx, itsSelectionY,
                                       itsSelectionWidth - dx, itsSelectionHeight );

                           break;
                        }
                        case 6:
                        {
                           g.drawRect( itsSelectionX, itsSelectionY,
                                       itsSelectionWidth + dx, itsSelectionHeight );

                           break;
                        }
                        case 7:
                        {
                           // The bottom-left corner grows downward, so the height adds dy and the
                           // new dy is th minus the old height. The width logic matches case 1.
                           if (itsAnnotateConstrainRatio > 0.0)
                           {
                              final int h = itsSelectionHeight + dy;
                              final int tw = d2i_ceil( (double)h * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth - dx;

                              if (tw < w)
                              {
                                 dx = itsSelectionWidth - tw;

                              }
                              else
                              {
                                 final int th = d2i_ceil(
                                    (double)w / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = th - itsSelectionHeight;
                                 }
                              }
                           }

                           g.drawRect( itsSelectionX + dx, itsSelectionY,
                                       itsSelectionWidth - dx, itsSelectionHeight + dy );

                           break;
                        }
                        case 8:
                        {
                           g.drawRect( itsSelectionX, itsSelectionY,
                                       itsSelectionWidth, itsSelectionHeight + dy );

                           break;
                        }
                        case 9:
                        {
                           // The bottom-right corner grows in both directions, so width and height
                           // both add their offsets.
                           if (itsAnnotateConstrainRatio > 0.0)
                           {
                              final int h = itsSelectionHeight + dy;
                              final int tw = d2i_ceil( (double)h * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth + dx;

                              if (tw < w)
                              {
                                 dx = tw - itsSelectionWidth;

                              }
                              else
                              {
                                 final int th = d2i_ceil(
                                    (double)w / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = th - itsSelectionHeight;
                                 }
                              }
                           }

                           g.drawRect( itsSelectionX, itsSelectionY,
                                       itsSelectionWidth + dx, itsSelectionHeight + dy );

                           break;
                        }
                     }
                  }

                  break;
               }
            }

            break;
         }
         case 3:
         {
            g.drawLine( itsMouseX, itsMouseY,
                        itsMouseX2, itsMouseY2 );

            break;
         }
         case 30:
         case 4:
         case 5:
         case 6:
         case 10:
         {
            // A click with no movement draws nothing in mode 30, so a point click leaves no mark
            // on screen.
            if (theMouseMode == 30)
            {
               if ( (itsMouseX == itsMouseX2) &&
                    (itsMouseY == itsMouseY2))
                    
               {
                  break;
               }
            }

            int x;
            int _x;

            // Normalises the two points into a box whose width and height include both end pixels.
            // For example, press (10,20) and current (4,30) give x=4, width 7, y=20, height 11.
            if (itsMouseX < itsMouseX2)
            {
               x = itsMouseX;
               _x = itsMouseX2 - itsMouseX + 1;
            }
            else
            {
               x = itsMouseX2;
               _x = itsMouseX - itsMouseX2 + 1;
            }

            int y;
            int _y;

            if (itsMouseY < itsMouseY2)
            {
               y = itsMouseY;
               _y = itsMouseY2 - itsMouseY + 1;
            }
            else
            {
               y = itsMouseY2;
               _y = itsMouseY - itsMouseY2 + 1;
            }

            if ((_x <= 0) || (_y <= 0))
            {
               break;
            }

            // The ratio lock shrinks the box on one side so that width over height matches the
            // ratio. doMouseUp uses the same rule, so the preview matches what is reported.
            if (itsAnnotateConstrainRatio > 0.0)
            {
               final int tw = d2i_ceil( (double)_y * itsAnnotateConstrainRatio );

               if (tw < _x)
               {
                  _x = tw;

               }
               else
               {
                  final int th = d2i_ceil( (double)_x / itsAnnotateConstrainRatio );

                  if (th < _y)
                  {
                     _y = th;
                  }
               }
            }

            switch (theMouseMode)
            {
               case 4:
               case 30:
               {
                  g.drawRect( x, y, _x, _y );

                  break;
               }
               case 5:
               {
                  g.drawOval( x, y, _x, _y );

                  break;
               }
               case 6:
               {
                  // Two diagonals across the normalised box, drawn from corner to corner over the
                  // same inclusive extent.
                  g.drawLine( x, y, x + _x - 1, y + _y - 1 );
                  g.drawLine( x, y + _y - 1, x + _x - 1, y );

                  break;
               }
               case 10:
               {
                  drawCloud( g, x, y, _x, _y );

                  break;
               }
            }

            break;
         }
      }
   }

   /**
    * Draws the segment from the last stored vertex to (x,y) and, from the second segment on,
    * repaints that vertex pixel because of the XOR cancelling. It expects a non-null
    * itsPolyPoints; an empty list draws nothing.
    */
   private
   void
   drawPolySeg( final Graphics g,
                final int      x,
                final int      y )
   {
      if (g != null)
      {
         final int n = itsPolyPoints.size();

         if (n >= 2)
         {
            final int xx = itsPolyPoints.elementAt( n - 2 );
            final int yy = itsPolyPoints.elementAt( n - 1 );

            if (n >= 4)
            {
               g.drawLine( xx, yy,
                           xx, yy );
            }

            g.drawLine( xx, yy, x, y );
         }
      }
   }

   // notas Events will continue to be delivered even if the mouse button
   //   is not down as long as the original mouse down was in this component

   protected
   boolean
   doMouseDrag( final Event e,
                final int   x,
                final int   y )
   {
      // Presses that this class did not take are routed here. Mode 1 click-hook gestures that are
      // not the superclass's go to the controller and are consumed, and the rest go to the
      // superclass.
      if ( ! itsMousing)
      {
         if (itsAnnotateMode == 1)
         {
            if (itsSelectionMouseClicks && ! itsMouseSuper)
            {
               if (itsSelMouseDoDrag &&

                   itsController != null )
                   
               {
                  itsController.annotateSelectMouseDrag( this, x, y );
               }

               return( true );
            }
         }

         return( super.doMouseDrag( e, x, y ) );
      }

      // Mode 1 previews use the cyan/magenta XOR pair and the other modes green/blue. doMouseUp
      // uses the same pair to erase.
      final Graphics g = getG( itsAnnotateMode != 1 );

      // The previous preview is removed before the new end point is stored, because erasing needs
      // the old itsMouseX2/Y2.
      if (itsDrawnMouseMode >= 0)
      {
         drawMouse( g, itsDrawnMouseMode );
         itsDrawnMouseMode = -1;
      }

      // Any move away from the press point, even one that later returns to it, marks the gesture
      // as a drag for doMouseUp.
      if ((x != itsMouseX) ||
          (y != itsMouseY))
      {
         itsMouseDragged = true;
      }

      itsMouseX2 = x;
      itsMouseY2 = y;

      // Mode 7 appends each drag point as a vertex and keeps its segments on screen.
      // itsDrawnMouseMode stays -1, so nothing is erased on the next drag.
      if (itsAnnotateMode == 7)
      {
         drawPolySeg( g, itsMouseX2, itsMouseY2 );

         itsPolyPoints.addElement( itsMouseX2 );
         itsPolyPoints.addElement( itsMouseY2 );

      }
      else
      {
         drawMouse( g, itsAnnotateMode );
         itsDrawnMouseMode = itsAnnotateMode;
      }

      dumpG( g );

      return( true );
   }

   /**
    * Erases the drawn polyline by drawing the same segments again in XOR, reports the points to
    * the controller and clears the list. A polygon of one point (two ints) has nothing drawn, so
    * no erase runs, but it is still reported.
    */
   private
   void
   finishPoly()
   {
      final int[] pnts = new int[ itsPolyPoints.size() ];

      itsPolyPoints.copyInto( pnts );

      if (pnts.length > 2)
      {
         final Graphics g = getG( true );

         if (g != null)
         {
            // This segment loop matches the one in extraUpdate, including the vertex pixel
            // restore. That match is what makes this pass remove exactly what was drawn.
            for (int i = 2;
                 (i < pnts.length);
                 i += 2)
            {
               if (i > 2)
               {
                  g.drawLine( pnts[i - 2], pnts[i - 1],
                              pnts[i - 2], pnts[i - 1] );
               }

               g.drawLine( pnts[i - 2], pnts[i - 1],
                           pnts[i], pnts[i + 1] );
            }
         }

         dumpG( g );
      }

      // The controller gets the copied array, so the list can be set to null afterwards.
      if (itsController != null)
      {
         itsController.annotatePoly( this, pnts );
      }

      itsPolyPoints = null;
   }

   /**
    * Absolute difference of two ints, for example delta(10, 3) = 7.
    */
   private
   int
   delta( final int a,
          final int b )
   {
      int x = b - a;

      if (x < 0)
      {
         x = 0 - x;
      }

      return( x );
   }

   /**
    * Ends a gesture. Presses this class did not own are routed as in doMouseDrag. Otherwise any
    * preview is erased and the press point, end point and drag flag are turned into one controller
    * call chosen by the mode.
    */
   protected
   boolean
   doMouseUp( final Event e,
              final int   x,
              final int   y )
   {
      if ( ! itsMousing)
      {
         if (itsAnnotateMode == 1)
         {
            if (itsSelectionMouseClicks && ! itsMouseSuper)
            {
               if (itsSelMouseDoDrag &&

                   itsController != null )
                   
               {
                  itsController.annotateSelectMouseUp( this );
               }

               return( true );
            }
         }

         return( super.doMouseUp( e, x, y ) );
      }

      // The preview is erased before any controller call, so changes from the controller do not
      // collide with a leftover XOR shape.
      if (itsDrawnMouseMode >= 0)
      {
         final Graphics g = getG( itsAnnotateMode != 1 );
         drawMouse( g, itsDrawnMouseMode );
         dumpG( g );
         itsDrawnMouseMode = -1;
      }

      switch (itsAnnotateMode)
      {
         case 0:
         case 1:
         {
            if (itsController != null)
            {
               if (itsMouseDragged)
               {
                  int dx;
                  int dy;

                  // A body grab reports a move using the raw press and release points, and a line
                  // handle grab reports a reshape with the handle code. A rectangle handle grab
                  // needs the ratio adjustment below first.
                  if (itsMouseSel == -5)
                  {
                     itsController.annotateSelectMove(
                        this,
                        itsMouseX, itsMouseY,
                        itsMouseX2, itsMouseY2 );

                  }
                  else if (itsSelection == 1)
                  {
                     itsController.annotateSelectReshape(
                        this, itsMouseSel,
                        itsMouseX, itsMouseY,
                        itsMouseX2, itsMouseY2 );

                  }
                  else if (itsSelection == 2)
                  {
                     dx = itsMouseX2 - itsMouseX;
                     dy = itsMouseY2 - itsMouseY;

                     // These corner cases repeat the arithmetic in drawMouse, so the reported size
                     // matches the last preview. Edge handles are never checked here, because they
                     // cannot be hit while the ratio lock is on.
                     if (itsAnnotateConstrainRatio > 0.0)
                     {
                        switch (itsMouseSel)
                        {
                           case 1:
                           {
                              final int h = itsSelectionHeight - dy;
                              final int tw = d2i_ceil( ((double)h) * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth - dx;

                              if (tw < w)
                              {
                                 dx = itsSelectionWidth - tw;

                              }
                              else
                              {
                                 final int th = d2i_ceil( ((double)w) / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = itsSelectionHeight - th;
                                 }
                              }

                              break;
                           }
                           case 3:
                           {
                              final int h = itsSelectionHeight - dy;
                              final int tw = d2i_ceil( ((double)h) * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth + dx;

                              if (tw < w)
                              {
                                 dx = tw - itsSelectionWidth;

                              }
                              else
                              {
                                 final int th = d2i_ceil( ((double)w) / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = itsSelectionHeight - th;
                                 }
                              }

                              break;
                           }
                           case 7:
                           {
                              final int h = itsSelectionHeight + dy;
                              final int tw = d2i_ceil( ((double)h) * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth - dx;

                              if (tw < w)
                              {
                                 dx = itsSelectionWidth - tw;

                              }
                              else
                              {
                                 final int th = d2i_ceil( ((double)w) / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = th - itsSelectionHeight;
                                 }
                              }

                              break;
                           }
                           case 9:
                           {
                              final int h = itsSelectionHeight + dy;
                              final int tw = d2i_ceil( ((double)h) * itsAnnotateConstrainRatio );

                              final int w = itsSelectionWidth + dx;

                              if (tw < w)
                              {
                                 dx = tw - itsSelectionWidth;

                              }
                              else
                              {
                                 final int th = d2i_ceil( ((double)w) / itsAnnotateConstrainRatio );

                                 if (th < h)
                                 {
                                    dy = th - itsSelectionHeight;
                                 }
                              }

                              break;
                           }
                        }
                     }

                     // The resize is reported as the press point and the press point plus the
                     // adjusted offset. The controller applies that offset to the grabbed handle.
                     itsController.annotateSelectResize(
                        this, itsMouseSel,
                        itsMouseX, itsMouseY,
                        itsMouseX + dx, itsMouseY + dy );

                  }
               }
               else if (itsMouseMultiClick)
               {
                  // An undragged multi-click reports a double-click on the selection, whether or
                  // not the click hit a handle.
                  itsController.annotateSelectDoubleClick( this );
               }
            }

            break;
         }
         case 2:
         {
            // Mode 2 reports a point only for a press and release with no movement in between.
            if ( ! itsMouseDragged)
            {
               if (itsController != null)
               {
                  itsController.annotatePoint( this, itsMouseX, itsMouseY );
               }
            }

            break;
         }
         case 3:
         {
            // Mode 3 reports a line only when there was movement, so a plain click makes no
            // zero-length line.
            if (itsMouseDragged)
            {
               if (itsController != null)
               {
                  itsController.annotateLine(
                     this,
                     itsMouseX, itsMouseY,
                     itsMouseX2, itsMouseY2 );
               }
            }

            break;
         }
         case 30:
         {
            // Mode 30: a drag of at least 8 pixels on both axes falls through to be reported as a
            // rectangle. Smaller gestures report a point at the press spot only if neither axis
            // moved 4 or more. So a 2x3 drag marks a point, a 5x2 drag reports nothing, and a 10x9
            // drag reports a rectangle.
            if ( ! ( (itsMouseDragged) &&
                     (delta( itsMouseX, itsMouseX2 ) >= 8) &&
                     (delta( itsMouseY, itsMouseY2 ) >= 8) ) )
            {
               // clicks and very small drags mark a point
               if ( ( ! ( (itsMouseDragged) &&
                          ((delta( itsMouseX, itsMouseX2 ) >= 4) ||
                           (delta( itsMouseY, itsMouseY2 ) >= 4)) ) ) &&
                    (itsController != null) )
               {
                  itsController.annotatePoint( this, itsMouseX, itsMouseY );
               }

               break;
            }

            // large drags fall through and are handled as a rectangle
         }
         case 4:
         case 5:
         case 6:
         case 10:
         {
            if (itsMouseDragged)
            {
               if (itsController != null)
               {
                  int x2;
                  int _x;

                  // The same inclusive box normalisation as in drawMouse, so the reported box
                  // matches the one last drawn.
                  if (itsMouseX < itsMouseX2)
                  {
                     x2 = itsMouseX;
                     _x = itsMouseX2 - itsMouseX + 1;
                  }
                  else
                  {
                     x2 = itsMouseX2;
                     _x = itsMouseX - itsMouseX2 + 1;
                  }

                  int y2;
                  int _y;

                  if (itsMouseY < itsMouseY2)
                  {
                     y2 = itsMouseY;
                     _y = itsMouseY2 - itsMouseY + 1;
                  }
                  else
                  {
                     y2 = itsMouseY2;
                     _y = itsMouseY - itsMouseY2 + 1;
                  }

                  if ( (_x <= 0) ||
                       (_y <= 0))
                       
                  {
                     break;
                  }

                  // The same ratio rule as the preview: keep whichever ratio-correct box fits
                  // inside the drag.
                  if (itsAnnotateConstrainRatio > 0.0)
                  {
                     final int tw = d2i_ceil( (double)_y * itsAnnotateConstrainRatio );

                     if (tw < _x)
                     {
                        _x = tw;

                     }
                     else
                     {
                        final int th = d2i_ceil( (double)_x / itsAnnotateConstrainRatio );

                        if (th < _y)
                        {
                           _y = th;
                        }
                     }
                  }

                  switch (itsAnnotateMode)
                  {
                     case 4:
                     case 30:
                     {
                        itsController.annotateRect( this, x2, y2, _x, _y );

                        break;
                     }
                     case 5:
                     {
                        itsController.annotateOval( this, x2, y2, _x, _y );

                        break;
                     }
                     case 6:
                     {
                        itsController.annotateX( this, x2, y2, _x, _y );

                        break;
                     }
                     case 10:
                     {
                        itsController.annotateCloud( this, x2, y2, _x, _y );

                        break;
                     }
                  }
               }
            }

            break;
         }
         case 7:
         {
            // A freehand polygon ends when the button is released.
            if (itsPolyPoints != null)
            {
               finishPoly();
            }

            break;
         }
         case 8:
         {
            if (itsPolyPoints != null)
            {
               // In mode 8 a press and drag adds both the press point and the release point as
               // vertices. A plain click adds only the press point, and a multi-click finishes the
               // polygon.
               if (itsMouseDragged)
               {
                  final Graphics g = getG( true );
                  drawPolySeg( g, itsMouseX2, itsMouseY2 );
                  dumpG( g );

                  itsPolyPoints.addElement( itsMouseX2 );
                  itsPolyPoints.addElement( itsMouseY2 );

               }
               else if (itsMouseMultiClick)
               {
                  finishPoly();
               }
            }

            break;
         }
         default:
         {
            break;
         }
      }

      return( true );
   }

   /**
    * Keys reach the superclass first; only keys it does not consume are handled here. Keys are
    * ignored in mode 0. While a polygon is in progress, key 8 and key 10 edit or finish it;
    * otherwise, in mode 1, key 8 or 127 asks the controller to delete the selection.
    */
   public
   boolean
   keyDown( final Event e,
            final int   key )
   {
      if (super.keyDown( e, key ))
      {
         return( true );
      }

      if (itsAnnotateMode != 0)
      {
         if (itsPolyPoints != null)
         {
            // Removes the last vertex. With one point or less left, the list is dropped; nothing
            // was drawn for it, so there is nothing to erase.
            if (key == 8)
            {
               final int n = itsPolyPoints.size();

               if (n <= 2)
               {
                  itsPolyPoints = null;

               }
               else
               {
                  final int x = itsPolyPoints.elementAt( n - 2 );
                  final int y = itsPolyPoints.elementAt( n - 1 );

                  itsPolyPoints.removeElementAt( n - 1 );
                  itsPolyPoints.removeElementAt( n - 2 );

                  // After removal, redrawing from the new last vertex to the removed point repeats
                  // exactly the XOR draws made when that point was added, so the segment and
                  // vertex pixel disappear.
                  final Graphics g = getG( true );
                  drawPolySeg( g, x, y );
                  dumpG( g );
               }

               return( true );
            }

            // Finishes the polygon from the keyboard with the same erase and report steps as a
            // mouse finish.
            if (key == 10)
            {
               finishPoly();

               return( true );
            }

         }
         else
         {
            if ( (itsAnnotateMode == 1) &&
                 
                 (key == 8 || key == 127) )
                 
            {
               if (itsController != null)
               {
                  itsController.annotateSelectDelete( this );
               }

               return( true );
            }

         }
      }

      return( false );
   }

   /**
    * Drops the controller, point list and highlight colour before the superclass is torn down.
    * Events that arrive afterwards see a null controller and report nothing.
    */
   public
   void
   destroy()
   {
      itsController = null;
      itsPolyPoints = null;
      itsHilightColor = null;

      super.destroy();
   }
}
