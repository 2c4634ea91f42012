/*
 * Draws onto an owner destination for a nested drawing context. Polygon fills and rasters are
 * forwarded to the owner using this object's brush and position, while text is laid out here with
 * a font renderer built at the owner's DPI. The font calls configure that renderer and the
 * measuring calls read its metrics. outputText walks the string in 16.16 fixed point and sends
 * each glyph to the owner as a scaled region, or draws it through a child destination. Every call
 * that changes the owner's brush, raster or position saves that state first and calls the matching
 * load before returning.
 */
package elneRel.imaging;

import elneRel.FISTcharEncoding;
import elneRel.FISTmatrixUtils;

//---------------------------------------------------------------------------

class SubFISTgraphicDest extends BaseFISTgraphicDest
{
	SubFISTgraphicDest(BaseFISTgraphicDest owner,
	 double ownerDPI)
	{
		// With a null owner the constructor returns early, so the DPI stays 0 and pen and path
		// management are not switched on.
		itsOwner = owner;
		if(itsOwner == null)
			return;

		itsOwnerDPI = ownerDPI;

		setManagePens(true);
		setManagePaths(true);
	}

	//--------------------------------
    
	private BaseFISTgraphicDest itsOwner;
	private double itsOwnerDPI;

	private FISTfontRenderer itsFontRenderer; // Renderer for current font.
	private boolean itsFontRendDoesScale = false;
	/**
	 * True when the last size call asked for a scale that the renderer will not apply.
	 * itsCurFontScale then holds that factor, and the metrics and glyph placement here multiply by
	 * it.
	 */
	private boolean itsCurFontScaled = false;
	private double itsCurFontScale;
    
	//--------------------------------
    
	private void checkFontRenderer()
	{
		// A non-positive owner DPI falls back to 96. The renderer is created lazily and rebuilt
		// whenever this DPI differs from the one it was made with. ref and deref keep its
		// reference count in step with this field.
		double dpi = itsOwnerDPI;
		if(dpi<=0) dpi = 96.0;
        
		if(itsFontRenderer != null)
		{
			if(itsFontRenderer.getDPI() != dpi)
			{
				deref(itsFontRenderer);
				itsFontRenderer = null;
			}
		}
       
		if(itsFontRenderer == null)
		{
			itsFontRenderer =
			 FISTrasterUtils.newFontRenderer(dpi);
			ref(itsFontRenderer);
		}
	}
    
	//--------------------------------

    protected void outputFillPoly(int[] abXYxyXY)
    {
        // The owner's brush takes this destination's brush format, colour and pattern only between
        // saveBrush and loadBrush, and a pattern mask wins over a solid fill. outputFillMultiPoly
        // repeats the same sequence.
        itsOwner.saveBrush(-1);
		int fmt = getOutputBrushFormat();
		itsOwner.brushColor(fmt,getOutputBrushColor(fmt));
        int[] pat = getOutputBrushPatMask();
        if(pat != null)
            itsOwner.brushPattern(pat);
        else
            itsOwner.brushSolid();
        itsOwner.outputFillPoly(abXYxyXY);
        itsOwner.loadBrush(-2);
    }
    
	protected void outputFillMultiPoly(int[][] abXYxyXY)
    {
        itsOwner.saveBrush(-1);
		int fmt = getOutputBrushFormat();
		itsOwner.brushColor(fmt,getOutputBrushColor(fmt));
        int[] pat = getOutputBrushPatMask();
        if(pat != null)
            itsOwner.brushPattern(pat);
        else
            itsOwner.brushSolid();
        itsOwner.outputFillMultiPoly(abXYxyXY);
        itsOwner.loadBrush(-2);
    }
    
	//--------------------------------

	protected void outputFontFace(String fontFace)
	{
		checkFontRenderer();

		itsFontRenderer.setFontFace(fontFace);
	}

	//--------------------------------

	protected void outputFontStyle(int fontStyle)
	{
		checkFontRenderer();

		itsFontRenderer.setFontStyle(fontStyle);
	}

	//--------------------------------

	protected void outputFontSize(
	 int unit, double fontSize, double fontScale)
	{
		checkFontRenderer();

		// Unless the renderer is flagged as scaling itself, a scale other than 1 (per deq) is kept
		// here and the renderer gets 1.0. For example, size 12 with scale 1.5 sets 12 pt on the
		// renderer, and later metrics are multiplied by 1.5.
		if(!itsFontRendDoesScale && !deq(fontScale,1.0))
		{
			itsCurFontScaled = true;
			itsCurFontScale = fontScale;
			fontScale = 1.0;
		}
		else
			itsCurFontScaled = false;

		// Units 2 and 3 are converted to points, so 120 decipoints and 240 twips both give 12.
		// Unit 40 instead sets an absolute renderer scale of transform scale times size times
		// scale and skips setPointSize. Any other unit passes the size through unchanged.
		switch(unit)
		{
			case 2:
			 fontSize /= 10.0; // Decipoints to points.
			 break;
			case 3:
			 fontSize /= 20.0; // Twips to points.
			 break;
			case 40:
			 itsFontRenderer.setFontScale(
			  getTransformScale() * fontSize * fontScale);
			 return;
		}

		itsFontRenderer.setPointSize(fontSize,fontScale);
	}

	//--------------------------------

	protected void outputFontSpec(FISTfontSpec fs)
	{
		checkFontRenderer();

		itsFontRenderer.setFontSpec(fs);
	}

	//--------------------------------

	protected boolean canOutputFont(FISTfont font)
	 { return(true); } // Handled by our own font renderer.

	//--------------------------------

	protected void outputFont(FISTfont font)
	{
		checkFontRenderer();

		itsFontRenderer.setFont(font);
	}

	//--------------------------------

	protected boolean outputGetTextDimensions(String text,
	 FISTcharEncoding textEnc, double[] widthHeightBaseline)
	{
		checkFontRenderer();
       
		//----------------
        
		FISTcharEncoding fontEnc = itsFontRenderer.getEncoding();
		// Text is converted to the font's encoding before measuring, so the widths and the space
		// test below match what outputText draws.
		String adjText = adjust(text,textEnc,fontEnc);
       
		double w = itsFontRenderer.getStringWidth(adjText);
		double h = itsFontRenderer.getLineHeight();
       
		if(itsCurFontScaled)
		{
			w *= itsCurFontScale;
			h *= itsCurFontScale;
		}
       
		// Only the width takes the user X ratio and the horizontal scale. The height is scaled
		// only by the kept font scale.
		if(textFontSizeIsUser())
			w *= getUserXRatio();
       
		//----------------
        
		double szChar = getOutputTextCharSpace();
		if(textCharSpaceIsUser())
			szChar *= getUserXRatio();
		double szWord = getOutputTextWordSpace();
		if(textWordSpaceIsUser())
			szWord *= getUserXRatio();
        
		// Each character adds word spacing if it is a space in the font encoding, else character
		// spacing. For example, width 50 for five characters with one space, char space 1 and word
		// space 3 gives 50+4+3 = 57, and a horizontal scale of 0.5 then yields 28.5.
		for(int i=0; i<adjText.length(); ++i)
		{
			if(isSpace(adjText.charAt(i),fontEnc))
				w += szWord;
			else
				w += szChar;
		}
       
		w *= getOutputTextHorizScale();
       
		//----------------
       
		widthHeightBaseline[0] = w;
		widthHeightBaseline[1] = h;
       
		// A third slot, when the caller supplies one, receives the scaled maximum ascent. The
		// method always reports success.
		if(widthHeightBaseline.length >= 3)
		{
			h = itsFontRenderer.getMaxAscent();
			if(itsCurFontScaled)
				h *= itsCurFontScale;
			widthHeightBaseline[2] = h;
		}
       
		return(true);
	}

	//--------------------------------

	protected double outputGetTextLineAscent()
	{
		checkFontRenderer();
       
		double h = itsFontRenderer.getMaxAscent();
		if(itsCurFontScaled)
			h *= itsCurFontScale;
       
		return(h);
	}
    
	//--------------------------------

	protected double outputGetTextLineHeight()
	{
		checkFontRenderer();
       
		double h = itsFontRenderer.getLineHeight();
		if(itsCurFontScaled)
			h *= itsCurFontScale;
       
		return(h);
	}
    
	//--------------------------------

	protected double outputText(String text, FISTcharEncoding textEnc,
	 int effect, int brushFmt, boolean updatePos, double rotation)
	{
		// Glyphs are drawn only when an effect or brush format is set; otherwise the loop still
		// runs just to compute the returned width. Effect 1 paints with the pen's colour and
		// pattern and effect 2 with the brush's, both loaded into the owner's brush.
		boolean useBrushOrPen = (effect > 0) || (brushFmt > 0);

		//----------------
        
		itsOwner.saveBrush(-1);
		if(useBrushOrPen)
		{
			int fmt;
			switch(effect)
			{
				case 1: // Pen on.
				 fmt = getOutputPenFormat();
				 itsOwner.brushColor(fmt,getOutputPenColor(fmt));
				 int[] penPat = getOutputPenPatMask();
				 if(penPat != null)
					itsOwner.brushPattern(penPat);
				else
					itsOwner.brushSolid();
				 break;
				case 2: // Brush on.
				 fmt = getOutputBrushFormat();
				 itsOwner.brushColor(fmt,getOutputBrushColor(fmt));
				 int[] bPat = getOutputBrushPatMask();
				 if(bPat != null)
					itsOwner.brushPattern(bPat);
				else
					itsOwner.brushSolid();
				 break;
			}
		}
		int origX = getOutputX();
		int origY = getOutputY();
		int origXfract = getOutputXfract();
		int origYfract = getOutputYfract();

		//----------------
       
		checkFontRenderer();
        
		//----------------
        
		FISTcharEncoding fontEnc = itsFontRenderer.getEncoding();
		String adjText = adjust(text,textEnc,fontEnc);
       
		//----------------
       
		double fontScale = 1.0;
		if(itsCurFontScaled)
			fontScale = itsCurFontScale;
       
		//----------------
       
		int angI = (int) rotation;
		double angR = 0.0;
       
		// Angles other than exact quadrants are split into a quadrant angI and a residual angR
		// within plus or minus 45 that the renderer applies per glyph. For example, 100 gives angI
		// 90 and angR 10, and 350 gives angI 0 and angR -10.
		if(rotation != 0.0 && rotation != 90.0
		 && rotation != 180.0 && rotation != 270.0)
		{
			if(rotation <= 45.0)
				{ angR = rotation; angI = 0; }
			else if(rotation <= 135.0)
				{ angR = rotation-90.0; angI = 90; }
			else if(rotation <= 225.0)
				{ angR = rotation-180.0; angI = 180; }
			else if(rotation <= 315.0)
				{ angR = rotation-270.0; angI = 270; }
			else if(rotation <= 405.0)
				{ angR = rotation-360.0; angI = 0; }
		}

		// With updatePos the vertical sense is inverted, matching the negated advY and the flip
		// transform below, so the residual angle is mirrored too.
		if(angR != 0.0 && updatePos)
			angR = -angR;
       
		//----------------
	   
		int tx = origX;
		int txf = origXfract;
		if(txf < 0)
			{ --tx; txf += 0x40000000; }
		txf >>= 14;
		int ty = origY;
		int tyf = origYfract;
		if(tyf < 0)
			{ --ty; tyf += 0x40000000; }
		tyf >>= 14;

		//----------------
       
		double xUserRatio = 1.0;
		if(textFontSizeIsUser())
			xUserRatio = getUserXRatio();
       
		double szChar = getOutputTextCharSpace();
		if(textCharSpaceIsUser())
			szChar *= getUserXRatio();
		double szWord = getOutputTextWordSpace();
		if(textWordSpaceIsUser())
			szWord *= getUserXRatio();

		double hScale = getOutputTextHorizScale();
       
		//----------------
       
		double adj = 0.0;
		double npx = 0.0;
		double npy = -getOutputTextRise();
		// Each pass first moves by the previous glyph's advance, converted to 16.16 and rotated
		// into the quadrant. The first pass moves only by the text rise, which therefore offsets
		// every following glyph too.
		for(int i=0; i<adjText.length(); ++i)
		{
			int advX = (int)(npx*65536.0);
			int advY = (int)(npy*65536.0);
			if(updatePos)
				advY = -advY;
			switch(angI)
			{
				case 0:
				 txf += advX;
				 tyf += advY;
				 break;
				case 90:
				 tyf += advX;
				 txf -= advY;
				 break;
				case 180:
				 txf -= advX;
				 tyf -= advY;
				 break;
				case 270:
				 tyf -= advX;
				 txf += advY;
				 break;
			}
			// Whole units that overflow the 16-bit fraction are carried into the integer part. The
			// arithmetic shift also handles negatives: -100 gives a carry of -1 and a fraction of
			// 65436.
			if(txf < 0 || txf >= 65536)
			{
				tx += (txf>>16);
				txf &= 65535;
			}
			if(tyf < 0 || tyf >= 65536)
			{
				ty += (tyf>>16);
				tyf &= 65535;
			}

			//----------------
        
			char c = adjText.charAt(i);
			FISTfontChar fc;
			if(angR != 0.0)
				fc = itsFontRenderer.renderRotChar(c,angR);
			else
				fc = itsFontRenderer.renderChar(c);
            
			// A character the renderer cannot produce is skipped with zero advance and no spacing,
			// so the next glyph lands where this one would have been.
			if(fc == null)
			{
				npx = 0.0;
				npy = 0.0;
				continue;
			}
            
			//----------------
			
			if(useBrushOrPen)
			{
				// The glyph's lead offset is applied to a copy of the position, so it moves only
				// this glyph's origin and not the running pen position.
				int px = tx;
				int pxf = txf;
				int py = ty;
				int pyf = tyf;
                
                //----------------
			
				double hLead = fc.getHLead();
				double vLead = fc.getVLead();
				if(hLead != 0.0 || vLead != 0.0)
				{
					int xx = (int)(hLead*65536.0);
					int yy = (int)(vLead*65536.0);
					if(updatePos)
						yy = -yy;
					switch(angI)
					{
						case 0:
						 pxf += xx;
						 pyf += yy;
						 break;
						case 90:
						 pyf += xx;
						 pxf -= yy;
						 break;
						case 180:
						 pxf -= xx;
						 pyf -= yy;
						 break;
						case 270:
						 pyf -= xx;
						 pxf += yy;
						 break;
					}
				}
				if(pxf < 0 || pxf >= 65536)
				{
					px += (pxf>>16);
					pxf &= 65535;
				}
				if(pyf < 0 || pyf >= 65536)
				{
					py += (pyf>>16);
					pyf &= 65535;
				}
			
				//----------------
            
				FISTregion frgn = fc.getRegion();
				FISTfontGlyph fgly = fc.getGlyph();
				// When a vector glyph is also available, the prerendered region is dropped if its
				// combined scale would exceed 1.0 in magnitude (65536 in 16.16), so enlarged text
				// is drawn from the glyph instead.
				if(frgn != null && fgly != null)
				{
					int scale = (int)(65536.0 * fontScale
					 * fc.getRegionScale());
					if(scale > 65536 || scale < -65536)
						frgn = null;
				}
            
				//----------------
			
				if(frgn != null)
				{
					int scale = (int)(65536.0 * fontScale
					 * fc.getRegionScale());
					int unscaledScale = scale;
                    // For quadrants 0 and 180, the user X ratio and horizontal scale are folded
                    // into the 16.16 scale passed to the owner. For 90 and 270, the owner gets the
                    // scale without them.
                    switch(angI)
                    {
                        case 90:
                        case 270:
                         unscaledScale = (int)(unscaledScale
                          * xUserRatio * hScale);
                         break;
                        default:
                         scale = (int)(scale
                          * xUserRatio * hScale);
                         break;
                    }
					itsOwner.outputFillRegion(
					 frgn,px,pxf,py,pyf,scale,updatePos,angI);
				}
				else if(fgly != null)
				{
					// A child destination is positioned at the glyph origin and given its
					// transforms in this order: a vertical flip when updatePos is set, a rotation
					// by the quadrant plus the glyph's own rotation, then a scale whose x part
					// includes the user ratio and horizontal scale. Path glyphs are wrapped in
					// newPath and fillPath; other glyphs draw themselves.
					SubFISTgraphicDest g = newSub(effect);
                    ref(g);
					g.implMoveTo(px,pxf,py,pyf);
					if(updatePos)
						g.applyTransform(
						 FISTmatrixUtils.makeFlipXform(false,updatePos));
					double theta = fc.getGlyphRotation();
					if(angI != 0 || theta != 0.0)
						g.applyTransform(
						 FISTmatrixUtils.makeRotateXform(angI+theta));
					double scale = fontScale * fc.getGlyphScale();
					g.applyTransform(FISTmatrixUtils.makeScaleXform(
					 scale*xUserRatio*hScale,scale));
					if(fgly.getGlyphIsPath())
					{
						g.newPath();
						fgly.getGlyph(g);
						g.fillPath();
					}
					else
						fgly.getGlyph(g);
					deref(g);
				}
			}

			//----------------
			
			double dhAdv = fc.getHAdvance()*fontScale*xUserRatio;
			if(isSpace(c,fontEnc))
			{
				adj += szWord;
				npx = dhAdv+szWord;
			}
			else
			{
				adj += szChar;
				npx = dhAdv+szChar;
			}
			npx *= hScale;
			npy = fc.getVAdvance()*fontScale;
		}
        
		//----------------
        
		itsOwner.loadBrush(-2);

		//----------------
        
		return((itsFontRenderer.getStringWidth(adjText)
		 * fontScale*xUserRatio + adj) * hScale);
	}

	//--------------------------------

	protected void outputRaster(FISTraster raster,
	 int scaleW, int scaleH, boolean useBrush, boolean updatePos,
	 double rotation)
	{
		// When the brush applies to rasters, the owner's brush colour and raster flag are set
		// between saves. The owner's position is always saved, moved to this destination's current
		// output position for the draw, and loaded back, with the loads in reverse order of the
		// saves.
		boolean done = getOutputBrushRaster();
        
		//----------------
        
		if(done)
		{
			itsOwner.saveBrush(-1);
			int fmt = getOutputBrushFormat();
			itsOwner.brushColor(fmt,getOutputBrushColor(fmt));
			itsOwner.saveRaster(-1);
			itsOwner.brushRaster(done);
		}

		itsOwner.savePos(-1);
        itsOwner.implMoveTo(
		 getOutputX(),getOutputXfract(),getOutputY(),getOutputYfract());
       
		//----------------
        
        itsOwner.outputRaster(
		 raster,scaleW,scaleH,useBrush,updatePos,rotation);
       
		//----------------

		itsOwner.loadPos(-2);
        if(done)
		{
			itsOwner.loadRaster(-2);
			itsOwner.loadBrush(-2);
		}
	}
    
	//--------------------------------

	protected void localDestroy()
	{
		// The owner reference is cleared before the base cleanup; no ref was taken on it by this
		// class.
		itsOwner = null;
		super.localDestroy();
	}
    
	//--------------------------------
};
