/*
 * Shrinks blocks of short pixels by an integer reduction factor and passes the result to a
 * short-pixel destination in the format given at construction. setPixels hands that format's
 * component bits and shifts to the raster library's shortReduce. It writes straight into the
 * destination's short raster buffer when one is exposed. Otherwise it reduces the block tile by
 * tile through a reused work buffer and sends each reduced tile on via the destination's
 * setPixels.
 */
package elneRel.imaging;

/**
 * StdShortFISTrasterReducer
 * Short pixel version of BaseFISTrasterReducer.
 */
public class StdShortFISTrasterReducer extends BaseFISTrasterReducer implements ShortFISTrasterDest 
{
    private int itsDestFormat;
    
    /**
     * Constructor
     */
    public StdShortFISTrasterReducer(int pDestFormat,ShortFISTrasterDest pDest,int pReduction)
    {
        super(8);
        itsDestFormat=pDestFormat;
        setDest(pDest);
        setReduction(pReduction);
    }
    
    
    /**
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
        if(dest==null || raslib==null) return; //no dest, drop call

        //get componentbits/shifts for the dest format
        int compbits[]=FISTimagingUtils.getComponentBits(itsDestFormat);
        // Both tables describe the destination format and are passed unchanged to every
        // shortReduce call below.
        int compshifts[]=FISTimagingUtils.getComponentShifts(itsDestFormat);

        int reduction=getReduction();
        
        int outx=getOutX(pX);
        int outy=getOutY(pY);
        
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

                raslib.shortReduce(pPix,pPixOff,pScanOff,pW,pH,
                                 compbits,compshifts,
                                 buf,bufoff,bufscanoff,bufw,bufh,
                                 outx,outy,
                                 reduction);
                return;
            }
        }

        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestReducedTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedReducedTileH(maxtilewh,pW,pH,tilew);

        int tilebuflen=tilew*tileh;

        short[] tilebuf=getShortWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        // The suggested tile size is in reduced pixels, which is what the work buffer holds;
        // multiplying by reduction turns it into the source area each tile reads. For example, a
        // 32x16 reduced tile at reduction 2 reads 64x32 source pixels into a 512-short buffer.
        tilew*=reduction;
        tileh*=reduction;
        
        int y=0;
        int yoff=pPixOff;
        int tilei=outy;
         
        // Ceiling division, so a partial group of source lines still yields an output line; for
        // example, 5 remaining lines at reduction 2 give 3. A zero reduction throws
        // ArithmeticException here.
        int reducedtileh=(tileh+reduction-1)/reduction;

        while(y<pH)
        {
            if(y+tileh>pH)
            {
                tileh=pH-y;
                reducedtileh=(tileh+reduction-1)/reduction;
            }

            int x=0;
            int xoff=yoff;
            int tilej=outx;
            int tilew2=tilew;
            
            int offw=tileh*(pW+pScanOff);

            while(x<pW)
            {
                if(x+tilew2>pW)
                    tilew2=pW-x;
                int tileoffinc=pScanOff+(pW-tilew2);
                 
                int reducedtilew2=(tilew2+reduction-1)/reduction;
                
                raslib.shortReduce(pPix,xoff,tileoffinc,tilew2,tileh,
                                 compbits,compshifts,
                                 tilebuf,0,0,reducedtilew2,reducedtileh,
                                 0,0,
                                 reduction);

                dest.setPixels(tilej,tilei,reducedtilew2,reducedtileh,tilebuf,0,0);
                
                xoff+=tilew2;
                x+=tilew2;
                // Destination coordinates advance by the reduced tile sizes while the source
                // offset advances by the source sizes, so the reduced tiles land side by side in
                // the output.
                tilej+=reducedtilew2;
            }
            yoff+=offw;
            y+=tileh;
            tilei+=reducedtileh;
        }
    }

    public ShortFISTraster getDestShortRaster()
    {
        return null; //nopes
    }

}
