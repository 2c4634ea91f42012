package elneRel.imaging;

/**
 * StdShortFISTrasterWriter
 * Writes short pixel values into a ShortFISTrasterDest.
 */
@SuppressWarnings("JavaDoc")
public class StdShortFISTrasterWriter extends BaseFISTrasterWriter implements ShortFISTrasterWriter
{
    /**
     * The dest that all writes go to; null after localDestroy, which turns every write into a
     * no-op.
     */
    private ShortFISTrasterDest itsShortRasterDest;
    /**
     * Holds the single pixel for setPixel.
     */
    private short[] its1Buf=null;
    /**
     * Row buffers of raster width: one for the clear value, one for the last other value set.
     */
    private short[] itsClearBuf=null;
    private short[] itsSetBuf=null;
    
    /**
     * the constructor is where we give the Dest to a writer
     */
    public StdShortFISTrasterWriter(ShortFISTraster pTraster,ShortFISTrasterDest pDest)
    {
        super(pTraster);
        itsShortRasterDest=pDest;
    }
    
    /**
     * Returns a row buffer of raster width filled with pVal; one cached buffer
     * is kept for the clear value and one for any other value.
     */
    protected short[] getSetBuf(int pVal)
    {
        short[] buf;
        boolean firsttime=false;
        // A cached buffer is refilled only when its first element differs from pVal, so a repeated
        // value costs no fill.
        boolean fill=false;
        
        //sets up
        if(pVal==itsClearPixVal)
        {
            if(itsClearBuf==null)
            {
                // A buffer of raster width is long enough for any clipped row.
                itsClearBuf=newShortArray(itsWidth);
                firsttime=true;
            }
            buf=itsClearBuf;
        }
        else
        {
            if(itsSetBuf==null) 
            {
                itsSetBuf=newShortArray(itsWidth);
                firsttime=true;
            }
            buf=itsSetBuf;
        }
        
        if(!firsttime)
        {
            // A pVal outside the short range never equals the stored short, so such values refill
            // on every call.
            if(buf[0]!=pVal) fill=true;
        }
        else fill=true;
            
        if(fill)
        {
            int bufw=buf.length;
            // Each element is stored as the low 16 bits of pVal.
            for(int i=0; i<bufw; i++) buf[i]=(short)pVal;
        }
        //return the filled buffer to the caller
        return buf;
    }
         
    
    public void setPixel(int pX,int pY,int pVal)
    {
        // Out-of-raster pixels are ignored silently.
        if(pX<0 || pY<0 || pX>=itsWidth || pY>=itsHeight) return;
        if(itsShortRasterDest!=null)
        {
            // A one-element buffer is reused to avoid allocating an array for each pixel.
            if(its1Buf==null)
                its1Buf=new short[1];
            // Only the low 16 bits of pVal are kept.
            its1Buf[0]=(short)pVal;
            itsShortRasterDest.setPixels(pX,pY,1,1,its1Buf,0,0);
        }
    }
    
    /**
     * Clips the rectangle to the raster and fills it with pVal.
     * The row buffer is reused for every line by using a scan offset of -pW.
    */
    public void setPixels(int pX,int pY,int pW,int pH,int pVal)
    {
        // A negative origin shrinks the width or height by the overshoot; for example, pX -3 with
        // pW 10 becomes pX 0 with pW 7.
        if(pX<0)
        {
            pW+=pX;
            pX=0;
        }
        if(pY<0)
        {
            pH+=pY;
            pY=0;
        }
        // The right and bottom edges are clipped after the left and top ones, so they use the
        // adjusted origin.
        if(pX+pW>itsWidth)
        {
            pW=itsWidth-pX;
        }
        if(pY+pH>itsHeight)
        {
            pH=itsHeight-pY;
        }
        // A rectangle wholly off the raster, or of zero size, ends up with no width or height and
        // draws nothing.
        if(pW<=0 || pH<=0) return;
        
        if(itsShortRasterDest!=null)
        {
            // A scan offset of -pW rewinds to the start of the row after each line, so one row
            // buffer fills every line.
            itsShortRasterDest.setPixels(pX,pY,pW,pH,getSetBuf(pVal),0,-pW);
        }
    }
    
    /**
     * Fills everything outside the given rectangle with pVal.
     */
    public void setPixelsAround(int pX,int pY,int pW,int pH,int pVal)
    {
        int x2=pX+pW;
        int y2=pY+pH;
      
        // Nothing lies outside a rectangle that covers the whole raster.
        if(pX<=0 && pY<=0 && x2>=itsWidth && y2>=itsHeight) return;
        
        if(itsShortRasterDest!=null)
        {
            short[] buf=getSetBuf(pVal);
            // If the rectangle is fully off the raster, the whole raster is filled.
            if(pX>=itsWidth || x2<=0 || pY>=itsHeight || y2<=0)
            {
                // A scan offset of -itsWidth rewinds the raster-width buffer after each line.
                itsShortRasterDest.setPixels(0,0,itsWidth,itsHeight,buf,0,-itsWidth);
            }
            else
            {
                // The bands above and below span the full width. The left and right bands are then
                // limited to the clipped vertical range, so no pixel is written twice.
                if(pY>0)
                    itsShortRasterDest.setPixels(0,0,itsWidth,pY,buf,0,-itsWidth);
                if(y2<itsHeight)
                    itsShortRasterDest.setPixels(0,y2,itsWidth,itsHeight-y2,buf,0,-itsWidth);
                
                // The vertical range is clipped to the raster before the side bands are drawn,
                // since the bands above and below already cover the rest.
                if(pY<0) pY=0;
                if(y2>itsHeight) y2=itsHeight;
                if(pY<y2)
                {
                    if(pX>0)
                        itsShortRasterDest.setPixels(0,pY,pX,y2-pY,buf,0,-pX);
                    if(x2<itsWidth)
                        itsShortRasterDest.setPixels(x2,pY,itsWidth-x2,y2-pY,buf,0,-(itsWidth-x2));
                }
            }
        }
    }
    
    public ShortFISTrasterDest getShortRasterDest()
    {
        return itsShortRasterDest;
    }
    
    //releases the dest and the buffers
    protected void localDestroy()
    {
        itsShortRasterDest=null;
        its1Buf=null;
        itsClearBuf=null;
        itsSetBuf=null;
        // The fields are released before the superclass is destroyed.
        super.localDestroy();
    }
}
