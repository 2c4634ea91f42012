package elneRel.doc;

import elneRel.FISTdimension;
import elneRel.FISTmatrixUtils;
import elneRel.FISTposition;
import elneRel.imaging.FISTgraphic;
import elneRel.imaging.FISTraster;
import elneRel.imaging.StdFISTgraphic;

/**
 * Static helpers that check link resolution in a page or parts view and render one into a graphic,
 * recursing into nested parts views.
 */
public class FISTdocViewUtils
{

//Check view part list, or page parts list
//  depending on object - which should be either an instance of FISTdocViewPage or FISTdocPartsView
//Always returns true
//flags will be updated to reflect results - flags[0] will be set to whether there is at least one
//  FISTdocLink (directly or indirectly) in the set of parts
//  if flags contains at least two elements, flags[1] will be set to whether there is at least one
//  unlinked FISTdocLink
private static boolean check(Object object, boolean[] flags)
{
    FISTdocPart  tdocPart;
    FISTdocLink  tdocLink;
    boolean      linkCheck;
    boolean      unlinkedCheck;
    int          numParts;
    int          index;

    /////

    linkCheck = false; unlinkedCheck = false;
    // The object is taken as a parts view whenever it is not a page, so any other type fails the
    // cast.
    numParts= object instanceof FISTdocViewPage ? 
                    ((FISTdocViewPage) object).getNumPageParts() : ((FISTdocPartsView) object).getNumViewParts();
    for(index= 0; index < numParts; index++)
        {
        tdocPart= object instanceof FISTdocViewPage ? 
                      ((FISTdocViewPage) object).getPagePart(index) : ((FISTdocPartsView) object).getViewPart(index);
        if( tdocPart instanceof FISTdocLink )
            {
            tdocLink= (FISTdocLink) tdocPart;
            linkCheck= true;

            tdocPart= tdocLink.getLinkedPart();
            if( tdocPart == null )
                {
                System.out.println
                   (
                   "UNLINKED PART ref_type=" + tdocLink.getLinkRefType()
                  +
                   " ref_name=" + tdocLink.getLinkRefName()
                   );
                tdocPart= null;
                unlinkedCheck= true;
                }
            }
        else

        if( tdocPart instanceof FISTdocPartsView )
            {
            // The nested call overwrites flags, so they are read right after it and merged into
            // the local results; flags must be non-null with at least one element.
            if( check((FISTdocPartsView) tdocPart, flags) )
                {
                if( flags[0] )
                    linkCheck= true;
                if( flags.length >= 2 )
                    {
                    if( flags[1] )
                        unlinkedCheck= true;
                    }
                }
            }
        }

    // Flags are written only after the whole list is scanned, so nested calls cannot clobber this
    // level's results.
    flags[0]= linkCheck;
    if( flags.length >= 2 )
        flags[1]= unlinkedCheck;

    return true;
}

//Make graphic
private static FISTgraphic makeGraphic
   (
   Object       object,
   double       dpi,
   FISTdimension tdimension,
   boolean      tdo_clip,
   boolean[]    flags
   )
{
    FISTdocPart           tdocPart;
    FISTdocLink           tdocLink;
    FISTraster            traster;
    StdFISTgraphic        tgraphic;
    FISTgraphic           tgraphicContent;
    FISTdocViewPlacement  tdvPlacement;
    FISTposition          tpos;
    FISTdimension         tdim;
    int                   rotation;
    int                   pref_compositeMode;
    double                pref_compositeOpacity;
    Object                placementIdentifier;
    boolean               linkCheck;
    boolean               unlinkedCheck;
    double                raster_dpi;
    int                   width;
    int                   height;
    int                   raster_origin_x;
    int                   raster_origin_y;
    int                   raster_width;
    int                   raster_height;
    double                xform_offsetX;
    double                xform_offsetY;
    double                xform_content_width;
    double                xform_content_height;
    int                   numParts;
    int                   index;

    /////

    width= -1; height= -1;
    if( tdimension != null )
        {
        width= tdimension.getWidth(); height= tdimension.getHeight();
        }

    linkCheck= false; unlinkedCheck= false;

    /////

    tgraphic= new StdFISTgraphic();
    // Parts are positioned relative to the page origin, not the graphic's current position.
    tgraphic.clipOrigin();

    if( dpi > 0 )
        tgraphic.setDPI(dpi);

    if( width > 0 && height > 0 )
        {
        if( tdo_clip )
            tgraphic.clip(0, 0, width, height);

        ///make sure there are already points (extents) in the graphic; this can be done by
        // moving the (TL) position to the (BR) point of the corresponding bounding box, and then
        // touching the extents
        tgraphic.moveTo(width-1, height-1);
        // Touching the bottom-right corner makes the extents cover the full page even if parts
        // leave it blank; for 100 x 50, extents reach (99, 49).
        tgraphic.includePos();
        }

    tgraphic.moveTo(0, 0);
    // The origin is always included so extents start at (0, 0), even with no page dimension.
    tgraphic.includePos();

    ///

    numParts= object instanceof FISTdocViewPage ? 
                  ((FISTdocViewPage) object).getNumPageParts() : ((FISTdocPartsView) object).getNumViewParts();
    for(index= 0; index < numParts; index++)
        {
        if( object instanceof FISTdocViewPage )
            {
            tdocPart= ((FISTdocViewPage) object).getPagePart(index);
            tdvPlacement= ((FISTdocViewPage) object).getPagePartPlacement(index);
            }
        else
            {
            tdocPart= ((FISTdocPartsView) object).getViewPart(index);
            tdvPlacement= ((FISTdocPartsView) object).getViewPartPlacement(index);
            }

        ///reset placement preferences

        tpos= null; tdim= null; rotation= 0;
        pref_compositeMode= 0;
        pref_compositeOpacity= 1.0;
        placementIdentifier= null;

        ///apply placement preferences for this part

        if( tdvPlacement != null )
            {
            tpos= tdvPlacement.getPlacementPos();
            tdim= tdvPlacement.getPlacementDim();
            rotation= tdvPlacement.getPlacementRot();
            pref_compositeMode= tdvPlacement.getPlacementCompositeMode();
            pref_compositeOpacity= tdvPlacement.getPlacementCompositeOpacity();
            placementIdentifier= tdvPlacement.getPlacementLayer();
            }

        ///get to what is either an image (raster) or picture (graphic) relying on links as necessary


        if( tdocPart instanceof FISTdocLink )
            {
            tdocLink= (FISTdocLink) tdocPart;
            linkCheck= true;

            // Links are followed only one level; a link whose target is a link yields nothing
            // drawable and the part is skipped.
            tdocPart= tdocLink.getLinkedPart();

            if( tdocPart == null )
                {
                System.out.println
                   (
                   "UNLINKED PART ref_type=" + tdocLink.getLinkRefType()
                  +
                   " ref_name=" + tdocLink.getLinkRefName()
                   );
                tdocPart= null;
                unlinkedCheck= true;
                }
            }
        traster= null;
        tgraphicContent= null;
        if( tdocPart instanceof FISTdocImage )
            traster= ((FISTdocImage) tdocPart).getImageRaster();
        else

        if( tdocPart instanceof FISTdocPicture )
            tgraphicContent= ((FISTdocPicture) tdocPart).getPictureGraphic();
        else

        if( tdocPart instanceof FISTdocPartsView )
            {
            // The placement dimension becomes the nested view's page size, which also sets its
            // extents.
            tgraphicContent=
               makeGraphic
                  (
                  (FISTdocPartsView) tdocPart,
                  dpi,
                  tdim,
                  false, ///nested views are not clipped
                  flags
                  );
            // The nested call rewrites flags, so this level's totals are kept locally and written
            // back at the end.
            if( flags != null )
                {
                if( flags[0] )
                    linkCheck= true;
                if( flags.length >= 2 )
                    {
                    if( flags[1] )
                        unlinkedCheck= true;
                    }
                }
            }

        ///get raster or graphic dimension

        raster_origin_x= raster_origin_y= 0;
        raster_width= -1; raster_height= -1;
        raster_dpi= 0;
        double raster_aspect = 1.0;
        if( traster != null )
            {
            raster_width= traster.getWidth(); raster_height= traster.getHeight();
            raster_dpi= traster.getDPI();
            raster_aspect = traster.getPixelAspectRatio();
            }
        else
            if( tgraphicContent != null )
                {
                raster_origin_x= tgraphicContent.getX();
                raster_origin_y= tgraphicContent.getY();
                raster_width= tgraphicContent.getWidth(); raster_height= tgraphicContent.getHeight();
                raster_dpi= tgraphicContent.getDPI();
                }
        // Parts with no content or an empty size are skipped before any transform state is saved,
        // so skipping needs no restore.
        if( raster_width <= 0 || raster_height <= 0 )
            continue; ///-->

        ///apply aspect ratio (may change width and height of display area)
        if( tdim != null && tdim.isNull() )
            {
            ///if it is a null bounding box, treat as if no dimension information provided
            tdim = null;
            }
        // A pixel aspect below 1 stretches height, above 1 stretches width; for example, 100 x 100
        // at aspect 0.5 becomes 100 x 200.
        if( raster_aspect <= 0 ) 
            {
            ///assume 1 (no scaling)
            }
        else
           if( raster_aspect < 1 )
              raster_height/= raster_aspect;
           else 
              if( raster_aspect > 1 )
                 raster_width*= raster_aspect;

        ///save transforms so they can be restored after this part

        tgraphic.saveGlobal(-1);
        // Every part is wrapped in a save and restore so its transforms and composite settings do
        // not carry over to later parts.
        tgraphic.saveAll(-1);

        tgraphic.compositeMode(pref_compositeMode);
        tgraphic.compositeOpacity(pref_compositeOpacity);
        
        xform_offsetX= 0; xform_offsetY= 0;
        xform_content_width= -1; xform_content_height= -1;

        ///need output dimensions to work with
        //  (either forced, or derived from dpi and raster/graphic dimension)
        if( tdim != null )
            {
            xform_content_width= tdim.getWidth(raster_width, raster_height, rotation, width, height);
            xform_content_height= tdim.getHeight(raster_width, raster_height, rotation, width, height);
            }
        else
            if( raster_dpi > 0 && dpi > 0 )
                {
                // Content is converted to page resolution; 300 pixels at 150 dpi on a 72 dpi page
                // gives 144.
                xform_content_width= raster_width * dpi / raster_dpi;
                xform_content_height= raster_height * dpi / raster_dpi;
                }
            else
                {
                xform_content_width= raster_width;
                xform_content_height= raster_height;
                }

        ///need target/content to work with
        if( xform_content_width <= 0 || xform_content_height <= 0 )
            {
            tgraphic.loadAll(-2);
            tgraphic.loadGlobal(-2);
            continue; ///-->
            }

        ///raster (image part) and/or graphic (picture part) are relative to their origin;
        //  rotation is around the origin, so content is first moved to the (raster) origin

        ///apply pre-rotation translate - this assumes picture is in relative box from [0, width) x [0, height)
        //  (and rotations only supported in increments of 90 degrees)

        if( rotation != 0 )
            {
            // Offsets are computed before the width and height swap, because they are based on the
            // content size before rotation.
            boolean do_rotate_xform =false;
            switch( rotation )
                {
                case 90:
                    {
                    do_rotate_xform= true;
                    xform_offsetX+= xform_content_height;
                    break;
                    }
                case 180:
                    {
                    xform_offsetX+= xform_content_width;
                    xform_offsetY+= xform_content_height;
                    break;
                    }          
                case 270:
                    {
                    do_rotate_xform= true;
                    xform_offsetY+= xform_content_width;
                    break;
                    }
                }
            if( do_rotate_xform )
                {
                double temp = xform_content_width;
                xform_content_width= xform_content_height;
                xform_content_height= temp;
                }
            }

        ///apply placement translate
        if( tpos != null )
            {
            // The position is resolved against the page size and dpi, so it depends on the outer
            // width, height and dpi.
            xform_offsetX+= tpos.getX(1, width, dpi);
            xform_offsetY+= tpos.getY(1, height, dpi);
            
            ///apply alignment

            switch( tpos.getAlignment() )
                {
                // Alignment uses a 3 x 3 grid numbered 1-9: columns 2, 5, 8 center horizontally
                // and 3, 6, 9 right-align; other values leave the offset as is.
                case 2:
                case 5:
                case 8:
                    {
                    xform_offsetX-= xform_content_width/2;
                    break;
                    }
                case 3:
                case 6:
                case 9:
                    {
                    xform_offsetX-= xform_content_width;
                    break;
                    }
                }
            // Rows 4-6 center vertically and 7-9 bottom-align.
            switch( tpos.getAlignment() )
                {
                case 4:
                case 5:
                case 6:
                    {
                    xform_offsetY-= xform_content_height/2;
                    break;
                    }
                case 7:
                case 8:
                case 9:
                    {
                    xform_offsetY-= xform_content_height;
                    break;
                    }
                }
            }

        ///apply resulting translation
        if( xform_offsetX != 0 || xform_offsetY != 0 )
            tgraphic.globalTransform
               (
               FISTmatrixUtils.makeTranslateXform(xform_offsetX, xform_offsetY)
               );

        ///scale to fit placement dimension
        if( tdim != null )
            {
            // The offset variables are reused here for scale factors; the smaller ratio keeps the
            // aspect, so 200 x 100 into 100 x 100 gives 0.5.
            xform_offsetX=
                       (double) tdim.getWidth(raster_width, raster_height, rotation, width, height)
                     /
                       (double) raster_width;
            xform_offsetY=
                       (double) tdim.getHeight(raster_width, raster_height, rotation, width, height)
                     /
                       (double) raster_height;
            if( xform_offsetY < xform_offsetX )
                xform_offsetX= xform_offsetY;
            ///take any already established scaling/resolution into consideration
            // Multiplying by the dpi ratio cancels the conversion to the page's dpi that strokeRaster
            // makes for a raster and that is made below for a picture.
            if( raster_dpi > 0 && dpi > 0 )
                xform_offsetX*= raster_dpi / dpi;
            tgraphic.globalTransform
               (
               FISTmatrixUtils.makeScaleXform(xform_offsetX, xform_offsetX)
               );
            }

        ///a picture is replayed in its own units, so it is converted to the page's dpi here
        //  (strokeRaster sizes a raster by its dpi itself); 240 dpi on a 100 dpi page scales by 100/240
        if( tgraphicContent != null && raster_dpi > 0 && dpi > 0 )
            tgraphic.globalTransform(FISTmatrixUtils.makeScaleXform(dpi / raster_dpi, dpi / raster_dpi));

        ///apply rotate
        if( rotation != 0 )
            tgraphic.globalTransform
               (
               FISTmatrixUtils.makeRotateXform(rotation)
               );

        ///compensate relative origin
        if( raster_origin_x != 0 || raster_origin_y != 0 )
            tgraphic.globalTransform
               (
               FISTmatrixUtils.makeTranslateXform(-raster_origin_x, -raster_origin_y)
               );
        // Drawing starts at the content origin, which the previous translate maps to the placement
        // point.
        tgraphic.moveTo(raster_origin_x, raster_origin_y);

        ///composite image or picture
        if( placementIdentifier != null )
            tgraphic.incLayer(placementIdentifier);
        if( traster != null )
            tgraphic.strokeRaster(traster);
        else
            if( tgraphicContent != null )
                tgraphicContent.getGraphic(tgraphic);
        if( placementIdentifier != null )
            tgraphic.decLayer(placementIdentifier);

        ///restore all transforms

        tgraphic.loadAll(-2);
        tgraphic.loadGlobal(-2);
        }

    // Unlike check, a null flags array is allowed here.
    if( flags != null )
        {
        flags[0]= linkCheck;
        if( flags.length >= 2 )
            flags[1]= unlinkedCheck;
        }

    // The result is locked once all parts are drawn; callers get a finished graphic.
    tgraphic.lockdown();

    return tgraphic;
}

/////

//Return DPI associated with part, which should be an image or picture
//Return 0 if dpi is not known or not relevant
public static double getPartDPI(FISTdocPart tdocPart)
{
    FISTgraphic   tgraphic;
    FISTraster    traster;

    ///

    if( tdocPart instanceof FISTdocImage )
        {
        traster= ((FISTdocImage) tdocPart).getImageRaster();
        if( traster != null )
            return traster.getDPI();
        }
    else
        if( tdocPart instanceof FISTdocPicture )
            {
            tgraphic= ((FISTdocPicture) tdocPart).getPictureGraphic();
            if( tgraphic != null )
                return tgraphic.getDPI();
            }

    return 0;
}

//Return dimension associated with part, which should be an image or picture
//Return null if no dimension can be determined.
public static FISTdimension getPartDim(FISTdocPart tdocPart)
{
    FISTgraphic   tgraphic;
    FISTraster    traster;

    ///

    if( tdocPart instanceof FISTdocImage )
        {
        traster= ((FISTdocImage) tdocPart).getImageRaster();
        if( traster != null )
            return new FISTdimension(traster.getWidth(), traster.getHeight());
        }
    else
        if( tdocPart instanceof FISTdocPicture )
            {
            tgraphic= ((FISTdocPicture) tdocPart).getPictureGraphic();
            if( tgraphic != null )
                return new FISTdimension(tgraphic.getWidth(), tgraphic.getHeight());
            }

    return null;
}

//Check to make sure links are resolved
//Return false if page is null
//Use flags array to track linked and unlinked parts
public static boolean checkPage(FISTdocViewPage tdvPage, boolean[] flags)
{
    if( tdvPage == null )
        return false; ///-->

    // Always true for a non-null page; results come back only through flags.
    return check(tdvPage, flags);
}

//Make a graphic for page
public static FISTgraphic makePageGraphic(FISTdocViewPage tdvPage)
{return makePageGraphic(tdvPage, null);}
public static FISTgraphic makePageGraphic(FISTdocViewPage tdvPage, boolean[] flags)
{
    if( tdvPage == null )
        return null; ///-->

    // Only the top-level page is clipped, and only when its clip setting is on; nested views never
    // are.
    return makeGraphic(tdvPage, tdvPage.getPageDPI(), tdvPage.getPageDim(), tdvPage.getPageClip(), flags);
}

}
