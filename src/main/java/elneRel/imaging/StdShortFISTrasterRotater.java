/*
 * Rotates blocks of short pixels and passes them on to a short raster destination. setPixels first
 * computes where the rotated block lands, then takes one of two paths. If the destination exposes
 * its own short buffer, the whole block is rotated straight into it. Otherwise the block is cut
 * into tiles, and each tile is rotated into a reused work buffer and handed to the destination's
 * setPixels.
 */
package elneRel.imaging;

/**
 * StdShortFISTrasterRotater
 * This is just the short format rotater of a BaseFISTrasterRotater.
 */
@SuppressWarnings("JavaDoc")
public class StdShortFISTrasterRotater extends BaseFISTrasterRotater implements ShortFISTrasterDest
{
    
    /**
     * Constructor
     */
    public StdShortFISTrasterRotater(ShortFISTrasterDest pDest,int pRotation)
    {
        super(8);
        setDest(pDest);
        setRotation(pRotation);
    }
    
    
    /**
     * isValidDest? Adapted for shorts.
     */
    protected boolean validDest(FISTrasterDest pDest)
    {
        // setPixels casts getDest() to ShortFISTrasterDest, so only such destinations may be set.
        return (pDest instanceof ShortFISTrasterDest);
    } 
    
    public void setPixels(int pX,int pY,int pW,int pH,short[] pPix,int pPixOff,int pScanOff)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        FISTrasterLib raslib=getRasterLib();
        if(dest==null || raslib==null) return; //no dest, drop call
        
        int rotation=getRotation();
        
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

                // Direct path: one call rotates the whole block into the destination's buffer at
                // (outx, outy), with no work buffer.
                raslib.shortRotate(pPix,pPixOff,pScanOff,pW,pH,
                                 buf,bufoff,bufscanoff,bufw,bufh,
                                 outx,outy,
                                 rotation);
                return;
            }
        }

        // Tiled path: the tile area is bounded by suggestMaxWorkInts, and that is also the size of
        // the one work buffer.
        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedTileH(maxtilewh,pW,pH,tilew);
        int tilebuflen=tilew*tileh;

        short[] tilebuf=getShortWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        int y=0;
        int yoff=pPixOff;
        int tilei=outy;
        
        while(y<pH)
        {
            // The last row of tiles is clipped, e.g. pH=10 with tileh=4 gives tiles 4, 4 and 2
            // high.
            if(y+tileh>pH)
                tileh=pH-y;

            int x=0;
            int xoff=yoff;
            int tilej=outx;
            int tilew2=tilew;
            
            // Input advance for a whole row of tiles: tileh lines, each pW+pScanOff long.
            int offw=tileh*(pW+pScanOff);

            while(x<pW)
            {
                if(x+tilew2>pW)
                    tilew2=pW-x;
                // Skip from a tile line's end to the same tile's next line: the rest of the block
                // line plus the scan offset.
                int tileoffinc=pScanOff+(pW-tilew2);
                
                int outw=calcOutW(tilew2,tileh);
                int outh=calcOutH(tilew2,tileh);
                
                raslib.shortRotate(pPix,xoff,tileoffinc,tilew2,tileh,
                                 tilebuf,0,0,outw,outh,
                                 0,0,
                                 rotation);

                dest.setPixels(calcOutX(tilej,tilei,tilew2,tileh,outx,outy,pW,pH),
                               calcOutY(tilej,tilei,tilew2,tileh,outx,outy,pW,pH),
                               outw,outh,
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

    public ShortFISTraster getDestShortRaster()
    {
        // No buffer is exposed, so a rotater of this kind writing into this one takes its tiled
        // path.
        return null; //nopes
    }
}
