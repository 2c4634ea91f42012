package elneRel.imaging.export;

import elneRel.BaseFIST;
import elneRel.ByteFISTbuffer;
import elneRel.FISTbyteProcessor;
import elneRel.FISTprogress;
import elneRel.compress.BaseFISTcompressor;
import elneRel.compress.FISTcompressorSink;
import elneRel.imaging.BitFISTraster;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterPipeline;
import elneRel.imaging.FISTrasterSet;
import elneRel.imaging.FISTrasterUtils;
import elneRel.imaging.StdFISTrasterSet;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * Base of the raster exporters. The file is written into a buffer: bytes, words and double words
 * in the byte order set (setBigEndian), through a compressor when one is attached, into an
 * intercept buffer when one is set. Markers reserve room for a length, measure what follows and
 * let it be processed (e.g. for a CRC) before the reserved room is filled in.
 *
 * A raster is written in strips of lines: startStrip gives a raster of the export format holding
 * the whole image (the raster itself when it can be exported directly and no proc draws on it),
 * readyStrip makes the next strip's lines ready and returns their count (0 at the end), and
 * finishStrip ends it. The subclasses write one raster (exportRaster) or, when they can export
 * several into one file, a raster set (exportRasters).
 */
public abstract class BaseFISTrasterExporter extends BaseFIST
	implements FISTrasterExporter, FISTcompressorSink
{
	private String itsFileExtension;
	private String itsMimeType;
	private boolean itsCanExportMultiple;

	private FISTprogress itsProgress = null;
	private double itsCoercedDPI = 0.0;
	/**
	 * Procs and their assocs are parallel lists: the same index holds a proc and its assoc, and
	 * add and remove keep them in step.
	 */
	private Vector itsProcs = new Vector();
	private Vector itsProcAssocs = new Vector();

	// output
	private boolean itsBigEndian = false;
	private ByteFISTbuffer itsOut = null;
	private ByteFISTbuffer itsIntercept = null;
	private BaseFISTcompressor itsCompressor = null;
	private Vector itsMarkers = new Vector();	// int[] { reserved start, start, end }
	private int[] itsMarker = null;				// the marker last popped
	private int itsReservedPos = -1;			// >= 0 while writing into reserved room

	// strips
	private FISTraster itsSource = null;
	private Object itsSourceAssoc = null;
	private FISTraster itsStripRaster = null;
	private boolean itsStripCopy = false;
	private int itsStripH = 0;
	private int itsStripI = 0;

	protected BaseFISTrasterExporter(String fileExtension, String mimeType, boolean canExportMultiple)
	{
		itsFileExtension = fileExtension;
		itsMimeType = mimeType;
		itsCanExportMultiple = canExportMultiple;
	}

	//-------------------------------------------------------------------------------------------
	// FISTrasterExporter

	public String getFileExtension()
	{
		return itsFileExtension;
	}

	public String getMimeType()
	{
		return itsMimeType;
	}

	public boolean canExportMultiple()
	{
		return itsCanExportMultiple;
	}

	public void setProgress(FISTprogress progress)
	{
		itsProgress = progress;
	}

	public void addProc(FISTrasterExporterProc proc, Object procAssoc)
	{
		// A null proc is ignored, so the parallel lists never hold one.
		if (proc == null)
			return;
		itsProcs.addElement(proc);
		itsProcAssocs.addElement(procAssoc);
	}

	public void removeProc(FISTrasterExporterProc proc)
	{
		// Only the first entry is removed, so a proc added twice stays in once.
		int i = itsProcs.indexOf(proc);
		if (i < 0)
			return;
		itsProcs.removeElementAt(i);
		itsProcAssocs.removeElementAt(i);
	}

	/** Sets the DPI written into the file in place of the raster's; 0 for the raster's. */
	public void setCoercedDPI(double dpi)
	{
		itsCoercedDPI = dpi;
	}

	public ByteFISTbuffer export(FISTraster raster, Object rasterAssoc)
	{
		if (raster == null)
			return null;
		// The output state is reset for each export, so nothing from an earlier or failed export
		// carries over.
		startOutput();
		boolean ok = exportRaster(raster, rasterAssoc);
		// itsOut is cleared either way; a failed export drops its buffer and returns null.
		return endOutput(ok);
	}

	public boolean export(FISTraster raster, Object rasterAssoc, OutputStream out)
	{
		// When the export failed, the null buffer makes writeOut return false without writing.
		return writeOut(export(raster, rasterAssoc), out);
	}

	public ByteFISTbuffer export(FISTrasterSet rasters)
	{
		if (rasters == null)
			return null;
		startOutput();
		boolean ok = exportRasters(rasters);
		return endOutput(ok);
	}

	public boolean export(FISTrasterSet rasters, OutputStream out)
	{
		return writeOut(export(rasters), out);
	}

	private void startOutput()
	{
		itsOut = new ByteFISTbuffer();
		itsIntercept = null;
		itsCompressor = null;
		itsMarkers.removeAllElements();
		itsMarker = null;
		itsReservedPos = -1;
	}

	private ByteFISTbuffer endOutput(boolean ok)
	{
		ByteFISTbuffer out = itsOut;
		itsOut = null;
		if (!ok)
			return null;
		out.lockdown();
		return out;
	}

	private boolean writeOut(ByteFISTbuffer buf, OutputStream out)
	{
		if ((buf == null) || (out == null))
			return false;
		try
		{
			buf.writeTo(out);
			return true;
		}
		catch (IOException e)
		{
			errorMsg("export failed - " + e.getMessage());
			return false;
		}
	}

	/** Writes one raster. The exporters of several rasters write it as a set of one. */
	protected boolean exportRaster(FISTraster raster, Object rasterAssoc)
	{
		StdFISTrasterSet set = new StdFISTrasterSet(raster, rasterAssoc);
		boolean ok = exportRasters(set);
		set.destroy();
		return ok;
	}

	/** Writes the rasters of the set; exporters of one raster write the first one. */
	protected boolean exportRasters(FISTrasterSet rasters)
	{
		// Only the first raster is written; the rest of the set is not read.
		FISTraster raster = rasters.waitNextRaster();
		if (raster == null)
			return false;
		return exportRaster(raster, rasters.getAssoc());
	}

	//-------------------------------------------------------------------------------------------
	// Settings and progress for the subclasses.

	protected void setBigEndian(boolean bigEndian)
	{
		itsBigEndian = bigEndian;
	}

	protected boolean getBigEndian()
	{
		return itsBigEndian;
	}

	protected double getCoercedDPI()
	{
		return itsCoercedDPI;
	}

	protected FISTprogress getDocProgress()
	{
		return itsProgress;
	}

	/** The page part of the progress: its first sub-progress. */
	protected FISTprogress getPageProgress()
	{
		if (itsProgress == null)
			return null;
		// The page progress is the first sub-progress in getSubNames order; with none, the result
		// is null.
		String[] names = itsProgress.getSubNames();
		if ((names == null) || (names.length == 0))
			return null;
		return itsProgress.getSub(names[0]);
	}

	//-------------------------------------------------------------------------------------------
	// Writing.

	/** Writes go to this buffer instead of the file until it is set back to null. */
	protected void setIntercept(ByteFISTbuffer intercept)
	{
		itsIntercept = intercept;
	}

	/** Writes go through the compressor until removeCompressor. */
	protected void attachCompressor(BaseFISTcompressor compressor)
	{
		// Attaching a compressor replaces the previous one, which is flushed first so its pending
		// output reaches the file before the new one's.
		if (itsCompressor != null)
			removeCompressor();
		itsCompressor = compressor;
		if (itsCompressor != null)
			itsCompressor.setSink(this);
	}

	protected void removeCompressor()
	{
		BaseFISTcompressor c = itsCompressor;
		itsCompressor = null;
		if (c != null)
		{
			// The sink is detached only after the flush, so the flushed bytes still reach the
			// output.
			c.flushCompressor();
			c.setSink(null);
		}
	}

	/**
	 * Order of precedence: reserved room, then intercept, then file. Writes into reserved room
	 * overwrite bytes in place and do not grow the file.
	 */
	private void put(byte[] b, int off, int len)
	{
		if (itsReservedPos >= 0)
		{
			itsOut.setBytes(itsReservedPos, b, off, len);
			itsReservedPos += len;
		}
		else if (itsIntercept != null)
			itsIntercept.addBytes(b, off, len);
		else
			itsOut.addBytes(b, off, len);
	}

	public void writeCompressedC(int c)
	{
		put(new byte[] { (byte) c }, 0, 1);
	}

	public void writeCompressedBytes(byte[] buf, int off, int len)
	{
		put(buf, off, len);
	}

	protected void writeBytes(byte[] b, int off, int len)
	{
		if (itsCompressor != null)
			itsCompressor.compressBytes(b, off, len);
		else
			put(b, off, len);
	}

	protected void writeBytes(byte[] b)
	{
		writeBytes(b, 0, b.length);
	}

	protected void writeBytes(String s)
	{
		// Each char is cut to its low 8 bits, so only single-byte text such as "BM" comes out
		// unchanged.
		byte[] b = new byte[s.length()];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) s.charAt(i);
		writeBytes(b);
	}

	protected void writeC(int c)
	{
		writeBytes(new byte[] { (byte) c }, 0, 1);
	}

	protected void writeWord(int w)
	{
		// Only the low 16 bits are written; for example, 0x1234 gives 12 34 big-endian and 34 12
		// little-endian.
		if (itsBigEndian)
			writeBytes(new byte[] { (byte) (w >> 8), (byte) w }, 0, 2);
		else
			writeBytes(new byte[] { (byte) w, (byte) (w >> 8) }, 0, 2);
	}

	protected void writeDWord(int d)
	{
		// For example, 0x01020304 gives 01 02 03 04 big-endian and 04 03 02 01 little-endian.
		if (itsBigEndian)
			writeBytes(new byte[] { (byte) (d >> 24), (byte) (d >> 16), (byte) (d >> 8), (byte) d }, 0, 4);
		else
			writeBytes(new byte[] { (byte) d, (byte) (d >> 8), (byte) (d >> 16), (byte) (d >> 24) }, 0, 4);
	}

	/** Position in the file (or in the intercept buffer while one is set). */
	protected int getPos()
	{
		// Bytes still held in an attached compressor are not counted.
		if (itsIntercept != null)
			return itsIntercept.getLength();
		return (itsOut != null) ? itsOut.getLength() : 0;
	}

	//-------------------------------------------------------------------------------------------
	// Markers.

	/** Reserves room of the given size (written as zeros) and starts measuring after it. */
	protected void pushMarker(int reserve)
	{
		// The reserved room goes straight into the file, skipping any compressor and intercept.
		// For example, reserve 4 at length 100 gives the marker {100, 104, -1}.
		int r = itsOut.getLength();
		for (int i = 0; i < reserve; i++)
			itsOut.addByte(0);
		itsMarkers.addElement(new int[] { r, itsOut.getLength(), -1 });
	}

	/** Ends the marker pushed last. */
	protected void popMarker()
	{
		// Markers nest: the last pushed is popped first. With none pushed, the marker last popped
		// stays.
		if (itsMarkers.isEmpty())
			return;
		itsMarker = (int[]) itsMarkers.lastElement();
		itsMarkers.removeElementAt(itsMarkers.size() - 1);
		// The end is the file length, so bytes sent to an intercept are not measured.
		itsMarker[2] = itsOut.getLength();
	}

	/** Bytes written between the marker's reserved room and its end. */
	protected int getMarkerLength()
	{
		return (itsMarker != null) ? itsMarker[2] - itsMarker[1] : 0;
	}

	/** Hands the marker's bytes to the processor. */
	protected boolean markerProcess(FISTbyteProcessor processor)
	{
		if (itsMarker == null)
			return false;
		// Only the measured bytes are processed, not the reserved room.
		return itsOut.process(processor, itsMarker[1], itsMarker[2]);
	}

	/** Writes go into the marker's reserved room until exitMarkerReserved. */
	protected void enterMarkerReserved()
	{
		// writeBytes still goes through an attached compressor before reaching the reserved room.
		if (itsMarker != null)
			itsReservedPos = itsMarker[0];
	}

	protected void exitMarkerReserved()
	{
		// Later writes go back to the end of the file or to the intercept.
		itsReservedPos = -1;
	}

	//-------------------------------------------------------------------------------------------
	// Strips.

	/** Whether the raster's own pixels can be written; otherwise it is copied first. */
	protected boolean canExportDirect(FISTraster raster)
	{
		return true;
	}

	/** The format a raster of the given format is written in. */
	protected int exportFormat(int format)
	{
		return format;
	}

	/** The raster to write from, holding the whole image in the export format; null on failure. */
	protected FISTraster startStrip(FISTraster raster, Object rasterAssoc)
	{
		// A strip left from an earlier raster is ended first, releasing its copy.
		finishStrip();
		if (raster == null)
			return null;
		itsSource = raster;
		itsSourceAssoc = rasterAssoc;
		int w = raster.getWidth(), h = raster.getHeight();
		int format = exportFormat(raster.getFormat());
		// The raster is used as is only when no conversion is needed and no proc will draw on it,
		// so the caller's pixels stay unchanged.
		if ((format == raster.getFormat()) && canExportDirect(raster) && itsProcs.isEmpty())
		{
			itsStripRaster = raster;
			itsStripCopy = false;
		}
		else
		{
			FISTraster copy = FISTrasterUtils.newCompatibleRaster(raster, format, w, h);
			if (copy == null)
			{
				errorMsg("export failed - no raster of format " + format);
				// On failure no source is kept, so readyStrip finds no strip and returns 0.
				itsSource = null;
				return null;
			}
			new FISTrasterPipeline().apply(raster, copy);
			// Held while the strips are written: a port on it (readyStrip) references it too, and
			// would otherwise destroy it when the port goes.
			ref(copy);
			itsStripRaster = copy;
			itsStripCopy = true;
		}
		// A bit raster takes one bit per pixel, rounded up to whole bytes; other rasters are taken
		// as 4 bytes per pixel.
		int lineBytes = (itsStripRaster instanceof BitFISTraster) ? (w + 7) / 8 : w * 4;
		// Strips are about 64 KiB, at least one line and at most the whole height. For example,
		// width 1000 at 4 bytes gives 16 lines; a bit raster of width 1000 gives 524.
		itsStripH = Math.max(1, Math.min(h, 65536 / Math.max(1, lineBytes)));
		itsStripI = 0;
		return itsStripRaster;
	}

	/** Lines in a strip. */
	protected int getStripH()
	{
		return itsStripH;
	}

	protected int getNumStrips()
	{
		if ((itsStripRaster == null) || (itsStripH <= 0))
			return 0;
		// The count rounds up; for example, height 100 with 16-line strips gives 7.
		return (itsStripRaster.getHeight() + itsStripH - 1) / itsStripH;
	}

	/** First line of the strip readyStrip makes ready next. */
	protected int getStripI()
	{
		return itsStripI;
	}

	/**
	 * Makes the next strip ready, the procs drawing on its lines, and returns its line count; 0
	 * when all strips are done.
	 */
	protected int readyStrip()
	{
		if (itsStripRaster == null)
			return 0;
		int h = itsStripRaster.getHeight();
		if (itsStripI >= h)
			return 0;
		// The last strip holds only the lines that are left.
		int rows = Math.min(itsStripH, h - itsStripI);
		if (!itsProcs.isEmpty())
		{
			// The procs draw on a port of this strip's lines and are given the original raster,
			// with the strip's first line as panY.
			FISTraster port = FISTrasterUtils.newSubRaster(itsStripRaster, 0, itsStripI,
														   itsStripRaster.getWidth(), rows);
			if (port != null)
			{
				for (int i = 0; i < itsProcs.size(); i++)
					((FISTrasterExporterProc) itsProcs.elementAt(i)).processExportRas(itsSource,
						itsSourceAssoc, 0, itsStripI, port, itsProcAssocs.elementAt(i));
				port.destroy();
			}
		}
		// The strip advances even when no port could be made; the procs then skip that strip.
		itsStripI += rows;
		return rows;
	}

	protected void finishStrip()
	{
		// Only a copy is released; a raster used directly belongs to the caller.
		if (itsStripCopy && (itsStripRaster != null))
			deref(itsStripRaster);
		itsStripRaster = null;
		itsStripCopy = false;
		itsSource = null;
		itsSourceAssoc = null;
		itsStripI = 0;
	}

	protected void localDestroy()
	{
		// The strip copy is released before the lists are dropped.
		finishStrip();
		itsProcs = null;
		itsProcAssocs = null;
		itsProgress = null;
		itsOut = null;
		itsIntercept = null;
		super.localDestroy();
	}
}
