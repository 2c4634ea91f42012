/*
 * Builds a one-bit region by mapping a source bit raster onto a quadrilateral. Its corners a, b, c
 * and d receive the source's top-left, top-right, bottom-left and bottom-right pixels. The
 * constructor sizes the region to the corners' bounding box. Then, for each row, it finds where
 * the four edges cross, interpolates source coordinates at the leftmost and rightmost crossings,
 * and lets the raster library sample a run of source bits between them.
 */
package elneRel.imaging;

public class WarpFISTregion extends BaseFISTregion
{
	public WarpFISTregion(BitFISTraster sourceBits,
	 int srcX1, int srcY1, int srcX2, int srcY2,
	 int dstX1, int dstY1, int dstX2, int dstY2)
	{
		// The bounding box spans all four corners inclusively, so w and h count pixels. For
		// example, x corners 2, 10, 4 and 12 give x1 2, x2 12 and w 11.
		int x1,x2,y1,y2; // Bounding box.
		if(srcX1 < srcX2)
			{ x1 = srcX1; x2 = srcX2; }
		else
			{ x1 = srcX2; x2 = srcX1; }
		if(dstX1 < dstX2)
			{ if(dstX1 < x1) x1 = dstX1; if(dstX2 > x2) x2 = dstX2; }
		else
			{ if(dstX2 < x1) x1 = dstX2; if(dstX1 > x2) x2 = dstX1; }

		if(srcY1 < srcY2)
			{ y1 = srcY1; y2 = srcY2; }
		else
			{ y1 = srcY2; y2 = srcY1; }
		if(dstY1 < dstY2)
			{ if(dstY1 < y1) y1 = dstY1; if(dstY2 > y2) y2 = dstY2; }
		else
			{ if(dstY2 < y1) y1 = dstY2; if(dstY1 > y2) y2 = dstY1; }

		int w = x2-x1+1;
		int h = y2-y1+1;
		
		//----------------

		FISTrasterLib lib = getRasterLib();
		// Without a raster library, with an empty box, or if data cannot be created, the
		// constructor returns before setting a position or any runs.
		if(lib == null
		 || w <= 0
		 || h <= 0
		 || !createData(w,h))
			return;
     
		setPos(x1,y1);
       
		//----------------

		int srcW = sourceBits.getWidth();
		int srcH = sourceBits.getHeight();
		int[] src = sourceBits.getBitBuffer();
		int ofs = sourceBits.getBitBufferOffset();
		int ip = 0;
		int inc = sourceBits.getBitBufferLineInts();

		// The four corners, relative to the bounding box.
		int ax = srcX1-x1;
		int ay = srcY1-y1;
		int bx = srcX2-x1;
		int by = srcY2-y1;
		int cx = dstX1-x1;
		int cy = dstY1-y1;
		int dx = dstX2-x1;
		int dy = dstY2-y1;
        
		//----------------
		
		short[] wkbuf = new short[w*2];
        
		// Per edge crossing: x position, source x, source y.
		int[] intlst = new int[12];
		int intn;

		//----------------

		for(int y=0; y<h; ++y)
		{
			// Each edge that crosses this row adds a triple of row x, source x and source y,
			// interpolated with integer division. For example, a at (0,0) and b at (10,5) give x 4
			// at row 2, and with srcW 101 the source x is 100×2/5 = 40. An edge whose ends share a
			// row adds nothing, which also avoids a zero span.
			intn = 0;
			
			// Edge a-b: top row of the source.
			if(ay < by)
			{
				if(y >= ay && y <= by)
				{
					int span = by - ay;
					int sx = ax + (bx - ax) * (y - ay) / span;
					intlst[intn++] = sx;
					intlst[intn++] = (srcW - 1)
					 * (y - ay) / span;
					intlst[intn++] = 0;
				}
			}
			else if(by < ay && y >= by && y <= ay)
			{
				int span = ay - by;
				int sx = bx + (ax - bx) * (y - by) / span;
				intlst[intn++] = sx;
				intlst[intn++] = (srcW - 1)
				 * (ay - y) / span;
				intlst[intn++] = 0;
			}

			//----------------

			// Edge a-c: left column of the source.
			if(ay < cy)
			{
				if(y >= ay && y <= cy)
				{
					int span = cy - ay;
					int sx = ax + (cx - ax) * (y - ay) / span;
					intlst[intn++] = sx;
					intlst[intn++] = 0;
					intlst[intn++] = (srcH - 1)
					 * (y - ay) / span;
				}
			}
			else if(cy < ay && y >= cy && y <= ay)
			{
				int span = ay - cy;
				int sx = cx + (ax - cx) * (y - cy) / span;
				intlst[intn++] = sx;
				intlst[intn++] = 0;
				intlst[intn++] = (srcH - 1)
				 * (ay - y) / span;
			}

			//----------------

			// Edge c-d: bottom row of the source.
			if(cy < dy)
			{
				if(y >= cy && y <= dy)
				{
					int span = dy - cy;
					int sx = cx + (dx - cx) * (y - cy) / span;
					intlst[intn++] = sx;
					intlst[intn++] = (srcW - 1)
					 * (y - cy) / span;
					intlst[intn++] = srcH - 1;
				}
			}
			else if(dy < cy && y >= dy && y <= cy)
			{
				int span = cy - dy;
				int sx = dx + (cx - dx) * (y - dy) / span;
				intlst[intn++] = sx;
				intlst[intn++] = (srcW - 1)
				 * (cy - y) / span;
				intlst[intn++] = srcH - 1;
			}

			//----------------

			// Edge b-d: right column of the source.
			if(by < dy)
			{
				if(y >= by && y <= dy)
				{
					int span = dy - by;
					int sx = bx + (dx - bx) * (y - by) / span;
					intlst[intn++] = sx;
					intlst[intn++] = srcW - 1;
					intlst[intn++] = (srcH - 1)
					 * (y - by) / span;
				}
			}
			else if(dy < by && y >= dy && y <= by)
			{
				int span = by - dy;
				int sx = dx + (bx - dx) * (y - dy) / span;
				intlst[intn++] = sx;
				intlst[intn++] = srcW - 1;
				intlst[intn++] = (srcH - 1)
				 * (by - y) / span;
			}

			//----------------

			int xA = -1;
			int xB = -1;
			// The leftmost and rightmost crossings bound the row's span, and rows crossed by no
			// edge are skipped. A zero-width span is widened to 1 so the step divisions never
			// divide by zero.
			for(int n=0; n<intn; n+=3)
			{
				if(xA < 0)
					xA = n;
				else if(intlst[n] < intlst[xA])
					xA = n;
               
				if(xB < 0)
					xB = n;
				else if(intlst[n] > intlst[xB])
					xB = n;
			}
            
			if(xA < 0 || xB < 0)
				continue;
            
			int fxSrc = intlst[xA];
			int fySrc = intlst[xA+1];
			int fzSrc = intlst[xA+2];
			// The source start and per-pixel steps are passed in 16.16 fixed point. For example,
			// source x going from 0 to 100 over 50 pixels gives a step of (100<<16)/50 = 131072,
			// i.e. 2.0.
			int dfSrc = intlst[xB]-fxSrc;
			if(dfSrc <= 0)
				dfSrc = 1;
            
			//----------------

			int wo = lib.bitRunW(src,ofs,ip,inc,srcW,srcH,wkbuf,0,w,
			  (int) (fySrc*65536+0.5),(int) (fzSrc*65536+0.5),
			  ((intlst[xB+1]-fySrc)<<16)/dfSrc,
			  ((intlst[xB+2]-fzSrc)<<16)/dfSrc,
			  fxSrc);

			// Runs are stored only when sampling produced at least one.
			if(wo > 0)
				setLineRuns(y,wkbuf,0,wo);
           
		}
	}
    
	//--------------------------------

	protected void localDestroy()
	{
		super.localDestroy();
	}
}
