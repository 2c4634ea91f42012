/*
 * Encodes annotation elements as GOCA bytes, either on their own or through a MODCA saver given to
 * the constructor. saveAnnot classifies an element with getAnnotType and then takes one of two
 * paths. A highlight rectangle is drawn as a filled-area segment bracketed by beginSeg and endSeg.
 * Any other supported element gets an annotation header followed by a body for its type. In both
 * paths the body bytes are diverted with setIntercept into a reused ByteFISTbuffer, so the body's
 * length can be written ahead of it once it is complete. Text annotations derive a missing size
 * and position from the styled text and its alignment, and every text byte passes through the code
 * page set with setCodePage.
 */
package elneRel.doc.save;

import elneRel.ByteFISTbuffer;
import elneRel.ByteFISTwriter;
import elneRel.FISTdimension;
import elneRel.FISTgeomUtils;
import elneRel.FISTposition;
import elneRel.FISTtextUtils;
import elneRel.imaging.FISTgraphicUtils;
import elneRel.imaging.annot.ArrowLineFISTannotElem;
import elneRel.imaging.annot.FISTannotElem;
import elneRel.imaging.annot.FISTannotUtils;
import elneRel.imaging.annot.LineFISTannotElem;
import elneRel.imaging.annot.OvalFISTannotElem;
import elneRel.imaging.annot.PolyFISTannotElem;
import elneRel.imaging.annot.RectFISTannotElem;
import elneRel.imaging.annot.TextFISTannotElem;

import java.util.Vector;

/**
 * Saves annotations into a GOCA byte stream.
 */
public
class GocaFISTdocSaver extends BaseFISTdocSaver
{
	/**
	 * Code page handed to ModcaFISTdocSaveUtils.getChar for every annotation text byte; it stays
	 * -1 until setCodePage is called.
	 */
	private int itsCodePage=-1;
	/**
	 * Buffers that capture a segment body and an annotation body. Each is created on first use and
	 * reset on later uses, so only one body of each kind is held at a time.
	 */
	private ByteFISTbuffer itsSegIntercept=null,itsAnnotIntercept=null;
	
	/**
	 * Default constructor, creates GOCA encoder.
	 */
	public
	GocaFISTdocSaver()
	{
		super("goca", "Image/goca");
	}
	
	/**
	 * Creates a GOCA encoder that writes through a MODCA saver.
	 * @param is The MODCA saver that links GOCA with the destination.
	 */
	public
	GocaFISTdocSaver(ModcaFISTdocSaver is)
	{
		super("goca", "Image/goca", is);
	}
	
	/**
	 * Returns a GOCA annotation byte identifier corresponding to an annotation.
	 * @param theElem The annotation element that's type to be returned.
	 * @return The byte identifier or -1 if the element is of unsupported type.
	 */
	public static int
	getAnnotType(FISTannotElem theElem)
	{
		 //see if we support it

		if( theElem instanceof ArrowLineFISTannotElem )
		 return 10;
		else if( theElem instanceof OvalFISTannotElem )
		 return 11;
		else if( theElem instanceof RectFISTannotElem )
		 {
		  // Only a filled highlighter without a border becomes type 3, which saveAnnot writes as a
		  // plain filled area; every other rectangle is type 12.
		  if( theElem.getHilighter() && theElem.getFilled() && !theElem.getBordered() )
		   return 3;
		  else
		   return 12;
		 }
		else if( theElem instanceof LineFISTannotElem )
		 return 13;
		else if( theElem instanceof TextFISTannotElem )
		 {
		  // Bordered text (15) and unbordered text (14) get different body layouts in saveAnnot.
		  if( theElem.getBordered() )
		   return 15;
		  else
		   return 14;
		 }
		else if( theElem instanceof PolyFISTannotElem )
		 return 16;
		else
		 return -1; //unsupported
	}
	
	/**
	 * Writes out a descriptor for an image of type corresponding to an annotation.
	 * @param theType GOCA annotation type (see {@link #getAnnotType(FISTannotElem)}
	 *  for possible values).
	 * @param theB The writer receiving the descriptor bytes.
	 */
	public static void
	writeDescriptor(int theType, ByteFISTwriter theB)
	{
		// Type 3 gets its own fixed descriptor; any other value, including -1 for unsupported
		// elements, gets the second table.
		if( theType == 3 )
		 {
		  //highlight rectangle without border
		  byte X[]= {
		   (byte) 0xF7,
		    7,
		    (byte) 0xB0,
		    0,
		    0,
		     2,
		     0,
		     1,
		     0,
		     (byte) 0xF6,
		     18,
		     64,
		     0,
		     0,
		     0,
		      56,
		      64,
		      56,
		      64,
		      0,
		      0,
		      0,
		     0,
		     20,
		      (byte) 0x96,
		      0,
		      0,
		       0x2,
		       0x2A
		  };
		  
		  theB.writeBytes(X, 0, X.length);
		 }
		else
		 {
		  //all other annotation types
		  byte X[]= {
		   (byte) 0xF7,
		    12,
		    (byte) 0xB0,
		     0,
		     0,
		     0x2,
		     0,
		     0x6,
		     2,
		     3,
		     0,
		     0,
		     0,
		     0
		  };

		  theB.writeBytes(X, 0, X.length);
		 }
	}
	
	/**
	 * Measures the styled text with the element's DPI, font, units, point size and alignment. It
	 * returns null when there is no text; otherwise callers use the first two entries as width and
	 * height.
	 */
	private int[]
	calcTextAnnotD(FISTannotElem theElem)
	{
	 String S=theElem.getText();
	  
	 if( S != null )
	 	return FISTgraphicUtils.getStyledTextDims(theElem.getRefDPI(), theElem.getFontFace(),
							FISTannotUtils.getFontUnits(theElem), theElem.getPointSize(),
								S, theElem.getTextAlignment());
	 else
	  return null; 
	}
	
	private FISTposition
	getTextAnnotPos(FISTannotElem theAn)
	{
	 FISTposition pos=theAn.getPos();
	 
	 // Only an element that has a position but no stored dimension is moved. With a stored
	 // dimension, or with no text to measure, the position is returned unchanged.
	 if( pos != null && theAn.getDim() == null )
	 	{
	 	 int dims[]=calcTextAnnotD(theAn);
	 	 
	 	 if( dims != null )
	 	 	{
	 	 	 int tx=0,ty=0;
	 	 	 
	 	 	 //fetch the alignment and adjust for horizontal (centred and right-aligned)
	 	 	 
	 	 	 switch( theAn.getTextAlignment() )
	 	 	 {
	 	 	  // Alignments 2, 5 and 8 shift left by half the width, and 3, 6 and 9 by the full
	 	 	  // width; any other value keeps tx at 0. For example, width 100 with alignment 8
	 	 	  // gives tx -50.
	 	 	  case 2:
	 	 	  case 5:
	 	 	  case 8:
	 	 	  		tx=-dims[0]/2;
						break;
	 	 	  case 3:
	 	 	  case 6:
	 	 	  case 9:
	 	 	  		tx=-dims[0];
	 	 	 }
	 	 	 
	 	 	 //adjust for vertical (centred and bottom-aligned)
	 	 	 
	 	 	 switch( theAn.getTextAlignment() )
	 	 	 {
	 	 	  // Alignments 4 to 6 shift up by half the height, and 7 to 9 by the full height. With
	 	 	  // height 40 and alignment 8, ty is -40, so an anchor at (200,300) becomes (150,260).
	 	 	  case 4:
	 	 	  case 5:
	 	 	  case 6:
	 	 	  		ty=-dims[1]/2;
						break;
	 	 	  case 7:
	 	 	  case 8:
	 	 	  case 9:
	 	 	  		ty=-dims[1];
	 	 	 }
				
				//rotate the offset along with the text
				
				double theta=theAn.getInternalRotation();
				
				// The offset is turned about the origin by FISTgeomUtils.rotatePt before it is
				// added, so the shift follows the text's rotation; a zero angle skips the call.
				if( theta != 0 )
				 {
				  int p[]=new int[2];
				  
				  p[0]=tx;
				  p[1]=ty;
				  
				  FISTgeomUtils.rotatePt(0,0,theta,p);
				  
				  tx=p[0];
				  ty=p[1];
				 }
				
				pos=new FISTposition(pos.getX()+tx, pos.getY()+ty);
	 	 	}
	 	} 
	 
	 return pos;
	}
	
	private FISTdimension
	getTextAnnotDim(FISTannotElem theAn)
	{
	 // A stored dimension wins; otherwise the measured text size is used, and null comes back when
	 // neither is available.
	 FISTdimension dim=theAn.getDim();
	 
	 if( dim == null )
	 	{
	 	 int dims[]=calcTextAnnotD(theAn);
	 	 
	 	 if( dims != null )
	 	 	dim=new FISTdimension(dims[0],dims[1]);
	 	} 
	 
	 return dim;
	}
	
	private String
	convertFontFace(String theFace)
	{
	 // Matching is case-insensitive on substrings, with courier tested before times; any other
	 // face, or null, maps to Arial. For example, "Times-Roman" gives "Times New Roman".
	 String rc="Arial";
	 
	 if( theFace != null )
	 	{
		 theFace=theFace.toLowerCase();
		 
		 if( theFace.indexOf("courier") >= 0 )
		 	rc="Courier";
		 else if( theFace.indexOf("times") >= 0 )
		  rc="Times New Roman";
		} 
	 
	 return rc; 
	}
	
	private void
	beginSeg()
	{
    // The begin-segment bytes go straight to the destination and only what follows is captured, so
    // endSeg can write the body length before the body.
    writeC(0x70);
    writeC(0xC);
    
    writeDWord(0); //place-holder
    writeC(0); //no flags
    writeC(0);

    if( itsSegIntercept == null )
     itsSegIntercept=new ByteFISTbuffer();
    else
     itsSegIntercept.reset();

    // From here until endSeg, every write lands in the segment buffer instead of the destination.
    setIntercept(itsSegIntercept);
	}
	
	private void
	endSeg()
	{
    // The intercept is cleared first so that the length and the buffered body go to the
    // destination rather than back into the buffer.
    setIntercept(null);
    
    if( itsSegIntercept != null )
     {
      writeWord(itsSegIntercept.getLength());
      writeDWord(0);
    
      itsSegIntercept.writeTo(getByteWriter());
     }
	}
	
	private void
	writeColor(int theIndex)
	{
	 writeC(0xA);
	 writeC(theIndex);
	}
	
	private void
	writeRGB(int theRGB)
	{
	 //color table
	 
	 int table[]=new int[]
	 {
	  0x00FFFFFF,
	  0x000000FF,
	  0x00FF0000,
	  0x00FF00FF,
	  0x0000FF00,
	  0x0000FFFF,
	  0x00FFFF00,
	  0x00FFFFFF,
	  0x00000000,
	  0x000000AA,
	  0x00FF8000,
	  0x00AA00AA,
	  0x00009200,
	  0x000092AA,
	  0x00C4A020,
	  0x00838383,
	  0x00903000,
	 };
	 
	 int z=0;
	 
	 while( z < table.length )
	 	{
	 	 // The search is an exact match on the whole int, so a value with any bit set above the
	 	 // low 24 never matches. The first match wins, so white gives index 0, not 7.
	 	 if( table[z] == theRGB )
	 	 	{
	 	 	 writeColor(z);
	 	 	 return;
	 	 	}
	 	 else
	 	  z++;
	 	}
	 
	 // Colours not found in the table fall back to index 0.
	 writeColor(0);
	}
	
	private void
	writeLineType(int theType)
	{
	 writeC(0x18);
	 writeC(theType);
	}
	
	private void
	writePatternSymbol(int theS)
	{
	 writeC(0x28);
	 writeC(theS);
	}
	
	private void
	writeBeginArea(int theBoundary)
	{
	 writeC(0x68); //begin area
	 writeC(theBoundary); 
	}
	
	private void
	writeEndArea()
	{
	 writeC(0x60); //end area
	 writeC(0);
	}
	
	private void
	writeRect(int theX, int theY, int theW, int theH)
	{
    // Writes (x,y), (x+w,y), (x+w,y+h), (x,y+h) and then (x,y) again, which closes the outline.
    writeC(0xC1); //boundary
    writeC(20);
    writeWord(theX);
    writeWord(theY);
    writeWord(theX+theW);
    writeWord(theY);
    writeWord(theX+theW);
    writeWord(theY+theH);
    writeWord(theX);
    writeWord(theY+theH);
    writeWord(theX);
    writeWord(theY);
	}
	
	private void
	writeRect(FISTposition theP, FISTdimension theD)
	{
   // A null position places the rectangle at the origin; a null dimension leaves w and h at 0.
   int x=0,y=0;
   
   if( theP != null )
    {
     x=theP.getX();
     y=theP.getY();
    } 
	 
   int w=0,h=0;
   
   // The far corner is inclusive, as for the rect annotations, so the loader's
   // max-min+1 gives the dimension back.
   if( theD != null )
    {
     // For example, a 50 by 20 dimension gives w 49 and h 19, so the far corner is (x+49, y+19).
     w=theD.getWidth()-1;
     h=theD.getHeight()-1;
    } 
 
   writeRect(x,y,w,h);
	}
	
	private void
	writeAnnotRGB(int theRGB)
	{
	 // Writes a zero byte, then the int's low, middle and high bytes in that order; the top byte
	 // is dropped. 0x00FF8000 is written as 0, 0x00, 0x80, 0xFF.
	 writeC(0);
	 writeC(theRGB&0xFF);
	 writeC((theRGB>>8)&0xFF);
	 writeC((theRGB>>16)&0xFF);
	}
	
	private void
	writeAnnotString(String theS, int theL)
	{
	 // A negative length means the whole string. A shorter or null string is padded with zero
	 // bytes up to theL and a longer one is cut at theL, so a fixed field such as the 32-byte face
	 // name keeps its size. A null string with a negative length writes nothing.
	 if( theL < 0 && theS != null )
	 	theL=theS.length();
	 
	 for( int z=0; z < theL; z++ )
	 	{
	 	 if( theS == null || z >= theS.length() )
	 	 	writeC(0);
	 	 else
	 	  writeC(ModcaFISTdocSaveUtils.getChar(theS.charAt(z),itsCodePage));
	 	}
	}
	
	/**
	 * Sets the code page used for annotation text.
	 * @param theCP The code page value used as per {@link ModcaFISTdocSaveUtils#getChar} .
	 */
	public void
	setCodePage(int theCP)
	{
	 // Read at write time, so the new value affects only text written after this call.
	 itsCodePage=theCP;
	}
	
	/**
	 * Encodes an annotation and saves it out as GOCA.
	 * @param theElem The annotation to encode
	 * @param theD The dimension of the area used for highlight rectangles.
	 */
	public void
	saveAnnot(FISTannotElem theElem, FISTdimension theD)
	{
	 //get the type and compute some parms
	 
	 int type=getAnnotType(theElem);
	
	 // Unsupported elements write nothing at all.
	 if( type < 0 )
	 	return; //unsupported
	 
	 //highlight rectangles are written as a filled area
	 
	 if( type == 3 )
	 	{
	 	 // The highlight fills the whole area given by theD, starting at the origin; the element's
	 	 // own position is not used.
	 	 beginSeg();
	 	  writeLineType(8);
	 	  writePatternSymbol(16);
	 	  writeRGB(theElem.getRGBcolor());
	 	  // The area is filled from the single rectangle boundary that writeRect emits.
	 	  writeBeginArea(0x80);
	 		 writeRect(null,theD);
	 		writeEndArea();
	 	 endSeg();
	 	}
	 else
	 	{
	 	 //annotation header, then an intercept for the body
		 
		 write24Word(0);
		 // The header, up to the 12 zero bytes, goes straight out. The body after it is buffered
		 // so its length can be written ahead of it.
		 writeC(type); //annotation type
		 writeC(0x70); //begin segment
		  writeC(0xC);
		  for( int z=0; z < 12; z++ )
		   writeC(0); //begin segment header
		  
		 if( itsAnnotIntercept == null )
		  itsAnnotIntercept=new ByteFISTbuffer();
		 else
		  itsAnnotIntercept.reset();
		 
		 // Until the switch ends, every write goes into itsAnnotIntercept.
		 setIntercept(itsAnnotIntercept);

		  //pen and fill RGBs
		  
		  int pC=FISTannotUtils.getPenRGB(theElem),fC=FISTannotUtils.getFillRGB(theElem),fill=0;
		  boolean transparent=theElem.getHilighter();
		  
		  // Ovals, rectangles and unbordered text that are not filled are marked transparent even
		  // when they are not highlighters.
		  if( (type == 11 || type == 12 || type == 14) && !theElem.getFilled() )
		   {
		    transparent=true;
		   }
		   

		  int lineW=theElem.getLineWidth();
		  
		  // Every body begins with the pen colour, fill colour, transparency flag and line width,
		  // before the part for its type.
		  writeAnnotRGB(pC);
		  writeAnnotRGB(fC);
		  writeC(transparent?1:0);
		  writeWord(lineW);
		 
	 	 switch( type )
	 	 {
	 	  case 10:
	 	  		double hAngle=theElem.getArrowHeadAngle(), hP=theElem.getArrowHeadPercent();
	 	  		
	 	  		// A non-positive head angle or percent falls back to 20 or 25. Both are rounded to
	 	  		// the nearest integer when written, so 22.6 becomes 23.
	 	  		if( hAngle <= 0 )
	 	  			hAngle=20; //default
	 	  		
	 	  		if( hP <= 0 )
	 	  			hP=25;
	 	  			
	 	  		writeWord((int)(hAngle + 0.5));

				 // x, y, x2, y2 and p1 are declared here but share the scope of the whole switch,
				 // so each later case assigns them afresh before use.
				 int x=0,y=0;
				 
				 // A missing end point is written as 0,0.
				 FISTposition p1=theElem.getPos(), p2=theElem.get2ndPos();
				 
				 if( p1 != null )
				 	{
				 	 x=p1.getX();
				 	 y=p1.getY();
				 	} 
				 
				 int x2=0,y2=0;
				 
				 if( p2 != null )
				 	{
				 	 x2=p2.getX();
				 	 y2=p2.getY();
				 	} 
				 	
				 //the line's end points, a zero doubleword, the head size as a
				 //word, the end points again and finally the two arm points
				 
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  		writeDWord(0);
	 	  		
	 	  		writeWord((int)(hP + 0.5)); //scale for head being drawn
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  		//calc the two arm points
	 	  		
	 	  		int ax[]=new int[2], ax2[]=new int[2];
	 	  		
	 	  		// The arm end points come back through ax and ax2 as x,y pairs, computed from the
	 	  		// same angle and percent that were written above.
	 	  		FISTannotUtils.getArrowHeads(x,y,x2,y2,hAngle,hP,ax,ax2);
	 	  		
   	  		writeDWord(ax[0]);
   	  		writeDWord(ax[1]);
   	  		writeDWord(ax2[0]);
   	  		writeDWord(ax2[1]);
	 	  	break;
	 	  case 11:
	 	  case 12:
	 	  		writeWord(0); //thickness adjustment
	 	  		
	 	  		x=0;
	 	  		y=0;
	 	  		
	 	  		FISTposition pos=theElem.getPos();
	 	  		
	 	  		if( pos != null )
	 	  			{
	 	  			 x=pos.getX();
	 	  			 y=pos.getY();
	 	  			} 
	 	  		
	 	  		x2=0;
	 	  		y2=0;
	 	  		
	 	  		FISTdimension dim=theElem.getDim();
	 	  		
	 	  		// The far corner is inclusive: position (10,20) with a 30 by 40 dimension gives
	 	  		// (39,59). Without a dimension the far corner stays at 0,0.
	 	  		if( dim != null )
	 	  			{
	 	  			 x2=x+dim.getWidth()-1;
	 	  			 y2=y+dim.getHeight()-1;
	 	  			} 
	 	  		
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  	break;
	 	  case 13:
	 	  		writeWord(0); //thickness adjustment 
	 	  		
	 	  		x=0;
	 	  		y=0;
	 	  		
	 	  		pos=theElem.getPos();
	 	  		
	 	  		if( pos != null )
	 	  			{
	 	  			 x=pos.getX();
	 	  			 y=pos.getY();
	 	  			} 
	 	  		
	 	  		x2=0;
	 	  		y2=0;
	 			 
	 	  		// Either end, if missing, is written as 0,0.
	 	  		FISTposition p3=theElem.get2ndPos();
	 				 
   	  		if( p3 != null )
   	  			{
   	  			 x2=p3.getX();
   	  			 y2=p3.getY();
   	  			} 
	 	  		
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  	break;
	 	  case 14: //unbordered text
	 	  		// The rotation is negated and passed through FISTgeomUtils.stdDegrees before
	 	  		// rounding, so the written angle runs opposite to the internal rotation.
	 	  		int angle=(int)(FISTgeomUtils.stdDegrees(-theElem.getInternalRotation())+0.5);
	 	  		
	 	  		writeWord(angle); //angle of the text
	 	  		
	 	  		x=0; //left
	 	  		y=0;
	 	  		
	 	  		// The anchor is shifted for alignment when no dimension is stored, as
	 	  		// getTextAnnotPos does.
	 	  		p1=getTextAnnotPos(theElem);
	 	  		
	 	  		if( p1 != null )
	 	  		 {
	 	  		  x=p1.getX();
	 	  		  y=p1.getY();
	 	  		 } 
	 			 
	 	  		x2=x; //right
	 	  		y2=y;
	 	  		
	 	  		FISTdimension d1=getTextAnnotDim(theElem);
	 						 
   	  		// As with rectangles, the far corner is inclusive; without a measurable size it equals
   	  		// the near corner.
   	  		if( d1 != null )
   	  			{
   	  			 x2+=d1.getWidth()-1;
   	  			 y2+=d1.getHeight()-1;
   	  			} 
	 	  		
	 	  		writeDWord(x); 
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  		
	 	  		for( int z=0; z < 4; z++ )
	 	  			writeC(0);
	 	  		
	 	  		writeC(4);
	 	  		writeC(228);
	 	  		
   	  		// Height is four thirds of the point size, rounded: 12 points give 16, written as -16
   	  		// and then 8.
   	  		int height=(int)((4.0*(double)theElem.getPointSize())/3.0+0.5);
	 	  		
	 	  		writeDWord(-height);
	 	  		writeDWord(height/2);

	 	  		//10 zeroes
	 	  		
	 	  		for( int z=0; z < 10; z++ )
	 	  		 {
	 	  		  writeC(0);
	 	  		 }
	 			 
	 			 String S=theElem.getText();
	 			 
	 			 // Null text is replaced by a fixed markup string so that the styled vector can
	 			 // still be built.
	 			 if( S == null )
	 			  S="][";

	 	  		//font attributes apply only if they cover all of the text
	 	  		
	 	  		Vector v=FISTtextUtils.makeStyledVector(S);
	 	  		
	 	  		int first,last;
	 	  		
	 	  		// first and last track the first and last String entries of the styled vector;
	 	  		// with no String entries, first stays -1 and last stays 0.
	 	  		first=-1;
	 	  		last=0;
	 	  		
	 	  		for( int j=0; j < v.size(); j++ )
	 	  			{
	 	  			 if( v.elementAt(j) instanceof String )
	 	  			 	{
	 	  			 	 if( first < 0 )
	 	  			 	 	first=j;
	 	  			 	 last=j;
	 	  			 	} 
	 	  			} 
	 	  		
	 	  		fill=0;

	 	  		// Bold maps to weight 700, otherwise 0. Italic writes 255, and underline and
	 	  		// strikeout write 1, only when the matching FISTtextUtils check over first..last
	 	  		// holds.
	 	  		if( FISTtextUtils.allBold(v, first, last) )
	 	  			fill=700;
	 	  		
	 	  		writeWord(fill);
	 	  		
	 	  		if( FISTtextUtils.allItalic(v, first, last) )
	 	  			writeC(255);
	 	  		else
	 	  		 writeC(0);
	 	  		
	 	  		if( FISTtextUtils.allUnderline(v, first, last) )
	 	  			writeC(1);
	 	  		else
	 	  		 writeC(0);
	 	  		//strikeout now
	 	  		
	 	  		if( FISTtextUtils.allStrikeout(v, first, last) )
	 	  			writeC(1);
	 	  		else
	 	  		 writeC(0);
	 	  		 
	 	  		for( int z=0; z < 5; z++ )
	 	  		 writeC(0);
	 	  		 
	 	  		//store the face name
	 	  		 
	 	  		String face=convertFontFace(theElem.getFontFace());
	 	  		
	 	  		writeAnnotString(face, 32); //face field limited to 32 chars
	 	  		
	 	  		// prolog is fixed at 1, so this byte is always 1.
	 	  		int prolog=1;
	 	  		
	 	  		writeC((prolog!=0)?1:0);
	 	  		
	 	  		for( int z=0; z < 2; z++ )
	 	  			writeC(0);
	 	  		
	 	  		//the plain text without markup
	 	  		
	 	  		String plain=FISTtextUtils.deStyle(theElem.getText());
	 	  		// Plain text comes from the element's own text, not the replacement used above, so
	 	  		// null text gives length 0 and no text bytes.
	 	  		int plainlen;
	 	  		
	 	  		if( plain == null )
	 	  		 plainlen=0;
	 	  		else
	 	  		 plainlen=plain.length();
	 	  		
	 	  		// The block size is 18 plus one byte per character, since writeAnnotString writes
	 	  		// one byte for each; "Hello" gives 23.
	 	  		writeWord(0x12+plainlen); //block size
	 	  		writeWord(plainlen); 
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2); 
	 	  		writeDWord(y2);
	 	  		
	 	  		if( plainlen > 0 )
	 	  		 {
	 	  		  writeAnnotString(plain,plainlen);
	 	  		 } 
	 	  break;
	 	  
	 	  case 15:
	 	  		// Bordered text writes the same angle, box and height fields as type 14 but no
	 	  		// weight, italic, underline or strikeout fields, and it repeats the box before the
	 	  		// text.
	 	  		angle=(int)(FISTgeomUtils.stdDegrees(-theElem.getInternalRotation())+0.5);
	 	  		
	 	  		writeWord(angle); //angle
	 	  		
	 	  		x=0;
	 	  		y=0;
	 	  		
	 	  		p1=getTextAnnotPos(theElem);
	 	  		
	 	  		if( p1 != null )
	 	  		 {
	 	  		  x=p1.getX();
	 	  		  y=p1.getY();
	 	  		 } 
	 			 
					x2=x;
					y2=y;

	 	  		d1=getTextAnnotDim(theElem);
	 						 
   	  		if( d1 != null )
   	  			{
   	  			 x2+=d1.getWidth()-1;
   	  			 y2+=d1.getHeight()-1;
   	  			} 
	 	  		
	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
 						 
	 			 for( int z=0; z < 4; z++ )
	 			 	writeC(0);
	 	  		
	 	  		writeC(4);
	 	  		writeC(228);
	 	  		
   	  		height=(int)((4.0*(double)theElem.getPointSize())/3.0+0.5);
	 	  		
	 	  		writeDWord(-height);
	 	  		writeDWord(height/2);
	 	  		
	 	  		for( int z=0; z < 20; z++ )
	 	  				writeC(0);
	 	  		
	 	  		writeAnnotString(convertFontFace(theElem.getFontFace()),32);

	 	  		writeDWord(x);
	 	  		writeDWord(y);
	 	  		writeDWord(x2);
	 	  		writeDWord(y2);
	 	  		
	 	  		fill=0;
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);
	 	  		writeDWord(fill);

	 	  		plain=FISTtextUtils.deStyle(theElem.getText());
	 				
	 				// Without text, only a zero length is written and the case ends early.
	 				if( plain == null )
	 				 {
	 				  writeWord(0);
	 				  break;
	 				 }

	 	  		plainlen=plain.length();

	 	  		writeWord(plainlen);
	 	  		writeAnnotString(plain,plainlen);
	 	  	break;
	 	  case 16:
	 	  		// Each poly's array holds x,y pairs as offsets from the element's position; a
	 	  		// missing position leaves the offset base at 0,0.
	 	  		writeWord(0); //thickness adjustment
	 	  		
	 	  		x=0;
	 	  		y=0;
	 	  		
	 	  		pos=theElem.getPos();
	 	  		
	 	  		if( pos != null )
	 	  			{
	 	  			 x=pos.getX();
	 	  			 y=pos.getY();
	 	  			} 
	 			 
					int num=theElem.getNumPolys();
					
					//bounding box of all polys together
					
					int l=0,t=0,r=0,b=0,cl,ct;
					// anyNonNull stays true until the first point of any poly is seen, and that
					// point seeds the box. With no points at all, the box is written as 0,0,0,0.
					boolean anyNonNull=true;
					
					for( int a=0; a < num; a++ )
					 {
					  int P[]=theElem.getPolyPoints(a);
					  
					  if( P != null )
					   {
					    for( int j=0; j < P.length; j+=2 )
					     {
					      cl=x+P[j];
					      ct=y+P[j+1];
					      
					      if( anyNonNull )
					       {
					        l=cl;
					        t=ct;
					        r=cl;
					        b=ct;
					        anyNonNull=false;
					       }
					      else
					       {
					        // The else-if is enough because l never exceeds r, so one point cannot
					        // be both left of l and right of r.
					        if( cl < l )
					         l=cl;
					        else if( cl > r )
					         r=cl;
					         
					        if( ct < t )
					         t=ct;
					        else if( ct > b )
					         b=ct;
					       } 
					     } 
					   }
					 }
					 
					writeDWord(l);
					writeDWord(t);
					writeDWord(r);
					writeDWord(b);

					writeDWord(0);
					
					// The count includes null polys; each is still written below, with a zero box
					// and zero points.
					writeWord(num);
					
					//each poly: its own bounding box, point count and points
					
					for( int a=0; a < num; a++ )
					 {
					  int P[]=theElem.getPolyPoints(a);
					   
					  l=0;
					  t=0;
					  r=0;
					  b=0;
					  
					  int nP=0;
					  
					  if( P != null )
					   {
  					    for( int j=0; j < P.length; j+=2 )
 					     {
 					      cl=x+P[j];
 					      ct=y+P[j+1];
 					      
 					      // Each poly's box is seeded from its own first point rather than from
 					      // the overall box.
 					      if( j == 0 )
 					       {
 					        l=cl;
 					        t=ct;
 					        r=cl;
 					        b=ct;
 					       }
 					      else
 					       {
 					        if( cl < l )
 					         l=cl;
 					        else if( cl > r )
 					         r=cl;
 					         
 					        if( ct < t )
 					         t=ct;
 					        else if( ct > b )
 					         b=ct;
 					       }
 					     }
					     
  					   nP=P.length/2;
					   }
					 
	 	  		writeDWord(l);
	 	  		writeDWord(t);
	 	  		writeDWord(r);
	 	  		writeDWord(b);

	 	  		writeWord(nP);
					 
					if( P != null )
					 {
 					  for( int j=0; j < P.length; j+=2 )
 					   {
 					    // Points are written as absolute coordinates: the element position plus
 					    // each offset.
 					    cl=x+P[j];
 					    ct=y+P[j+1];

	 	  		  writeDWord(cl);
	 	  		  writeDWord(ct);
					   } 
					 }
					}
	 	  	break;
	 	 }
				
    // The intercept is cleared before the length so that the length and the body reach the
    // destination, not the buffer.
    setIntercept(null);

    // The length written is the buffered body size plus 4.
    writeDWord(itsAnnotIntercept.getLength()+4);

    itsAnnotIntercept.writeTo(getByteWriter());
	 }
	}
}
