package elneRel.imaging;

/**
 * StdShortFISTrasterRotater
 * This is just the short format rotater of a BaseFISTrasterRotater.  If we've any DWT channels
 * coming in, the StdShortFISTrasterRotater passes them on.
 */
@SuppressWarnings("JavaDoc")
public class StdShortFISTrasterRotater extends BaseFISTrasterRotater implements ShortFISTrasterDest, FISTchannelDest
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
        return (pDest instanceof ShortFISTrasterDest);
    } 
    
    public void setPixels(int pX,int pY,int pW,int pH,short[] pPix,int pPixOff,int pScanOff)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        FISTrasterLib raslib=getRasterLib();
        if(dest==null || raslib==null) return; //no dest, drop call
        
        int rotation=getRotation();
        
        // Target corner of the whole rotated rectangle inside the dest.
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

                raslib.shortRotate(pPix,pPixOff,pScanOff,pW,pH,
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

        short[] tilebuf=getShortWorkBuffer(tilebuflen);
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
                
                // Rotation may swap width and height, so the tile buffer is written with the
                // rotated dimensions, not the source ones.
                int outw=calcOutW(tilew2,tileh);
                int outh=calcOutH(tilew2,tileh);
                
                raslib.shortRotate(pPix,xoff,tileoffinc,tilew2,tileh,
                                 tilebuf,0,0,outw,outh,
                                 0,0,
                                 rotation);

                // calcOutX and calcOutY place each rotated tile relative to the rotated
                // rectangle's corner.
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
        return null; //nopes
    }
    
    public void setChannel(int pTx,int pTy,int pTw,int pTh,int pRlevel,int pBand,short []pData,int pOff,int pScan)
    {
        //nothin
    }

    /**
     * Unlike the converter, any format is accepted if the dest accepts it, because rotation does
     * not change the pixel format.
     */
    public boolean wantsDWTchannels(int pDestFormat)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        if(dest==null) return false;

        if(dest instanceof FISTchannelDest)
            if(((FISTchannelDest)dest).wantsDWTchannels(pDestFormat)==true) //good
                return true; //ok
        //failed
        return false;
    }

    /**
     * The region is rotated before forwarding, so the dest is prepared for the rotated bounds.
     */
    public void startDWTchannels(int pX,int pY,int pW,int pH)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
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
                              int pChBand,
                              int pChLevel,
                              int pSubBand,
                              int pEvenFilter)
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        if(dest instanceof FISTchannelDest)
        {
            int rotation=getRotation();
            
            // Full-resolution extent covered by the channel: each channel sample spans pChMulX by
            // pChMulY pixels.
            int outpw=pChW*pChMulX;
            int outph=pChH*pChMulY;
            
            int outx=getOutX(pX,pY,outpw,outph);
            int outy=getOutY(pX,pY,outpw,outph);

            int maxtilewh=suggestMaxWorkInts();
            int tilew=suggestTileW(maxtilewh,pChW,pChH);
            int tileh=getSuggestedTileH(maxtilewh,pChW,pChH,tilew);

            int tilebuflen=tilew*tileh;
        
            float []tilebuf=getFloatWorkBuffer(tilebuflen);
            
            FISTrasterLib raslib=getRasterLib();
            if(tilebuf==null || raslib==null) return; //fail, drop call
            
            // The sample multipliers are rotated too, so a 2 by 1 multiplier can become 1 by 2.
            int mwmh=calcOutW(pChMulX,pChMulY);
            int hwhh=calcOutH(pChMulX,pChMulY);
            
            int y=0;
            // Channel data is packed without padding, so the source row stride is pChW and the
            // offset starts at 0.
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
                    
                    // The tile's extent in full-resolution pixels is used for positioning and for
                    // advancing tilej and tilei.
                    int w=tilew2*pChMulX;
                    int h=tileh2*pChMulY;
                    
                    ((FISTchannelDest)dest).setDWTchannel(calcOutX(tilej,tilei,w,h,outx,outy,outpw,outph),
                                                          calcOutY(tilej,tilei,w,h,outx,outy,outpw,outph),
                                                          tilebuf,mw,mh,
                                                          mwmh,hwhh,
                                                          pChBand,pChLevel,pSubBand,pEvenFilter);

                    xoff+=tilew2;
                    x+=tilew2;
                    tilej+=w;
                }
                yoff+=offw;
                y+=tileh;
                tilei+=(tileh*pChMulY);
            }
        }
    }
    
    public void finishDWTchannels()
    {
        ShortFISTrasterDest dest=(ShortFISTrasterDest)getDest();
        if(dest instanceof FISTchannelDest)
            ((FISTchannelDest)dest).finishDWTchannels();
    }
}
