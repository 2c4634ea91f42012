/*
 * Rotates integer pixel rectangles by the configured rotation and forwards them to an integer
 * dest. DWT float channels are rotated and forwarded when the dest is also a channel dest. Pixels
 * follow the usual two paths: a direct rotate into the dest's int buffer, or tile-by-tile rotation
 * through a work buffer. For both pixels and channels, calcOutW/calcOutH give each tile's rotated
 * size and calcOutX/calcOutY place it within the rotated whole. Channel calls run
 * startDWTchannels, setDWTchannel and finishDWTchannels, and start and setDWTchannel map
 * coordinates into rotated space before passing them on.
 */
package elneRel.imaging;

/**
 * StdIntFISTrasterRotater
 * This is just the integer format rotater of a BaseFISTrasterRotater.  If we've any DWT channels
 * coming in, the StdIntFISTrasterRotater passes them on.
 */
@SuppressWarnings("JavaDoc")
public class StdIntFISTrasterRotater extends BaseFISTrasterRotater implements IntFISTrasterDest, FISTchannelDest
{
    
    /**
     * Constructor
     */
    public StdIntFISTrasterRotater(IntFISTrasterDest pDest,int pRotation)
    {
        super(8);
        setDest(pDest);
        setRotation(pRotation);
    }
    
    
    /**
     * isValidDest? Adapted for integers.
     */
    protected boolean validDest(FISTrasterDest pDest)
    {
        return (pDest instanceof IntFISTrasterDest);
    } 
    
    public void setPixels(int pX,int pY,int pW,int pH,int []pPix,int pPixOff,int pScanOff)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        FISTrasterLib raslib=getRasterLib();
        if(dest==null || raslib==null) return; //no dest, drop call
        
        int rotation=getRotation();
        
        // Position of the whole rotated rectangle in dest coordinates.
        int outx=getOutX(pX,pY,pW,pH);
        int outy=getOutY(pX,pY,pW,pH);
        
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

                // Direct path: one rotation of the full rectangle into the dest buffer at
                // (outx,outy).
                raslib.intRotate(pPix,pPixOff,pScanOff,pW,pH,
                                 buf,bufoff,bufscanoff,bufw,bufh,
                                 outx,outy,
                                 rotation);
                return;
            }
        }

        int maxtilewh=suggestMaxWorkInts();
        int tilew=suggestTileW(maxtilewh,pW,pH);
        int tileh=getSuggestedTileH(maxtilewh,pW,pH,tilew);
        int tilebuflen=tilew*tileh;

        int []tilebuf=getIntWorkBuffer(tilebuflen);
        if(tilebuf==null) return; //fail, drop call
        
        int y=0;
        int yoff=pPixOff;
        int tilei=outy;
        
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
                int tileoffinc=pScanOff+(pW-tilew2);
                
                // Rotated tile size. The tile is written packed with outw as its row length, so
                // the dest call gets outw, outh and a zero gap.
                int outw=calcOutW(tilew2,tileh);
                int outh=calcOutH(tilew2,tileh);
                
                raslib.intRotate(pPix,xoff,tileoffinc,tilew2,tileh,
                                 tilebuf,0,0,outw,outh,
                                 0,0,
                                 rotation);

                // tilej and tilei stay in source orientation. calcOutX and calcOutY turn them,
                // with the tile size, into the tile's corner within the rotated rectangle.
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

    public IntFISTraster getDestIntRaster()
    {
        return null; //nopes
    }
    
    public void setChannel(int pTx,int pTy,int pTw,int pTh,int pBits,int pShift,short []pData,int pOff,int pScan)
    {
        //nothin
    }

    /**
     * Unlike the converter, no format check is made here; the answer is simply the dest's answer
     * for pDestFormat.
     */
    public boolean wantsDWTchannels(int pDestFormat)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest==null) return false;

        if(dest instanceof FISTchannelDest)
            if(((FISTchannelDest)dest).wantsDWTchannels(pDestFormat)==true) //good
                return true; //ok
        //failed
        return false;
    }

    public void startDWTchannels(int pX,int pY,int pW,int pH)
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).startDWTchannels(getOutX(pX,pY,pW,pH),
                                                     getOutY(pX,pY,pW,pH),
                                                     calcOutW(pW,pH),
                                                     calcOutH(pW,pH));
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
        {
            int rotation=getRotation();
            
            // Channel extent in pixels, since each sample spans pChMulX by pChMulY pixels, e.g.
            // 16x8 samples with multipliers 2 give 32x16.
            int outpw=pChW*pChMulX;
            int outph=pChH*pChMulY;
            
            int outx=getOutX(pX,pY,outpw,outph);
            int outy=getOutY(pX,pY,outpw,outph);

            // Tiles here are measured in channel samples, not pixels.
            int maxtilewh=suggestMaxWorkInts();
            int tilew=suggestTileW(maxtilewh,pChW,pChH);
            int tileh=getSuggestedTileH(maxtilewh,pChW,pChH,tilew);

            int tilebuflen=tilew*tileh;
        
            float []tilebuf=getFloatWorkBuffer(tilebuflen);
            
            FISTrasterLib raslib=getRasterLib();
            if(tilebuf==null || raslib==null) return; //fail, drop call
            
            // The multipliers are rotated as if they were a size, so the dest gets per-axis
            // multipliers in rotated orientation.
            int outMulX=calcOutW(pChMulX,pChMulY);
            int outMulY=calcOutH(pChMulX,pChMulY);
            
            int y=0;
            // The channel array is packed with rows of pChW samples from index 0, hence
            // offw=tileh*pChW and tileoffinc=pChW-tilew2.
            int yoff=0;
            int tilei=outy;

            int tileh2=tileh;

            while(y<pChH)
            {
                if(y+tileh>pChH)
                    tileh=pChH-y;

                int x=0;
                int xoff=yoff;
                int tilej=outx;
                int tilew2=tilew;
                
                int offw=tileh*pChW;
                
                while(x<pChW)
                {
                    if(x+tilew2>pChW)
                        tilew2=pChW-x;
                    tileh2=tileh;
                    int tileoffinc=pChW-tilew2;

                    int mw=calcOutW(tilew2,tileh2);
                    int mh=calcOutH(tilew2,tileh2);

                    raslib.floatRotate(pCh,xoff,tileoffinc,tilew2,tileh2,
                                       tilebuf,0,0,mw,mh,
                                       0,0,
                                       rotation);
                    
                    // The tile's size in pixels is used to place it against the whole outpw by
                    // outph rectangle and to advance tilej.
                    int w=tilew2*pChMulX;
                    int h=tileh2*pChMulY;
                    
                    ((FISTchannelDest)dest).setDWTchannel(calcOutX(tilej,tilei,w,h,outx,outy,outpw,outph),
                                                          calcOutY(tilej,tilei,w,h,outx,outy,outpw,outph),
                                                          tilebuf,mw,mh,
                                                          outMulX,outMulY,
                                                          pChLevel,pChClipMin,pChClipMax,pChShift);

                    xoff+=tilew2;
                    x+=tilew2;
                    tilej+=w;
                }
                yoff+=offw;
                y+=tileh;
                // The dest y advances in pixel rows, i.e. tile samples times pChMulY.
                tilei+=(tileh*pChMulY);
            }
        }
    }
    
    public void finishDWTchannels()
    {
        IntFISTrasterDest dest=(IntFISTrasterDest)getDest();
        // Only forwards the finish; the rotated channels were already sent one tile at a time.
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).finishDWTchannels();
    }
}
