package elneRel.imaging.export;

import elneRel.imaging.FISTraster;

/**
 * Called by a raster exporter with each part (port) of a raster before it is written; the port
 * shows the raster from (panX, panY) and may be drawn on.
 */
public interface FISTrasterExporterProc
{
	/**
	 * The base exporter passes panX 0 and, as panY, the first line of the strip that port covers.
	 */
	public void processExportRas(FISTraster raster, Object rasterAssoc, int panX, int panY,
								 FISTraster port, Object procAssoc);
}
