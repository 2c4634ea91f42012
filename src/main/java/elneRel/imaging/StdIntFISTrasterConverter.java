/*
 * Converts a rectangle of integer pixels from one pixel format to another and hands it to an
 * integer raster dest. Equal formats pass straight through. If the dest exposes its int buffer,
 * the conversion writes straight into that buffer. Otherwise the input is cut into tiles, and each
 * tile is converted into a work buffer and forwarded with setPixels. DWT channel calls are
 * forwarded to a dest that is also a channel dest, and finishDWTchannels then converts that dest's
 * buffer in place.
 */
package elneRel.imaging;

/**
 * StdIntFISTrasterConverter
 * Raster op that converts integer pixels from one integer pixel format to another
 * before passing them on to the dest.
 */
@SuppressWarnings("JavaDoc")
public class StdIntFISTrasterConverter extends BaseFISTrasterOpDest implements IntFISTrasterDest, FISTchannelDest
{
    /**
     * Format of the incoming pixels; comparing it with itsDestFormat decides whether any
     * conversion is done.
     */
    private int itsFormat;
    private int itsDestFormat;
    
    
    /**
     * Constructor. Takes the source format, the dest format and the dest.
     */
    public StdIntFISTrasterConverter(int pFormat, int pDestFormat, IntFISTrasterDest pDest)
    {
        super(8);
        itsFormat=pFormat;
        itsDestFormat=pDestFormat;
        setDest(pDest);
    }
    
    /**
     * isValidDest? Adapted for integers.
     */
    protected boolean validDest(FISTrasterDest pDest)
    {
        // The casts to IntFISTrasterDest in the methods below assume the dest passes this check.
        return (pDest instanceof IntFISTrasterDest);
    }
     

    public void setPixels(int pX,int pY,int pW,int pH,int []pPix,int pPixOff,int pScanOff)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest==null) return; //no dest, drop call
        
        // With equal formats the caller's array, offset and scan offset are forwarded untouched,
        // and no raster lib is needed.
        if(itsFormat==itsDestFormat)
        {
            dest.setPixels(pX,pY,pW,pH,pPix,pPixOff,pScanOff);
            return;
        }

        FISTrasterLib raslib=getRasterLib();
        if(raslib==null) return; //fail, drop call
        
        // Direct path: the whole rectangle is converted into the dest's own buffer at (pX,pY), and
        // dest.setPixels is never called.
        IntFISTraster destraster=dest.getDestIntRaster();
        if(destraster!=null)
        {
            int []buf=destraster.getIntBuffer();
            if(buf!=null)
            {
                int bufw=destraster.getWidth();
                int bufh=destraster.getHeight();
                int bufoff=destraster.getIntBufferOffset();
                int bufscanoff=destraster.getIntBufferLineIncr();

                raslib.intConvert(itsFormat,
                                  pPix,pPixOff,pScanOff,pW,pH,
                                  itsDestFormat,
                                  buf,bufoff,bufscanoff,bufw,bufh,
                                  pX,pY);
                return;
            }
        }

        // Tiled path: the tile size comes from the suggested work size, and tilebuflen covers a
        // full tile, so the smaller edge tiles also fit.
        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedTileH(maxtilewh,pW,pH,tilew);
        int tilebuflen=tilew*tileh;

        int []tilebuf=getIntWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        // y and x count pixels within the request, yoff and xoff index pPix, and tilei and tilej
        // are dest coordinates.
        int y=0;
        int yoff=pPixOff;
        int tilei=pY;
            
        while(y<pH)
        {
            // Clips the last tile row, e.g. pH=100 with tileh=64 gives rows of 64 and then 36.
            if(y+tileh>pH)
                tileh=pH-y;

            int x=0;
            int xoff=yoff;
            int tilej=pX;
            int tilew2=tilew;

            // Each source row spans pW pixels plus a pScanOff gap, so tileh rows advance pPix by
            // tileh*(pW+pScanOff), e.g. 4*(10+2)=48.
            int offw=tileh*(pW+pScanOff);

            while(x<pW)
            {
                if(x+tilew2>pW)
                    tilew2=pW-x;
                // Gap from the end of one tile row to the start of the next in pPix: the scan gap
                // plus the row pixels outside this tile, e.g. pScanOff=2, pW=10, tilew2=4 gives 8.
                int tileoffinc=pScanOff+(pW-tilew2);
                 
                // The converted tile is written packed at offset 0 with no gap, which is why
                // dest.setPixels gets tilebuf,0,0.
                raslib.intConvert(itsFormat,
                                  pPix,xoff,tileoffinc,tilew2,tileh,
                                  itsDestFormat,
                                  tilebuf,0,0,tilew2,tileh,
                                  0,0);

                dest.setPixels(tilej,tilei,
                               tilew2,tileh,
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


    public IntFISTraster getDestIntRaster()
    {
        // Returning null makes upstream ops reach this converter only through setPixels, so the
        // conversion is never bypassed.
        return null; //nopes
    }

    public void setChannel(int pTx,int pTy,int pTw,int pTh,int pBits,int pShift,short []pData,int pOff,int pScan)
    {
    }
    
    /**
     * Channels are accepted only in the source format. The dest must also take them in the dest
     * format and expose an int buffer, because finishDWTchannels converts that buffer in place.
     */
    public boolean wantsDWTchannels(int format)
    {
        //if the format isn't our source format, we just say no
        if(format!=itsFormat) return false;
        
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest==null) return false;

        if(dest instanceof FISTchannelDest)
        {
            if(((FISTchannelDest)dest).wantsDWTchannels(itsDestFormat))
            {
                IntFISTraster destraster=dest.getDestIntRaster();
                if(destraster!=null && destraster.getIntBuffer()!=null) return true;
            }
        }
        return false;
    }
    
    public void startDWTchannels(int pX,int pY,int pW,int pH)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).startDWTchannels(pX,pY,pW,pH);
    }
     
    public void setDWTchannel(int pX,
                              int pY,
                              float []pCh,
                              int pChW,
                              int pChH,
                              int pChMulX,
                              int pChMulY,
                              int pChLevel,
                              int pChClipMin,
                              int pChClipMax,
                              int pChShift)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).setDWTchannel(pX,pY,
                                                  pCh,
                                                  pChW,pChH,
                                                  pChMulX,pChMulY,
                                                  pChLevel,
                                                  pChClipMin,
                                                  pChClipMax,
                                                  pChShift);
    }
    
    public void finishDWTchannels()
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest==null) return; //if the dest raster exists, convert its format in place
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).finishDWTchannels();
        IntFISTraster destraster=dest.getDestIntRaster();
        if(destraster==null) return;
        
        int []buf=destraster.getIntBuffer();
        FISTrasterLib raslib=getRasterLib();
        if(buf==null || raslib==null) return; //no dest buffer -- do nothing

        int bufw=destraster.getWidth();
        int bufh=destraster.getHeight();
        int bufoff=destraster.getIntBufferOffset();
        int bufscanoff=destraster.getIntBufferLineIncr();

        // The same buffer region is both source and target, so the conversion runs in place with
        // placement 0,0.
        raslib.intConvert(itsFormat,
                          buf,bufoff,bufscanoff,bufw,bufh,
                          itsDestFormat,
                          buf,bufoff,bufscanoff,bufw,bufh,
                          0,0);
    }
}
