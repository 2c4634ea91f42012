/*
 * Builds a raster copy of a rectangular selection made over either a raster or a vector graphic.
 * uiSelectionChanged records which raster or graphic the user selection refers to, along with its
 * rectangle, and mirrors that rectangle onto the client selection. performCopy and exportRaster
 * later read the rotation and zoom from the client selection and pass them, with the stored
 * rectangle, to one of the two newSubRaster overloads. Those clip the rectangle, remap it for
 * rotation, and then make a new raster in one of three ways: zooming through a display engine or a
 * zoom object, running a rotation pipeline, or taking a plain sub-area.
 */
package elneRel.client;

import elneRel.FISTresources;
import elneRel.FISTselection;
import elneRel.FISTsystemUI;
import elneRel.LocalFISTenvironment;
import elneRel.engine.DisplayFISTengine;
import elneRel.engine.DisplayFISTengineRequest;
import elneRel.engine.FISTengineResponse;
import elneRel.engine.FISTengineTicket;
import elneRel.imaging.BaseFISTrasterZoom;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterGraphicUtils;
import elneRel.imaging.FISTrasterPipeline;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.Rotate180FISTrasterOp;
import elneRel.imaging.Rotate270FISTrasterOp;
import elneRel.imaging.Rotate90FISTrasterOp;
import elneRel.imaging.StdFISTgraphicZoom;
import elneRel.imaging.StdFISTrasterTransform;

public class SelectImageFISTclient extends BaseSelectFISTclient
  {
  /**
   * Optional engine used for zooming and rendering instead of a local zoom object;
   * useDisplayEngine sets it and keeps its reference count.
   */
  private DisplayFISTengine itsDisplayEngine = null;
  /**
   * When true, newSubRaster may scale the result by the client selection's zoom, but only levels
   * strictly between 0 and 100 are applied, so results can only shrink, never grow.
   */
  private boolean itsUseCurrentZoom = false;

  /**
   * At most one of this and itsSelectedGraphic is non-null after uiSelectionChanged, and the
   * raster wins when the selection yields one.
   */
  private FISTraster itsSelectedRaster;
  private FISTgraphic itsSelectedGraphic;
  /**
   * Selection rectangle as x, y, width, height; null when neither a raster nor a graphic was found
   * for the selection.
   */
  private int[] itsSelectedRect;

  /**
   * Resolves the selection's referenced object to a raster, either directly or through a display
   * client; returns null for any other object or when the display client has no raster.
   */
  protected FISTraster getRaster(FISTselection tselection)
    {
    Object lobj = tselection.getRef();

    if (lobj instanceof FISTraster)
      {
      return (FISTraster)lobj;
      }

    else if (lobj instanceof DisplayFISTclient)
      {
      DisplayFISTclient ldispClient = (DisplayFISTclient)lobj;
      FISTraster ltras = ldispClient.getRaster();

      if (ltras!=null)
        {return ltras;}
      }

    return null;
    }

  /**
   * Same resolution as getRaster, but for a graphic.
   */
  protected FISTgraphic getGraphic(FISTselection tselection)
    {
    Object lobj = tselection.getRef();

    if (lobj instanceof FISTgraphic)
      {
      return (FISTgraphic)lobj;
      }

    else if (lobj instanceof DisplayFISTclient)
      {
      DisplayFISTclient ldispClient = (DisplayFISTclient)lobj;
      FISTgraphic lgr = ldispClient.getGraphic();

      if (lgr!=null)
        {return lgr;}
      }

    return null;
    }

  /**
   * Returns a new raster for the part of tras under trect, or null when either argument is null or
   * the clipped rectangle is empty. For rotations of 90, 180 or 270 the clipped rectangle is
   * remapped before extraction.
   */
  protected FISTraster newSubRaster(FISTraster tras, int[] trect, int trotate, double tzoomLevel)
    {
    if (tras==null || trect==null)
      {return null;}

    int lrw = tras.getWidth();
    int lrh = tras.getHeight();

    int lx = trect[0];
    int ly = trect[1];
    int lw = trect[2];
    int lh = trect[3];

    // Check X

    if (lx<0)
      {
      // Adjust width to the left.
      // If x is negative (i.e. left of), just subtract some distance from the width.

      lw += lx;  // Has to be done before x is changed.
      lx = 0;
      }

    if (ly<0)
      {
      // Adjust height to the top.
      // If y is negative (i.e. above), just subtract some distance from the height.

      lh += ly;  // Has to be done before y is changed.
      ly = 0;
      }

    // Clipping example on a 100x50 raster: rect (-5,10,30,20) becomes (0,10,25,20), and rect
    // (90,0,30,20) becomes (90,0,10,20).
    if (lx+lw>lrw)
      {lw = lrw-lx;}

    // Check Y

    if (ly+lh>lrh)
      {lh = lrh-ly;}

    // A rectangle wholly outside the raster ends up with zero or negative size here, as does one
    // given with a non-positive size.
    if (lw<=0 || lh<=0)
      {return null;}

    // Modify coordinate space to the raster.

    if (trotate!=0)
      {
      // Remap example on a 100x50 raster, rect (10,5,20,8) at 90: ln = 5+8-1 = 12, y becomes 10
      // and x becomes 50-12 = 38, and the swap below makes the size 8x20. At 180 the same rect
      // becomes x = 100-29 = 71, y = 50-12 = 38.
      switch (trotate)
        {
        case 90:
          {
          int ln = ly+lh-1;

          ly = lx;
          lx = lrh-ln;

          break;
          }

        case 180:
          {
          lx = lrw-(lx+lw-1);
          ly = lrh-(ly+lh-1);

          break;
          }

        case 270:
          {
          int ln = lx+lw-1;

          lx = ly;
          ly = lrw-ln;

          break;
          }
        }

      // Done after the remap because the remap formulas need the unswapped width and height.
      switch (trotate)
        {
        case 90:
        case 270:
          {
          // W and H get swapped.

          int ln = lw;

          lw = lh;
          lh = ln;

          break;
          }
        }
      }

    // This path folds the rotation into the transform and returns, so the rotation pipeline below
    // is reached only when no zoom is applied.
    if (itsUseCurrentZoom)
      {
      if (tzoomLevel>0.0 && tzoomLevel<100.0)
        {
        // If zooming needed for extracting the sub-raster, do it.

        StdFISTrasterTransform ltransform = new StdFISTrasterTransform();

        ltransform.setCoarseRotation(trotate);
        ltransform.pan(-lx,-ly);

        // Output size is rounded up: width 15 at zoom 50 gives 7.5, truncated to 7 and then bumped
        // to 8, so no partial pixel is dropped.
        int lpw = (int)(lw*tzoomLevel/100.0);
        double ld = lw*tzoomLevel/100.0;

        if (ld>lpw)
          {lpw++;}

        int lph = (int)(lh*tzoomLevel/100.0);

        ld = lh*tzoomLevel/100.0;

        if (ld>lph)
          {lph++;}

        ltransform.setZoom(tzoomLevel);

        // Source formats 2 and 100 give a format 100 output; every other source format gives
        // format 1.
        int lformat = 1;

        switch (tras.getFormat())
          {
          case 2:
          case 100:
            {
            lformat = 100;
            break;
            }
          }

        FISTraster lnew = FISTrasterUtils.newRaster(lformat, lpw, lph);

        if (lnew!=null)
          {
          // Holds a reference while the engine or zoom object renders into the raster; balanced by
          // the decRefNoDestroy call below before the raster is returned.
          lnew.incRef();

          DisplayFISTengine ldispEngine = itsDisplayEngine;

          BaseFISTrasterZoom lzoomer = null;
          FISTresources lresources = null;

          if (ldispEngine!=null)
            {
            // Use engine for zooming.

            DisplayFISTengineRequest lzoomReq = new DisplayFISTengineRequest(tras, ltransform, lnew);

            lzoomReq.quality(2);

            // waitForResponse blocks until the engine answers, and the response is not read but
            // destroyed at once. A null ticket skips the wait.
            FISTengineTicket lticket = ldispEngine.submitRequest(lzoomReq);

            if (lticket!=null)
              {
              FISTengineResponse lresp = ldispEngine.waitForResponse(lticket);

              if (lresp!=null)
                {
                lresp.destroy();
                }
              }
            }

          else
            {
            // Use zoom client.

            ref(lzoomer = FISTrasterUtils.newRasterZoom());

            // Without an engine, a raster zoom object with its own resources renders the source
            // through the same transform into lnew.
            if (lzoomer!=null)
              {
              ref(lresources = new FISTresources());

              lzoomer.setResources(lresources);

              lzoomer.setImage(tras);
              lzoomer.setPort(lnew,true);
              lzoomer.setTransform(ltransform);

              lzoomer.zoomHQ();
              }
            }

          // Released whichever path ran; on the engine path both are still null.
          if (lresources!=null)
            {deref(lresources);}

          if (lzoomer!=null)
            {deref(lzoomer);}

          lnew.decRefNoDestroy(1);
          }

        return lnew;
        }
      }

    if (trotate!=0)
      {
      // If rotation needed for extracting the sub-raster, do it.

      FISTraster lnew = FISTrasterUtils.newCompatibleRaster(tras,lw,lh);

      // The new raster already has the swapped width and height, and the pipeline is given the
      // negated remapped origin as its offset.
      if (lnew!=null)
        {
        FISTrasterPipeline lpipeline = new FISTrasterPipeline();

        ref(lpipeline);

        switch (trotate)
          {
          case 90:
            {
            lpipeline.add(new Rotate90FISTrasterOp());

            break;
            }
          case 180:
            {
            lpipeline.add(new Rotate180FISTrasterOp());

            break;
            }
          case 270:
            {
            lpipeline.add(new Rotate270FISTrasterOp());

            break;
            }
          }

        lpipeline.apply(tras,lnew,-lx,-ly);

        deref(lpipeline);
        }

      return lnew;
      }

    // Take simple sub-area.

    return FISTrasterUtils.newSubRaster(tras,lx,ly,lw,lh);
    }

  /**
   * Renders the part of graphic tgr under trect into a new raster. Unlike the raster overload, it
   * always renders through a transform carrying the rotation, the pan to the remapped origin and
   * any zoom. Returns null for null arguments or an empty clipped rectangle.
   */
  protected FISTraster newSubRaster(FISTgraphic tgr, int[] trect, int trotate, double tzoomLevel)
    {
    if (tgr==null || trect==null)
      {return null;}

    int lgrw = tgr.getWidth();
    int lgrh = tgr.getHeight();

    int lx = trect[0];
    int ly = trect[1];
    int lw = trect[2];
    int lh = trect[3];

    // Check X

    if (lx<0)
      {
      // Adjust width to the left.
      // If x is negative (i.e. left of), just subtract some distance from the width.

      lw += lx;  // Has to be done before x is changed.
      lx = 0;
      }

    if (ly<0)
      {
      // Adjust height to the top.
      // If y is negative (i.e. above), just subtract some distance from the height.

      lh += ly;  // Has to be done before y is changed.
      ly = 0;
      }

    if (lx+lw>lgrw)
      {lw = lgrw-lx;}

    // Check Y

    if (ly+lh>lgrh)
      {lh = lgrh-ly;}

    if (lw<=0 || lh<=0)
      {return null;}

    // Modify coordinate space to the graphic.

    switch (trotate)
      {
      // No rotation guard is needed here: a rotation of 0 matches no case and leaves the clipped
      // coordinates unchanged.
      case 90:
        {
        int ln = ly+lh-1;

        ly = lx;
        lx = lgrh-ln;

        break;
        }

      case 180:
        {
        lx = lgrw-(lx+lw-1);
        ly = lgrh-(ly+lh-1);

        break;
        }

      case 270:
        {
        int ln = lx+lw-1;

        lx = ly;
        ly = lgrw-ln;

        break;
        }
      }

    // Transform for rotating and panning to the sub-area.

    StdFISTrasterTransform ltransform = new StdFISTrasterTransform();

    ltransform.setCoarseRotation(trotate);
    ltransform.pan(-lx,-ly);

    // Zoom factor as a fraction; stays 1.0, meaning no scaling, unless one of the rules below
    // picks a smaller value.
    double lzoomLevel = 1.0;

    if (itsUseCurrentZoom && tzoomLevel>0.0 && tzoomLevel<100.0)
      {
      // Use current zoom.

      lzoomLevel = tzoomLevel/100.0;
      }

    else
      {
      // Use zoom that we got from the original picture.

      double lorigDPI = tgr.getDPI();
      // Example: DPI 300 with actual DPI 150 gives a factor of 0.5; an actual DPI of 0, or one at
      // least the original, leaves 1.0.
      double lzoomedDPI = tgr.getActualDPI();

      if (lzoomedDPI>0.0 && lzoomedDPI<lorigDPI)
        {
        // We will need to take that as zoomed into accout.

        lzoomLevel = lzoomedDPI/lorigDPI;
        }
      }

    // The scaled size is rounded up as in the raster overload and replaces lw and lh, so the swap
    // and the new raster use the zoomed size. The transform takes the factor back as a percentage,
    // e.g. 0.5 becomes 50.
    if (lzoomLevel!=1.0)
      {
      // We are zooming only if different than 100%.

      int lpw = (int)(lw*lzoomLevel);
      double ld = lw*lzoomLevel;

      if (ld>lpw)
        {lpw++;}

      int lph = (int)(lh*lzoomLevel);

      ld = lh*lzoomLevel;

      if (ld>lph)
        {lph++;}

      ltransform.setZoom(100.0*lzoomLevel);

      lw = lpw;
      lh = lph;
      }

    switch (trotate)
      {
      case 90:
      case 270:
        {
        // W and H get swapped.

        int ln = lw;

        lw = lh;
        lh = ln;

        break;
        }
      }

    FISTraster lnew = FISTrasterGraphicUtils.newCompatibleRaster(tgr,lw,lh,0);

    if (lnew!=null)
      {
      // Same reference handling as the raster overload.
      lnew.incRef();

      DisplayFISTengine ldispEngine = itsDisplayEngine;

      StdFISTgraphicZoom lzoomer = null;
      FISTresources lresources = null;

      if (ldispEngine!=null)
        {
        // Use engine for zooming.

        DisplayFISTengineRequest lzoomReq = new DisplayFISTengineRequest(tgr, ltransform, lnew);

        lzoomReq.quality(2);

        FISTengineTicket lticket = ldispEngine.submitRequest(lzoomReq);

        if (lticket!=null)
          {
          FISTengineResponse lresp = ldispEngine.waitForResponse(lticket);

          if (lresp!=null)
            {
            lresp.destroy();
            }
          }
        }

      else
        {
        // Use zoom client.

        ref(lzoomer = new StdFISTgraphicZoom());

        // A raster zoom object with its own resources is attached only when the graphic contains
        // rasters; the graphic zoomer itself is always created on this path.
        if (tgr.hasRasters())
          {
          BaseFISTrasterZoom lrzoomer = FISTrasterUtils.newRasterZoom();

          if (lrzoomer!=null)
            {
            ref(lresources = new FISTresources());

            lrzoomer.setResources(lresources);

            lzoomer.setRasterZoom(lrzoomer);
            }
          }

        lzoomer.setPicture(tgr);
        lzoomer.setPort(lnew,true);
        lzoomer.setTransform(ltransform);

        lzoomer.zoomHQ();
        }

      if (lresources!=null)
        {deref(lresources);}

      if (lzoomer!=null)
        {deref(lzoomer);}

      lnew.decRefNoDestroy(1);
      }

    return lnew;
    }

  /**
   * Records the raster or graphic behind tsel and its rectangle, then copies that rectangle to the
   * client selection. The client selection is cleared when there is no rectangle or nothing usable
   * was selected, and a finished user selection also finishes the client selection.
   */
  @Override
  protected void uiSelectionChanged(FISTselection tsel)
    {
    itsSelectedRaster = getRaster(tsel);

    if (itsSelectedRaster==null)
      {itsSelectedGraphic = getGraphic(tsel);}

    else
      {itsSelectedGraphic = null;}

    FISTselection lclSel = getClientSelection();

    if (lclSel!=null)
      {
      int[] lselectedRect = null;

      if (itsSelectedRaster!=null || itsSelectedGraphic!=null)
        {lselectedRect = tsel.getSelectedRect();}

      itsSelectedRect = lselectedRect;

      if (lselectedRect!=null)
        {lclSel.selectRect(lselectedRect[0],lselectedRect[1],lselectedRect[2],lselectedRect[3]);}

      else
        {lclSel.unselect();}

      if (tsel.isFinished())
        {lclSel.finishSelecting();}
      }
    }

  /**
   * Copies the extracted sub-raster to the system clipboard, referencing it only for the duration
   * of clipboardCopy. Returns false when there is no client selection, no system UI, nothing
   * selected, or no raster could be built.
   */
  @Override
  protected boolean performCopy()
    {
    FISTselection lclSel = getClientSelection();
    if (lclSel!=null)
      {
      int lrotate = lclSel.getRotation();
      double lzoomLevel = lclSel.getZoom();
      FISTsystemUI lsui = LocalFISTenvironment.getSystemUI();

      if (lsui!=null)
        {
        FISTraster lras = null;

        FISTraster lselRaster = itsSelectedRaster;

        if (lselRaster!=null)
          {lras = newSubRaster(lselRaster,itsSelectedRect,lrotate,lzoomLevel);}

        else
          {
          FISTgraphic lgr = itsSelectedGraphic;

          if (lgr!=null)
            {lras = newSubRaster(lgr,itsSelectedRect,lrotate,lzoomLevel);}
          }

        if (lras!=null)
          {
          ref(lras);

          lsui.clipboardCopy(lras);

          deref(lras);

          return true;
          }
        }
      }

    return false;
    }

  // Public methods

  public synchronized void useDisplayEngine(DisplayFISTengine temgr)
    {
    // Passing the current engine again returns early so its reference count is not raised twice;
    // otherwise the old engine is dereferenced before the new one is referenced.
    if (temgr==itsDisplayEngine)
      {return;}

    if (itsDisplayEngine!=null)
      {deref(itsDisplayEngine);}

    itsDisplayEngine = temgr;
    ref(itsDisplayEngine);
    }

  public synchronized void useCurrentZoom(boolean tuse)
    {itsUseCurrentZoom = tuse;}

  /**
   * Same extraction as performCopy, but the new raster goes to the caller instead of the
   * clipboard; null when nothing is selected or no raster is produced.
   */
  public synchronized FISTraster exportRaster()
    {
    FISTselection lclSel = getClientSelection();

    if (lclSel!=null)
      {
      int lrotate = lclSel.getRotation();
      double lzoomLevel = lclSel.getZoom();
      FISTraster lselRaster = itsSelectedRaster;

      if (lselRaster!=null)
        {return newSubRaster(lselRaster,itsSelectedRect,lrotate,lzoomLevel);}

      else
        {
        FISTgraphic lselgr = itsSelectedGraphic;

        if (lselgr!=null)
          {return newSubRaster(lselgr,itsSelectedRect,lrotate,lzoomLevel);}
        }
      }

    return null;
    }

  // BaseFISTobject methods

  @Override
  protected void localDestroy()
    {
    itsDisplayEngine = null;
    itsSelectedRaster = null;
    itsSelectedGraphic = null;

    super.localDestroy();
    }
  }
