/*
 * Decides from a byte signature whether a buffer holds a GIF or JPEG image, then decodes the whole
 * buffer through the AWT toolkit into one raster for the document. mainDocLoad reads the entire
 * input with readSingleBuf, tags the format and file extension, picks a default resolution from an
 * environment property, and only adds a raster when the AWT image and the raster factory both
 * succeed. The progress object is started with one step and is incremented only after a raster has
 * been added.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.FISTpropsObj;
import elneRel.imaging.FISTraster;
import elneRel.imaging.awt.AwtFISTrasterFactory;

import java.awt.Image;
import java.awt.Toolkit;

//***********************************************************************
//*  AwtFISTdocLoader
//*    Loads GIF and JPEG images through AWT and turns them into
//*  an image raster
//***********************************************************************
public class AwtFISTdocLoader extends BaseFISTdocLoader
{
	//***************************************************************
	//*  bufIsCompatible
	//***************************************************************
	protected boolean bufIsCompatible(byte[] buf,int ofs,int len)
	{
		boolean bufIsGIF = false;
		boolean bufIsJPEG = false;

		// The length guards come before any indexing, so a short buffer cannot be read past its
		// end; for example, len 3 starting 0xFF 0xD8 fails the 6-byte GIF test but passes the
		// 2-byte JPEG test and returns true.
		if(len >= 6
		&& buf[ofs+0] == (byte)0x47 // 'G'
		&& buf[ofs+1] == (byte)0x49 // 'I'
		&& buf[ofs+2] == (byte)0x46 // 'F'
		&& buf[ofs+3] == (byte)0x38 // '8'
		&&(buf[ofs+4] == (byte)0x37 // '7'
		||buf[ofs+4] == (byte)0x39) // '9'
		&& buf[ofs+5] == (byte)0x61) // 'a'
			bufIsGIF = true;

		// 0xFF 0xD8 is the JPEG start-of-image marker; only these two bytes are checked, not the
		// rest of the stream.
		if(len >= 2
		&& buf[ofs] == (byte)0xFF
		&& buf[ofs+1] == (byte)0xD8)
			bufIsJPEG = true;

		return(bufIsGIF || bufIsJPEG);
	}

	//***************************************************************
	//*  mainDocLoad
	//***************************************************************
	protected void mainDocLoad(FISTpropsObj opts)
	{
		FISTprogress progress;
		Image img;
		double default_dpi;

		progress = null;
		img = null;
		// Kept when the buffer matches neither signature; createImage is still attempted in that
		// case, with no File Format property set.
		default_dpi = 72.0;

		//***********************************************************
		//*  BEGIN MAIN LOADER TO OBTAIN RASTER
		//***********************************************************
		byte[] buf;
		buf = readSingleBuf();
		// A null buffer leaves img null, so the progress is never started and nothing is added.
		if(buf != null)
		{
			//***************************************************
			//*  CHECK FILE TYPE
			//***************************************************
			if(buf.length >= 6
			&& buf[0] == (byte)0x47 // 'G'
			&& buf[1] == (byte)0x49 // 'I'
			&& buf[2] == (byte)0x46 // 'F'
			&& buf[3] == (byte)0x38 // '8'
			&&(buf[4] == (byte)0x37 // '7'
			||buf[4] == (byte)0x39) // '9'
			&& buf[5] == (byte)0x61) // 'a'
			{
				//-------------------------------------------
				//*  FILE TYPE IS SPECIFICALLY GIF
				//-------------------------------------------
				opts.addStringProp("File Format","GIF");
				setFileExt("GIF");
				// A zero fallback makes a missing property fall through to the check below; the
				// negated test also catches NaN, so 0.0, -5.0 or NaN all become 72.0, while 300.0
				// is kept.
				default_dpi = getEnvPropDouble("doc.load.gif.default_dpi",0.0);
				if(!(default_dpi > 0.0))
					default_dpi = 72.0;
			}
			else
			if(buf.length >= 2
			&& buf[0] == (byte)0xFF
			&& buf[1] == (byte)0xD8)
			{
				//-------------------------------------------
				//*  FILE TYPE IS SPECIFICALLY JPEG
				//-------------------------------------------
				opts.addStringProp("File Format","JPEG");
				setFileExt("JPG");
				default_dpi = getEnvPropDouble("doc.load.jpeg.default_dpi",0.0);
				if(!(default_dpi > 0.0))
					default_dpi = 72.0;
			}
			//-----------------------------------------------
			//*  PROGRESS SHOULD JUST INDICATE THAT WE'RE
			//*    "WORKING ON IT"
			//-----------------------------------------------
			progress = getDocProgress();
			// One step stands for the whole decode, since AWT gives no intermediate progress here.
			if(progress != null)
				progress.start(1);

			//-----------------------------------------------
			//  CREATE THE IMAGE, IGNORING FAILURES
			//-----------------------------------------------
			try
			{
				if(false)
					throw(new java.lang.NoSuchMethodException());
				// Any Exception, and a NoSuchMethodError (an Error, so it needs its own catch),
				// leave img null, which quietly skips raster creation.
				img = Toolkit.getDefaultToolkit().createImage(buf);
			}
			catch(NoSuchMethodError e)
				{}
			catch(Exception e)
				{}
		}
		//***********************************************************
		//*  END MAIN LOADER TO OBTAIN RASTER
		//***********************************************************

		if(img != null)
		{
			FISTraster ras;
			// default_dpi reaches the raster here, so the format branch above decides its
			// resolution.
			ras = AwtFISTrasterFactory.createFISTraster(
				img,default_dpi,0x00FFFFFF // white
				);
			if(ras != null)
			{
				// The progress step is counted only when a raster was really added.
				addRaster(ras);
				if(progress != null)
					progress.increment();
			}
		}
	}
}
