package elneRel.imaging;

/**
 * StdShortFISTrasterConverter
 * Raster op that converts short pixels from one short pixel format to another
 * before passing them on to the dest.
 */
@SuppressWarnings("JavaDoc")
public class StdShortFISTrasterConverter extends BaseFISTrasterOpDest implements ShortFISTrasterDest
{
    /**
     * Source pixel format, compared with the dest format to decide whether any conversion is
     * needed at all.
     */
    private int itsFormat;
    /**
     * Format the pixels are converted into before they reach the dest.
     */
    private int itsDestFormat;
    
    
    /**
     * Constructor. Takes the source format, the dest format and the dest.
     */
    public StdShortFISTrasterConverter(int pFormat, int pDestFormat, ShortFISTrasterDest pDest)
    {
        super(8);
        itsFormat=pFormat;
        itsDestFormat=pDestFormat;
        setDest(pDest);
    }
    
    /**
     * isValidDest? Adapted for shorts.
     */
    protected boolean validDest(FISTrasterDest pDest)
    {
        // The cast of getDest() in setPixels depends on only short dests being accepted here.
        return (pDest instanceof ShortFISTrasterDest);
    }
     

    /**
     * pPix holds pH lines of pW shorts from pPixOff, each line followed by pScanOff padding
     * shorts. The call is dropped silently when there is no dest, raster lib or work buffer.
     */
    public void setPixels(int pX,int pY,int pW,int pH,short[] pPix,int pPixOff,int pScanOff)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        if(dest==null) return; //no dest, drop call
        
        // Equal formats need no work, so the call is passed through unchanged with the caller's
        // own buffer and offsets.
        if(itsFormat==itsDestFormat)
        {
            dest.setPixels(pX,pY,pW,pH,pPix,pPixOff,pScanOff);
            return;
        }

        FISTrasterLib raslib=getRasterLib();
        if(raslib==null) return; //fail, drop call
        
        // When the dest exposes its backing int buffer, the whole rectangle is converted straight
        // into it at pX,pY, skipping the tile buffer.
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

                raslib.shortConvert(itsFormat,
                                  pPix,pPixOff,pScanOff,pW,pH,
                                  itsDestFormat,
                                  buf,bufoff,bufscanoff,bufw,bufh,
                                  pX,pY);
                return;
            }
        }

        // Otherwise the rectangle is cut into tiles that fit the work buffer, and each tile is
        // converted and handed to the dest separately.
        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedTileH(maxtilewh,pW,pH,tilew);
        int tilebuflen=tilew*tileh;

        short[] tilebuf=getShortWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        // x, y, xoff and yoff walk the source, while tilej and tilei hold the dest position of the
        // current tile.
        int y=0;
        int yoff=pPixOff;
        int tilei=pY;
            
        while(y<pH)
        {
            // Only the last tile row is shortened, so tileh keeps its full value until then.
            if(y+tileh>pH)
                tileh=pH-y;

            int x=0;
            int xoff=yoff;
            int tilej=pX;
            // Reset for every tile row, because the last tile of the previous row may have
            // narrowed it.
            int tilew2=tilew;

            // Source shorts to skip from one tile row to the next: tileh lines of pW pixels plus
            // pScanOff padding each. For example, tileh 16, pW 100 and pScanOff 4 give 1664.
            int offw=tileh*(pW+pScanOff);

            while(x<pW)
            {
                if(x+tilew2>pW)
                    tilew2=pW-x;
                // Per-line skip inside the source tile: the padding plus the pixels of this line
                // lying outside the tile. For example, pScanOff 4, pW 100 and tilew2 30 give 74.
                int tileoffinc=pScanOff+(pW-tilew2);
                 
                // The tile goes to 0,0 of the shared tile buffer, which the next tile overwrites,
                // so the dest must not keep that array after its setPixels call returns.
                raslib.shortConvert(itsFormat,
                                  pPix,xoff,tileoffinc,tilew2,tileh,
                                  itsDestFormat,
                                  tilebuf,0,0,tilew2,tileh,
                                  0,0);

                // The tile buffer is packed tightly, so it is passed with offset 0 and a scan
                // offset of 0.
                dest.setPixels(tilej,tilei,
                               tilew2,tileh,
                               tilebuf,0,0);

                // Only the tile width is added here. The rest of each source line is skipped
                // through tileoffinc.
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
     * Returning null leaves no buffer to write into directly, so pixels have to arrive through
     * setPixels and its conversion.
     */
    public ShortFISTraster getDestShortRaster()
    {
        return null; //nopes
    }
}
