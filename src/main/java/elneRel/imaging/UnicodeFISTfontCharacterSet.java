/*
 * Describes a character set covering codes 1 to 255 plus the bullet. Each character is named by
 * its code in decimal, so names and codes convert by plain formatting and parsing.
 */
package elneRel.imaging;

import elneRel.IntFISTvector;

//---------------------------------------------------------------------------

public class UnicodeFISTfontCharacterSet extends BaseFISTimaging
 implements FISTfontCharacterSet
{
	//--------------------------------
    
	// Special characters outside normal ranges which we support.
	private int[] itsExtras = new int[]
	 { /* bullet */ 0x2022 };

	//--------------------------------
 
	// FISTfontCharacterSet:
    
	public String getCharacterName(int ucs4Char)
	{
		// Zero, negative and other codes outside the set have no name and yield null.
		if(ucs4Char > 0 && ucs4Char < 256)
			return(""+ucs4Char);
                
		for(int i=0; i<itsExtras.length; ++i)
		{
			if(ucs4Char == itsExtras[i])
				return(""+ucs4Char);
		}
 
		return(null);
	}
    
	// FISTfontCharacterSet:
    
	public int getCharacterCode(String name)
	{
		try
		{
			// Any decimal string parses, even one outside the set, while a null or non-numeric
			// name gives -1.
			return(Integer.parseInt(name));
		}
		catch(NumberFormatException e)
		{
			return(-1);
		}
	}
    
	// FISTfontCharacterSet:
    
	public int[] getAllCharacterCodes()
	{
		int[] rslt;
        
		IntFISTvector v = new IntFISTvector();
		// Lists 255 codes, then the extras, for 256 in all.
		for(int i=1; i<256; ++i)
			v.addElement(i);
            
		for(int i=0; i<itsExtras.length; ++i)
			v.addElement(itsExtras[i]);
            
		if(v != null)
		{
			rslt = new int[v.size()];
			v.copyInto(rslt);
			v.destroy();
			return(rslt);
		}
        
		return(null);
	}

	//--------------------------------

	protected void localDestroy()
	{
		super.localDestroy();
	}
}
