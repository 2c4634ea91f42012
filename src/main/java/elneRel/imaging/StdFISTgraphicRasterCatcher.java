/*
 * Replays a graphic with output off and collects each raster it draws, and each interior raster of
 * a region, into a Vector. Nulls are skipped, as is any raster equal to one already held.
 * catchRasters creates the Vector, runs the source and hands the Vector back, so the impl methods
 * must only run inside that call. getRasters wraps this in a throwaway instance and returns an
 * array. Text metrics report nothing, since no font renderer is kept.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;

import java.util.Vector;

/** StdFISTgraphicRasterCatcher is a subclass of

         BaseFISTgraphicDest

    that does no output, but collects all distinct rasters
    of a graphic in a vector. */

public class StdFISTgraphicRasterCatcher extends BaseFISTgraphicDest
{

    private Vector itsRasters = null;

    public StdFISTgraphicRasterCatcher()
    {
        super();
        setDoOutput(false);
    }

    protected boolean outputGetTextDimensions (String text,
                                               FISTcharEncoding textEncoding,
                                               double[] box)
    {
        return false;
    }

    protected double outputGetTextLineAscent ()
    {
        return 0.0;
    }

    protected double outputGetTextLineHeight ()
    {
        return 0.0;
    }

    protected void implRaster (FISTraster raster,
                                int x,int y,
                                boolean xFlip,boolean yFlip,
                                double angle)
    {
        // Vector.contains compares with equals by linear search, so a raster drawn many times is
        // kept once, in first-draw order, before normal processing continues in the base class.
        if (raster != null && !itsRasters.contains(raster))
        {
            itsRasters.addElement(raster);
        }
        super.implRaster(raster,x,y,xFlip,yFlip,angle);
    }

    protected void implRegion (FISTregion region,
                                int x,int y,
                                boolean xFlip,boolean yFlip,
                                double angle,
                                FISTraster interiorRaster)
    {
        if (interiorRaster != null && !itsRasters.contains(interiorRaster))
        {
            itsRasters.addElement(interiorRaster);
        }
        super.implRegion(region,x,y,xFlip,yFlip,angle,interiorRaster);
    }

    public Vector catchRasters (FISTgraphicSource graphicSource)
    {
        Vector _result;

        itsRasters = new Vector();
        graphicSource.getGraphic(this);
        _result = itsRasters;
        itsRasters = null;
        return _result;
    }

    public static FISTraster[] getRasters (FISTgraphicSource graphicSource)
    {
        StdFISTgraphicRasterCatcher itsdest;
        Vector _objects;
        FISTraster[] _result;

        itsdest = new StdFISTgraphicRasterCatcher();
        _objects = itsdest.catchRasters(graphicSource);
        itsdest.destroy();
        itsdest = null;
        // When no rasters were found, the result is null rather than an empty array.
        if (_objects != null && _objects.size() > 0)
        {
            _result = new FISTraster[_objects.size()];
            _objects.copyInto(_result);
            // the array now holds the rasters; drop the vector's references
            _objects.removeAllElements();
        }
        else
        {
            _result = null;
        }
        return _result;
    }

    protected void localDestroy ()
    {
        super.localDestroy();
    }
}
