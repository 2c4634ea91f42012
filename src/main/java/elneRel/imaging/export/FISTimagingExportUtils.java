package elneRel.imaging.export;

/**
 * Makes the raster exporter for an export type.
 * <BR><BR>This is a utility class that the programmer does not need to
 * instantiate.  All functions and data are static.
 */
public class FISTimagingExportUtils
{
	/** "TIFF" (or "TIF"), "PNG" and "BMP", in any case; null for types that are not raster exports. */
	public static FISTrasterExporter newRasterExporter(String type)
	{
		if (type == null)
			return null;
		// Matching ignores case, and TIF is taken as TIFF.
		if (type.equalsIgnoreCase("TIFF") || type.equalsIgnoreCase("TIF"))
			return new TiffFISTrasterExporter();
		if (type.equalsIgnoreCase("PNG"))
			return new PngFISTrasterExporter();
		if (type.equalsIgnoreCase("BMP"))
			return new BmpFISTrasterExporter();
		// Any other type gives null, so callers must check the result.
		return null;
	}
}
