/*
 * Stores the bands of one tile of a wavelet-coded raster, grouped first by channel and then by
 * resolution level, with four band slots per level. makeBand creates the missing containers on
 * first use. getBand only reads and returns null for anything not yet made. numResolutions gives
 * the smallest level count among channels that hold any levels.
 */
package elneRel.imaging;

import java.util.Vector;

/**
 *	Base DWT encoded raster tile descriptor.
 */
class BaseDWTFISTrasterTile
{
	int x;
	int y;
	int w;
	int h;
	int[] chan_transformations;
	/**
	 * One Vector per channel, null until getMakeResBands creates it; element i is the four-slot
	 * band array for resolution i, or null.
	 */
	Vector[] chan_res_bands;
	
	BaseDWTFISTrasterTile(int channels)
	{
		chan_transformations = new int[channels];
		chan_res_bands = new Vector[channels];
	}
	
	Vector getMakeResBands(int channel)
	{
		Vector res_bands = chan_res_bands[channel];
		if (res_bands == null)
		{
			res_bands = new Vector();
			chan_res_bands[channel] = res_bands;
		}
		return res_bands;
	}
	
	/**
	 * setSize grows the Vector so that the index resolution exists, filling the gap with nulls;
	 * for example, size 1 and resolution 3 give size 4, and a new array is stored at index 3.
	 */
	BaseDWTFISTrasterBand[] getMakeBands(Vector res_bands,int resolution)
	{
		BaseDWTFISTrasterBand[] bands = null;
		if (resolution < res_bands.size())
		{
			bands = (BaseDWTFISTrasterBand[])(res_bands.elementAt(resolution));
		} else {
			res_bands.setSize(resolution + 1);
		}
		if (bands == null)
		{
			bands = new BaseDWTFISTrasterBand[4];
			res_bands.setElementAt(bands,resolution);
		}
		return bands;
	}
	
	BaseDWTFISTrasterBand makeBand(int channel,int resolution,int band) 
	{
		Vector res_bands = getMakeResBands(channel);
		BaseDWTFISTrasterBand[] bands = getMakeBands(res_bands,resolution);
		BaseDWTFISTrasterBand b = bands[band];
		// A null result means the band already exists, and the existing band is left in place.
		if (b != null) return null;
		b = new BaseDWTFISTrasterBand();
		bands[band] = b;
		return b;
	}
	
	BaseDWTFISTrasterBand getBand(int channel,int resolution,int band)
	{
		Vector res_bands = chan_res_bands[channel];
		if (res_bands != null && resolution < res_bands.size())
		{
			BaseDWTFISTrasterBand[] bands = (BaseDWTFISTrasterBand[])(res_bands.elementAt(resolution));
			if (bands != null)
			{
				return bands[band];
			}
		}
		return null;
	}
	
	int numResolutions() 
	{
		int al = 0;
		for (int i = 0; i < chan_res_bands.length; i++)
		{
			Vector res_bands = chan_res_bands[i];
			if (res_bands == null) continue;
			int rl = res_bands.size();
			// An al of 0 means no size has been seen yet; otherwise only smaller sizes replace it,
			// so sizes 3, 5, 2 give 2.
			if (al != 0 && rl >= al) continue;
			al = rl;
		}
		return al;
	}
	
}
