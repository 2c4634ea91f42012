/*
 * Declares the common contract for annotation elements: accessors for geometry, colors, fonts,
 * text, polygons and flags, plus drawing, hit testing, mouse and key handling, copying and saving.
 * FISTannotUtils reads these properties to choose pen and fill colors, scale each element from its
 * reference DPI to the target DPI, composite highlighters and center icons at given positions, and
 * it then calls drawTo on a shared graphic. Within this package, CloudFISTannotElem computes its
 * hit tolerance as getLineWidth plus twice the slop.
 */
package elneRel.imaging.annot;

import elneRel.FISTaction;
import elneRel.FISTdimension;
import elneRel.FISTobj;
import elneRel.FISTposition;
import elneRel.FISTsaver;
import elneRel.imaging.FISTgraphicDest;
import elneRel.imaging.FISTraster;

public interface FISTannotElem extends FISTobj
{
	public String getCreatorID();
	public FISTraster getIcon();
	public String getTitle();
	public FISTraster getImage();
	public boolean getConstrainRatio();
	public FISTposition getPos();
	public FISTdimension getDim();
	public FISTposition get2ndPos();
	/**
	 * For text elements this is the pen color; for filled shapes it is the fill, and
	 * get2ndRGBcolor is the border pen when bordered (see FISTannotUtils.getPenRGB).
	 */
	public int getRGBcolor();
	public int get2ndRGBcolor();
	public boolean usesFonts();
	public String getFontFace();
	public int getPointSize();
	public int getNumPolys();
	public int[] getPolyPoints(int index);
	public int getLineWidth();
	public boolean getClosed();
	public boolean getFilled();
	public boolean getHilighter();
	public String getText();
	public int getTextAlignment();
	public boolean getTextLocked();
	public boolean textIsEditable();
	public boolean textIsNote();
	public double getInternalRotation();
	public boolean getBordered();
	public String getExistingText();
	public boolean getExistingTextLocked();
	public double getArrowHeadAngle();
	public double getArrowHeadPercent();
	/**
	 * FISTannotUtils.getFontUnits maps 96 and 72 to fixed codes and anything else to 1.
	 */
	public int getPixelPointUnits();
	/**
	 * When both this and the target DPI are positive and differ, makeAnnotsGraphic scales drawing
	 * by target/reference.
	 */
	public double getRefDPI();
	public boolean getChecked();
	public FISTaction getAction();
	public boolean getPermanent();
	
	public void setCreatorID(String creatorID);
	public void setIcon(FISTraster icon);
	public void setTitle(String title);
	public void setImage(FISTraster image);
	public void setConstrainRatio(boolean constrainRatio);
	public void setPos(FISTposition pos);
	public void setDim(FISTdimension dim);
	public void set2ndPos(FISTposition pos);
	public void setRGBcolor(int c);
	public void set2ndRGBcolor(int c);
	public void setFontFace(String face);
	public void setPointSize(int size);
	public void addPoly(int[] points);
	public void setLineWidth(int width);
	public void setClosed(boolean closed);
	public void setFilled(boolean filled);
	public void setHilighter(boolean hilighter);
	public void setText(String text);
	public void setTextAlignment(int alignment);
	public void setTextLocked(boolean locked);
	public void setInternalRotation(double degrees);
	public void setBordered(boolean drawFrame);
	public void setExistingText(String text);
	public void setExistingTextLocked(boolean locked);
	public void setArrowHeadAngle(double degrees);
	public void setArrowHeadPercent(double percent);
	public void setPixelPointUnits(int units);
	public void setRefDPI(double dpi);
	public void setChecked(boolean checked);
	public void setAction(FISTaction action);
	public void setPermanent(boolean permanent);
	public FISTannotElem makeCopy();
	public void setSelected(boolean selected);
	public boolean getSelected();
	public double calcConstrainRatio();
	/**
	 * makeAnnotsGraphic passes null resources when it was given no shared fonts, so
	 * implementations must accept null.
	 */
	public void drawTo(FISTgraphicDest dest,FISTannotResources resources);
	public boolean hitTo(int x,int y,int slop);
	public boolean wantsMouseClicks();
	public boolean mouseClick(int x,int y,int button,boolean hit);
	public void mouseDrag(int x,int y);
	public void mouseUp();
	public boolean wantsKeyClicks();
	public void keyClick(int key,int mods,int loc);
	public void saveTo(FISTsaver saver);
}
