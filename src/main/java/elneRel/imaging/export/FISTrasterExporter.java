package elneRel.imaging.export;

import elneRel.ByteFISTbuffer;
import elneRel.FISTobj;
import elneRel.FISTprogress;
import elneRel.imaging.FISTraster;
import elneRel.imaging.FISTrasterSet;

import java.io.OutputStream;

/**
 * Writes rasters as an image file. An exporter that can export several rasters into one file
 * (canExportMultiple) takes raster sets; the others take one raster at a time. The procs added
 * are called with each part of a raster before it is written, to draw on it.
 */
public interface FISTrasterExporter extends FISTobj
{
	public String getFileExtension();

	public String getMimeType();

	public boolean canExportMultiple();

	public void setProgress(FISTprogress progress);

	/**
	 * procAssoc is handed back to the proc with each call.
	 */
	public void addProc(FISTrasterExporterProc proc, Object procAssoc);

	public void removeProc(FISTrasterExporterProc proc);

	/** The file, or null when it failed. */
	public ByteFISTbuffer export(FISTraster raster, Object rasterAssoc);

	/**
	 * Returns false when either the export or the write to the stream failed.
	 */
	public boolean export(FISTraster raster, Object rasterAssoc, OutputStream out);

	/**
	 * The file, or null when it failed.
	 */
	public ByteFISTbuffer export(FISTrasterSet rasters);

	/**
	 * Returns false when either the export or the write to the stream failed.
	 */
	public boolean export(FISTrasterSet rasters, OutputStream out);
}
