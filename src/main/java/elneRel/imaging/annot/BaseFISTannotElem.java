/*
 * Base annotation element whose state lives almost wholly as named props in BaseFISTprops,
 * registered with defaults in the constructor; most getters and setters are thin wrappers over
 * those keys. Subclasses opt in to font props through useFonts and to an image prop through
 * useImage. They override newCopy so makeCopy can clone through copyTo, and they override drawTo
 * and hitTo. failedSetProp lets the bare keys x, y, w or width, and h or height write into pos and
 * dim. An image is held both as a cached raster and as encoded image_data: getImage decodes
 * lazily, setImage clears the data and saveTo encodes it again before writing.
 */
package elneRel.imaging.annot;

import elneRel.BaseFISTprops;
import elneRel.FISTaction;
import elneRel.FISTdimension;
import elneRel.FISTmenuProp;
import elneRel.FISTposition;
import elneRel.FISTsaver;
import elneRel.LocalFISTenvironment;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTimaging;
import elneRel.imaging.FISTraster;

public class BaseFISTannotElem extends BaseFISTprops implements FISTimaging, FISTannotElem
{
   /**
    * These fields are not props; of them only the image reaches a prop, image_data, and that
    * happens only in saveTo.
    */
   private String      itsCreatorID  = null;
   private FISTraster  itsIcon       = null;
   /**
    * Decoded or assigned raster; null until getImage decodes image_data or setImage assigns one.
    */
   private FISTraster  itsImage      = null;
   
   private boolean     itsSelected   = false;
   
   
   /**
    * The accessors below read and write these keys, so each must be registered here or by useFonts
    * or useImage. Keys used without registration are handled by the superclass.
    */
   protected BaseFISTannotElem()
   {
      super();
      
      addStringProp("title", "Annot");
      addBooleanProp("constrain_ratio");
      addPositionProp("pos");
      addDimensionProp("dim");
      addPositionProp("2ndpos");
      
      // The names and values are parallel arrays of 13 entries, so name i pairs with RGB value i;
      // both colour menus share them.
      String[] tmpColorNames  = { "black", "white", "red", "green", "blue", "cyan", "magenta", "yellow", "orange", "pink", "gray", "lightgray", "darkgray" };
      int[] tmpColorValues    = { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0x00FFFF, 0xFF00FF, 0xFFFF00, 0xFFC800, 0xFFAFAF, 0x808080, 0xC0C0C0, 0x404040 };

      addMenuProp("color", new FISTmenuProp(tmpColorNames, tmpColorValues, 2, 2));
      addMenuProp("2ndcolor", new FISTmenuProp(tmpColorNames, tmpColorValues, 1, 2));
      
      addIntArrayProp("poly_points");
      addPropOptions("poly_points", 256);
      
      addIntegerProp("line_width", 1);
      addBooleanProp("closed");
      addBooleanProp("filled");
      addBooleanProp("hilighter");
      
      addStringProp("text");
      addIntegerProp("text_alignment", 5);
      addBooleanProp("text_locked");
      addBooleanProp("text_is_editable");
      addBooleanProp("text_is_note");
      addDoubleProp("internal_rotation");
      addBooleanProp("bordered");
      addStringProp("existing_text");
      addBooleanProp("existing_text_locked");
     
      addDoubleProp("arrow_head_angle");
      addDoubleProp("arrow_head_percent");
      addIntegerProp("pixel_point_units");
      addDoubleProp("ref_dpi");
     
      addBooleanProp("checked");
      
      addActionProp("act");
      addBooleanProp("permanent");
   }

   /**
    * Called by subclasses that draw text. usesFonts tests for font_face, and unuseFonts removes
    * both keys again.
    */
   protected void useFonts()
   {
      addStringProp("font_face", "Helvetica");
      addIntegerProp("point_size", 12);
   }

   /**
    * Needed before getImage or saveTo can store image_data through this key.
    */
   protected void useImage()
   {
      addDataProp("image_data");
   }

   /**
    * Returns the stored position, first storing a new empty FISTposition when none exists, so
    * callers get a non-null result.
    */
   protected FISTposition getMakePos()
   {
      FISTposition tmpPos = getPos();
      
      if (tmpPos == null)
      {
         tmpPos = new FISTposition();
         
         setPos(tmpPos);
      }
      
      return(tmpPos);
   }
   
   protected FISTdimension getMakeDim()
   {
      FISTdimension tmpDim = getDim();
      
      if (tmpDim == null)
      {
         tmpDim= new FISTdimension();
         
         setDim(tmpDim);
      }
      
      return(tmpDim);
   }
   
   /**
    * A null here makes makeCopy return null, so only subclasses that override this can be copied.
    */
   protected BaseFISTannotElem newCopy()
   {
      return(null);                          // can be implemented by specializations
   }
   
   /**
    * Handles the shorthand keys case-insensitively, with Integer or String values only. For
    * example, "width" set to Integer 40 creates dim if needed and sets its width to 40. Another
    * value type still leaves a newly made empty pos or dim behind before falling through.
    */
   protected void failedSetProp(String argKey, String[] argPath, Object argVal)
   {
      boolean tmpMadeChange = false;

      if (argPath == null)                               // indexed props are not handled here
      {
         if ("x".equalsIgnoreCase(argKey) == true)
         {
            FISTposition tmpPos = getMakePos();
            
            if (tmpPos != null)
            {
               if (argVal instanceof Integer)
               {
                  tmpPos.setX(((Integer)argVal).intValue());
                  tmpMadeChange = true;
               }
               else
               if (argVal instanceof String)
               {
                  tmpPos.setX((String)argVal);
                  tmpMadeChange = true;
               }
            }
         }
         else
         if ("y".equalsIgnoreCase(argKey) == true)
         {
            FISTposition tmpPos = getMakePos();
            
            if (tmpPos != null)
            {
               if (argVal instanceof Integer)
               {
                  tmpPos.setY(((Integer)argVal).intValue());
                  tmpMadeChange = true;
               }
               else
               if (argVal instanceof String)
               {
                  tmpPos.setY((String)argVal);
                  tmpMadeChange = true;
               }
            }
         }
         else
         if (("w".equalsIgnoreCase(argKey) == true) || ("width".equalsIgnoreCase(argKey) == true))
         {
            FISTdimension tmpDim = getMakeDim();
            
            if (tmpDim != null)
            {
               if (argVal instanceof Integer)
               {
                  tmpDim.setWidth(((Integer)argVal).intValue());
                  tmpMadeChange = true;
               }
               else
               if (argVal instanceof String)
               {
                  tmpDim.setWidth((String)argVal);
                  tmpMadeChange = true;
               }
            }
         }
         else
         if (("h".equalsIgnoreCase(argKey) == true) || ("height".equalsIgnoreCase(argKey) == true))
         {
            FISTdimension tmpDim = getMakeDim();
            
            if (tmpDim != null)
            {
               if (argVal instanceof Integer)
               {
                  tmpDim.setHeight(((Integer)argVal).intValue());
                  tmpMadeChange = true;
               }
               else
               if (argVal instanceof String)
               {
                  tmpDim.setHeight((String)argVal);
                  tmpMadeChange = true;
               }
            }
         }
      }
      
      // Unknown keys, other value types and indexed paths all reach the superclass.
      if (tmpMadeChange == false)
      {
         super.failedSetProp(argKey, argPath, argVal);
      }
   }

   public void setTextIsEditable(boolean argIsEditable)
   {
      setBooleanProp("text_is_editable", argIsEditable);
   }

   public void setTextIsNote(boolean argIsNote)
   {
      setBooleanProp("text_is_note", argIsNote);
   }

   public void unuseFonts()
   {
      removeProp("font_face");
      removeProp("point_size");
   }

   public String getCreatorID()
   {
      return(itsCreatorID);
   }
   
   public FISTraster getIcon()   
   {
      return(itsIcon);
   }

   public String getTitle()
   {
      return(getStringProp("title"));
   }

   /**
    * Decodes image_data once and caches the raster; later calls return the cache. The result is
    * null while neither image_data nor a set image exists.
    */
   public FISTraster getImage()   
   {
      if (itsImage == null)
      {
         byte[] tmpData = getDataProp("image_data");
         
         if (tmpData != null)
         {
            itsImage = FISTannotUtils.newImage(tmpData);
            
            ref(itsImage);
         }
      }
   
      return(itsImage);
   }

   public boolean getConstrainRatio()
   {
      return(getBooleanProp("constrain_ratio"));
   }

   public FISTposition getPos()
   {
      return(getPositionProp("pos"));
   }

   public FISTdimension getDim()
   {
      return(getDimensionProp("dim"));
   }

   public FISTposition get2ndPos()
   {
      return(getPositionProp("2ndpos"));
   }

   public int getRGBcolor()
   {
      return(getIntegerProp("color"));
   }

   public int get2ndRGBcolor()
   {
      return(getIntegerProp("2ndcolor"));
   }

   public boolean usesFonts()
   {
      return(getProp("font_face") != null);
   }

   public String getFontFace()
   {
      return(getStringProp("font_face"));
   }

   public int getPointSize()
   {
      return(getIntegerProp("point_size"));
   }
   
    public int getNumPolys()
    {
    	int tmpNumPolys = getMultiPropCount("poly_points");
   
    	// a single empty entry counts as no polys
    	if ((tmpNumPolys == 1) && (getPolyPoints(0) == null))
    	{
    		tmpNumPolys = 0;
    	}
    	
    	return(tmpNumPolys);
    }

   
   /**
    * Returns entry argN of poly_points, or null when it is missing, not an int[], or reported null
    * by isNull. ArrowPolyFISTannotElem reads it as x/y offset pairs.
    */
   public int[] getPolyPoints(int argN)
   {
      Object tmpObj = getMultiProp("poly_points", argN);
      
      if ((tmpObj instanceof int[]) && (isNull(tmpObj) == false))
      {
         return((int[])tmpObj);
      }
      
      return(null);
   }

   public int getLineWidth()
   {
      return(getIntegerProp("line_width"));
   }

   public boolean getClosed()
   {
      return(getBooleanProp("closed"));
   }

   public boolean getFilled()
   {
      return(getBooleanProp("filled"));
   }

   public boolean getHilighter()
   {
      return(getBooleanProp("hilighter"));
   }

   public String getText()
   {
      return(getStringProp("text"));
   }

   public int getTextAlignment()
   {
      return(getIntegerProp("text_alignment"));
   }

   public boolean getTextLocked()
   {
      return(getBooleanProp("text_locked"));
   }

   public boolean textIsEditable()
   {
      return(getBooleanProp("text_is_editable"));
   }

   public boolean textIsNote()
   {
      return(getBooleanProp("text_is_note"));
   }

   public double getInternalRotation()
   {
      return(getDoubleProp("internal_rotation"));
   }
   
   public boolean getBordered()
   {
      return(getBooleanProp("bordered"));
   }

   public String getExistingText()
   {
      return(getStringProp("existing_text"));
   }

   public boolean getExistingTextLocked()
   {
      return(getBooleanProp("existing_text_locked"));
   }

   public double getArrowHeadAngle()
   {
      return(getDoubleProp("arrow_head_angle"));
   }

   public double getArrowHeadPercent()
   {
      return(getDoubleProp("arrow_head_percent"));
   }

   public int getPixelPointUnits()
   {
      return(getIntegerProp("pixel_point_units"));
   }

   public double getRefDPI()
   {
      return(getDoubleProp("ref_dpi"));
   }

   public boolean getChecked()
   {
      return(getBooleanProp("checked"));
   }

   public FISTaction getAction()
   {
      return(getActionProp("act"));
   }

   public boolean getPermanent()
   {
      return(getBooleanProp("permanent"));
   }
   
   // setters
   
   public void setCreatorID(String argCreatorID)
   {
      itsCreatorID = argCreatorID;
   }
   
   public void setIcon(FISTraster argIcon)   
   {
      itsIcon = argIcon;
      
      ref(itsIcon);
   }

   public void setTitle(String argTitle)
   {
      setStringProp("title", argTitle);
   }

   /**
    * Makes getImage return this raster without decoding; the saved form is rebuilt later by
    * saveTo.
    */
   public void setImage(FISTraster argImage)   
   {
      itsImage = argImage;
      
      ref(itsImage);
      
      // stored data no longer matches the new image and is encoded again on save
      if (getDataProp("image_data") != null)
      {
         setDataProp("image_data", null);
      }
   }

   public void setConstrainRatio(boolean argConstrainRatio)
   {
      setBooleanProp("constrain_ratio", argConstrainRatio);
   }

   public void setPos(FISTposition argPos)
   {
      setPositionProp("pos", argPos);
   }

   public void setDim(FISTdimension argDim)
   {
      setDimensionProp("dim", argDim);
   }

   public void set2ndPos(FISTposition argPos)
   {
      setPositionProp("2ndpos", argPos);
   }

   public void setRGBcolor(int argRGBcolor)
   {
      setIntegerProp("color", argRGBcolor);
   }

   public void set2ndRGBcolor(int argRGBcolor)
   {
      setIntegerProp("2ndcolor", argRGBcolor);
   }

   public void setFontFace(String argFontFace)
   {
      setStringProp("font_face", argFontFace);
   }
      
   public void setPointSize(int argPointSize)
   {
      setIntegerProp("point_size", argPointSize);
   }

   /**
    * Appends one more poly entry instead of replacing, so getNumPolys grows by one.
    */
   public void addPoly(int[] argPoly)
   {
      addIntArrayProp("poly_points", argPoly);
   }

   public void setLineWidth(int argLineWidth)
   {
      setIntegerProp("line_width", argLineWidth);
   }

   public void setClosed(boolean argClosed)
   {
      setBooleanProp("closed", argClosed);
   }

   public void setFilled(boolean argFilled)
   {
      setBooleanProp("filled", argFilled);
   }

   public void setHilighter(boolean argHilighter)
   {
      setBooleanProp("hilighter", argHilighter);
   }

   public void setText(String argText)
   {
      setStringProp("text", argText);
   }

   public void setTextAlignment(int argTextAlignment)
   {
      setIntegerProp("text_alignment", argTextAlignment);
   }

   public void setTextLocked(boolean argTextLocked)
   {
      setBooleanProp("text_locked", argTextLocked);
   }

   public void setInternalRotation(double argRot)
   {
      setDoubleProp("internal_rotation", argRot);
   }

   public void setBordered(boolean argBordered)
   {
      setBooleanProp("bordered", argBordered);
   }

   public void setExistingText(String argExistingText)
   {
      setStringProp("existing_text", argExistingText);
   }

   public void setExistingTextLocked(boolean argExistingLocked)
   {
      setBooleanProp("existing_text_locked", argExistingLocked);
   }

   public void setArrowHeadAngle(double argArrowHeadAngle)
   {
      setDoubleProp("arrow_head_angle", argArrowHeadAngle);
   }

   public void setArrowHeadPercent(double argArrowHeadPercent)
   {
      setDoubleProp("arrow_head_percent", argArrowHeadPercent);
   }

   public void setPixelPointUnits(int argPixelPointUnits)
   {
      setIntegerProp("pixel_point_units", argPixelPointUnits);
   }

   public void setRefDPI(double argRefDPI)
   {
      setDoubleProp("ref_dpi", argRefDPI);
   }

   public void setChecked(boolean argChecked)
   {
      setBooleanProp("checked", argChecked);
   }

   public void setAction(FISTaction argAction)
   {
      setActionProp("act", argAction);
   }

   public void setPermanent(boolean argPermanent)
   {
      setBooleanProp("permanent", argPermanent);
   }

   
   /**
    * newCopy supplies a fresh instance of the concrete class, and copyTo then carries the state
    * over; the result is null when newCopy is not overridden.
    */
   public FISTannotElem makeCopy()
   {
      BaseFISTannotElem tmpAnnot = newCopy();
      
      if (tmpAnnot == null)
      {
         return(null);
      }
      else
      {
         copyTo(tmpAnnot);
         
         return(tmpAnnot);
      }
   }

   // selection is held outside the props and is not saved
   
   public void setSelected(boolean argSelected)
   {
      itsSelected = argSelected;
   }
   
   public boolean getSelected()
   {
      return(itsSelected);
   }

   /**
    * Returns zero here.
    */
   public double calcConstrainRatio()
   {
      return(0.);
   }

   /**
    * Draws nothing here; each concrete element paints itself.
    */
   public void drawTo(FISTgraphicDest argGraphic, FISTannotResources argAnnotRes)
   {
   }
 
   public boolean hitTo(int argX, int argY, int argTolerance)
   {
      return(false);                            // overridden by specializations
   }

   /**
    * Returning false here tells callers that this element takes no mouse input; the mouse handlers
    * below do nothing.
    */
   public boolean wantsMouseClicks()
   {
      return(false);
   }

   public boolean mouseClick(int argX, int argY, int argButton, boolean argPressed)
   {
      return(false);
   }

   public void mouseDrag(int argX, int argY)
   {
   }

   public void mouseUp()
   {
   }

   public boolean wantsKeyClicks()
   {
      return(false);
   }
   
   public void keyClick(int argKey, int argMods, int argKeyUp)
   {
   }

   
   /**
    * Writes nothing for a null saver or for a class with no exportable name. Otherwise it writes
    * the set header with that name, then the props, then an end of line.
    */
   public void saveTo(FISTsaver argSaver)
   {
      if (argSaver == null)
      {
         return;
      }
         
      String tmpExportName = LocalFISTenvironment.getExportableClassName(this);
      
      if (tmpExportName == null)
      {
         return;
      }
      else
      {
         argSaver.writeSet(tmpExportName);
         
         // Encoding happens only when no data is stored. An image loaded from data is not encoded
         // again, while one given through setImage, which cleared the data, is encoded here. This
         // has to run before the props are written so that image_data is included.
         if ((itsImage != null) && (getDataProp("image_data") == null))
         {
            byte[] tmpImageData = FISTannotUtils.saveImage(itsImage);
            
            setDataProp("image_data", tmpImageData);
         }
         
         saveTo(argSaver, null, 0);
          
         argSaver.writeEOL();
      }
   }

   
   /**
    * Drops the field references before the superclass tears down the props.
    */
   protected void localDestroy()
   {
      itsCreatorID  = null;
      itsIcon       = null;
      itsImage      = null;
      
      super.localDestroy();
   }
}
