package elneRel.imaging;

import elneRel.FISTresources;

/**
 * Base class for rasters zoomers.  
 */ 
public class BaseFISTrasterZoom extends BaseFISTimaging
                         implements RLEBitPixFISTrasterDest
{
    private FISTresources itsResources = null;
    private BaseFISTrasterZoom itsAssoc = null;
    private boolean itsStraight1to1 = true;

    private FISTinterpKernel itsInterpKernel = null;

    //image to zoom
    private FISTraster itsImageRas = null;

    //port
    private FISTraster  itsPortRas = null;
    private boolean     itsPortClear = false;
    private boolean     itsPortClipped = false;
    private int         itsPortClipX;
    private int         itsPortClipY;
    private int         itsPortClipWidth;
    private int         itsPortClipHeight;

    //alignment in port
    private int itsAlign = 1; //top-left

    private FISTrasterTransform itsTransform = null;
    private double itsOverrideAspect = 0.0;
    private int itsAlpha = 255;

    private boolean itsFlipH;
    private boolean itsFlipV;
    private int itsRot;
    private double itsRot45;

    private int itsHIncr;
    private int itsVIncr;
    private int itsMaxIncr;
    private int itsMinIncr;

    private int itsOutWidth;
    private int itsOutHeight;
    private int itsOutX;
    private int itsOutY;
    private int itsOutW;
    private int itsOutH;

    private int itsLocalX;
    private int itsLocalY;
    private int itsLocalW;
    private int itsLocalH;
    private int itsLocalReduction;
    private boolean itsLocalReduced;
    private int itsLocalDx;
    private int itsLocalDy;
    private boolean itsLocalAlpha;
    private FISTraster itsLocalRas = null;

    private int[]       itsSrcOffsets = null;
    private int[]       itsSrcWeights = null;
    private FISTraster itsInterRas = null;

    private FISTraster       itsLoadedImageRas = null;
    private int         itsLoadedImageRasRevision;
    private boolean     itsLoadedFlipH;
    private boolean     itsLoadedFlipV;
    private int         itsLoadedRot;
    private double      itsLoadedRot45;
    private FISTraster       itsLoadedLocalRas = null;
    private int         itsLoadedLocalReduction;
    private boolean     itsLoadedLocalReduced;
    private int         itsLoadedLocalX;
    private int         itsLoadedLocalY;
    private int         itsLoadedLocalW;
    private int         itsLoadedLocalH;

    private Object itsHQstep = null;

    private FISTraster       itsRegionPixRas = null;
    private FISTraster       itsLoadedRegionRas = null;
    private int         itsLoadedRegionRasRevision;
    private int         itsLoadedRegionPortFormat;

    //tmp stuff
    private FISTregionDest itsBitRegionDest = null;
    private int         itsBitFromFormat;
    private int         itsBitToFormat;
    private int[]       itsTempRect = new int[4];

    //construction
    protected BaseFISTrasterZoom()
    {
    }

    protected void zoomMsg(String theMsg)
    {
        System.out.println(theMsg);
    }

    protected void zoomError(String theError)
    {
        System.out.println(theError);
    }

    protected boolean setup(FISTraster theImageRas,
                            FISTraster thePortRas,
                            FISTrasterTransform theTransform,
                            FISTinterpKernel theInterpKernel)
    {
        if ((theImageRas == null) || (thePortRas == null))
            {
            zoomError("setup null");
            return false;
            }

        boolean hasAlpha = FISTimagingUtils.hasAlpha(theImageRas.getFormat());
        boolean isExpensive = FISTrasterUtils.isExpensive(theImageRas);

        //get image params
        int imageW = theImageRas.getWidth();
        int imageH = theImageRas.getHeight();
        if ((imageW <= 0) || (imageH <= 0))
            {
            zoomError("setup empty");
            return false;
            }

        //get port params
        int portW = thePortRas.getWidth();
        int portH = thePortRas.getHeight();
        if ((portW <= 0) || (portH <= 0))
            {
            zoomError("setup empty");
            return false;
            }

        //determine combined aspect ratio
        double imageAspect = theImageRas.getPixelAspectRatio();
        double portAspect = thePortRas.getPixelAspectRatio();
        double overrideAspect = itsOverrideAspect;

        //get transform parameters
        int panX = 0;
        int panY = 0;
        boolean flipH = false;
        boolean flipV = false;
        int rot = 0;
        double rot45 = 0.0;
        if (theTransform != null)
            {
            flipH = theTransform.getFlipH();
            flipV = theTransform.getFlipV();
            rot = theTransform.getCoarseRotation();
            rot45 = theTransform.getRot45();
            }

        itsFlipH = flipH;
        itsFlipV = flipV;
        itsRot = rot;

        //if coarse rotation modifies transformed dimensions
        //(aspect is inverse too)
        switch (itsRot)
            {
            // A quarter turn swaps the transformed width and height. Pixel aspect is width over
            // height, so it inverts too. An override aspect is inverted in the same way, so
            // callers state it for the unrotated image.
            case (90):
            case (270):
                int tmpW = imageW;
                imageW = imageH;
                imageH = tmpW;
                if ((imageAspect > 0.0) && (imageAspect != 1.0))
                    imageAspect = 1.0 / imageAspect;
                if ((overrideAspect > 0.0) && (overrideAspect != 1.0))
                    overrideAspect = 1.0 / overrideAspect;
                break;
            }

        //save transformed dimensions
        int wideImageW = imageW;
        int wideImageH = imageH;

        //save 45-degree rotation
        itsRot45 = rot45;

        //if 45-degree rotation
        if (itsRot45 != 0.0)
            {
            //calculate resulting dimensions to accomodate rotation
            double imageR = itsRot45 * Math.PI / 180.0;
            double imageCos = Math.abs(Math.cos(imageR));
            double imageSin = Math.abs(Math.sin(imageR));
            wideImageW = (int) Math.ceil( ((double) imageW) * imageCos +
                                          ((double) imageH) * imageSin );
            wideImageH = (int) Math.ceil( ((double) imageW) * imageSin +
                                          ((double) imageH) * imageCos );

            //adjust offsets to accomodate rotation
            panX = (wideImageW - imageW) / 2;
            panY = (wideImageH - imageH) / 2;
            }

        //start by assuming 1-to-1 zoom factor (16-bit factor of 1.0)
        int zoomFactor = 0x10000;
        if (theTransform != null)
            zoomFactor = theTransform.getZoomIncr();
        itsHIncr = zoomFactor;
        itsVIncr = zoomFactor;
        // itsMaxIncr keeps the transform's zoom increment. The aspect adjustment below only lowers
        // one axis and records that in itsMinIncr, so the reduction decision further down depends
        // on the zoom factor alone.
        itsMaxIncr = zoomFactor;
        itsMinIncr = zoomFactor;

        //calculate aspect adjustment
        double aspectRatio = 0.0; //default to no aspect adjustment
        if ((imageAspect > 0.0) && (portAspect > 0.0))
            {
            //if unit port aspect
            if (portAspect == 1.0)
                aspectRatio = imageAspect; //image aspect is adjustment
            //else image aspect and port aspect
            else
                {
                aspectRatio = imageAspect / portAspect; //scale width by ratio
                }
            }

        //if override aspect
        if (overrideAspect > 0.0)
            {
            //use override aspect instead of image aspect
            aspectRatio = overrideAspect;
            }

        if (aspectRatio <= 0.0)
            {
            //zero aspect ratio
            //no aspect adjustment
            }
        //narrow aspectRatio
        else if (aspectRatio < 1.0)
            {
            //scale vertical increment to enlarge image vertically
            itsVIncr = (int) (((double)itsVIncr) * aspectRatio);
            itsMinIncr = itsVIncr;
            }
        //wide aspectRatio != 1.0
        else if (aspectRatio > 1.0)
            {
            //scale horizontal increment to enlarge image horizontally
            itsHIncr = (int) (((double)itsHIncr) / aspectRatio);
            itsMinIncr = itsHIncr;
            }

        //calculate port output size
        //with rounding up
        itsOutWidth = (int) ((((long) wideImageW << 16) + itsHIncr - 1) / itsHIncr);
        itsOutHeight = (int) ((((long) wideImageH << 16) + itsVIncr - 1) / itsVIncr);

        //if destination is empty
        if ((itsOutWidth <= 0) || (itsOutHeight <= 0))
            {
            //empty destination
            //we're done
            zoomError("setup empty out");
            return false;
            }

        //get pan offsets
        int alignX = 0;
        int alignY = 0;
        if (theTransform != null)
            {
            alignX = theTransform.getPanX();
            alignY = theTransform.getPanY();
            }

        itsOutX = alignX;
        itsOutY = alignY;

        //adjust by alignment (default to top-left)
        switch (itsAlign)
            {
            case (2):
            case (5):
            case (8):
                //horizontally centered
                itsOutX += (portW - itsOutWidth) / 2;
                break;
            case (3):
            case (6):
            case (9):
                //right justified
                itsOutX += (portW - itsOutWidth);
                break;
            }
        switch (itsAlign)
            {
            case (4):
            case (5):
            case (6):
                //vertically centered
                itsOutY += (portH - itsOutHeight) / 2;
                break;
            case (7):
            case (8):
            case (9):
                //bottom justified
                itsOutY += (portH - itsOutHeight);
                break;
            }

        //initialize drawable result
        itsOutW = itsOutWidth;
        itsOutH = itsOutHeight;

        //trim result to not draw outside of port
        if (itsOutX + itsOutW > portW) itsOutW = (portW - itsOutX);
        // itsOutX itself stays negative. Later stages use it to find how far into the source
        // drawing starts, and getOutRect reports it as 0.
        if (itsOutX < 0) itsOutW += itsOutX; //(+=)
        if (itsOutY + itsOutH > portH) itsOutH = (portH - itsOutY);
        if (itsOutY < 0) itsOutH += itsOutY; //(+=)

        //if result is empty
        if ((itsOutW <= 0) || (itsOutH <= 0))
            {
            //empty result
            //we're done
            zoomMsg("setup empty clipped out");
            return false;
            }

        //if going to use special case
        if (!hasAlpha && !isExpensive &&
            (itsRot45 == 0.0) && 
            (itsHIncr == 0x10000) && (itsVIncr == 0x10000) &&
             itsStraight1to1)
            {
            //we're done
            return true;
            }

        //size of source sample kernel
        int kernelWidth = 1;
        int kernelHeight = 1;
        if (theInterpKernel != null)
            {
            kernelWidth = theInterpKernel.getSpan(itsHIncr);
            kernelHeight = theInterpKernel.getSpan(itsVIncr);
            }

        itsLocalX = 0;
        itsLocalY = 0;
        itsLocalW = wideImageW;
        itsLocalH = wideImageH;

        //initially no reduction
        itsLocalReduction = 1;
        itsLocalReduced = false;

        //if maximum increment is 200% or larger
        if (itsMaxIncr >= 0x20000)
            {
            //calculate desired reduction factor
            itsLocalReduction = itsMaxIncr / 0x10000;
            if (theImageRas instanceof ReducibleFISTraster)
                {
                //ask image for nearest reduction factor
                //to desired reduction
                int outR = ((ReducibleFISTraster) theImageRas).nearestReduction(itsLocalReduction);

                //if valid nearest factor
                //that is not larger than desired
                //and within a factor of two of desired
                if ((outR > 1) && (outR <= itsLocalReduction) &&
                    (outR*2 > itsLocalReduction))
                    {
                    //valid easy reduction factor
                    //use reduction factor
                    itsLocalReduction = outR;
                    itsLocalReduced = true;
                    }
                }

            //adjust size for reduction
            itsLocalW = (itsLocalW + itsLocalReduction - 1) / itsLocalReduction;
            itsLocalH = (itsLocalH + itsLocalReduction - 1) / itsLocalReduction;

            //adjust drawing for reduction
            //(not positions which are in zoomed raster)
            panX /= itsLocalReduction;
            panY /= itsLocalReduction;
            }

        //if local raster is large compared to port
        //and it is not expensive to load pixels
        if (((itsLocalW > portW*2) || (itsLocalH > portH*2)) &&
            !isExpensive)
            {
            //create a sub-set of the local raster
            //limited within or just surrounding port

            //get horizontal offset of image
            if (itsOutX < 0)
                {
                //offset into source of offset of destination
                int srcX = (-itsOutX * itsHIncr) >> 16;

                //adjust for reduction
                srcX /= itsLocalReduction;

                //back up by kernel size
                srcX -= kernelWidth;

                //if off more source than this
                if (srcX > itsLocalX)
                    {
                    //adjust off
                    itsLocalX = srcX;
                    }
                }

            //get vertical offset of image
            if (itsOutY < 0)
                {
                //offset into source of offset of destination
                int srcY = (-itsOutY * itsVIncr) >> 16;

                //adjust for reduction
                srcY /= itsLocalReduction;

                //back up by kernel size
                srcY -= kernelHeight;

                //if off more source than this
                if (srcY > itsLocalY)
                    {
                    //adjust off
                    itsLocalY = srcY;
                    }
                }

            //get width of destination in source
            int dstW = (int) ((itsOutW * itsHIncr + 0xffff) >> 16);

            //adjust for reduction
            dstW = (dstW + itsLocalReduction - 1) / itsLocalReduction;

            //expand by 2*kernel size
            dstW += 2*kernelWidth;

            //if overflow current source
            if (itsLocalX + dstW > itsLocalW)
                {
                //shrink to current source
                dstW = itsLocalW - itsLocalX;
                }

            //use local size
            itsLocalW = dstW;

            //get height of destination in source
            int dstH = (int) ((itsOutH * itsVIncr + 0xffff) >> 16);

            //adjust for reduction
            dstH = (dstH + itsLocalReduction - 1) / itsLocalReduction;

            //expand by 2*kernel size
            dstH += 2*kernelHeight;

            //if overflow current source
            if (itsLocalY + dstH > itsLocalH)
                {
                //shrink to current source
                dstH = itsLocalH - itsLocalY;
                }

            //use local size
            itsLocalH = dstH;

            // With a 45-degree rotation the window centre is rotated back by the angle into
            // unrotated image space, in unreduced pixels. This gives the pan that places the
            // cut-out part of the image inside the widened local raster.
            if (itsRot45 != 0.0)
                {
                int tmpW = itsLocalW * itsLocalReduction;
                int tmpH = itsLocalH * itsLocalReduction;
                int tmpX = itsLocalX * itsLocalReduction;
                int tmpY = itsLocalY * itsLocalReduction;

                double wideImageCenterX = ((double)tmpX) + ((double)(tmpW - wideImageW))/2.0;
                double wideImageCenterY = ((double)tmpY) + ((double)(tmpH - wideImageH))/2.0;

                double rotRot45 = -itsRot45 * Math.PI / 180.0;
                double rotCos = Math.cos(rotRot45);
                double rotSin = Math.sin(rotRot45);
                double dX = rotCos*wideImageCenterX - rotSin*wideImageCenterY;
                double dY = rotSin*wideImageCenterX + rotCos*wideImageCenterY;

                int localUnrotImageX = (int) (dX + ((double)(imageW - tmpW))/2.0);
                int localUnrotImageY = (int) (dY + ((double)(imageH - tmpH))/2.0);

                panX = (tmpX - localUnrotImageX) / itsLocalReduction;
                panY = (tmpY - localUnrotImageY) / itsLocalReduction;
                }
            }

        itsLocalDx = panX;
        itsLocalDy = panY;

        //create/lookup local at appropriate size that port would like
        itsLocalAlpha = hasAlpha || ((itsRot45 != 0.0) && !itsPortClear);
        FISTraster oldLocal = itsLocalRas;
        FISTraster newLocal = makeLocalRas(theImageRas,
                                   itsLocalW,itsLocalH,
                                   thePortRas,itsLocalAlpha);
        // The local raster is owned through ref/deref. The old one is released only when the
        // subclass hands back a different object, so reusing the same raster keeps its single
        // reference.
        if (newLocal != oldLocal)
            {
            deref(oldLocal);
            oldLocal = null;

            itsLocalRas = newLocal;
            ref(itsLocalRas);
            }
        if (itsLocalRas == null)
            {
            zoomError("setup couldn't make local");
            return false;
            }

        //make sure offsets array is appropriate length
        int spanSize = portW*kernelWidth;
        int spanSize2 = portH*kernelHeight;
        if (spanSize < spanSize2) spanSize = spanSize2;

        if ((itsSrcOffsets != null) && (itsSrcOffsets.length < spanSize))
            {
            //existing array is too small
            deleteArray(itsSrcOffsets);
            itsSrcOffsets = null;
            }
        if (itsSrcOffsets == null)
            {
            //no array
            itsSrcOffsets = newIntArray(spanSize);
            }
        if (itsSrcOffsets == null)
            {
            zoomError("setup couldn't offsets");
            return false;
            }

        return true;
    }

    protected void clearPort(FISTraster thePortRas,
                             int[] thePortRect)
    {
        FISTrasterWriter portWriter;

        portWriter = FISTrasterUtils.getWriter(thePortRas);
        if (portWriter == null)
            {
            return;
            }

        //if need to clip
        if (thePortRect != null)
            {
            //nest port in clipped wrapper
            portWriter = new ClippedFISTrasterWriter(portWriter,
                                                 thePortRect[0],
                                                 thePortRect[1],
                                                 thePortRect[2],
                                                 thePortRect[3]);
            }
        ref(portWriter);

        // Negative output offsets are clamped to 0, so clearing surrounds only the visible part of
        // the image. The width and height are already trimmed by setup.
        int clearX = itsOutX;
        int clearY = itsOutY;
        if (clearX < 0) clearX = 0;
        if (clearY < 0) clearY = 0;

        //clear pixels around surrounding region
        //relative to thePortRect (if any)
        portWriter.clearPixelsAround(clearX, clearY,
                                     itsOutW, itsOutH);

        deref(portWriter);
    }

    protected boolean specialStraight(FISTraster theImageRas,
                                      FISTraster thePortRas)
    {
        //if image has unclipped transparency
        //must always use local copy
        if (FISTimagingUtils.hasAlpha(theImageRas.getFormat()))
            return false;

        //if image direct pixels are expensive
        boolean imageIsExpensive = FISTrasterUtils.isExpensive(theImageRas);
        //always use local copy
        if (imageIsExpensive) return false;

        //if 45-degree rotation
        if (itsRot45 != 0.0)
            {
            return false; //not a straight image transfer
            }
        //else if not 1-to-1 scaling
        else if ((itsHIncr != 0x10000) || (itsVIncr != 0x10000))
            {
            //assume we shouldn't transfer from directly
            return false;
            }
        //else if port is not 1-to-1
        else if (!itsStraight1to1)
            {
            //do not handle as straight
            return false;
            }

        //if no image or port
        if ((theImageRas == null) || (thePortRas == null))
            {
            zoomError("specialStraight null");
            return false;
            }

        //calculate clipping rectangle if port is clipped
        int[] portRect = null;
        if (itsPortClipped)
            {
            //use clipping rectangle: {x,y,width,height}
            portRect = itsTempRect;
            portRect[0] = itsPortClipX;
            portRect[1] = itsPortClipY;
            portRect[2] = itsPortClipWidth;
            portRect[3] = itsPortClipHeight;
            }

        //if port should be cleared around image transfer
        if (itsPortClear)
            {
            //clear surrounding pixels in port
            clearPort(thePortRas, portRect);
            }

        //initialize to fail
        boolean success = false;

        //create and accumulate ops
        FISTrasterPipeline thisPipeline = new FISTrasterPipeline();
        ref(thisPipeline);
        thisPipeline.setResources(itsResources);

        FISTrasterOp thisOp = null;

        //flip and rotate
        if (itsFlipH || itsFlipV)
            {
            thisOp = new FlipFISTrasterOp(itsFlipH, itsFlipV);
            thisPipeline.add(thisOp);
            thisOp = null;
            }
        switch (itsRot)
            {
            case (90):
                thisOp = new Rotate90FISTrasterOp();
                thisPipeline.add(thisOp);
                thisOp = null;
                break;
            case (180):
                thisOp = new Rotate180FISTrasterOp();
                thisPipeline.add(thisOp);
                thisOp = null;
                break;
            case (270):
                thisOp = new Rotate270FISTrasterOp();
                thisPipeline.add(thisOp);
                thisOp = null;
                break;
            }

            {
            //default destination offset
            int dx = itsOutX;
            int dy = itsOutY;

            //accomodate for port clip rectangle, if any
            FISTraster tmpDestRas = thePortRas;
            boolean tmpDestFree = false;
            // When clipped, drawing goes into a sub-raster of the clip rectangle, so the
            // destination offset is shifted into that sub-raster's coordinates. The sub-raster is
            // held by a reference only for this call.
            if (itsPortClipped)
                {
                tmpDestRas = FISTrasterUtils.newSubRaster(
                                                        tmpDestRas,
                                                        itsPortClipX,
                                                        itsPortClipY,
                                                        itsPortClipWidth,
                                                        itsPortClipHeight);
                dx -= itsPortClipX;
                dy -= itsPortClipY;
                ref(tmpDestRas);
                tmpDestFree = true;
                } 

            //apply to destination raster to destination offset
            thisPipeline.apply(theImageRas, tmpDestRas, dx, dy);
            if (tmpDestFree)
                {
                deref(tmpDestRas);
                tmpDestRas = null;
                }
            tmpDestRas = null;

            //set success
            success = true;
            }

        deref(thisPipeline);
        thisPipeline = null;
        thisOp = null;

        return success;
        }

    protected boolean specialBit(FISTraster theImageRas,
                                 FISTraster thePortRas)
    {
        //if image is Bit and port is a region destination
        if ((theImageRas instanceof RLEBitFISTraster) &&
            (thePortRas instanceof FISTregionDest))
            {
            //check flip, rotation and reduction factor
            if (itsFlipH) return false;
            if (itsRot45 != 0.0) return false;
            if ((itsLocalReduction < 2) || (itsLocalReduction > 8)) return false;

            //calculate clipping rectangle if port is clipped
            int[] portRect = null;
            if (itsPortClipped)
                {
                //use clipping rectangle: {x,y,width,height}
                portRect = itsTempRect;
                portRect[0] = itsPortClipX;
                portRect[1] = itsPortClipY;
                portRect[2] = itsPortClipWidth;
                portRect[3] = itsPortClipHeight;
                }

            //if port should be cleared around image transfer
            if (itsPortClear)
                {
                //clear surrounding pixels in port
                clearPort(thePortRas, portRect);
                }

            //accomodate for port clip rectangle, if any
            boolean portFree = false;
            FISTraster tmpDestRas = thePortRas;
            if (itsPortClipped)
                {
                tmpDestRas = FISTrasterUtils.newSubRaster(
                                                        tmpDestRas,
                                                        itsPortClipX,
                                                        itsPortClipY,
                                                        itsPortClipWidth,
                                                        itsPortClipHeight);
                ref(tmpDestRas);
                portFree = true;
                } 

            //init params
            itsBitRegionDest = (FISTregionDest) tmpDestRas;
            itsBitFromFormat = theImageRas.getFormat();
            itsBitToFormat = tmpDestRas.getFormat();
            ((RLEBitFISTraster) theImageRas).getPixels(0,0,
                                                       theImageRas.getWidth(),
                                                       theImageRas.getHeight(),
                                                       this,0,0);
            itsBitRegionDest = null;

            if (portFree)
                {
                deref(tmpDestRas);
                portFree = false;
                }
            tmpDestRas = null;
            
            return true;
            }

        return false;
        }

    protected boolean loadLocal(FISTraster theImageRas)
    {
        FISTraster localRas = itsLocalRas;

        //if no image or local
        if ((theImageRas == null) || (localRas == null))
            {
            zoomError("load null");
            return false;
            }

        int imageRasRevision = theImageRas.getRevision();

        //if local already has image
        if ((theImageRas == itsLoadedImageRas) &&
            (imageRasRevision == itsLoadedImageRasRevision) &&
            (itsFlipH == itsLoadedFlipH) &&
            (itsFlipV == itsLoadedFlipV) &&
            (itsRot == itsLoadedRot) &&
            (itsRot45 == itsLoadedRot45) &&
            (itsLocalRas == itsLoadedLocalRas) &&
            (itsLocalReduction == itsLoadedLocalReduction) &&
            (itsLocalReduced == itsLoadedLocalReduced) &&
            (itsLocalX == itsLoadedLocalX) &&
            (itsLocalY == itsLoadedLocalY) &&
            (itsLocalW == itsLoadedLocalW) &&
            (itsLocalH == itsLoadedLocalH))
            {
            //then we're done
            return true;
            }

        //get associate's last
        //only if applied to this local

        FISTraster assocLocalRas = null;
        BaseFISTrasterZoom theAssoc = itsAssoc;
        if (theAssoc != null) assocLocalRas = theAssoc.itsLoadedLocalRas;

        //if associate has loaded this same
        if ((assocLocalRas != null) &&
            (theImageRas == theAssoc.itsLoadedImageRas) &&
            (imageRasRevision == theAssoc.itsLoadedImageRasRevision) &&
            (itsFlipH == theAssoc.itsLoadedFlipH) &&
            (itsFlipV == theAssoc.itsLoadedFlipV) &&
            (itsRot == theAssoc.itsLoadedRot) &&
            (itsRot45 == theAssoc.itsLoadedRot45) &&
            (localRas.getFormat() == assocLocalRas.getFormat()) &&
            (itsLocalReduction == theAssoc.itsLoadedLocalReduction) &&
            (itsLocalReduced == theAssoc.itsLoadedLocalReduced) &&
            (itsLocalX == theAssoc.itsLoadedLocalX) &&
            (itsLocalY == theAssoc.itsLoadedLocalY) &&
            (itsLocalW == theAssoc.itsLoadedLocalW) &&
            (itsLocalH == theAssoc.itsLoadedLocalH))
            {
            //then use associate's local
            FISTraster localDupRas = assocLocalRas;

            localDupRas.getPixels(0,0,itsLocalW,itsLocalH,
                                  FISTrasterUtils.getDest(localRas),0,0);
            }
        //else no valid assoc
        else
            {
            //calculate bounds of image in client
            int imageW = theImageRas.getWidth();
            int imageH = theImageRas.getHeight();
            // The local window is converted back to unreduced transformed-image pixels, then
            // undone through rotation and flip to find the matching source rectangle.
            int dX = itsLocalX*itsLocalReduction;
            int dY = itsLocalY*itsLocalReduction;
            int dW = itsLocalW*itsLocalReduction;
            int dH = itsLocalH*itsLocalReduction;

            //default to non-rotated
            int oX = dX;
            int oY = dY;

            //rotate offset into image space unreflected and unreduced
            switch (itsRot)
                {
                // Example of the mapping, with image height 100, dX 10 and dW 30: a 90-degree turn
                // maps x to y and y to 100 - 10 - 30 = 60, and swaps width and height.
                case (90):
                    oX = dY;
                    oY = imageH - dX - dW;
                    int tmpW = dW;
                    dW = dH;
                    dH = tmpW;
                    break;
                case (180):
                    oX = imageW - oX - dW;
                    oY = imageH - oY - dH;
                    break;
                case (270):
                    oX = imageW - dY - dH;
                    oY = dX;
                    int tmpH = dW;
                    dW = dH;
                    dH = tmpH;
                    break;
                }

            //reflect offset into image space unreduced
            if (itsFlipH) oX = imageW - oX - dW;
            if (itsFlipV) oY = imageH - oY - dH;

            //make pipeline with these ops (if any are needed)
            FISTrasterPipeline thisPipeline = new FISTrasterPipeline();
            ref(thisPipeline);
            thisPipeline.setResources(itsResources);

            FISTrasterOp thisOp = null;

            //flip and rotate
            if (itsFlipH || itsFlipV)
                {
                thisOp = new FlipFISTrasterOp(itsFlipH, itsFlipV);
                thisPipeline.add(thisOp);
                thisOp = null;
                }
            switch (itsRot)
                {
                case (90):
                    thisOp = new Rotate90FISTrasterOp();
                    thisPipeline.add(thisOp);
                    thisOp = null;
                    break;
                case (180):
                    thisOp = new Rotate180FISTrasterOp();
                    thisPipeline.add(thisOp);
                    thisOp = null;
                    break;
                case (270):
                    thisOp = new Rotate270FISTrasterOp();
                    thisPipeline.add(thisOp);
                    thisOp = null;
                    break;
                }

            //if reducing and reduction not done by image duplicator early
            if ((itsLocalReduction > 1) && !itsLocalReduced)
                {
                thisOp = new ReduceFISTrasterOp(itsLocalReduction);
                thisPipeline.add(thisOp);
                thisOp = null;
                }

            //if local uses alpha
            if (itsLocalAlpha)
                {
	            FISTrasterWriter localWriter = FISTrasterUtils.getWriter(localRas);
	            if (localWriter != null)
	                {
	                ref(localWriter);
	                // Only the margin outside the image inside the local raster is cleared, so
	                // rotated corners stay transparent. This relies on the pan being symmetric on
	                // both sides.
	                localWriter.clearPixelsAround(itsLocalDx,itsLocalDy,
	                                               itsLocalW - (2*itsLocalDx),
	                                               itsLocalH - (2*itsLocalDy));
	
	                deref(localWriter);
	                localWriter = null;
	                }
            	}

                {
                //apply to destination raster to destination offset
                int stepEvery = 1;
                if ((itsLocalReduction > 1) &&
                    (itsLocalReduced))
                    {
                    stepEvery = itsLocalReduction;
                    }

                thisPipeline.apply(theImageRas,
                                   oX,oY,dW,dH,stepEvery,
                                   localRas,itsLocalDx,itsLocalDy);
                }
            deref(thisPipeline);
            thisPipeline = null;
            thisOp = null;

            //if need to do 45-degree rotation (as three shears)
            if (itsRot45 != 0.0)
                {
                int shearAngle1 = (int) -(Math.tan((itsRot45*Math.PI)/360.0) * 65536.0);
                int shearAngle2 = (int) (Math.sin((itsRot45*Math.PI)/180.0) * 65536.0);
                int localW2 = localRas.getWidth();
                int localH2 = localRas.getHeight();
                FISTrasterUtils.shearRasterH(localRas,
                                                 -(localH2*shearAngle1 >> 17),
                                                 0,
                                                 shearAngle1);
                FISTrasterUtils.shearRasterV(localRas,
                                                 0,
                                                 -(localW2*shearAngle2 >> 17),
                                                 shearAngle2);
                FISTrasterUtils.shearRasterH(localRas,
                                                 -(localH2*shearAngle1 >> 17),
                                                 0,
                                                 shearAngle1);
                }
            }

        // The cache key is recorded only after loading succeeds. Callers depend on this, because
        // the early return above uses it.
        itsLoadedImageRas = theImageRas;
        itsLoadedImageRasRevision = imageRasRevision;
        itsLoadedFlipH = itsFlipH;
        itsLoadedFlipV = itsFlipV;
        itsLoadedRot = itsRot;
        itsLoadedRot45 = itsRot45;
        itsLoadedLocalRas = localRas;
        itsLoadedLocalReduction = itsLocalReduction;
        itsLoadedLocalReduced = itsLocalReduced;
        itsLoadedLocalX = itsLocalX;
        itsLoadedLocalY = itsLocalY;
        itsLoadedLocalW = itsLocalW;
        itsLoadedLocalH = itsLocalH;

        //indicate we're done
        return true;
    }

    protected boolean setupHQ(FISTraster theImageRas,
                              FISTraster thePortRas,
                              FISTrasterTransform theTransform,
                              FISTinterpKernel theInterpKernel)
    {
        //if no port or no kernel
        if ((thePortRas == null) || (theInterpKernel == null))
            {
            zoomError("setup hq null");
            return false;
            }

        //get map params

        int portW = thePortRas.getWidth();
        int portH = thePortRas.getHeight();
        if ((portW <= 0) || (portH <= 0))
            {
            zoomError("setup hq empty");
            return false;
            }

        //size of source sample kernel
        int tmpHIncr = itsHIncr / itsLocalReduction;
        int tmpVIncr = itsVIncr / itsLocalReduction;
        int kernelWidth = theInterpKernel.getSpan(tmpHIncr);
        int kernelHeight = theInterpKernel.getSpan(tmpVIncr);

        //make sure weights array is appropriate length
        int tmpWSize = portW * kernelWidth;
        int tmpHSize = portH * kernelHeight;
        if (tmpWSize < tmpHSize) tmpWSize = tmpHSize;

        if ((itsSrcWeights != null) && (itsSrcWeights.length < tmpWSize))
            {
            //existing array is too small
            deleteArray(itsSrcWeights);
            itsSrcWeights = null;
            }
        if (itsSrcWeights == null)
            {
            //no array
            itsSrcWeights = newIntArray(tmpWSize);
            }
        if (itsSrcWeights == null)
            {
            zoomError("setup hq couldn't offsets");
            return false;
            }

        //determine interpolated map boundaries
        int interW = portW;

        //calculate interpolated height
        int interH = ((portH*tmpVIncr + 0xffff) >> 16) + (2*kernelHeight);
        if (interH > itsLocalH) interH = itsLocalH;

        FISTraster oldInter = itsInterRas;
        FISTraster newInter = makeInterRas(theImageRas,
                                       interW,interH,
                                       thePortRas,itsLocalAlpha);
        // The intermediate raster follows the same ref/deref ownership as the local raster.
        if (newInter != oldInter)
            {
            deref(oldInter);
            oldInter = null;

            itsInterRas = newInter;
            ref(itsInterRas);
            }
        oldInter = null;
        newInter = null;

        if (itsInterRas == null)
            {
            zoomError("setup hq couldn't make inter");
            return false;
            }

        return true;
    }

    /**
     * perform relies on setup and loadLocal having run for the current settings, and high quality
     * also on setupHQ. It reads their fields directly.
     */
    protected boolean perform(boolean theHQ,
                              FISTraster thePortRas)
    {
        //calculate port rectangle
        int[] portRect = null;
        if (itsPortClipped)
            {
            portRect = itsTempRect;
            portRect[0] = itsPortClipX;
            portRect[1] = itsPortClipY;
            portRect[2] = itsPortClipWidth;
            portRect[3] = itsPortClipHeight;
            }

        //if port should be cleared around image transfer
        if (itsPortClear)
            {
            //clear surrounding pixels in port
            //(portRect being clip region)
            clearPort(thePortRas, portRect);
            }

        //map increments
        int mapHIncr = itsHIncr / itsLocalReduction;
        int mapVIncr = itsVIncr / itsLocalReduction;

        boolean result = false;

        //if high quality interpolation
        if (theHQ)
            {
            result = performHQ(itsLocalRas,
                               thePortRas,portRect,
                               mapHIncr,mapVIncr,
                               itsOutX,itsOutY,
                               itsOutW,itsOutH,
                               itsSrcOffsets,
                               itsInterpKernel,
                               itsSrcWeights,
                               itsInterRas,
                               itsLocalX,itsLocalY,
                               itsAlpha);
            }
        else
            {
            result = performNN(itsLocalRas,
                               thePortRas,portRect,
                               mapHIncr,mapVIncr,
                               itsOutX,itsOutY,
                               itsOutW,itsOutH,
                               itsSrcOffsets,
                               itsLocalX,itsLocalY);
            }

        return result;
    }

    /**
     * Subclasses must return a raster of at least the given size. Returning null makes setup fail.
     * Returning the same object again keeps it without a new reference.
     */
    protected FISTraster makeLocalRas(FISTraster theImageRas,
                                          int theLocalWidth,
                                          int theLocalHeight,
                                          FISTraster thePortRas,
                                          boolean theLocalAlpha)
    {
        //default to nothing
        //must be overridden by subclass
        FISTraster result = null;

        return result;
    }

    protected FISTraster makeInterRas(FISTraster theImageRas,
                                          int theInterWidth,
                                          int theInterHeight,
                                          FISTraster thePortRas,
                                          boolean theLocalAlpha)
    {
        //default to nothing
        //must be overridden by subclass
        FISTraster result = null;

        return result;
    }

    protected boolean performNN(FISTraster theMapRas,
                                FISTraster theDestRas,
                                int[] theDestRect,
                                int theHIncr,
                                int theVIncr,
                                int theDestX,
                                int theDestY,
                                int theDestW,
                                int theDestH,
                                int[] theOffsets,
                                int theSrcXTranslate,
                                int theSrcYTranslate)
    {
        //default to nothing
        //must be overridden by subclass
        return false;
    }

    protected boolean performHQ(FISTraster theMapRas,
                                FISTraster theDestRas,
                                int[] theDestRect,
                                int theHIncr,
                                int theVIncr,
                                int theDestX,
                                int theDestY,
                                int theDestW,
                                int theDestH,
                                int[] theOffsets,
                                FISTinterpKernel theKernel,
                                int[] theWeights,
                                FISTraster theInterRas,
                                int theMapX,
                                int theMapY,
                                int theAlpha)
    {
        //default to nothing
        //must be overridden by subclass
        return false;
    }

    /**
     * A non-null result starts stepwise rendering. stepHQ must then return 0 while more work
     * remains, and any other value when it has finished or failed.
     */
    protected Object startStepHQ(FISTraster theMapRas,
                                 FISTraster theDestRas,
                                 int theHIncr,
                                 int theVIncr,
                                 int theDestX,
                                 int theDestY,
                                 int theDestW,
                                 int theDestH,
                                 int[] theOffsets,
                                 FISTinterpKernel theKernel,
                                 int[] theWeights,
                                 FISTraster theInterRas,
                                 int theMapX,
                                 int theMapY,
                                 int theAlpha)
    {
        //default to nothing
        //must be overridden by subclass
        return null;
    }

    protected int stepHQ(Object theStep)
    {
        //default to failed
        //must be overridden by subclass
        return -1;
    }

    protected void cancelStepHQ(Object theStep)
    {
        //default to nothing
        //must be overridden by subclass
    }

    /**
     * Any stepwise render in progress is cancelled whenever a setting changes or a full zoom
     * starts, so steps never continue with stale parameters.
     */
    protected void dumpHQstep()
    {
        //if step exists
        if (itsHQstep != null)
            {
            //cancel it
            cancelStepHQ(itsHQstep);
            itsHQstep = null;
            }
    }
    
    //public interface
    public synchronized void setResources(FISTresources theResources)
    {
        itsResources = theResources;
    }

    public synchronized void setAssoc(BaseFISTrasterZoom theAssoc)
    {
        itsAssoc = theAssoc;
    }

    public synchronized void setInterpKernel(FISTinterpKernel theKernel)
    {
        dumpHQstep();
        itsInterpKernel = theKernel;
    }

    public synchronized void setImage(FISTraster theImageRas)
    {
        dumpHQstep();
        itsImageRas = theImageRas;

        //default to no override aspect
        itsOverrideAspect = 0.0;
    }

    /**
     * Setting a port removes clipping and the override aspect, so setPortClip and
     * setOverrideAspect must be called after it.
     */
    public synchronized void setPort(FISTraster thePortRas,
                                     boolean isPortClear)
    {
        dumpHQstep();
        itsPortRas = thePortRas;
        itsPortClear = isPortClear;
        itsPortClipped = false;

        //default to no override aspect
        itsOverrideAspect = 0.0;
    }

    public synchronized FISTraster getPort()
    {
        return itsPortRas;
    }

    /**
     * A clip that covers the whole port is treated as no clip, which keeps the cheaper paths. This
     * check needs the port to be set first.
     */
    public synchronized void setPortClip(int theX,
                                         int theY,
                                         int theWidth,
                                         int theHeight)
    {
        dumpHQstep();
        if ((itsPortRas != null) &&
            (theX <= 0) && (theY <= 0) &&
            (theX + theWidth >= itsPortRas.getWidth()) &&
            (theY + theHeight >= itsPortRas.getHeight()))
            {
            //no need to clip
            itsPortClipped = false;
            }
        else
            {
            itsPortClipped = true;
            itsPortClipX = theX;
            itsPortClipY = theY;
            itsPortClipWidth = theWidth;
            itsPortClipHeight = theHeight;
            }
    }

    public synchronized void setAlign(int theAlign)
    {
        dumpHQstep();
        itsAlign = theAlign;
    }

    public synchronized void setTransform(FISTrasterTransform theTransform)
    {
        dumpHQstep();
        itsTransform = theTransform;

        //default to no override aspect
        itsOverrideAspect = 0.0;
    }

    /**
     * setImage, setPort and setTransform reset this value, so it must be set after them.
     */
    public synchronized void setOverrideAspect(double theAspect)
    {
        dumpHQstep();
        itsOverrideAspect = theAspect;
    }

    public synchronized void setAlpha(int theAlpha)
    {
        dumpHQstep();
        itsAlpha = theAlpha;
    }

    /**
     * Returns -1 on failure, 1 when drawn by the straight special case, and 2 when drawn by
     * nearest neighbour.
     */
    public synchronized int zoomNN()
    {
        dumpHQstep();

        //if unable to start up
        if (!setup(itsImageRas,itsPortRas,itsTransform,itsInterpKernel))
            {
            return -1;
            }

        //if there is a special case way to move the pixels
        if (specialStraight(itsImageRas,itsPortRas))
            {
            //indicate done by special case
            return 1;
            }

        if (!loadLocal(itsImageRas))
            {
            return -1;
            }

        if (!perform(false,itsPortRas))
            {
            return -1;
            }

        //indicate rendered nearest-neighbour
        return 2;
    }

    /**
     * Returns -1 on failure, and 1 when drawn by either special case or by interpolation.
     */
    public synchronized int zoomHQ()
    {
        dumpHQstep();

        //if unable to start up
        if (!setup(itsImageRas,itsPortRas,itsTransform,itsInterpKernel))
            {
            return -1;
            }

        //if there is a special case way to move the pixels
        if (specialStraight(itsImageRas,itsPortRas))
            {
            //indicate done by special case
            return 1;
            }

        if (specialBit(itsImageRas,itsPortRas))
            {
            //indicate done by special case
            return 1;
            }

        if (!loadLocal(itsImageRas))
            {
            return -1;
            }

        if (!setupHQ(itsImageRas,itsPortRas,itsTransform,itsInterpKernel))
            {
            return -1;
            }

        if (!perform(true,itsPortRas))
            {
            return -1;
            }

        //indicate rendered
        return 1;
    }

    /**
     * Returns true while more steps remain. The first call sets up and starts, and each later call
     * emits one step. The straight special case is not drawn here, and returns false.
     */
    public synchronized boolean stepZoomHQ()
    {
        //if not yet started
        if (itsHQstep == null)
            {
            //set me up
            if (!setup(itsImageRas,itsPortRas,itsTransform,itsInterpKernel))
                {
                //then I'm done
                return false;
                }

            //if special case requied
            if (specialStraight(itsImageRas,itsPortRas))
                {
                //then I'm done
                return false;
                }

            //load me my local raster
            if (!loadLocal(itsImageRas))
                {
                //then I'm done
                return false;
                }

            //setup me my high quality stuff
            if (!setupHQ(itsImageRas,itsPortRas,itsTransform,itsInterpKernel))
                {
                //then I'm done
                return false;
                }

            //calculate map increments
            int mapHIncr = itsHIncr / itsLocalReduction;
            int mapVIncr = itsVIncr / itsLocalReduction;

            //if port should be cleared around image transfer
            if (itsPortClear)
                {
                //clear surrounding pixels in port
                //(remaining region is to be drawn)
                int[] portRect = null;
                if (itsPortClipped)
                    {
                    portRect = itsTempRect;
                    portRect[0] = itsPortClipX;
                    portRect[1] = itsPortClipY;
                    portRect[2] = itsPortClipWidth;
                    portRect[3] = itsPortClipHeight;
                    }
                clearPort(itsPortRas, portRect);
                }

            itsHQstep =
                startStepHQ(itsLocalRas,
                            itsPortRas,
                            mapHIncr,mapVIncr,
                            itsOutX,itsOutY,
                            itsOutW,itsOutH,
                            itsSrcOffsets,
                            itsInterpKernel,
                            itsSrcWeights,
                            itsInterRas,
                            itsLocalX,itsLocalY,
                            itsAlpha);

            //if couldn't setup step
            if (itsHQstep == null)
                {
                return false;
                }
            }

        //else I have already been started
        else
            {
            //attempt to emit another line
            int stepStatus = stepHQ(itsHQstep);

            //if complete or failed (non-zero status)
            if (stepStatus != 0)
                {
                //then I'm done
                itsHQstep = null;
                return false;
                }
            }

        //I'm not done yet
        return true;
    }

    /**
     * The position is clamped to 0 like the cleared area. Width and height are the trimmed visible
     * size.
     */
    public synchronized int[] getOutRect()
    {
        int[] result = new int[4];

        //max with zero
        if (itsOutX < 0) result[0] = 0;
        else result[0] = itsOutX;
        if (itsOutY < 0) result[1] = 0;
        else result[1] = itsOutY;

        result[2] = itsOutW;
        result[3] = itsOutH;

        return result;
    }

    //utility
    public synchronized int zoomNN(FISTraster theImageRas)
    {
        // The image is cleared again afterwards, so this object does not keep the raster. This
        // also resets the override aspect.
        setImage(theImageRas);

        int result = zoomNN();

        setImage(null);
        
        return result;
    }

    public synchronized int zoomHQ(FISTraster theImageRas)
    {
        setImage(theImageRas);

        int result = zoomHQ();

        setImage(null);
        
        return result;
    }

    //get a raster showing region pixels in given port format
    public synchronized FISTraster getRegionPixRas(FISTraster theRegion,
                                              FISTraster thePort)
    {
        //if I have an associate
        if (itsAssoc != null)
            {
            //associate does all the work
            return itsAssoc.getRegionPixRas(theRegion,thePort);
            }

        //if no region or no port
        if ((theRegion == null) || (thePort == null))
            {
            return null;
            }

        int portFormat = thePort.getFormat();
        int regionRevision = theRegion.getRevision();

        //if already have region and port raster for this
        if (itsRegionPixRas != null)
            {
            //if still this same
            if ((theRegion == itsLoadedRegionRas) &&
                (regionRevision == itsLoadedRegionRasRevision) &&
                (portFormat == itsLoadedRegionPortFormat))
                {
                return itsRegionPixRas;
                }

            deref(itsRegionPixRas);
            itsRegionPixRas = null;
            }

        //create compatible pixel raster to accept region pixels
        itsRegionPixRas = FISTrasterUtils.newCompatibleRaster(
                                                   thePort,
                                                   theRegion.getWidth(),
                                                   theRegion.getHeight());

        //load region pixels into it
        if (itsRegionPixRas != null)
            {
            ref(itsRegionPixRas);

            FISTrasterPipeline thePipeline = new FISTrasterPipeline();
            ref(thePipeline);
            thePipeline.setResources(itsResources);
            thePipeline.apply(theRegion,itsRegionPixRas);
            deref(thePipeline);
            thePipeline = null;
            }

        //remember this raster
        itsLoadedRegionRas = theRegion;
        itsLoadedRegionRasRevision = regionRevision;
        itsLoadedRegionPortFormat = portFormat;

        return itsRegionPixRas;
    }

    //RLEBitPixFISTrasterDest interface
    @Override
    public void setPixels(int x, int y, int width, int height,
                          int backColor, int foreColor,
                          byte byteRLEpairs[],
                          int intPixData[], int intOffset,
                          short shortRLEpairs[][], int shortVectWidth, int shortOffset)
    {
        //if currently active
        if (itsBitRegionDest != null)
            {
            //calculate offsets (in terms of region)

            //get zoomed offsets (offset to rotate about)
            int tmpOffsetX = itsOutX;
            int tmpOffsetY = itsOutY;

            //if port is clipped
            if (itsPortClipped)
                {
                //shift to clip offsets
                tmpOffsetX -= itsPortClipX;
                tmpOffsetY -= itsPortClipY;
                }

            //calculate whole scaling
            int wholeScaleX = (int) (0x100000000L / itsHIncr);
            int wholeScaleY = (int) (0x100000000L / itsVIncr);

            //convert colors for region dest format
            int foreColor32 = FISTimagingUtils.convertColor(
                                                     itsBitFromFormat,foreColor,
                                                     itsBitToFormat);
            int backColor32 = FISTimagingUtils.convertColor(
                                                     itsBitFromFormat,backColor,
                                                     itsBitToFormat);

            //calculate offset for rotation and width and height
            //swaps width and height for +/-90 rotation
            boolean flipV = itsFlipV;
            int rot = itsRot;
            // A flipped or rotated region is drawn from its far edge. The start offset moves to
            // the last output column or row, as each rotation and flip case requires.
            switch (rot)
                {
                case (0): //no rot
                    //add gain for flipped region
                    if (flipV) tmpOffsetY += itsOutHeight - 1;
                    break;
                case (90): //=(-270); //CCW
                    //add swapped gain for flipped region
                    if (!flipV) tmpOffsetX += itsOutWidth - 1;
                    break;
                case (180): //=(-180); //flipped
                    //add gain for flipped region
                    tmpOffsetX += itsOutWidth - 1;
                    if (!flipV) tmpOffsetY += itsOutHeight - 1;
                    break;
                case (270): //=(-90); //CW
                     //add swapped gain for flipped region
                    if (flipV) tmpOffsetX += itsOutWidth - 1;
                    tmpOffsetY += itsOutHeight - 1;
                    break;
                }

            //call region raster with region params
            itsBitRegionDest.fillScaledRotRegion(
                                            tmpOffsetX,tmpOffsetY,
                                            0,0,
                                            wholeScaleX,wholeScaleY,
                                            width,height,
                                            foreColor32,backColor32,
                                            flipV,rot,
                                            byteRLEpairs, 
                                            intPixData, intOffset, 
                                            shortRLEpairs, y, x);
            }
        }

    //destruction
    @Override
    protected void localDestroy()
    {
        //clean up tracks

        dumpHQstep();

        // References are dropped before super.localDestroy. A pending step is cancelled first so
        // that it releases its own resources.
        itsResources = null;
        itsAssoc = null;

        itsImageRas = null;
        itsPortRas = null;

        itsTransform = null;

        itsInterpKernel = null;

        itsLocalRas = null;

        itsSrcOffsets = null;
        itsSrcWeights = null;

        itsInterRas = null;

        if (itsLoadedImageRas != null)
            {
            itsLoadedImageRas = null;
            }
        itsLoadedLocalRas = null;

        itsRegionPixRas = null;
        if (itsLoadedRegionRas != null)
            {
            itsLoadedRegionRas = null;
            }

        itsTempRect = null;

        //perform to super
        super.localDestroy();
    }
}
