/*
 * Mirrors blocks of short pixels horizontally and/or vertically and passes them on to a
 * short-pixel destination, using the flip settings and output-position helpers of
 * BaseFISTrasterFlipper. setPixels takes one of two routes. If the destination exposes a short
 * raster with a buffer, the raster library flips straight into that buffer at the output position.
 * Otherwise the block is cut into tiles, and each tile is flipped into a shared work buffer and
 * sent on through the destination's setPixels at the position given by calcOutX and calcOutY.
 */
package elneRel.imaging;

/**
 * StdShortFISTrasterFlipper
 * This is just the short format flipper of a BaseFISTrasterFlipper.
 * 
 */
public class StdShortFISTrasterFlipper extends BaseFISTrasterFlipper implements ShortFISTrasterDest
{
    
    /**
     * constructor; sets the dest and the flips
     */
    public StdShortFISTrasterFlipper(ShortFISTrasterDest pDest,boolean pFlipH,boolean pFlipV)
    {
        super(8);
        setDest(pDest);
        setFlip(pFlipH,pFlipV);
    }
    
    /*
     * isValidDest? Adapted for shorts.
     */
    protected boolean validDest(FISTrasterDest pDest)
    {
        return (pDest instanceof ShortFISTrasterDest);
    } 
    
    public void setPixels(int pX,int pY,int pW,int pH,short[] pPix,int pPixOff,int pScanOff)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        FISTrasterLib raslib=getRasterLib();
        // With no destination or no raster library there is nowhere to write or nothing to flip
        // with, so the whole block is dropped silently.
        if(dest==null || raslib==null) return; //no dest, drop call
    
        boolean fliph=getFlipH();
        boolean flipv=getFlipV();
        int outx=getOutX(pX,pY,pW,pH);
        int outy=getOutY(pX,pY,pW,pH);

        ShortFISTraster destraster=dest.getDestShortRaster();
        if(destraster!=null)
        {
            short[] buf=destraster.getShortBuffer();
            if(buf!=null)
            {
                int bufw=destraster.getWidth();
                int bufh=destraster.getHeight();
                int bufoff=destraster.getShortBufferOffset();
                int bufscanoff=destraster.getShortBufferLineIncr();

                raslib.shortFlip(pPix,pPixOff,pScanOff,pW,pH,
                               buf,bufoff,bufscanoff,bufw,bufh,
                               outx,outy,fliph,flipv);
                return;
            }
        }

        // Tile size is derived from the suggested work-buffer limit, so one work buffer of
        // tilew*tileh shorts is reused for every tile of the block.
        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedTileH(maxtilewh,pW,pH,tilew);
        int tilebuflen=tilew*tileh;

        short[] tilebuf=getShortWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        int y=0;
        int yoff=pPixOff;
        int tilei=outy;

        int tileh2=tileh;
        
        while(y<pH)
        {
            if(y+tileh>pH)
                tileh=pH-y;

            int x=0;
            int xoff=yoff;
            int tilej=outx;
            int tilew2=tilew;
            
            int offw=tileh*(pW+pScanOff);

            while(x<pW)
            {
                if(x+tilew2>pW)
                    tilew2=pW-x;
                tileh2=tileh;
                // Shorts to skip from the end of one tile line to the start of the next line in
                // the source; for example, pW 100, pScanOff 4 and tilew2 30 give 74.
                int tileoffinc=pScanOff+(pW-tilew2);

                raslib.shortFlip(pPix,xoff,tileoffinc,tilew2,tileh2,
                               tilebuf,0,0,tilew2,tileh2,
                               0,0,
                               fliph,flipv);

                dest.setPixels(calcOutX(tilej,tilei,tilew2,tileh2,outx,outy,pW,pH),
                               calcOutY(tilej,tilei,tilew2,tileh2,outx,outy,pW,pH),
                               tilew2,tileh2,
                               tilebuf,0,0);

                xoff+=tilew2;
                x+=tilew2;
                tilej+=tilew2;
            }
            yoff+=offw;
            y+=tileh;
            tilei+=tileh;
        }
    }

    /**
     * Returning null means a caller that follows the same pattern as setPixels falls back to its
     * tiled path and pushes pixels through setPixels instead of writing into a buffer here.
     */
    public ShortFISTraster getDestShortRaster()
    {
        return null; //nopes
    }

}
