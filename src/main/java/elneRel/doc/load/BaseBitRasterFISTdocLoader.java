/*
 * Base for loaders that build a one-bit-per-pixel raster, either a run-length raster filled line
 * by line or a plain bit raster filled in repeated cells. A subclass creates one raster with
 * createBitRaster or createCellBitRaster, may set its resolution, aspect ratio and polarity, fills
 * it with readRasterLines, readRasterCell or setPixel, and hands it to the document with
 * addCreatedRaster, which drops the loader's reference. readRasterLines either unpacks bits itself
 * or, when the decompressor is a run-length one, passes this object as the sink so that blastRuns
 * writes each decoded line. Methods that act on a raster look at the run-length one first, and
 * each memory-sensitive step reports a raster's memory failure to the loader.
 */
package elneRel.doc.load;

import elneRel.FISTprogress;
import elneRel.decompress.FISTdecompressor;
import elneRel.decompress.RLEBitFISTdecompSink;
import elneRel.decompress.RLEBitFISTdecompressor;
import elneRel.doc.FISTdocImage;
import elneRel.imaging.FISTraster;
import elneRel.imaging.StdBitFISTraster;
import elneRel.imaging.StdRLEBitFISTraster;

//***********************************************************************
//*  BaseBitRasterFISTdocLoader
//***********************************************************************
public class BaseBitRasterFISTdocLoader
	extends BaseFISTdocLoader
	implements RLEBitFISTdecompSink
{
	//***************************************************************
	//*  members
	//***************************************************************
	private StdRLEBitFISTraster itsRLEBitFISTraster;
	/**
	 * Target of createCellBitRaster; setPixel and readRasterCell only write here.
	 */
	private StdBitFISTraster itsBitFISTraster;
	/**
	 * When true, every unpacked line is bit-flipped before storing, and blastRuns receives the
	 * opposite polarity flag.
	 */
	private boolean itsInvertBitRaster;

	//***************************************************************
	//*  members for RLEBitFISTdecompSink
	//***************************************************************
	private StdRLEBitFISTraster itsBitRunBlastingRas;
	/**
	 * These three are set only around the readLines call in readRasterLines and cleared
	 * afterwards; blastRuns depends on them being set.
	 */
	private int itsBitRunBlastingY;
	private FISTprogress itsBitRunBlastingProgress;

	//***************************************************************
	//*  constructors
	//***************************************************************
	protected BaseBitRasterFISTdocLoader(BaseFISTdocLoader client)
	{
		// Both constructors start with polarity not inverted.
		super(client);

		//-----------------------------------------------------------
		//*  initialize members
		//-----------------------------------------------------------

		//-----------------------------------------------------------
		//*  it is important to begin with standard white-black,
		//*    or black-white polarity, corresponding to a zero-valued
		//*    bit as -- either white or black, respectively
		//-----------------------------------------------------------
		itsInvertBitRaster = false;
	}
	protected BaseBitRasterFISTdocLoader()
	{
		super();
		itsInvertBitRaster = false;
	}

	//***************************************************************
	//*  checkMem
	//***************************************************************
	protected void checkMem(FISTraster ras)
	{
		// A null raster is tolerated and simply reports nothing.
		if(ras != null
		&& ras.getMemoryFailed())
		{
			setMemFailed();
		}
	}

	//***************************************************************
	//*  hasCreatedRaster
	//***************************************************************
	protected boolean hasCreatedRaster()
	{
		// Stays true until addCreatedRaster has handed off and cleared every created raster.
		return(itsRLEBitFISTraster != null
			|| itsBitFISTraster != null
			);
	}

	//***************************************************************
	//*  createBitRaster
	//***************************************************************
	protected void createBitRaster(int w,int h,int dpi)
	{
		// A positive dpi selects the constructor that also takes a white background and the
		// resolution; zero or a negative value, such as the -1 from the two-argument overload,
		// uses the plain size-and-policy constructor.
		if(dpi > 0)
		{
			itsRLEBitFISTraster = new StdRLEBitFISTraster(
				1,w,h,
				0x00FFFFFF,
				dpi,getMemPolicy()
				);
		}
		else
		{
			itsRLEBitFISTraster = new StdRLEBitFISTraster(w,h,getMemPolicy());
		}
		// This reference is released by deref in addCreatedRaster.
		ref(itsRLEBitFISTraster);

		checkMem(itsRLEBitFISTraster);
	}
	protected void createBitRaster(int w,int h)
	{
		createBitRaster(w,h,-1);
	}

	//***************************************************************
	//*  createCellBitRaster
	//***************************************************************
	protected void createCellBitRaster(int w,int h,int dpi)
	{
		// Same dpi rule as createBitRaster, applied to the plain bit raster.
		if(dpi > 0)
		{
			itsBitFISTraster = new StdBitFISTraster(
				1,w,h,
				0x00FFFFFF,
				dpi,getMemPolicy()
				);
		}
		else
		{
			itsBitFISTraster = new StdBitFISTraster(w,h,getMemPolicy());
		}
		ref(itsBitFISTraster);

		checkMem(itsBitFISTraster);
	}
	protected void createCellBitRaster(int w,int h)
	{
		createCellBitRaster(w,h,-1);
	}

	//***************************************************************
	//*  resizeRasterHeight
	//***************************************************************
	protected void resizeRasterHeight(int h)
	{
		// Only the run-length raster changes height here; a plain bit raster keeps its created
		// size.
		if(itsRLEBitFISTraster != null)
		{
			itsRLEBitFISTraster.resizeHeight(h);
			checkMem(itsRLEBitFISTraster);
		}
		else
		if(itsBitFISTraster != null)
		{
		}
	}

	//***************************************************************
	//*  setRasterDPI
	//***************************************************************
	protected void setRasterDPI(double dpi)
	{
		// When both rasters exist, only the run-length one gets the resolution.
		if(itsRLEBitFISTraster != null)
		{
			itsRLEBitFISTraster.setDPI(dpi);
		}
		else
		if(itsBitFISTraster != null)
		{
			itsBitFISTraster.setDPI(dpi);
		}
	}

	//***************************************************************
	//*  setRasterPixelAspectRatio
	//***************************************************************
	protected void setRasterPixelAspectRatio(double pixar)
	{
		if(itsRLEBitFISTraster != null)
		{
			itsRLEBitFISTraster.setPixelAspectRatio(pixar);
		}
		else
		if(itsBitFISTraster != null)
		{
			itsBitFISTraster.setPixelAspectRatio(pixar);
		}
	}

	//***************************************************************
	//*  setInvertBitRaster
	//***************************************************************
	protected void setInvertBitRaster(boolean b)
	{
		itsInvertBitRaster = b;
	}

	//***************************************************************
	//*  setPixel
	//***************************************************************
	protected void setPixel(int x,int y,int u)
	{
		// A value below 128 sets the bit, so 100 gives true and 200 gives false; the inversion
		// flag is not applied here, and nothing happens without a cell raster.
		if(itsBitFISTraster != null)
		{
			itsBitFISTraster.setBit(x,y,(u<128));
		}
	}

	//***************************************************************
	//*  readRasterLines
	//***************************************************************
	protected int readRasterLines(int y,int lines,int getcode,FISTprogress progress)
	{
		// Returns the row after the last one written; with no run-length raster, y comes back
		// unchanged.
		if(itsRLEBitFISTraster != null)
		{
			FISTdecompressor decomp;
			decomp = getDecompressor();
			if(!(decomp instanceof RLEBitFISTdecompressor))
			{
				int x;
				int width;
				int bytewid;
				int intwid;
				int[] intbuf;
				boolean eob;
				int i;

				//-----------------------------------------------
				//*  generic method --
				//*    readLines may be used for formats in which
				//*    run-lengths are not used
				//-----------------------------------------------
				x = 0;
				width = itsRLEBitFISTraster.getWidth();
				// Rounds up to whole bytes and then whole ints, for example width 70 gives 9 bytes
				// and 3 ints, width 13 gives 2 bytes and 1 int.
				bytewid = ((width+7)/8);
				intwid = ((bytewid+3)/4);
				intbuf = new int[intwid];

				while(lines > 0)
				{
					eob = false;
					// A getcode of 0 reads exactly width bits; any other value reads whole bytes.
					// A short read in either case marks the end of the input.
					switch(getcode)
					{
						case 0:
							eob = (
								readBits(intbuf,0,width) < width
								);
							break;
						default:
							eob = (
								readBytes(intbuf,0,bytewid) < bytewid
								);
							break;
					}

					//---------------------------------------
					//*  invert bit raster if necessary
					//---------------------------------------
					if(itsInvertBitRaster)
					{
						// The XOR flips all 32 bits of every int, including padding bits past
						// width.
						for(i=0; i<intwid; i++)
							intbuf[i] ^= 0xFFFFFFFF;
					}

					//---------------------------------------
					//  STORE THE LINE AND ADVANCE
					//---------------------------------------
					itsRLEBitFISTraster.setBits(
						x,y,width,1,
						intbuf,0,0,intwid
						);
					// The line is stored and counted before the end check, so a partly read final
					// line is still written.
					y++;
					lines--;
					if(progress != null)
						progress.increment();

					//---------------------------------------
					//*  EARLY TERMINATION
					//---------------------------------------
					if(eob)
						break;
				}
			}
			else
			{
				//-----------------------------------------------
				//*  USE FISTdecompSink METHOD
				//-----------------------------------------------
				itsBitRunBlastingRas = itsRLEBitFISTraster;
				itsBitRunBlastingY = y;
				itsBitRunBlastingProgress = progress;

				((RLEBitFISTdecompressor)decomp).readLines(lines,this);

				y = itsBitRunBlastingY;
				itsBitRunBlastingRas = null;
				itsBitRunBlastingProgress = null;
			}

			//---------------------------------------------------
			//  CHECK MEMORY
			//---------------------------------------------------
			checkMem(itsRLEBitFISTraster);
		}
		return(y);
	}

	//***************************************************************
	//*  readRasterCell
	//***************************************************************
	protected void readRasterCell(int x,int y,int cellwid,int cellhei,int w,int h,int getcode)
	{
		// Reads one cell of cellwid by cellhei bits and tiles each cell row over a w by h area
		// starting at x,y; the parameter y is reused as the row counter once saved in y0.
		if(itsBitFISTraster != null)
		{
			int x0;
			int y0;
			int cellbytewid;
			int cellintwid;
			int[] intbuf;
			boolean eob;
			int i;
			int x1;
			int y1;

			x0 = x;
			y0 = y;
			cellbytewid = ((cellwid+7)/8);
			cellintwid = ((cellbytewid+3)/4);
			intbuf = new int[cellintwid];

			for(y=0; y<cellhei; y++)
			{
				eob = false;
				switch(getcode)
				{
					case 0:
						eob = (
							readBits(intbuf,0,cellwid) < cellwid
							);
						break;
					default:
						eob = (
							readBytes(intbuf,0,cellbytewid) < cellbytewid
							);
						break;
				}

				//---------------------------------------------------
				//*  invert bit raster if necessary
				//---------------------------------------------------
				if(itsInvertBitRaster)
				{
					for(i=0; i<cellintwid; i++)
						intbuf[i] ^= 0xFFFFFFFF;
				}

				//---------------------------------------------------
				//*  repeat the cell line across the whole area
				//---------------------------------------------------
				for(y1=0; (y+y1)<h; y1+=cellhei)
				{
					for(x1=0; x1<w; x1+=cellwid)
					{
						itsBitFISTraster.setBits(
							x0+x1,y0+y1,cellwid,1,
							intbuf,0,0,cellintwid
							);
					}
				}
				// Moves the tiling origin down one row for the next cell row.
				y0++;

				//---------------------------------------------------
				//*  EARLY TERMINATION
				//---------------------------------------------------
				if(eob)
					break;
			}
		}
	}

	//***************************************************************
	//*  addCreatedRaster
	//***************************************************************
	protected FISTdocImage addCreatedRaster()
	{
		FISTdocImage it;
		// The run-length raster is handed off first; if both exist, a second call returns the cell
		// raster, and a call with neither returns null.
		if(itsRLEBitFISTraster != null)
		{
			it = addRaster(itsRLEBitFISTraster);
			deref(itsRLEBitFISTraster);
			itsRLEBitFISTraster = null;
			return(it);
		}
		if(itsBitFISTraster != null)
		{
			it = addRaster(itsBitFISTraster);
			deref(itsBitFISTraster);
			itsBitFISTraster = null;
			return(it);
		}
		return(null);
	}

	//***************************************************************
	//  RLEBitFISTdecompSink.blastRuns
	//***************************************************************
	public void blastRuns(int nruns,short[] runs,int runofs)
	{
		// Writes nruns runs starting at runofs as the current line, with the polarity flag
		// opposite to itsInvertBitRaster.
		itsBitRunBlastingRas.setLineRuns(
			itsBitRunBlastingY,
			runs,
			runofs,
			nruns,
			!itsInvertBitRaster
			);
		itsBitRunBlastingY++;
		if(itsBitRunBlastingProgress != null)
			itsBitRunBlastingProgress.increment();
	}

	//***************************************************************
	//  localDestroy
	//***************************************************************
	protected void localDestroy()
	{
		// Clears the rasters and the sink state before the base class cleanup.
		itsRLEBitFISTraster = null;
		itsBitFISTraster = null;
		itsBitRunBlastingRas = null;
		itsBitRunBlastingProgress = null;
		super.localDestroy();
	}
}
