package elneRel;

import elneRel.imaging.FISTraster;

/*************************************************************************************************************
PURPOSE:

	The system services of the user interface in use (LocalFISTenvironment.getSystemUI()): the clipboard's
	text and image.

/**/

public interface FISTsystemUI {

	public void clipboardCopy(String aText);

	public String clipboardGetPasteText();

	/**
	 * The raster counterpart of clipboardCopy(String); read it back with clipboardGetPasteRaster.
	 */
	public void clipboardCopy(FISTraster aRaster);

	public FISTraster clipboardGetPasteRaster();

}
