/*
 * Zooms a graphic into a raster port: public setters record the picture, port, clip, alignment,
 * transform and interpolation kernel, and zoomNN, zoomHQ or repeated stepZoomHQ calls turn that
 * state into one drawing pass. Each pass first runs setup, which derives the output rectangle
 * (itsOutX, itsOutY, itsOutW, itsOutH) from the picture size, the transform's rotation, zoom and
 * pan, and the alignment. perform or stepZoomHQ then optionally clears the port and hands the
 * picture bounds and settings to performNN, performHQ or startStepHQ. Most setters cancel any
 * stepped job in progress through dumpHQstep, and every public method is synchronized on the
 * instance so a setter cannot interleave with a pass.
 */
package elneRel.imaging;

import java.util.Hashtable;

/**
 * This Class is the base class for graphic zooming.
 *
 */
public class BaseFISTgraphicZoom extends BaseFISTimaging 
{
    private  FISTinterpKernel  itsInterpKernel  = null;
    /**
     * Format code passed to FISTimagingUtils.convertColor together with itsBackgroundColor, so the
     * background can be converted into whatever format the port uses.
     */
    private  int                itsBackgroundFormat = 1;
    private  int                itsBackgroundColor  = 0x00FFFFFF;
    private  FISTgraphic       itsPictureGraphic   = null;
    private  double             itsPictureOpacity   = 1.0;
    /**
     * When true, the four override fields replace the picture's own X, Y, width and height in both
     * setup and the drawing calls; setPicture turns it off again.
     */
    private  boolean            itsPicBoundsOverriden = false;
    private  int                itsPicBoundsOverrideX  ;
    private  int                itsPicBoundsOverrideY  ;
    private  int                itsPicBoundsOverrideWidth     ;
    private  int                itsPicBoundsOverrideHeight    ;
    /**
     * Scale factors are applied to the picture size only inside setup; the drawing calls receive
     * the unscaled bounds plus these flags and factors separately.
     */
    private  boolean            itsPicScaled = false;
    private  double             itsPicScaleH ;
    private  double             itsPicScaleV ;
    private  boolean            itsPicHideRasters = false;
    private  Hashtable          itsPicLayerFilters = null;
    private  FISTraster        itsPortRas          = null;
    private  boolean            itsPortClear        = false;
    private  boolean            itsPortClipped      = false;
    private  int                itsPortClipX        ;
    private  int                itsPortClipY        ;
    private  int                itsPortClipWidth    ;
    private  int                itsPortClipHeight   ;
    /**
     * Alignment code read by setup: 2, 5 and 8 centre horizontally, 3, 6 and 9 right-align, 4, 5
     * and 6 centre vertically, 7, 8 and 9 bottom-align; the default 1 and any other value add no
     * offset beyond the pan.
     */
    private  int                itsAlign = 1;
    private  FISTrasterTransform itsTransform      = null;
    private int itsPortW;
    private int itsPortH;
    /**
     * Output rectangle in port coordinates, written by a successful setup and read by perform,
     * stepZoomHQ and getOutRect; it keeps the values of the last successful setup.
     */
    private int itsOutX;
    private int itsOutY;
    private int itsOutW;
    private int itsOutH;
    /**
     * Handle returned by startStepHQ; non-null means a stepped zoom is in progress and the next
     * stepZoomHQ call advances it instead of starting a new one.
     */
    private Object itsHQstep = null;
    /**
     * Scratch array reused as the clip rectangle on every pass, so its contents change with each
     * call.
     */
    private int [ ] itsTempRect = new int [4];
	
    /*Constructor*/  
    protected BaseFISTgraphicZoom ( ) 
    {}
    
    /**
     * Returns false, after reporting through errorMsg, when the picture or port is null, the
     * opacity is zero or negative, the port has no area, or the zoomed output would be empty. The
     * kernel argument is not read here.
     */
    protected boolean setup (    FISTgraphic        thePicture,
                                 double              thePictureOpacity,
                                 FISTraster        thePort,
                                 FISTrasterTransform theTransform,
                                 FISTinterpKernel   theInterpKernel )
    {
        if ( thePicture != null  &&  !( thePictureOpacity <= 0 )  &&  thePort != null )
        {
            itsPortW = thePort.getWidth ( );
            itsPortH = thePort.getHeight ( );
            if ( itsPortW > 0  &&  itsPortH > 0 )
            {
                int picW , picH ;
                // The override width and height stand in for the picture's size, so a
                // sub-rectangle of the picture is zoomed as if it were the whole picture.
                if ( itsPicBoundsOverriden )
                {
                    picW = itsPicBoundsOverrideWidth ;
                    picH = itsPicBoundsOverrideHeight;
                }
                else
                {
                    picW = thePicture.getWidth ( );
                    picH = thePicture.getHeight ( );
                }

                if ( itsPicScaled )
                {
                    // Truncates toward zero, so a scale of 0.5 on a width of 101 gives 50.
                    picW = ( int ) ( picW * itsPicScaleH );
                    picH = ( int ) ( picH * itsPicScaleV );
                }

                int rot = 0;
                if ( theTransform != null )
                {
                    rot = theTransform.getCoarseRotation();
                }
                // A quarter or three-quarter turn exchanges the roles of width and height; only
                // these two coarse rotations swap, and any other value leaves the size as it is.
                switch ( rot )
                {
                    case 90:
                    case 270:
                        int swap = picW ;
                        picW = picH ;
                        picH = swap ;
                }

                // Zoom increment in 16.16 fixed point
                int scale = 0x00010000;
                if ( theTransform != null )
                {
                    scale = theTransform.getZoomIncr();
                }
                // Divides the size by the 16.16 zoom increment and rounds up; the long cast keeps
                // the shift from overflowing int. Example with scale 0x20000 (increment 2.0): picW
                // 100 gives (6553600 + 131071) / 131072 = 50, and picW 101 gives 51 because 50.5
                // is rounded up.
                itsOutW = (int) ( ( ( ( (long) picW ) << 16 ) + scale - 1 ) / scale );
                itsOutH = (int) ( ( ( ( (long) picH ) << 16 ) + scale - 1 ) / scale );
                if ( itsOutW > 0 && itsOutH > 0 )
                {
                    int panX = 0;
                    int panY = 0;
                    if ( theTransform != null )
                    {
                        panX = theTransform.getPanX();
                        panY = theTransform.getPanY();
                    }
                    // The pan is the starting offset; alignment then adds to it rather than
                    // replacing it.
                    itsOutX = panX;
                    itsOutY = panY;

                    switch ( itsAlign )
                    {
                        case 2:
                        case 5:
                        case 8:
                            // Centres within the port width. Example: port 200 wide and output 50
                            // wide with align 5 gives itsOutX = panX + 75. If the output is wider
                            // than the port, the offset is negative.
                            itsOutX += ( itsPortW - itsOutW ) / 2;
                            break;
                        case 3:
                        case 6:
                        case 9:
                            itsOutX += itsPortW - itsOutW;
                            break;
                    }

                    switch ( itsAlign )
                    {
                        case 4:
                        case 5:
                        case 6:
                            itsOutY += ( itsPortH - itsOutH ) / 2;
                            break;
                        case 7:
                        case 8:
                        case 9:
                            itsOutY += itsPortH - itsOutH ;
                            break;
                    }
                    
                    return true;
                }
                else
                {
                    errorMsg ( "setup empty out" );
                }
            }
            else
            {
                errorMsg ( "setup empty" );
            }
        }
        else
        {
            errorMsg ( "setup null" );
        }
        return false;
    }
    
    protected int perform (    boolean                    theForHQ ,
                               FISTgraphic                thePicture,
                               double                      thePictureOpacity,
                               FISTraster                thePort,
                               FISTrasterTransform         theTransform )
    {
        // The clear uses the output rectangle computed by setup, so perform must only be called
        // after setup has returned true.
        if ( itsPortClear )
        {
            FISTrasterWriter writer = FISTrasterUtils.getWriter ( thePort );
            if ( writer != null )
            {
                if (itsPortClipped)
                {
                    // Wrapping the writer confines both the clear and the fill to the port clip
                    // rectangle.
                    writer = new ClippedFISTrasterWriter ( writer,
                            itsPortClipX     ,
                            itsPortClipY     ,
                            itsPortClipWidth ,
                            itsPortClipHeight);
                }
                // ref and deref bracket the writer's use, so the reference is held only while
                // pixels are written.
                ref(writer);
                writer.clearPixelsAround ( itsOutX, itsOutY, itsOutW, itsOutH);
                // Fills the output rectangle with the background colour converted from
                // itsBackgroundFormat into the port's format, after clearPixelsAround has handled
                // the area around it.
                writer.setPixels ( itsOutX, itsOutY, itsOutW, itsOutH,
                        FISTimagingUtils.convertColor
                            ( itsBackgroundFormat   ,
                              itsBackgroundColor    ,
                              thePort.getFormat()));
                deref(writer);
            }
        }
        // Unlike setup, these bounds are not scaled or rotated; the drawing call receives the raw
        // values and applies the scale flags and transform itself.
        int picX , picY , picW , picH ;
        if ( itsPicBoundsOverriden )
        {
            picX = itsPicBoundsOverrideX  ;
            picY = itsPicBoundsOverrideY  ;
            picW = itsPicBoundsOverrideWidth     ;
            picH = itsPicBoundsOverrideHeight    ;
        }
        else
        {
            picX = thePicture.getX     ( );
            picY = thePicture.getY     ( );
            picW = thePicture.getWidth ( );
            picH = thePicture.getHeight( );
        }
        
        // A null clip tells the drawing call that no port clip applies.
        int [ ] clip = null;
        if ( itsPortClipped )
        {
            clip = itsTempRect;
            clip[0] = itsPortClipX        ;
            clip[1] = itsPortClipY        ;
            clip[2] = itsPortClipWidth    ;
            clip[3] = itsPortClipHeight   ;
        }
        if ( theForHQ )
        {
            return performHQ ( thePicture      ,
                               thePictureOpacity,
                               thePort         ,
                               clip            ,
                               theTransform    ,
                               itsAlign        ,
                               picX            , picY, picW , picH,
                               itsPicScaled    , itsPicScaleH , itsPicScaleV,
                               itsPicHideRasters,
                               itsPicLayerFilters,
                               itsPortW        , itsPortH);
        }
        else
        {
            return performNN ( thePicture      ,
                               thePictureOpacity,
                               thePort         ,
                               clip            ,
                               theTransform    ,
                               itsAlign        ,
                               picX            , picY, picW , picH,
                               itsPicScaled    , itsPicScaleH , itsPicScaleV,
                               itsPicHideRasters,
                               itsPicLayerFilters,
                               itsPortW        , itsPortH);
        }
    }
    
    protected int performNN ( FISTgraphic                thePicture  ,
                              double                      thePictureOpacity,
                              FISTraster                thePort     ,
                              int []                      theClipRect ,
                              FISTrasterTransform         theTransform,
                              int                         theAlign    ,
                              int                         thePicX     , int thePicY, int thePicW , int thePicH,
                              boolean                     theScalePic ,
                              double                      theScalePicH, double theScalePicV,
                              boolean                     theHideRasters,
                              Hashtable                   theLayerFilters,
                              int                         thePortW, int thePortH)
    {
        // Returns -1 in this class, which perform and zoomNN pass back unchanged as their result.
        return -1;
    }
    
    protected int performHQ ( FISTgraphic                thePicture  ,
                              double                      thePictureOpacity,
                              FISTraster                thePort     ,
                              int []                      theClipRect ,
                              FISTrasterTransform         theTransform,
                              int                         theAlign    ,
                              int                         thePicX     , int thePicY, int thePicW , int thePicH,
                              boolean                     theScalePic ,
                              double                      theScalePicH, double theScalePicV,
                              boolean                     theHideRasters,
                              Hashtable                   theLayerFilters,
                              int                         thePortW, int thePortH)
    {
        // Returns -1 in this class, which perform and zoomHQ pass back unchanged as their result.
        return -1;
    }
    
    /**
     * Receives no clip rectangle, unlike performNN and performHQ; in this class it returns null,
     * so stepZoomHQ reports false on its first call.
     */
    protected Object startStepHQ ( FISTgraphic thePicture  ,
                                   double thePictureOpacity    ,
                                   FISTraster thePort     ,
                                   FISTrasterTransform theTransform,
                                   int           theAlign    ,
                                   int         thePicX     , int thePicY, int thePicW , int thePicH,
                                   boolean                     theScalePic ,
                                   double                      theScalePicH, double theScalePicV,
                                   boolean                     theHideRasters,
                                   Hashtable                   theLayerFilters,
                                   int                         thePortW, int thePortH)
    {
        return null;
    }
    
    protected int stepHQ ( Object theStep )
    {
        return -1;
    }
    
    protected void cancelStepHQ ( Object theStep )
    {
    }
    
    /**
     * Cancels the pending stepped job, if any, and forgets its handle, so the next stepZoomHQ call
     * starts over from setup.
     */
    protected void dumpHQstep ( )
    {
        if ( itsHQstep != null )
        {
            cancelStepHQ( itsHQstep );
            itsHQstep = null;
        }
    }
    
    public synchronized void setInterpKernel ( FISTinterpKernel theKernel )
    {
        dumpHQstep ( );
        itsInterpKernel = theKernel; 
    }
    
    public synchronized void setPicture ( FISTgraphic theGraphic )
    {
        setPicture ( theGraphic, 1.0 );
    }
    
    /**
     * Resets the bounds override, scaling, raster hiding and layer filters, so those must be set
     * after the picture, not before.
     */
    public synchronized void setPicture ( FISTgraphic theGraphic,
                                          double      theOpacity )
    {
        dumpHQstep ( );
        itsPictureGraphic = theGraphic;
        itsPictureOpacity = theOpacity;
        itsPicBoundsOverriden = false;
        itsPicScaled = false;
        itsPicHideRasters = false;
        itsPicLayerFilters = null ;
    }
    
    public synchronized void overridePictureBounds ( int theX, int theY, int theWidth, int theHeight )
    {
        dumpHQstep ( );
        itsPicBoundsOverriden = true;
        itsPicBoundsOverrideX = theX;
        itsPicBoundsOverrideY = theY;
        itsPicBoundsOverrideWidth = theWidth;
        itsPicBoundsOverrideHeight = theHeight;
    }
    
    public synchronized void scalePicture ( double theScaleH, double theScaleV )
    {
        dumpHQstep ( );
        itsPicScaled  = true;
        itsPicScaleH  = theScaleH;
        itsPicScaleV  = theScaleV;
    }

    /**
     * Unlike most setters, this one and filterPictureLayers leave a stepped job in progress
     * running; the new value is read on the next pass.
     */
    public synchronized void hidePictureRasters ( )
    {
        itsPicHideRasters = true;
    }

    public synchronized void filterPictureLayers ( Hashtable theLayerFilters )
    {
        itsPicLayerFilters = theLayerFilters;
    }

    /**
     * Also drops any port clip, so setPortClip must be called after setPort.
     */
    public synchronized void setPort ( FISTraster theRaster, boolean theClear )
    {
        dumpHQstep ( );
        itsPortRas = theRaster;
        itsPortClear = theClear;
        itsPortClipped = false;
    }
    
    public synchronized FISTraster getPort ( )
    {
        return itsPortRas;
    }
    
    public synchronized void setPortClip ( int theX, int theY, int theWidth, int theHeight )
    {
        dumpHQstep ( );
        // A clip is only recorded when there is no port yet or the rectangle fails to cover the
        // whole port. Example: on a 100 x 80 port, (0, 0, 100, 80) leaves the port unclipped,
        // while (0, 0, 50, 80) is recorded because 0 + 50 < 100.
        if ( itsPortRas == null
             ||
             ( theX > 0
               ||
               theY > 0
               ||
               theX + theWidth  < itsPortRas.getWidth ( )
               ||
               theY + theHeight < itsPortRas.getHeight( ) ))
        {
            itsPortClipped = true;
            itsPortClipX = theX;
            itsPortClipY = theY;
            itsPortClipWidth = theWidth;
            itsPortClipHeight = theHeight;
        }
        else
        {
            itsPortClipped = false;
        }
    }
    
    public synchronized void setAlign ( int theAlign )
    {
        dumpHQstep ( );
        itsAlign = theAlign; 
    }
    
    public synchronized void setTransform ( FISTrasterTransform theTransform )
    {
        dumpHQstep ( );
        itsTransform = theTransform; 
    }
    
    /**
     * Any pending stepped job is cancelled first, then setup and perform run in order; a setup
     * failure returns -1 without touching the port.
     */
    public synchronized int zoomNN ( )
    {
        dumpHQstep ( );
        if ( setup ( itsPictureGraphic,
                     itsPictureOpacity,
                     itsPortRas,
                     itsTransform,
                     itsInterpKernel ))
        {
            return perform ( false,
                             itsPictureGraphic,
                             itsPictureOpacity,
                             itsPortRas,
                             itsTransform );
        }
        else
        {
            return -1;
        }
    }
    
    public synchronized int zoomHQ ( )
    {
        dumpHQstep ( );
        if ( setup ( itsPictureGraphic,
                     itsPictureOpacity,
                     itsPortRas,
                     itsTransform,
                     itsInterpKernel ))
        {
            return perform ( true,
                             itsPictureGraphic,
                             itsPictureOpacity,
                             itsPortRas,
                             itsTransform );
        }
        else
        {
            return -1;
        }
    }
    
    /**
     * Call repeatedly while it returns true. The first call runs setup, clears the port when
     * requested, and starts a job through startStepHQ; later calls advance the job with stepHQ. A
     * return of 0 from stepHQ means more work remains, and any other value ends the job, so the
     * method returns false.
     */
    public synchronized boolean stepZoomHQ ( )
    {
        if ( itsHQstep == null )
        {
            // Setup graphic zooming
            if ( setup ( itsPictureGraphic,
                         itsPictureOpacity,
                         itsPortRas,
                         itsTransform,
                         itsInterpKernel ))
                         
            {    
                // Perform clear if required
                if ( itsPortClear )
                {
                    FISTrasterWriter writer = FISTrasterUtils.getWriter ( itsPortRas );
                    if ( writer != null )
                    {
                        if (itsPortClipped)
                        {
                            writer = new ClippedFISTrasterWriter ( writer,
                                    itsPortClipX     ,
                                    itsPortClipY     ,
                                    itsPortClipWidth ,
                                    itsPortClipHeight);
                        }
                        ref(writer);
                        writer.clearPixelsAround ( itsOutX, itsOutY, itsOutW, itsOutH);
                        writer.setPixels ( itsOutX, itsOutY, itsOutW, itsOutH,
                                FISTimagingUtils.convertColor
                                    ( itsBackgroundFormat   ,
                                      itsBackgroundColor    ,
                                      itsPortRas.getFormat()));
                        deref(writer);
                    }
                }
                
                // Compute picture bounds
                int picX , picY , picW , picH ;
                // The same bounds selection as in perform, repeated here because stepped zooming
                // does not go through perform.
                if ( itsPicBoundsOverriden )
                {
                    picX = itsPicBoundsOverrideX  ;
                    picY = itsPicBoundsOverrideY  ;
                    picW = itsPicBoundsOverrideWidth     ;
                    picH = itsPicBoundsOverrideHeight    ;
                }
                else
                {
                    picX = itsPictureGraphic.getX     ( );
                    picY = itsPictureGraphic.getY     ( );
                    picW = itsPictureGraphic.getWidth ( );
                    picH = itsPictureGraphic.getHeight( );
                }
                
                // Start stepping
                itsHQstep = startStepHQ ( itsPictureGraphic,
                                          itsPictureOpacity,
                                          itsPortRas,
                                          itsTransform,
                                          itsAlign,
                                          picX, picY, picW , picH,
                                          itsPicScaled,
                                          itsPicScaleH, itsPicScaleV,
                                          itsPicHideRasters,
                                          itsPicLayerFilters,
                                          itsPortW, itsPortH);
                // A null handle leaves itsHQstep null, so the method returns false and the next
                // call tries setup again.
                if ( itsHQstep != null )
                {
                    return true;
                }
            }
        }
        else if ( stepHQ ( itsHQstep ) == 0 )
        {
            return true;
        }
        else
        {
            // The finished job's handle is dropped without calling cancelStepHQ.
            itsHQstep = null;
        }
        return false;
    }
    
    public synchronized void cancelStepZoomHQ ( )
    {
        dumpHQstep ( );
    }
    
    /**
     * Returns a new array of x, y, width and height from the last successful setup, so callers can
     * keep or change it without affecting this object.
     */
    public synchronized int [ ] getOutRect ( )
    {
        int [ ] rect = new int[4];
        rect[0] = itsOutX;
        rect[1] = itsOutY;
        rect[2] = itsOutW;
        rect[3] = itsOutH;
        return rect;
    }
        
    /**
     * Because setPicture resets them, any bounds override, scaling, raster hiding or layer filters
     * set earlier do not apply to this call; the picture is drawn at opacity 1.0 and unset again
     * afterwards.
     */
    public synchronized int zoomNN ( FISTgraphic theGraphic )
    {
        setPicture ( theGraphic );
        int retVal = zoomNN ( );
        setPicture ( null );
        return retVal;
    }
    
    public synchronized int zoomHQ ( FISTgraphic theGraphic )
    {
        setPicture ( theGraphic );
        int retVal = zoomHQ ( );
        setPicture ( null );
        return retVal;
    }
    
    @Override
    protected void localDestroy ( )
    {
        // The pending job is cancelled before the references it may rely on are cleared, and the
        // superclass is destroyed last.
        dumpHQstep ( );
        itsInterpKernel     = null;
        itsPictureGraphic   = null;
        itsPicLayerFilters  = null;
        itsPortRas          = null;
        itsTransform        = null;
        itsTempRect         = null;
        super.localDestroy( );
    }
}
